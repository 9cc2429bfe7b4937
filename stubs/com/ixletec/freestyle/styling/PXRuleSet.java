// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.styling.PXRuleSet (not served by any
// registry): one rule of a stylesheet, its selector list and declarations. A selector is an element
// name, any #id and .class, or both.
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
    private static final Pattern SELECTOR = Pattern.compile("([A-Za-z][\\w-]*)?((?:[#.][\\w-]+)*)");
    private static final Pattern PART = Pattern.compile("[#.][\\w-]+");

    private final List<Selector> mSelectors;
    private final Map<String, String> mDeclarations;

    PXRuleSet(List<Selector> selectors, Map<String, String> declarations) {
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
        for (Selector selector : mSelectors) {
            if (selector.matches(styleable)) {
                best = Math.max(best, selector.mSpecificity);
            }
        }
        return best;
    }

    /**
     * Returns null when the text is not a valid selector.
     */
    static Selector parseSelector(String text) {
        Matcher matcher = SELECTOR.matcher(text);
        if (text.length() == 0 || !matcher.matches()) {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        Matcher part = PART.matcher(matcher.group(2));
        while (part.find()) {
            parts.add(part.group());
        }
        return new Selector(matcher.group(1), parts);
    }

    static class Selector {
        final String mElement;
        final List<String> mParts;
        final int mSpecificity;

        Selector(String element, List<String> parts) {
            mElement = element;
            mParts = parts;
            int specificity = element != null ? 1 : 0;
            for (String part : parts) {
                specificity += part.charAt(0) == '#' ? 10000 : 100;
            }
            mSpecificity = specificity;
        }

        boolean matches(Object styleable) {
            PXStyleAdapter adapter = PXStyleAdapter.getStyleAdapter(styleable);
            if (mElement != null && (adapter == null || !mElement.equalsIgnoreCase(adapter.getElementName(styleable)))) {
                return false;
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
