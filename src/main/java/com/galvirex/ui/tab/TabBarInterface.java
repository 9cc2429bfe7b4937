package com.galvirex.ui.tab;

import com.galvirex.ui.HasView;

import java.util.List;

/**
 * A bar of tabs; one tab at a time is selected.
 */
public interface TabBarInterface extends HasView {

    /**
     * Told by a tab when it becomes selected or stops being selected.
     */
    interface TabListener {
        /**
         * Called with the tab that has just become selected.
         */
        void onTabSelected(TabItemInterface tab);

        void onTabUnselected(TabItemInterface tab);
    }

    /**
     * Number of tabs in the bar, and the upper bound for selectTab's index.
     */
    int tabCount();

    List<TabItemInterface> getTabItems();

    TabItemInterface getSelectedTab();

    /**
     * Valid indexes run from 0 to tabCount() - 1.
     */
    void selectTab(Integer tabIndex);
}
