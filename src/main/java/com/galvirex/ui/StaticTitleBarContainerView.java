package com.galvirex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvirex.ui.titlebar.TitleBarParameters;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;

import java.lang.ref.WeakReference;

/**
 * A frozen picture of a TitleBarContainerView: snapshots of its title bar and web view, plus the
 * layer options and title bar parameters it had, so the live container can be restored from it.
 * It has no web view or title bar of its own.
 */
public class StaticTitleBarContainerView extends AGLinearLayout implements TitleBarContainerInterface {

    private ImageView mTitleBarCopy;
    private ImageView mWebViewCopy;
    /**
     * Starts with fresh options, so getLayerOptions is not null unless null is set.
     */
    private LayerOptions mLayerOptions = new LayerOptions();
    private TitleBarParameters mTitleBarParameters;
    private TitleBarContainerInterface mStaticCopy;
    private WeakReference<LayersScreenViewInterface> mLayersScreenViewWeakReference;

    public StaticTitleBarContainerView(ImageView titleBarCopy, ImageView webViewCopy) {
        // Takes the web view snapshot's context, so both snapshots must be non-null.
        super(webViewCopy.getContext());
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Opaque, so whatever lies underneath does not show through around the snapshots.
        setBackgroundColor(TitleBarContainerView.OPAQUE_WHITE);

        mTitleBarCopy = titleBarCopy;
        mWebViewCopy = webViewCopy;
        // Snapshots are drawn at their own pixel size, from the top left, as the originals were.
        mTitleBarCopy.setScaleType(ImageView.ScaleType.FIT_START);
        mWebViewCopy.setScaleType(ImageView.ScaleType.FIT_START);
        addView(mTitleBarCopy, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1: the web view snapshot fills all the height the title bar
        // snapshot leaves.
        addView(mWebViewCopy, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    public TitleBarParameters getTitleBarParameters() {
        return mTitleBarParameters;
    }

    public void setTitleBarParameters(TitleBarParameters titleBarParameters) {
        mTitleBarParameters = titleBarParameters;
    }

    /**
     * Drops the snapshots; the copy is not used afterwards.
     */
    public void destroy() {
        // Detached from its parent, then emptied. Clearing the drawables drops this view's hold on
        // the snapshot images.
        ViewStack.removeFromParent(this);
        removeAllViews();
        mTitleBarCopy.setImageDrawable(null);
        mWebViewCopy.setImageDrawable(null);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public AGWebViewInterface getWebView() {
        // A copy has no live web view, so callers that get a layer's web view must handle null.
        return null;
    }

    @Override
    public TitleBarInterface getTitleBar() {
        // There is no live title bar either.
        return null;
    }

    @Override
    public void setViewStack(ViewStackInterface viewStack) {
        // A picture needs nothing from the view stack.
    }

    @Override
    public void setLayersScreenView(LayersScreenViewInterface layersScreenView) {
        // Weak, so a copy does not keep its layers screen alive.
        mLayersScreenViewWeakReference = new WeakReference<LayersScreenViewInterface>(layersScreenView);
    }

    @Override
    public LayersScreenViewInterface getLayersScreenView() {
        return mLayersScreenViewWeakReference != null ? mLayersScreenViewWeakReference.get() : null;
    }

    @Override
    public LayerOptions getLayerOptions() {
        return mLayerOptions;
    }

    @Override
    public void setLayerOptions(LayerOptions layerOptions) {
        mLayerOptions = layerOptions;
    }

    @Override
    public void applyLayerOptions() {
        // The title bar snapshot already shows the bar as it was.
    }

    @Override
    public void presentWebView() {
        // The web view snapshot is always shown.
    }

    @Override
    public boolean isWebViewPresented() {
        // True, so the snapshot counts as showing its content.
        return true;
    }

    @Override
    public void presentLoading() {
        // A static copy never shows a loading view.
    }

    @Override
    public Async presentLoading(AnimationOptions animationOptions) {
        return resolved();
    }

    @Override
    public Async hideLoading() {
        return resolved();
    }

    @Override
    public Async hideLoading(int afterDelayMS) {
        return resolved();
    }

    @Override
    public boolean isLoadingBeingPresented() {
        // Never loading, matching presentLoading doing nothing.
        return false;
    }

    @Override
    public Async animate(AnimationOptions animationOptions) {
        return resolved();
    }

    @Override
    public TitleBarContainerInterface createStaticCopy() {
        // Already a copy, so it stands for itself rather than copying a copy.
        return this;
    }

    /**
     * The copy of the transition push before the one that made this copy, so nested pushes pop
     * back in order.
     */
    @Override
    public TitleBarContainerInterface getStaticCopy() {
        return mStaticCopy;
    }

    @Override
    public void setStaticCopy(TitleBarContainerInterface staticContainer) {
        mStaticCopy = staticContainer;
    }

    private Async resolved() {
        // Completes at once, so callbacks chained onto animation or loading calls still run.
        Async async = new Async();
        async.resolve();
        return async;
    }
}
