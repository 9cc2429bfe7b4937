package com.galvirex.ui.tab;

import com.ixletec.freestyle.styling.adapters.PXViewStyleAdapter;

import java.util.Map;

/**
 * Gives tab bottom markers the style element name "tab-bar-item-bottom-marker" and applies their
 * style to the marker view.
 */
public class VirtualTabBarItemBottomMarkerAdapter extends PXViewStyleAdapter {

    @Override
    public String getElementName(Object styleable) {
        return "tab-bar-item-bottom-marker";
    }

    @Override
    public void applyStyle(Object styleable, Map<String, String> declarations) {
        // The style goes to the wrapped marker view, since the wrapper is not a view and cannot
        // take it.
        super.applyStyle(((VirtualTabBarItemBottomMarker) styleable).getView(), declarations);
    }

}
