package com.galvirex.ui;

import com.galvirex.utils.Async;

/**
 * A screen holding a stack of title bar containers (layers); the top one is shown.
 */
public interface LayersScreenViewInterface extends ScreenViewInterface {

    Async presentContainer(TitleBarContainerInterface titleBarContainer);

    Async popTopContainer();

    Async popAllContainers();

    Async replaceAllContainers(TitleBarContainerInterface rootContainer);

    Async animateLayerOut(TitleBarContainerInterface titleBarContainer);

    /**
     * Pushes a static copy below the live top container, which then animates in again.
     */
    Async reuseTopContainerAndAnimateIn(TitleBarContainerInterface staticContainer);

    /**
     * Drops a copy pushed by reuseTopContainerAndAnimateIn.
     */
    void removeStaticCopy(TitleBarContainerInterface container);

    boolean isRootView(TitleBarContainerInterface layerContainer);

    /**
     * The layer currently shown.
     */
    TitleBarContainerInterface getTopContainer();
}
