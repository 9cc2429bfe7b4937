/*
 * Styles a tab as one stylesheet element with two child elements, its top and bottom markers. Each
 * marker is wrapped so that its own adapter can style the marker view.
 */
package com.galvirex.ui.tab;

import com.galvirex.ui.TitleTextViewStyleAdapter;
import com.ixletec.freestyle.styling.adapters.PXViewStyleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gives tabs the style element name "tab-bar-item", with their markers as styleable children; the
 * tab's text colour goes to its title.
 */
public class TabItemStyleAdapter extends PXViewStyleAdapter {

    @Override
    public String getElementName(Object styleable) {
        return "tab-bar-item";
    }

    @Override
    protected List<Object> getVirtualChildren(Object styleable) {
        // The cast throws a ClassCastException for any styleable that is not a TabItem.
        TabItem tabItem = (TabItem) styleable;
        List<Object> virtuals = new ArrayList<Object>();
        // The top marker is listed before the bottom marker, so they reach the stylesheet in that
        // order.
        virtuals.add(new VirtualTabBarItemTopMarker(tabItem.getTopMarker()));
        virtuals.add(new VirtualTabBarItemBottomMarker(tabItem.getBottomMarker()));
        return virtuals;
    }

    @Override
    public void applyStyle(Object styleable, Map<String, String> declarations) {
        // The base adapter styles the tab view itself first, and then the colour is applied
        // separately to the title view.
        super.applyStyle(styleable, declarations);
        TitleTextViewStyleAdapter.applyTextColor(((TabItem) styleable).getTitle(), declarations);
    }

}
