/*
 * Contract for a tab item. Its setters return the item so calls can chain. It covers selection,
 * the screen association, a rendered flag and a load handler. TabBar casts every added item to
 * TabItem, so items used with it must be TabItem instances.
 */
package com.galvirex.ui.tab;

import android.widget.ImageView;

import com.galvirex.ui.HasView;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.ui.TabScreenViewInterface;

public interface TabItemInterface extends HasView {

    TabItemInterface setScreen(ScreenViewInterface screenView);

    TabItemInterface setText(String text);

    TabItemInterface setTabListener(TabBarInterface.TabListener tabListener);

    void selectTab();

    void deselectTab();

    ScreenViewInterface getScreenView();

    TabItemInterface setTabIcon(ImageView tabIconImageView);

    void setScreenRendered(boolean rendered);

    boolean isScreenRendered();

    TabScreenViewInterface.TabLoadHandler getTabLoadHandler();

    TabItemInterface setTabLoadHandler(TabScreenViewInterface.TabLoadHandler tabLoadHandler);

}
