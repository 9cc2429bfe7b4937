// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.styling.PXStylesheet (not served by any
// registry): parses stylesheet source into rule sets, keeps the current application stylesheet and
// finds the rule sets matching a styleable.
package com.ixletec.freestyle.styling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PXStylesheet {
    private static final Pattern COMMENT = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL);
    private static final Pattern RULE = Pattern.compile("([^{}]*)\\{([^{}]*)\\}");
    private static final Pattern PROPERTY = Pattern.compile("[a-z][a-z-]*");

    public enum PXStyleSheetOrigin {
        APPLICATION
    }

    private static PXStylesheet sCurrentApplicationStylesheet = new PXStylesheet(null);

    private final String mFilePath;
    private final List<PXRuleSet> mRuleSets = new ArrayList<PXRuleSet>();
    private final List<String> mErrors = new ArrayList<String>();

    private PXStylesheet(String filePath) {
        mFilePath = filePath;
    }

    /**
     * Parses the source into the current application stylesheet, replacing the one before. Rules
     * with errors are left out and the errors listed.
     */
    public static PXStylesheet getStyleSheetFromSource(String source, PXStyleSheetOrigin origin,
                                                       String filePath) {
        sCurrentApplicationStylesheet = new PXStylesheet(filePath);
        sCurrentApplicationStylesheet.parse(source);
        return sCurrentApplicationStylesheet;
    }

    /**
     * Never null: an empty stylesheet until one is loaded.
     */
    public static PXStylesheet getCurrentApplicationStylesheet() {
        return sCurrentApplicationStylesheet;
    }

    public List<String> getErrors() {
        return mErrors;
    }

    /**
     * The matching rule sets in the order they apply: by specificity, then by source order.
     */
    public List<PXRuleSet> getRuleSetsMatchingStyleable(final Object styleable) {
        List<PXRuleSet> matching = new ArrayList<PXRuleSet>();
        for (PXRuleSet ruleSet : mRuleSets) {
            if (ruleSet.getSpecificity(styleable) >= 0) {
                matching.add(ruleSet);
            }
        }
        Collections.sort(matching, new Comparator<PXRuleSet>() {
            @Override
            public int compare(PXRuleSet a, PXRuleSet b) {
                return Integer.compare(a.getSpecificity(styleable), b.getSpecificity(styleable));
            }
        });
        return matching;
    }

    /** "selectors { declarations }" rules; any other text is an error. */
    private void parse(String source) {
        String css = COMMENT.matcher(source).replaceAll(" ");
        Matcher rule = RULE.matcher(css);
        int end = 0;
        while (rule.find()) {
            unexpected(css.substring(end, rule.start()));
            addRuleSet(rule.group(1).trim(), rule.group(2));
            end = rule.end();
        }
        unexpected(css.substring(end));
    }

    private void unexpected(String text) {
        if (text.trim().length() > 0) {
            error("Unexpected '" + text.trim() + "'");
        }
    }

    private void addRuleSet(String selectorList, String body) {
        List<PXRuleSet.Selector> selectors = new ArrayList<PXRuleSet.Selector>();
        for (String selectorText : selectorList.split(",", -1)) {
            PXRuleSet.Selector selector = PXRuleSet.parseSelector(selectorText.trim());
            if (selector == null) {
                error("Invalid selector '" + selectorText.trim() + "' in '" + selectorList + "'");
                return;
            }
            selectors.add(selector);
        }
        List<String> errors = new ArrayList<String>();
        Map<String, String> declarations = parseDeclarations(body, errors);
        for (String declarationError : errors) {
            error(declarationError + " in the rule for '" + selectorList + "'");
        }
        mRuleSets.add(new PXRuleSet(selectors, declarations));
    }

    private void error(String message) {
        mErrors.add(mFilePath + ": " + message);
    }

    /**
     * Parses "name: value; ..." into lower-case property names and their values, in order (a
     * later value for the same name wins).
     */
    public static Map<String, String> parseDeclarations(String body, List<String> errors) {
        Map<String, String> declarations = new LinkedHashMap<String, String>();
        for (String declaration : body.split(";")) {
            declaration = declaration.trim();
            if (declaration.length() == 0) {
                continue;
            }
            int colon = declaration.indexOf(':');
            String name = colon > 0 ? declaration.substring(0, colon).trim().toLowerCase(Locale.US) : "";
            String value = colon > 0 ? declaration.substring(colon + 1).trim() : "";
            if (!PROPERTY.matcher(name).matches() || value.length() == 0) {
                errors.add("Invalid declaration '" + declaration + "'");
            } else {
                declarations.put(name, value);
            }
        }
        return declarations;
    }
}
