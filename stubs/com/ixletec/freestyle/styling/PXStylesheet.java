// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.styling.PXStylesheet (not served by any
// registry): parses stylesheet source into rule sets, keeps the current application stylesheet and
// finds the rule sets matching a styleable.
package com.ixletec.freestyle.styling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class PXStylesheet {
    private static final Pattern COMMENT = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL);
    private static final Pattern PROPERTY = Pattern.compile("-?[a-z][a-z0-9-]*");

    public enum PXStyleSheetOrigin {
        APPLICATION, USER, VIEW
    }

    private static PXStylesheet sCurrentApplicationStylesheet =
            new PXStylesheet(PXStyleSheetOrigin.APPLICATION, null);

    private final PXStyleSheetOrigin mOrigin;
    private final String mFilePath;
    private final List<PXRuleSet> mRuleSets = new ArrayList<PXRuleSet>();
    private final List<String> mErrors = new ArrayList<String>();

    private PXStylesheet(PXStyleSheetOrigin origin, String filePath) {
        mOrigin = origin;
        mFilePath = filePath;
    }

    /**
     * Parses the source; a stylesheet of APPLICATION origin becomes the current application
     * stylesheet, replacing the one before. Rules with errors are left out and the errors listed.
     */
    public static PXStylesheet getStyleSheetFromSource(String source, PXStyleSheetOrigin origin,
                                                       String filePath) {
        PXStylesheet stylesheet = new PXStylesheet(origin, filePath);
        stylesheet.parse(source != null ? source : "");
        if (origin == PXStyleSheetOrigin.APPLICATION) {
            sCurrentApplicationStylesheet = stylesheet;
        }
        return stylesheet;
    }

    /**
     * Never null: an empty stylesheet until one is loaded.
     */
    public static PXStylesheet getCurrentApplicationStylesheet() {
        return sCurrentApplicationStylesheet;
    }

    public PXStyleSheetOrigin getOrigin() {
        return mOrigin;
    }

    public List<PXRuleSet> getRuleSets() {
        return mRuleSets;
    }

    public List<String> getErrors() {
        return mErrors;
    }

    /**
     * The matching rule sets in the order they apply: by specificity, then by source order.
     */
    public List<PXRuleSet> getRuleSetsMatchingStyleable(Object styleable) {
        final Map<PXRuleSet, Integer> specificities = new HashMap<PXRuleSet, Integer>();
        List<PXRuleSet> matching = new ArrayList<PXRuleSet>();
        for (PXRuleSet ruleSet : mRuleSets) {
            int specificity = ruleSet.getSpecificity(styleable);
            if (specificity >= 0) {
                specificities.put(ruleSet, specificity);
                matching.add(ruleSet);
            }
        }
        Collections.sort(matching, new Comparator<PXRuleSet>() {
            @Override
            public int compare(PXRuleSet a, PXRuleSet b) {
                return Integer.compare(specificities.get(a), specificities.get(b));
            }
        });
        return matching;
    }

    private void parse(String source) {
        String css = COMMENT.matcher(source).replaceAll(" ");
        int pos = 0;
        while (pos < css.length()) {
            int open = css.indexOf('{', pos);
            int semicolon = css.indexOf(';', pos);
            String rest = css.substring(pos).trim();
            if (rest.startsWith("@") && semicolon >= 0 && (open < 0 || semicolon < open)) {
                error("Unsupported at-rule '" + css.substring(pos, semicolon).trim() + "'");
                pos = semicolon + 1;
                continue;
            }
            if (open < 0) {
                if (rest.length() > 0) {
                    error("Unexpected '" + rest + "' at the end");
                }
                return;
            }
            String prelude = css.substring(pos, open).trim();
            int close = findBlockEnd(css, open);
            if (close < 0) {
                error("Missing '}' after '" + prelude + "'");
                return;
            }
            String body = css.substring(open + 1, close);
            pos = close + 1;
            if (prelude.startsWith("@")) {
                error("Unsupported at-rule '" + prelude + "'");
            } else if (body.indexOf('{') >= 0) {
                error("Unexpected '{' in the rule for '" + prelude + "'");
            } else {
                addRuleSet(prelude, body);
            }
        }
    }

    private void addRuleSet(String selectorList, String body) {
        List<List<PXRuleSet.Compound>> selectors = new ArrayList<List<PXRuleSet.Compound>>();
        for (String selectorText : selectorList.split(",", -1)) {
            List<PXRuleSet.Compound> selector = PXRuleSet.parseSelector(selectorText);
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
        mRuleSets.add(new PXRuleSet(selectorList, selectors, declarations));
    }

    private static int findBlockEnd(String css, int open) {
        int depth = 0;
        for (int i = open; i < css.length(); i++) {
            char c = css.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    private void error(String message) {
        mErrors.add(mFilePath != null ? mFilePath + ": " + message : message);
    }

    /**
     * Parses "name: value; ..." into lower-case property names and their values, in order (a
     * later value for the same name wins). "!important" is accepted and dropped.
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
            String value = colon > 0 ? declaration.substring(colon + 1).replace("!important", "").trim() : "";
            if (!PROPERTY.matcher(name).matches() || value.length() == 0) {
                errors.add("Invalid declaration '" + declaration + "'");
            } else {
                declarations.put(name, value);
            }
        }
        return declarations;
    }
}
