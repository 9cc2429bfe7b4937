package com.galvirex.ui;

import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;

/**
 * A layer: a title bar above a web view, with the layer options that say how it is shown.
 */
public interface TitleBarContainerInterface extends HasView {

    /**
     * Null for a StaticTitleBarContainerView, which holds only snapshots.
     */
    AGWebViewInterface getWebView();

    TitleBarInterface getTitleBar();

    void setViewStack(ViewStackInterface viewStack);

    void setLayersScreenView(LayersScreenViewInterface layersScreenView);

    LayersScreenViewInterface getLayersScreenView();

    LayerOptions getLayerOptions();

    void setLayerOptions(LayerOptions layerOptions);

    /**
     * Shows or hides the title bar as the layer options say.
     */
    void applyLayerOptions();

    void presentWebView();

    /**
     * A static copy always answers true.
     */
    boolean isWebViewPresented();

    void presentLoading();

    Async presentLoading(AnimationOptions animationOptions);

    Async hideLoading();

    Async hideLoading(int afterDelayMS);

    boolean isLoadingBeingPresented();

    Async animate(AnimationOptions animationOptions);

    /**
     * Builds a StaticTitleBarContainerView from snapshots of this container and remembers it.
     */
    TitleBarContainerInterface createStaticCopy();

    /**
     * A static copy returns the copy from before it, so nested pushes unwind in order.
     */
    TitleBarContainerInterface getStaticCopy();

    void setStaticCopy(TitleBarContainerInterface staticContainer);

    boolean requestFocus();

    void removeAllViews();
}
