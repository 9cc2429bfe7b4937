package com.galvirex.ui;

import android.view.View;

import com.ixletec.freestyle.styling.adapters.PXViewStyleAdapter;

import java.util.Collections;
import java.util.Map;

/**
 * Gives title texts the style element name "navigation-bar-title", so a rule for it outranks the
 * colour the title bar hands its title.
 */
public class TitleTextViewStyleAdapter extends PXViewStyleAdapter {

    private static final String COLOR = "color";

    @Override
    public String getElementName(Object styleable) {
        // The same name for every styleable, whatever its state.
        return "navigation-bar-title";
    }

    /**
     * Hands the text colour among a styled view's declarations, if any, to the view that shows
     * its text; a view that is not a text view is left as it is.
     */
    public static void applyTextColor(View textView, Map<String, String> declarations) {
        // With no colour declared, the text view is left untouched.
        if (declarations.containsKey(COLOR)) {
            // Only the colour is passed on; the styled view's other declarations do not reach the
            // text view.
            new PXViewStyleAdapter().applyStyle(textView,
                    Collections.singletonMap(COLOR, declarations.get(COLOR)));
        }
    }

}
