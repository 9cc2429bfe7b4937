/*
 * Provides the shared behaviour of title-bar buttons as a horizontal linear layout: building the
 * view row, showing and hiding, and dispatching clicks. Subclasses supply createDefaultViews and
 * addItemsToLayout and must call init from their own constructor. After that, a tap runs click,
 * which calls the listener given to setOnClickListener and then reports the button's parameters to
 * the title bar set through setTitleBarView.
 */
package com.galvirex.ui.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvirex.ui.AGLinearLayout;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TitleBarButtonInterface;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.utils.UIUtils;

import java.lang.ref.WeakReference;

/**
 * TitleBarButton base class.
 */
public abstract class TitleBarButtonBase extends AGLinearLayout implements TitleBarButtonInterface {
    private static final String BUTTON_CSS_CLASS = "button";
    private OnClickListener mOnClickListener;
    protected TitleBarItemParameters mParameters;
    private String mElementPrefix;
    protected View mMainView;
    /**
     * Width of each spacer view, in density-independent pixels.
     */
    protected int mMargin = 5;
    protected UIUtils mUIUtils;
    /**
     * Held weakly so the button does not keep its title bar from being garbage-collected. click
     * checks for null before using it.
     */
    private WeakReference<TitleBarInterface> mTitleBarWeakReference;

    public TitleBarButtonBase(Context context) {
        super(context, null);
        this.mParameters = new TitleBarItemParameters();
        mUIUtils = new UIUtils(context);
    }

    public TitleBarItemParameters getParameters() {
        return mParameters;
    }

    public void setParameters(TitleBarItemParameters parameters) {
        this.mParameters = parameters;
    }

    // TitleBarButtonInterface requires asView()
    public View asView() {
        return this;
    }

    /**
     * The base constructor does not call this. Each subclass calls it at the end of its own
     * constructor, after its own setup such as the element prefix.
     */
    protected void init() {
        setupLayout();

        createDefaultViews();
        addPadding();
        // addItemsToLayout clears all children, so the spacer added just before is dropped. The
        // finished row is the items followed by one trailing spacer.
        addItemsToLayout();
        addPadding();

        AGStyler.setStyleClass(this, BUTTON_CSS_CLASS);
        setMinimumWidth(mUIUtils.pixelsFromDIP(60));

        // The view's own listener always routes to click, so the public setOnClickListener below
        // only replaces the stored callback and never this dispatcher.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                click();
            }
        });
    }

    protected void addPadding() {
        this.addView(new View(getContext()), new LayoutParams(mUIUtils.pixelsFromDIP(mMargin), ViewGroup.LayoutParams.MATCH_PARENT, 0.00f));
    }

    public void click() {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this);
        }
        if (mTitleBarWeakReference != null && mTitleBarWeakReference.get() != null) {
            mTitleBarWeakReference.get().fireButtonTappedEvent(getParameters());
        }
    }

    protected abstract void createDefaultViews();

    protected abstract void addItemsToLayout();

    public abstract void setMainView(View mainView);

    /**
     * The listener is also copied into the current parameters object. A parameters object set
     * later through setParameters does not receive it.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        mParameters.setOnClickListener(onClickListener);
    }

    private void setupLayout() {
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void hide() {
        // INVISIBLE keeps the button's space in the title bar, whereas GONE would free it.
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public View getMainView() {
        return mMainView;
    }

    @Override
    public String getElementPrefix() {
        return mElementPrefix;
    }

    @Override
    public void setElementPrefix(String elementPrefix) {
        mElementPrefix = elementPrefix;
    }

    public void setTitleBarView(TitleBarInterface titleBarView) {
        mTitleBarWeakReference = new WeakReference<TitleBarInterface>(titleBarView);
    }
}
