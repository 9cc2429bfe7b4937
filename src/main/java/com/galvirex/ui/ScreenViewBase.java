/*
 * Base for screens that hold a stack of presented views inside a layout built by the subclass. The
 * constructor takes a unique resource id from ViewStack, which both ids the layout and serves as
 * the screen id, then builds the layout. The view stack and parent screen are held only weakly,
 * and destroy hands each presented view to the subclass to discard or keep.
 */
package com.galvirex.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.EventDelegateResult;
import com.galvirex.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Base of the screens that present a stack of views of type T inside the layout they create.
 * createLayout() runs inside this constructor, before the subclass' own field initializers.
 */
public abstract class ScreenViewBase<T> implements ScreenViewInterface {

    protected AGContextAwareInterface mAGContextAware;
    protected UIUtils mUIUtils;
    protected Stack<T> mPresentedViews = new Stack<T>();
    protected ViewGroup mLayout;

    private int mViewResourceId;
    /**
     * Weak references keep this screen from holding the view stack or parent alive; their getters
     * return null before a setter runs or once the target is collected.
     */
    private WeakReference<ViewStackInterface> mViewStackWeakReference;
    private WeakReference<ScreenViewInterface> mParentScreenWeakReference;

    public ScreenViewBase(AGContextAwareInterface agContextAware) {
        mAGContextAware = agContextAware;
        mUIUtils = new UIUtils(agContextAware.getCurrentActivity());
        // Must be set before createLayout(), because subclasses id their layout with
        // getViewResourceId() while building it.
        mViewResourceId = ViewStack.nextUniqueViewResourceId();
        // Assigned last, so createLayout() can already use the context, UIUtils and resource id
        // set above.
        mLayout = createLayout();
    }

    protected abstract ViewGroup createLayout();

    /**
     * Discards the web view(s) of a presented view, or keeps them when they are preloaded and
     * removePreloads is false.
     */
    protected abstract void discardOrKeepView(T view, boolean removePreloads);

    protected Activity getCurrentActivity() {
        return mAGContextAware.getCurrentActivity();
    }

    protected int getViewResourceId() {
        return mViewResourceId;
    }

    @Override
    public View asView() {
        return mLayout;
    }

    @Override
    public void setViewStack(ViewStackInterface viewStack) {
        mViewStackWeakReference = new WeakReference<ViewStackInterface>(viewStack);
    }

    public ViewStackInterface getViewStack() {
        return mViewStackWeakReference != null ? mViewStackWeakReference.get() : null;
    }

    @Override
    public int countViews() {
        return mPresentedViews.size();
    }

    @Override
    public void destroy() {
        destroy(false);
    }

    @Override
    public void destroy(boolean removePreloads) {
        // The stack is copied and cleared first, so countViews() is already zero while views are
        // discarded, and the loop walks the copy, not the live stack.
        List<T> views = new ArrayList<T>(mPresentedViews);
        mPresentedViews.clear();
        for (T view : views) {
            discardOrKeepView(view, removePreloads);
        }
    }

    /**
     * Default key and back handling (no override, NOT_HANDLED, BUBBLE) for subclasses to replace.
     */
    @Override
    public boolean overrideOnKeyDown() {
        return false;
    }

    @Override
    public EventDelegateResult delegateOnKeyDown(int keyCode, KeyEvent event) {
        return EventDelegateResult.NOT_HANDLED;
    }

    @Override
    public EventDelegateResult handleBackButton() {
        return EventDelegateResult.BUBBLE;
    }

    @Override
    public String getScreenId() {
        // The resource id as text, e.g. id 7 gives "7".
        return String.valueOf(mViewResourceId);
    }

    @Override
    public void setParentScreen(ScreenViewInterface screen) {
        mParentScreenWeakReference = new WeakReference<ScreenViewInterface>(screen);
    }

    @Override
    public ScreenViewInterface getParentScreen() {
        return mParentScreenWeakReference != null ? mParentScreenWeakReference.get() : null;
    }
}
