/*
 * One vertical tab cell, stacked from a 4dp top marker, a body and a 4dp bottom marker. The body
 * is either a wrapper holding a 50dp icon holder above the title, or the title alone.
 * addItemsToLayout rebuilds the whole stack whenever the icon changes, then reattaches the click
 * listener and reapplies the selection state. Selection requests go to the owning TabBar, which is
 * held weakly. The bar calls back setSelectedState or setDeselectState, which mark every part
 * selected or not and notify the TabListener. The screen view is also held weakly, while the
 * rendered flag and the load handler are only stored for callers.
 */
package com.galvirex.ui.tab;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvirex.ui.AGLinearLayout;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.utils.UIUtils;

import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TabItem extends AGLinearLayout implements TabItemInterface {

    private TextView mTitle;

    private RelativeLayout mTabIconHolder;

    private ImageView mTabIcon;

    private View mTopMarker;

    private View mBottomMarker;

    private UIUtils mUIUtils;

    /**
     * Weak, so the tab does not keep its bar alive; selectTab and deselectTab need the bar to
     * still be reachable.
     */
    private WeakReference<TabBar> mTabBarWeakReference;

    /**
     * Stays null until setScreen runs; getScreenView then returns null.
     */
    private WeakReference<ScreenViewInterface> mScreenViewWeakReference;

    private TabBarInterface.TabListener mTabListener;

    /**
     * Stored so that a layout rebuild can attach the same listener to newly placed views.
     */
    private View.OnClickListener mClickListener;

    /**
     * Only stored and returned here; its meaning is set by the callers.
     */
    private boolean mScreenRendered;

    private TabScreenViewInterface.TabLoadHandler mTabLoadHandler;

    public TabItem(Context context, TabBar tabBar) {
        super(context, null);

        this.mUIUtils = new UIUtils(context);

        this.mTabBarWeakReference = new WeakReference<TabBar>(tabBar);
        // createDefaultViews must run before addItemsToLayout, which places those views.
        setupLayoutParameters();
        createDefaultViews();
        addItemsToLayout();
    }

    @Override
    public TabItemInterface setScreen(ScreenViewInterface screenView) {
        this.mScreenViewWeakReference = new WeakReference<ScreenViewInterface>(screenView);
        return this;
    }

    @Override
    public TabItemInterface setTabIcon(ImageView imageView) {
        // Passing null switches the body to the title-only layout on the rebuild below.
        mTabIcon = imageView;
        addItemsToLayout();
        return this;
    }

    private void addItemsToLayout() {
        // Clears every child, markers included, so the markers are added again in top-to-bottom
        // order.
        this.removeAllViews();

        // add top marker
        addView(mTopMarker, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            mUIUtils.pixelsFromDIP(4),
            0.0f
        ));

        if (mTabIcon != null) {
            // The holder keeps only the current icon.
            mTabIconHolder.removeAllViews();

            // wrap icon in tab icon holder
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            mTabIconHolder.addView(mTabIcon, layoutParams);

            LinearLayout wrapper = wrapTitleAndIcon();

            addView(wrapper, UIUtils.FLEX_HEIGHT);

            // The listener is attached again because the icon may be a new view that has not
            // received it yet.
            if (mClickListener != null) {
                setOnClickListener(mClickListener);

                if (mTabIconHolder != null) {
                    mTabIconHolder.setOnClickListener(mClickListener);
                }

                if (mTabIcon != null) {
                    mTabIcon.setOnClickListener(mClickListener);
                }
            }
        } else {
            // The title may still sit in the wrapper of an earlier icon.
            if (mTitle.getParent() != null) {
                ((ViewGroup) mTitle.getParent()).removeView(mTitle);
            }
            addView(mTitle, UIUtils.FLEX_HEIGHT);
        }

        // A rebuild keeps the tab's selection on all of its parts.
        setSubViewsSelectedState(isSelected());

        // add bottom marker
        addView(mBottomMarker, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                mUIUtils.pixelsFromDIP(4),
                0.0f
        ));
    }

    /**
     * Builds the icon-over-title body. The holder is 50x50dp with weight 1 and centred, and the
     * title spans the full width with its own height.
     */
    private LinearLayout wrapTitleAndIcon() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The holder's old parent is the previous wrapper; emptying it also frees the title that
        // sat beside it.
        if (mTabIconHolder.getParent() != null) {
            ViewGroup parent = ((ViewGroup) mTabIconHolder.getParent());
            parent.removeAllViews();
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mUIUtils.pixelsFromDIP(50), mUIUtils.pixelsFromDIP(50), 1.0f);
        layoutParams.gravity = Gravity.CENTER;

        linearLayout.addView(mTabIconHolder, layoutParams);

        // This detach is needed only if the title's parent differs from the holder's old one.
        if (mTitle.getParent() != null) {
            ViewGroup parent = ((ViewGroup) mTitle.getParent());
            parent.removeAllViews();
        }

        linearLayout.addView(mTitle, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0.0f
        ));

        return linearLayout;
    }

    private void createDefaultViews() {
        // A single centred line, cut with an ellipsis at the end when too long.
        mTitle = new TextView(getContext());
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setSingleLine(true);

        mTabIconHolder = new RelativeLayout(getContext());
        // A default empty ImageView, so a new tab uses the icon layout even before setTabIcon is
        // called.
        mTabIcon = new ImageView(getContext());

        mTopMarker = new View(getContext());
        mBottomMarker = new View(getContext());
    }

    private void setupLayoutParameters() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        );

        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public TabItemInterface setText(String text) {
        mTitle.setText(text);
        return this;
    }

    @Override
    public void selectTab() {
        // Goes through the bar so that the old tab is deselected and both change events fire;
        // calling setSelectedState directly would skip all of that.
        TabBar tabBar = mTabBarWeakReference.get();
        tabBar.notifyTabSelection(this);
    }

    @Override
    public void deselectTab() {
        // Fires no change events; the bar forgets its selection only if this tab was selected.
        TabBar tabBar = mTabBarWeakReference.get();
        tabBar.removeSelection(this);
    }

    @Override
    public TabItem setTabListener(TabBarInterface.TabListener tabListener) {
        // After this, a click on this tab, even when it is already selected, runs the full
        // selection path through the bar.
        mTabListener = tabListener;

        mClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab();
            }
        };
        setOnClickListener(mClickListener);

        // A tap on the icon holder or the icon also selects the tab.
        if (mTabIconHolder != null) {
            mTabIconHolder.setOnClickListener(mClickListener);
        }

        if (mTabIcon != null) {
            mTabIcon.setOnClickListener(mClickListener);
        }

        return this;
    }

    /**
     * Called by TabBar after it has deselected the previous tab.
     */
    void setSelectedState() {
        setSubViewsSelectedState(true);

        if (mTabListener != null) {
            mTabListener.onTabSelected(this);
        }
    }

    void setDeselectState() {
        setSubViewsSelectedState(false);

        if (mTabListener != null) {
            mTabListener.onTabUnselected(this);
        }
    }

    public TextView getTitle() {
        return mTitle;
    }

    public View asView() {
        return this;
    }

    /**
     * Sets the selected flag on the cell and on every part, so each part can be styled by its
     * selected state. The icon may be null after setTabIcon(null).
     */
    public void setSubViewsSelectedState(boolean value) {
        setSelected(value);
        mTopMarker.setSelected(value);
        mBottomMarker.setSelected(value);
        mTitle.setSelected(value);

        if (mTabIcon != null) {
            mTabIcon.setSelected(value);
        }
    }

    public View getBottomMarker() {
        return mBottomMarker;
    }

    public View getTopMarker() {
        return mTopMarker;
    }

    public ImageView getTabIcon() {
        return mTabIcon;
    }

    @Override
    public ScreenViewInterface getScreenView() {
        if (mScreenViewWeakReference != null) {
            return mScreenViewWeakReference.get();
        } else {
            return null;
        }
    }

    @Override
    public void setScreenRendered(boolean rendered) {
        mScreenRendered = rendered;
    }

    @Override
    public boolean isScreenRendered() {
        return mScreenRendered;
    }

    @Override
    public TabItemInterface setTabLoadHandler(TabScreenViewInterface.TabLoadHandler tabLoadHandler) {
        this.mTabLoadHandler = tabLoadHandler;
        return this;
    }

    @Override
    public TabScreenViewInterface.TabLoadHandler getTabLoadHandler() {
        return mTabLoadHandler;
    }
}
