package com.galvirex.ui.titlebar;

import java.util.ArrayList;
import java.util.List;

/**
 * Styles a back button as the other title bar buttons, with its back icon as a styleable child.
 */
public class BackButtonStyleAdapter extends TitleBarButtonStyleAdapter {

    @Override
    protected List<Object> getVirtualChildren(Object styleable) {
        List<Object> virtuals = new ArrayList<Object>();
        // The icon is wrapped so it is styled under its own element name, back-icon.
        virtuals.add(new VirtualBackIcon(((BackButton) styleable).getBackIcon()));
        return virtuals;
    }

}
