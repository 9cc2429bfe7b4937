package com.galvirex.ui.titlebar;

import com.galvirex.ui.TitleTextViewStyleAdapter;
import com.ixletec.freestyle.styling.adapters.PXViewStyleAdapter;

import java.util.Map;

/**
 * Gives title bar buttons the style element name of their side ("left-button", "right-button",
 * "back-button"), or "button" before they have one; the button's text colour goes to its main
 * view.
 */
public class TitleBarButtonStyleAdapter extends PXViewStyleAdapter {

    @Override
    public String getElementName(Object styleable) {
        String prefix = ((TitleBarButtonBase) styleable).getElementPrefix();
        // A null prefix means the button has no side yet. E.g. prefix "left" gives "left-button".
        return prefix != null ? prefix + "-button" : "button";
    }

    @Override
    public void applyStyle(Object styleable, Map<String, String> declarations) {
        super.applyStyle(styleable, declarations);
        // Applied after the base style, so the button's text colour reaches its main view as well.
        TitleTextViewStyleAdapter.applyTextColor(((TitleBarButtonBase) styleable).getMainView(), declarations);
    }

}
