package com.galvirex.ui.titlebar;

import com.galvirex.ui.TitleTextViewStyleAdapter;
import com.ixletec.freestyle.styling.adapters.PXViewStyleAdapter;

import java.util.Map;

/**
 * Gives title bars the style element name "navigation-bar"; the bar's text colour goes to its
 * title text.
 */
public class TitleBarStyleAdapter extends PXViewStyleAdapter {

    @Override
    public String getElementName(Object styleable) {
        return "navigation-bar";
    }

    @Override
    public void applyStyle(Object styleable, Map<String, String> declarations) {
        super.applyStyle(styleable, declarations);
        // Applied after the base style: the bar's text colour is passed on to its title text view.
        TitleTextViewStyleAdapter.applyTextColor(((TitleBarView) styleable).getTitleTextView(), declarations);
    }

}
