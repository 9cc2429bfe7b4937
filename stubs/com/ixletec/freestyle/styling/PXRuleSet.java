// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.styling.PXRuleSet (not served by any
// registry): one rule of a stylesheet, its selector list and declarations. A selector is a chain of
// compounds (element name or *, then any #id and .class) joined by descendant (space) or child (>)
// combinators.
package com.ixletec.freestyle.styling;

import com.ixletec.freestyle.styling.adapters.PXStyleAdapter;
import com.ixletec.freestyle.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PXRuleSet {
    private static final Pattern COMPOUND = Pattern.compile("(\\*|[A-Za-z_][\\w-]*)?((?:[#.][A-Za-z_-][\\w-]*)*)");
    private static final Pattern PART = Pattern.compile("[#.][\\w-]+");

    private final String mSelectorText;
    private final List<List<Compound>> mSelectors;
    private final Map<String, String> mDeclarations;

    PXRuleSet(String selectorText, List<List<Compound>> selectors, Map<String, String> declarations) {
        mSelectorText = selectorText;
        mSelectors = selectors;
        mDeclarations = declarations;
    }

    public Map<String, String> getDeclarations() {
        return mDeclarations;
    }

    /**
     * The highest specificity among the selectors that match the styleable (ids count over
     * classes, classes over element names), or -1 when none matches.
     */
    public int getSpecificity(Object styleable) {
        int best = -1;
        for (List<Compound> selector : mSelectors) {
            if (matches(selector, selector.size() - 1, styleable)) {
                int specificity = 0;
                for (Compound compound : selector) {
                    specificity += compound.specificity();
                }
                best = Math.max(best, specificity);
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return mSelectorText + " " + mDeclarations;
    }

    private static boolean matches(List<Compound> selector, int index, Object styleable) {
        if (!selector.get(index).matches(styleable)) {
            return false;
        }
        if (index == 0) {
            return true;
        }
        for (Object parent = PXStyleAdapter.getParent(styleable); parent != null;
             parent = PXStyleAdapter.getParent(parent)) {
            if (matches(selector, index - 1, parent)) {
                return true;
            }
            if (selector.get(index).mChild) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns null when the text is not a valid selector.
     */
    static List<Compound> parseSelector(String text) {
        List<Compound> selector = new ArrayList<Compound>();
        boolean child = false;
        for (String token : text.replace(">", " > ").trim().split("\\s+")) {
            if (token.equals(">")) {
                if (selector.isEmpty() || child) {
                    return null;
                }
                child = true;
                continue;
            }
            Matcher matcher = COMPOUND.matcher(token);
            if (token.length() == 0 || !matcher.matches()) {
                return null;
            }
            List<String> parts = new ArrayList<String>();
            Matcher part = PART.matcher(matcher.group(2));
            while (part.find()) {
                parts.add(part.group());
            }
            selector.add(new Compound(matcher.group(1), parts, child));
            child = false;
        }
        return child || selector.isEmpty() ? null : selector;
    }

    static class Compound {
        final String mElement;
        final List<String> mParts;
        final boolean mChild;

        Compound(String element, List<String> parts, boolean child) {
            mElement = "*".equals(element) ? null : element;
            mParts = parts;
            mChild = child;
        }

        int specificity() {
            int specificity = mElement != null ? 1 : 0;
            for (String part : mParts) {
                specificity += part.charAt(0) == '#' ? 10000 : 100;
            }
            return specificity;
        }

        boolean matches(Object styleable) {
            if (mElement != null) {
                boolean found = false;
                for (PXStyleAdapter adapter : PXStyleAdapter.getStyleAdapters(styleable)) {
                    found |= mElement.equalsIgnoreCase(adapter.getElementName(styleable));
                }
                if (!found) {
                    return false;
                }
            }
            for (String part : mParts) {
                String name = part.substring(1);
                if (part.charAt(0) == '#') {
                    if (!name.equals(ViewUtil.getStyleId(styleable))) {
                        return false;
                    }
                } else {
                    String classes = ViewUtil.getStyleClass(styleable);
                    if (classes == null || !Arrays.asList(classes.trim().split("\\s+")).contains(name)) {
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
