package com.galvirex.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.ui.tab.TabBar;
import com.galvirex.ui.tab.TabBarInterface;
import com.galvirex.ui.tab.TabItemInterface;

/**
 * The tab screen: a content area above a TabBar, holding one LayersScreenView per tab. Only the
 * selected tab's screen is visible. A tab's contents are created by its TabLoadHandler: at once
 * for "eager" tabs, shortly after being added for "lazy-automatic" tabs, and for any tab not yet
 * loaded when it is selected ("lazy-manual" waits for that).
 */
public class TabScreenView extends ScreenViewBase<LayersScreenViewInterface>
        implements TabScreenViewInterface, TabBarInterface.TabListener {

    private static final String TAG = TabScreenView.class.getName();

    /**
     * Delay before a lazy-automatic tab loads, so the selected tab is shown first.
     */
    public static final int LAZY_LOAD_DELAY = ViewStack.DELAY_TO_HIDE_PREVIOUS_SCREEN;

    // Assigned in createLayout(), which runs in the super constructor: no field initializers.
    private AGFrameLayout mContentContainer;
    private TabBar mTabBar;
    private LayersScreenViewInterface mCurrentScreen;

    public TabScreenView(AGContextAwareInterface agContextAware) {
        super(agContextAware);
    }

    @Override
    protected ViewGroup createLayout() {
        AGLinearLayout layout = new AGLinearLayout(getCurrentActivity());
        layout.setId(getViewResourceId());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mContentContainer = new AGFrameLayout(getCurrentActivity());
        // Zero height with weight 1: the content takes all the height left above the tab bar.
        layout.addView(mContentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        // The tab bar brings its own layout parameters (full width, its preferred height).
        mTabBar = new TabBar(getCurrentActivity());
        layout.addView(mTabBar);
        return layout;
    }

    @Override
    public TabItemInterface addTab(String title, LayersScreenViewInterface layersScreenView, String imagePath,
                                   TabLoadHandler tabLoadHandler, String loadMode) {
        // The parent link lets the view stack find this tab screen from the tab's layers.
        layersScreenView.setParentScreen(this);
        mPresentedViews.add(layersScreenView);
        // Hidden until its tab is selected.
        layersScreenView.asView().setVisibility(View.INVISIBLE);
        mContentContainer.addView(layersScreenView.asView());

        final TabItemInterface tab = mTabBar.newTab()
                .setText(title)
                .setScreen(layersScreenView)
                .setTabLoadHandler(tabLoadHandler)
                .setTabListener(this);
        // A null, empty or whitespace-only path means no icon.
        if (imagePath != null && imagePath.trim().length() > 0) {
            tab.setTabIcon(getViewStack().loadImageView(imagePath));
        }
        mTabBar.addTab(tab);

        // Lazy-manual and any unknown mode load only when the tab is selected.
        if (ViewStack.TAB_LOAD_EAGER.equals(loadMode)) {
            loadTab(tab);
        } else if (ViewStack.TAB_LOAD_LAZY_AUTOMATIC.equals(loadMode)) {
            getViewStack().afterDelay(LAZY_LOAD_DELAY, new Runnable() {
                @Override
                public void run() {
                    // The tabs may have been removed during the delay. A removed tab is not
                    // loaded, since its screen is already discarded.
                    if (mTabBar.getTabItems().contains(tab)) {
                        loadTab(tab);
                    }
                }
            });
        }

        // The first tab is selected at once, so a tab screen always shows (and loads) one tab.
        if (mTabBar.tabCount() == 1) {
            tab.selectTab();
        }
        // Restyled on every add, so the new tab picks up the bar's style.
        AGStyler.updateStyle(mTabBar);
        return tab;
    }

    /**
     * Creates the tab's contents once. Presenting them makes their web view the active one, so the
     * selected tab is made active again afterwards.
     */
    private void loadTab(TabItemInterface tab) {
        // Guards against a second load, for example eager loading and then selection, or the lazy
        // timer and then selection.
        if (tab.isScreenRendered()) {
            return;
        }
        // Marked before loading, so a selection during loadTabContents does not load it again.
        tab.setScreenRendered(true);
        tab.getTabLoadHandler().loadTabContents();
        if (mCurrentScreen != null && mCurrentScreen != tab.getScreenView()) {
            getViewStack().notifyActiveScreen(mCurrentScreen);
        }
    }

    @Override
    public void onTabSelected(TabItemInterface tab) {
        LayersScreenViewInterface screen = (LayersScreenViewInterface) tab.getScreenView();
        // Set before loadTab, so loadTab sees this screen as current and does not reactivate
        // another one.
        mCurrentScreen = screen;
        loadTab(tab);
        screen.asView().setVisibility(View.VISIBLE);
        // Brought to front so it draws above the other tab screens in the frame layout.
        screen.asView().bringToFront();
        getViewStack().notifyActiveScreen(screen);
        AGStyler.updateStyle(mTabBar);
    }

    @Override
    public void onTabUnselected(TabItemInterface tab) {
        tab.getScreenView().asView().setVisibility(View.INVISIBLE);
    }

    /**
     * Discards every tab with its web views, preloaded ones included, and empties the bar.
     */
    @Override
    public void removeAllTabs() {
        Log.d(TAG, "removeAllTabs() count: " + mTabBar.tabCount());
        // Cleared first, so no discarded screen is left as current.
        mCurrentScreen = null;
        // true discards the preloaded web views of every tab too, and leaves mPresentedViews
        // empty.
        destroy(true);
        mContentContainer.removeAllViews();
        mTabBar.removeAllTabs();
    }

    @Override
    protected void discardOrKeepView(LayersScreenViewInterface layersScreenView, boolean removePreloads) {
        layersScreenView.destroy(removePreloads);
    }

    @Override
    public TabBar getTabBar() {
        return mTabBar;
    }

    @Override
    public ScreenViewInterface getCurrentScreen() {
        return mCurrentScreen;
    }

    @Override
    public void showTabBar() {
        mTabBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTabBar() {
        // GONE rather than INVISIBLE, so the content area grows into the bar's space.
        mTabBar.setVisibility(View.GONE);
    }
}
