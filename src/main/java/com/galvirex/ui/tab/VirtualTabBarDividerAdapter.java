package com.galvirex.ui.tab;

import com.ixletec.freestyle.styling.adapters.PXViewStyleAdapter;

import java.util.Map;

/**
 * Gives tab bar dividers the style element name "tab-bar-divider" and applies their style to the
 * divider view.
 */
public class VirtualTabBarDividerAdapter extends PXViewStyleAdapter {

    @Override
    public String getElementName(Object styleable) {
        return "tab-bar-divider";
    }

    @Override
    public void applyStyle(Object styleable, Map<String, String> declarations) {
        // The style goes to the wrapped divider view, since the wrapper is not a view.
        super.applyStyle(((VirtualTabBarDivider) styleable).getView(), declarations);
    }

}
