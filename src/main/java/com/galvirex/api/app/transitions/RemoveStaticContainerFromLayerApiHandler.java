package com.galvirex.api.app.transitions;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.api.app.titlebar.TitleBarApiHandlerBase;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

/**
 * Removes the static copy a performTransitionPop left over the calling webview, uncovering it.
 * The container then holds the copy of any earlier push again, so that one can be popped next.
 */
public class RemoveStaticContainerFromLayerApiHandler extends TitleBarApiHandlerBase {

    public RemoveStaticContainerFromLayerApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication, false);
    }

    @Override
    protected void callWithTitleBar(CallContextInterface callContext, TitleBarContainerInterface container,
                                    TitleBarInterface titleBar) {
        LayersScreenViewInterface layer = container.getLayersScreenView();
        if (getViewStack().isTransitionInProgress()) {
            callContext.fail(PerformTransitionPushApiHandler.TRANSITION_IN_PROGRESS);
        } else if (layer == null || container.getStaticCopy() == null || !getViewStack().isInUse(container.getStaticCopy())) {
            // Only a shown copy is removed; a pushed copy waiting in the stack is needed by the pop.
            callContext.fail("No static container to remove.");
        } else {
            // The earlier copy is reached through the shown copy, so it is read before that copy
            // is removed.
            TitleBarContainerInterface earlierCopy = container.getStaticCopy().getStaticCopy();
            layer.removeStaticCopy(container);
            // This restores the chain. After two pushes and one pop, the first push's copy becomes
            // poppable again; after a single push this sets null.
            container.setStaticCopy(earlierCopy);
            callContext.success();
        }
    }
}
