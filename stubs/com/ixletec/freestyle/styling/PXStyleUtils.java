// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.styling.PXStyleUtils (not served by any
// registry): applies the current application stylesheet and inline styles to styleables.
package com.ixletec.freestyle.styling;

import com.ixletec.freestyle.styling.adapters.PXStyleAdapter;
import com.ixletec.freestyle.util.PXLog;
import com.ixletec.freestyle.util.ViewUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PXStyleUtils {
    private static final String TAG = PXStyleUtils.class.getSimpleName();

    /**
     * Merges the declarations of the matching rule sets (in specificity order) and then the inline
     * style, and hands the result to the styleable's adapter. With recurse, the view children and
     * the adapter's virtual children are styled too. Properties no longer declared keep their
     * current values.
     */
    public static void updateStyles(Object styleable, boolean recurse) {
        if (styleable == null) {
            return;
        }
        PXStyleAdapter adapter = PXStyleAdapter.getStyleAdapter(styleable);
        if (adapter != null) {
            Map<String, String> declarations = new LinkedHashMap<String, String>();
            for (PXRuleSet ruleSet : PXStylesheet.getCurrentApplicationStylesheet()
                    .getRuleSetsMatchingStyleable(styleable)) {
                declarations.putAll(ruleSet.getDeclarations());
            }
            String inline = ViewUtil.getStyle(styleable);
            if (inline != null) {
                List<String> errors = new ArrayList<String>();
                declarations.putAll(PXStylesheet.parseDeclarations(inline, errors));
                for (String error : errors) {
                    PXLog.e(TAG, error + " in inline style '" + inline + "'");
                }
            }
            adapter.applyStyle(styleable, declarations);
        }
        if (recurse) {
            for (Object child : PXStyleAdapter.getChildren(styleable)) {
                updateStyles(child, true);
            }
        }
    }
}
