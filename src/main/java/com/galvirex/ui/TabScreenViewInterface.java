package com.galvirex.ui;

import com.galvirex.ui.tab.TabBarInterface;
import com.galvirex.ui.tab.TabItemInterface;

/**
 * A screen with a tab bar and one layers screen per tab; the selected tab's screen is shown.
 */
public interface TabScreenViewInterface extends ScreenViewInterface {

    /**
     * Creates the contents of a tab; called once, when the tab's load mode asks for it.
     */
    interface TabLoadHandler {
        /**
         * TabScreenView makes the selected tab's screen active again after this returns.
         */
        void loadTabContents();
    }

    /**
     * @param loadMode one of ViewStack.TAB_LOAD_EAGER, TAB_LOAD_LAZY_AUTOMATIC, TAB_LOAD_LAZY_MANUAL
     */
    TabItemInterface addTab(String title, LayersScreenViewInterface layersScreenView, String imagePath,
                            TabLoadHandler tabLoadHandler, String loadMode);

    /**
     * Afterwards no tab is current and the bar is empty.
     */
    void removeAllTabs();

    TabBarInterface getTabBar();

    /**
     * The screen of the selected tab, or null before any tab is selected.
     */
    ScreenViewInterface getCurrentScreen();

    void showTabBar();

    void hideTabBar();
}
