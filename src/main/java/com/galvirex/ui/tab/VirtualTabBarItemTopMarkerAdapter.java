package com.galvirex.ui.tab;

import com.ixletec.freestyle.styling.adapters.PXViewStyleAdapter;

import java.util.Map;

/**
 * Gives tab top markers the style element name "tab-bar-item-top-marker" and applies their
 * style to the marker view.
 */
public class VirtualTabBarItemTopMarkerAdapter extends PXViewStyleAdapter {

    @Override
    public String getElementName(Object styleable) {
        return "tab-bar-item-top-marker";
    }

    @Override
    public void applyStyle(Object styleable, Map<String, String> declarations) {
        // The style goes to the wrapped marker view, since the wrapper is not a view.
        super.applyStyle(((VirtualTabBarItemTopMarker) styleable).getView(), declarations);
    }

}
