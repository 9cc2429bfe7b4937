package com.galvirex.ui.titlebar;

import com.ixletec.freestyle.styling.adapters.PXImageViewStyleAdapter;

import java.util.Map;

/**
 * Gives back icons the style element name "back-icon" and applies their style to the icon view.
 */
public class VirtualBackIconAdapter extends PXImageViewStyleAdapter {

    @Override
    public String getElementName(Object styleable) {
        return "back-icon";
    }

    @Override
    public void applyStyle(Object styleable, Map<String, String> declarations) {
        // Image style goes to the wrapped icon view, since the wrapper is not a view.
        super.applyStyle(((VirtualBackIcon) styleable).getView(), declarations);
    }

}
