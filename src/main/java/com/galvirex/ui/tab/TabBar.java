/*
 * Horizontal bar of equally weighted tabs. A thin styled separator goes between each pair of
 * neighbouring tabs. Selection starts in TabItem.selectTab and runs through notifyTabSelection.
 * That method fires "tabwillchange", deselects the old tab, selects the new one, records it and
 * then fires "tabdidchange". Both events carry a context built from the top web view of each tab's
 * screen. The tab list, the divider list and the selected tab are shared by every method here, and
 * removeAllTabs resets all three together.
 */
package com.galvirex.ui.tab;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.AGLinearLayout;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TabBar extends AGLinearLayout implements TabBarInterface {

    private static final String TITLE = "title";

    private static final String INDEX = "index";

    private static final String WEBVIEW = "webview";

    private static final String TAB = "tab";

    private static final String TAB_DID_CHANGE = "tabdidchange";

    private static final String TAB_WILL_CHANGE = "tabwillchange";

    private static final String SOURCE = "source";

    private static final String TARGET = "target";

    /**
     * Default bar height in density-independent pixels; it becomes pixels only when layout params
     * are built.
     */
    private static int DEFAULT_HEIGHT_DP = 55;

    private static final String SEPARATOR_CSS_ID = "separator";



    /**
     * Kept in dp, so getPreferredHeight returns 55 by default, not its pixel size.
     */
    private int mViewHeight = DEFAULT_HEIGHT_DP;

    /**
     * Kept in insertion order; a tab's position here is its index for selectTab and in event
     * payloads.
     */
    private List<TabItemInterface> mTabItems = new ArrayList<TabItemInterface>();

    /**
     * Holds one divider per separator, so n tabs give n - 1 dividers; read by the style adapter.
     */
    private List<View> mDividers = new ArrayList<View>();

    /**
     * Null when no tab is selected; cleared by removeSelection and removeAllTabs.
     */
    private TabItem mSelectedTab;

    private UIUtils mUIUtils;

    public TabBar(Context context) {
        super(context, null);
        this.mUIUtils = new UIUtils(context);
        // Needs mUIUtils, set above, to turn the dp height into pixels.
        setupLayoutParameters();
    }

    public int getPreferredHeight() {
        return mViewHeight;
    }

    private void setupLayoutParameters() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                this.mUIUtils.pixelsFromDIP(mViewHeight)
        );

        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public List<TabItemInterface> getTabItems() {
        return mTabItems;
    }

    public void addTab(TabItemInterface tab) {
        // Only TabItem instances are accepted; any other TabItemInterface implementation fails
        // this cast with a ClassCastException.
        TabItem tabItem = (TabItem) tab;

        // A separator goes before every tab but the first, so adding a third tab adds the second
        // separator.
        if (mTabItems.size() >= 1) {
            addSeparator();
        }

        // Zero width with weight 1 makes all tabs share the width left after the fixed 1dp
        // separators equally.
        addView(tabItem, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));

        mTabItems.add(tabItem);
    }

    public int tabCount() {
        return mTabItems.size();
    }

    public TabItemInterface newTab() {
        // The new tab points back at this bar but is not shown until it is passed to addTab.
        return new TabItem(getContext(), this);
    }

    private void fireTabDidChangeEvent(TabItem source, TabItem target) {
        AGJsonObject eventContext = buildEventContext(source, target);
        EventService.getInstance().fireEvent(TAB_DID_CHANGE, eventContext);
    }

    private void fireTabWillChangeEvent(TabItem source, TabItem target) {
        AGJsonObject eventContext = buildEventContext(source, target);
        EventService.getInstance().fireEvent(TAB_WILL_CHANGE, eventContext);
    }

    /**
     * A "source" or "target" entry is added only when that tab is non-null and its screen has a
     * top web view; otherwise the key is left out. The first selection has no previous tab, so its
     * payload holds only "target". Each entry holds the web view context, plus the tab's index and
     * title under "tab".
     */
    private AGJsonObject buildEventContext(TabItem source, TabItem target) {
        AGJsonObject eventContext = new AGJsonObject();

        if (source != null && getTopWebView(source.getScreenView()) != null) {
            AGWebViewInterface sourceWebView = getTopWebView(source.getScreenView());

            AGJsonObject objContext = new AGJsonObject();
            objContext.put(WEBVIEW, sourceWebView.getWebViewContext());

            AGJsonObject tabContext = new AGJsonObject();
            tabContext.put(INDEX, getTabIndex(source));

            // The title stays null when the tab has no title view.
            String title = null;
            if (source.getTitle() != null) {
                title = source.getTitle().getText().toString();
            }
            tabContext.put(TITLE, title);
            objContext.put(TAB, tabContext);

            eventContext.put(SOURCE, objContext);
        }

        if (target != null && getTopWebView(target.getScreenView()) != null) {
            AGWebViewInterface targetWebView = getTopWebView(target.getScreenView());

            AGJsonObject objContext = new AGJsonObject();
            objContext.put(WEBVIEW, targetWebView.getWebViewContext());

            AGJsonObject tabContext = new AGJsonObject();
            tabContext.put(INDEX, getTabIndex(target));

            String title = null;
            if (target.getTitle() != null) {
                title = target.getTitle().getText().toString();
            }
            tabContext.put(TITLE, title);
            objContext.put(TAB, tabContext);

            eventContext.put(TARGET, objContext);
        }

        return eventContext;
    }

    /**
     * indexOf gives -1 for a tab not in the list, for example one added before removeAllTabs.
     */
    private Integer getTabIndex(TabItem tabItem) {
        return mTabItems.indexOf(tabItem);
    }

    /**
     * Only a layered screen with a top container yields a web view; any other screen, or null,
     * yields null.
     */
    private AGWebViewInterface getTopWebView(ScreenViewInterface screenView) {
        if (screenView instanceof LayersScreenViewInterface) {
            LayersScreenViewInterface layersScreenView = (LayersScreenViewInterface) screenView;
            if (layersScreenView.getTopContainer() != null) {
                return layersScreenView.getTopContainer().getWebView();
            }
        }

        return null;
    }

    /**
     * Called by TabItem when tab is clicked to handle selection.
     */
    void notifyTabSelection(TabItem selectedTab) {

        // Captured before any change, so both events report the same source tab.
        TabItem previousTab = mSelectedTab;

        // Fired before any state changes, so listeners still see the old selection. Selecting the
        // already selected tab deselects and reselects it, and both events fire with source equal
        // to target.
        fireTabWillChangeEvent(previousTab, selectedTab);

        // Remove currently selected tab.
        if (mSelectedTab != null) {
            removeSelection(mSelectedTab);
        }

        selectedTab.setSelectedState();

        mSelectedTab = selectedTab;

        fireTabDidChangeEvent(previousTab, selectedTab);
    }

    /**
     * Clears mSelectedTab only when the given tab is the current one; no change events are fired
     * here.
     */
    public void removeSelection(TabItem tabItem) {
        tabItem.setDeselectState();

        if (tabItem == mSelectedTab) {
            mSelectedTab = null;
        }
    }

    public void selectTab(Integer tabIndex) {
        // Valid indexes run from 0 to tabCount() - 1; a null index fails on unboxing in this
        // check.
        if (tabIndex < 0 || tabIndex >= mTabItems.size()) {
            throw new RuntimeException("Invalid tabIndex. There are " + mTabItems.size() + " tabs.");
        }

        // Routed through the item, which calls back into notifyTabSelection, so events fire as for
        // a click.
        mTabItems.get(tabIndex).selectTab();
    }

    /**
     * A 1dp-wide vertical wrapper: a 15dp spacer, the divider filling the remaining height, then
     * another 15dp spacer. In the default 55dp bar the visible divider is 25dp tall.
     */
    private void addSeparator() {
        float margin = 15.0f;
        float separatorWidth = 1.0f;

        View divider = new View(getContext());
        mDividers.add(divider);
        // The style id lets style rules target the divider; it is also kept in mDividers for the
        // style adapter.
        AGStyler.setStyleId(divider, SEPARATOR_CSS_ID);

        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.addView(new View(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mUIUtils.pixelsFromDIP(margin), 0));
        wrapper.addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        wrapper.addView(new View(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mUIUtils.pixelsFromDIP(margin), 0));

        addView(wrapper, new LinearLayout.LayoutParams(mUIUtils.pixelsFromDIP(separatorWidth), LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    public View asView() {
        return this;
    }

    public List<View> getDividers() {
        return mDividers;
    }

    /**
     * Tabs are dropped without deselection callbacks, so no tab listener hears about the cleared
     * selection.
     */
    public void removeAllTabs() {
        mTabItems.clear();
        mSelectedTab = null;
        mDividers.clear();
        removeAllViews();
    }

    public TabItem getSelectedTab() {
        return mSelectedTab;
    }
}
