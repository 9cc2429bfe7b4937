/*
 * Reports the element name "tab-bar". Each separator recorded by the bar is exposed to the styling
 * layer as a virtual child wrapped in VirtualTabBarDivider.
 */
package com.galvirex.ui.tab;

import android.view.View;

import com.ixletec.freestyle.styling.adapters.PXViewStyleAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabBarStyleAdapter extends PXViewStyleAdapter {

    @Override
    public String getElementName(Object styleable) {
        return "tab-bar";
    }

    @Override
    protected List<Object> getVirtualChildren(Object styleable) {
        // Assumes the adapter is registered only for TabBar views.
        TabBar tabBar = (TabBar) styleable;
        List<Object> virtuals = new ArrayList<Object>();

        // Builds new wrappers on every call, in the same order as the separators.
        for (View divider : tabBar.getDividers()) {
            virtuals.add(new VirtualTabBarDivider(divider));
        }
        return virtuals;
    }

}
