/*
 * Manages a stack of title-bar layer containers drawn on top of one another in one frame layout.
 * The last element of mPresentedViews is the visible top layer, and the element just below it is
 * the "previous" layer. Pushing attaches a container and animates it in; popping animates the top
 * out and then removes it. Pushes and pops fire "layerwillchange" before the change and
 * "layerdidchange" after it through EventService. Slide and fade animations move both layers at
 * once, while other kinds run in two halves. Static copies let the live top container be reused
 * while a snapshot stands in for it, and pops first ask the top web view whether it may leave.
 */
package com.galvirex.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.EventDelegateResult;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.animation.AnimationContext;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LayersScreenView extends ScreenViewBase<TitleBarContainerInterface> implements LayersScreenViewInterface {

    /**
     * Background colour of the filler view that addBottomView places beneath every layer.
     */
    private static final int BOTTOM_COLOR = 0xff2f4f4f;
    /**
     * Values stored under the "type" key of layer change events: the Transition values mark a
     * reused top container, and the Layer values mark a real push or pop.
     */
    private static final String TRANSITION_PUSH = "Transition-Push";
    private static final String LAYER_PUSH = "Layer-Push";
    private static final String TRANSITION_POP = "Transition-Pop";
    private static final String LAYER_POP = "Layer-Pop";
    /**
     * Text given to the back button of every layer except the root.
     */
    private static final String BACK = "Back";
    private static final String TYPE = "type";

    /**
     * Delay passed to the container when hiding the loading indicator; older OS versions get a longer delay.
     */
    public static final int DELAY_TO_HIDE_LOADING = 500;
    public static final int DELAY_TO_HIDE_LOADING_OLD_OS = 800;


    public LayersScreenView(AGContextAwareInterface agContextAware) {
        super(agContextAware);
    }


    @Override
    public void removeStaticCopy(TitleBarContainerInterface container) {
        // The cast assumes the container's static copy is a StaticTitleBarContainerView. Its view
        // is detached and destroyed, and the reference is cleared so the copy cannot be reused.
        StaticTitleBarContainerView staticTitleBarContainer = (StaticTitleBarContainerView) container.getStaticCopy();
        mLayout.removeView(staticTitleBarContainer.asView());
        staticTitleBarContainer.destroy();
        container.setStaticCopy(null);
    }

    /**
     * Pops by keeping the live top container and moving it into the slot of its static copy, while
     * a fresh snapshot of it animates out in front. Precondition: the layer below the top must be
     * the exact static copy the top holds, otherwise a RuntimeException is thrown.
     */
    public Async reuseTopContainerAndAnimateOut() {

        final TitleBarContainerInterface titleBarContainer = getTopContainer();


        final StaticTitleBarContainerView previousStaticContainer = (StaticTitleBarContainerView) getPreviousContainer();
        if (previousStaticContainer != titleBarContainer.getStaticCopy()) {
            throw new RuntimeException("Previous container is not the correct static copy.");
        }

        // The old snapshot is put back into the layout and made visible, so it shows while the
        // stack is rearranged.
        mLayout.addView(previousStaticContainer.asView());
        previousStaticContainer.asView().setVisibility(View.VISIBLE);

        // A fresh snapshot of the current top is what animates away. This lets the live container
        // take over the lower layer's content underneath it.
        final StaticTitleBarContainerView newStaticContainer = (StaticTitleBarContainerView) titleBarContainer.createStaticCopy();
        mLayout.addView(newStaticContainer.asView());
        fireLayerWillChangeEvent(titleBarContainer, titleBarContainer, TRANSITION_POP);

        // Worked example: [R, S, T] with S as T's static copy becomes [R, S, N]; then index 3 - 2
        // = 1 removes S and inserts T there, giving [R, T, N], so T is the previous layer and N is
        // the top.
        mPresentedViews.remove(titleBarContainer);
        mPresentedViews.add(newStaticContainer);
        int index = mPresentedViews.size() - 2; // Title bar container is supposed to be on the second top
        mPresentedViews.remove(index);
        mPresentedViews.add(index, titleBarContainer);

        updateTitleBarBackButton(titleBarContainer);

        // The live container takes the layer options and title bar parameters saved in the old
        // snapshot, so it looks like the layer being returned to.
        titleBarContainer.setLayerOptions(previousStaticContainer.getLayerOptions());
        titleBarContainer.getTitleBar().setParameters(previousStaticContainer.getTitleBarParameters());

        Async asyncOut;
        // Animate out the new static copy
        AnimationOptions options = newStaticContainer.getLayerOptions().getOutAnimationOptions();
        // Both out helpers finish by removing N from the stack and focusing the layer below it,
        // which is now T.
        if (options.isSlideAnimation() || options.isFadeAnimation()) {
            asyncOut = performParallelAnimationOut(newStaticContainer, TRANSITION_POP);
        } else {
            asyncOut = performSequentialAnimationOut(newStaticContainer, TRANSITION_POP);
        }

        // After the animation, the old snapshot becomes T's static copy again, ready for the next
        // reuse.
        asyncOut.onResolved(new Runnable() {
            @Override
            public void run() {
                // Set previous container as static container
                titleBarContainer.setStaticCopy(previousStaticContainer);
            }
        });

        return asyncOut;
    }

    @Override
    public Async reuseTopContainerAndAnimateIn(final TitleBarContainerInterface staticContainer) {

        final TitleBarContainerInterface titleBarContainer = getTopContainer();

        // Put the static copy right below the reused top container
        mPresentedViews.add(mPresentedViews.size() - 1, staticContainer);
        mLayout.addView(staticContainer.asView());
        // The live view is detached because both animate-in paths add it back. Android refuses to
        // add a view that already has a parent.
        mLayout.removeView(titleBarContainer.asView());

        updateTitleBarBackButton(titleBarContainer);

        fireLayerWillChangeEvent(titleBarContainer, titleBarContainer, TRANSITION_PUSH);

        checkShowHideTabBar(titleBarContainer);

        titleBarContainer.presentLoading();

        Async asyncIn = animateLayerIn(titleBarContainer);

        asyncIn.onResolved(new Runnable() {
            @Override
            public void run() {
                fireLayerDidChangeEvent(titleBarContainer, titleBarContainer, TRANSITION_PUSH);
                // Once the animation ends, only the snapshot's view is detached; the snapshot
                // stays in mPresentedViews as the layer below the top.
                mLayout.removeView(staticContainer.asView());
            }
        });

        return asyncIn;
    }

    @Override
    public Async presentContainer(final TitleBarContainerInterface titleBarContainer) {

        fireLayerWillChangeEvent(getTopContainer(), titleBarContainer, LAYER_PUSH);
        checkShowHideTabBar(titleBarContainer);
        Async asyncIn = new Async();


        titleBarContainer.asView().setVisibility(View.VISIBLE);

        titleBarContainer.getWebView().setScreenView(this);
        titleBarContainer.setLayersScreenView(this);
        mPresentedViews.add(titleBarContainer);

        if (mPresentedViews.size() > 1) {
            asyncIn = animateLayerIn(titleBarContainer);
        } else {
            displayRootLayer(titleBarContainer);
            asyncIn.resolve();
        }
        updateTitleBarBackButton(titleBarContainer);
        getViewStack().notifyActiveContainer(titleBarContainer);

        asyncIn.onResolved(new Runnable() {
            @Override
            public void run() {
                // When this runs the pushed container is the top, so the previous container is the
                // layer it now covers.
                fireLayerDidChangeEvent(getPreviousContainer(), titleBarContainer, LAYER_PUSH);
            }
        });

        return asyncIn;
    }


    /**
     * Applies the incoming layer's hidesTabBar option to the enclosing tab screen: true hides the
     * tab bar and false shows it. Null leaves the tab bar as it is and only logs; a null container
     * or no tab screen does nothing.
     */
    private void checkShowHideTabBar(TitleBarContainerInterface titleBarContainer) {
        TabScreenViewInterface tabScreen = getViewStack().getTabScreen(this);
        if (tabScreen != null) {

            //we need to check the titleBarContainer that's going to stack a top instead of the one which is still top
            if (titleBarContainer != null) {
                Boolean overrideHide = titleBarContainer.getLayerOptions().getHidesTabBar();
                if (overrideHide != null) {
                    if (overrideHide) {
                        tabScreen.hideTabBar();
                    } else {
                        tabScreen.showTabBar();
                    }
                }else{
                    Log.v("boolean-null","hidesTabBar is null");
                }
            }
        }
    }

    /**
     * The root layer is attached and its web view shown directly, with no loading indicator and no
     * animation.
     */
    private void displayRootLayer(TitleBarContainerInterface titleBarContainer) {
        mLayout.addView(titleBarContainer.asView());
        titleBarContainer.presentWebView();
    }

    /**
     * The returned Async belongs to whichever animation path the incoming layer's in-animation
     * options select.
     */
    private Async animateLayerIn(TitleBarContainerInterface titleBarContainer) {
        AnimationOptions options = titleBarContainer.getLayerOptions().getInAnimationOptions();

        // Slide and fade animations run in parallel, others in sequence
        Async asyncIn;
        if (options.isSlideAnimation() || options.isFadeAnimation()) {
            asyncIn = performParallelAnimationIn(titleBarContainer);
        } else {
            asyncIn = performSequentialAnimationIn(titleBarContainer);
        }

        return asyncIn;
    }

    /**
     * Two-step push: first the previous layer plays the reverse of the incoming animation, then
     * the new layer is attached and plays its own animation. A missing previous layer falls back
     * to the one-step path.
     */
    private Async performSequentialAnimationIn(final TitleBarContainerInterface titleBarContainer) {
        final Async secondStepAsync;

        final TitleBarContainerInterface currentTitleBarContainer = getPreviousContainer();
        if (currentTitleBarContainer == null) {
            // No previous layer to animate out, fall back to the parallel animation
            secondStepAsync = performParallelAnimationIn(titleBarContainer);
        } else {
            secondStepAsync = new Async();
            final Async firstStepAsync = new Async();

            AnimationOptions secondAnimationOptions = new AnimationOptions(titleBarContainer.getLayerOptions().getInAnimationOptions());
            // Each step gets half the configured duration. A 400 ms in-animation gives a 200 ms
            // second step, and the reverse options copy that 200 ms, so the whole push takes about
            // 400 ms.
            secondAnimationOptions.setDuration(secondAnimationOptions.getDuration() / 2);
            final AnimationContext secondAnimation = new AnimationContext(secondAnimationOptions, titleBarContainer.asView(), mLayout);
            AnimationOptions firstAnimationOptions = getReverseAnimationOptions(secondAnimation);
            final AnimationContext firstAnimation = new AnimationContext(firstAnimationOptions, currentTitleBarContainer.asView(), mLayout).
                    out().
                    applyAnimations().
                    onAnimationEnd(firstStepAsync.defer());

            firstStepAsync.
                    onResolved(new Runnable() {

                        @Override
                        public void run() {

                            //check if we have a PreLoaded view
                            //if we have it, we still need to display the loading and make the animation
                            //if the option has set true
                            boolean isPreloaded = getViewStack().isPreLoaded(titleBarContainer);
                            if (isPreloaded) {
                                if (titleBarContainer.getLayerOptions().getKeepTransitionHelper()) {
                                    titleBarContainer.presentLoading();
                                }
                                titleBarContainer.presentWebView();
                            } else {
                                titleBarContainer.presentLoading();
                            }

                            // The new layer is attached only after the old one has animated out,
                            // so it is added last and drawn above it in the frame layout.
                            mLayout.addView(titleBarContainer.asView());
                            secondAnimation.
                                    in().
                                    prepare().
                                    applyAnimations().
                                    onAnimationEnd(secondStepAsync.defer()).
                                    start();

                            if (!isPreloaded) {
                                // For a page that has not loaded yet, a second deferral of
                                // secondStepAsync is registered for the web view's
                                // pageLoadedEvent, alongside the animation's own deferral.
                                titleBarContainer.getWebView().on("pageLoadedEvent", secondStepAsync.defer(EventService.EventHandlerInterface.class));
                            }
                        }
                    });


            secondStepAsync.
                    onResolved(new Runnable() {

                        @Override
                        public void run() {
                            //if we can have a loading animation (not a preloaded view
                            //or if we don't keep a loading indicator-transition-cover view
                            //then hide the loading indicator we just displayed
                            final boolean isPreloaded = getViewStack().isPreLoaded(titleBarContainer);
                            final boolean shouldHideLoading = !isPreloaded && !titleBarContainer.getLayerOptions().getKeepTransitionHelper();
                            if (shouldHideLoading) {
                                hideLoading(titleBarContainer);
                            }

                            // remove animation transforms
                            firstAnimation.resetView();
                            secondAnimation.resetView();

                            // The covered layer is made invisible but stays attached and in the
                            // stack, so a later pop can show it again.
                            hidePreviousLayer();

                        }
                    });

            // The first step starts only after both completion handlers are attached.
            firstAnimation.
                    start();
        }

        return secondStepAsync;
    }

    /**
     * Builds options for the opposite motion. It uses the animation's reverse key when one exists,
     * otherwise its own key, keeps the same duration and curve, and always enables the result.
     */
    public AnimationOptions getReverseAnimationOptions(AnimationContext animation) {
        String animationKey = animation.getReverseAnimation();
        if (animationKey == null) {
            animationKey = animation.getAnimationOptions().getAnimation();
        }

        AnimationOptions animationOptions = new AnimationOptions(animationKey,
                animation.getAnimationOptions().getDuration(),
                animation.getAnimationOptions().getCurve());

        animationOptions.setEnabled(true);

        return animationOptions;
    }

    /**
     * One-step push: the new layer is prepared, attached and animated over the previous layer,
     * which is still visible. A preloaded page shows its web view at once, adding the loading
     * helper only if the layer keeps it. Any other page shows loading and ties a second deferral
     * to pageLoadedEvent.
     */
    private Async performParallelAnimationIn(final TitleBarContainerInterface titleBarContainer) {
        final Async async = new Async();
        final AnimationContext animation = new AnimationContext(titleBarContainer.getLayerOptions().getInAnimationOptions(), titleBarContainer.asView(), mLayout).
                in();

        animation
                .prepare();
        mLayout.addView(titleBarContainer.asView());
        animation
                .applyAnimations()
                .onAnimationEnd(async.defer());

        // The preload state is read once here and captured for the completion handler.
        final boolean isPreloaded = getViewStack().isPreLoaded(titleBarContainer);
        if (isPreloaded) {
            if (titleBarContainer.getLayerOptions().getKeepTransitionHelper()) {
                titleBarContainer.presentLoading();
            }
            titleBarContainer.presentWebView();

        } else {
            titleBarContainer.presentLoading();
            titleBarContainer.getWebView().on("pageLoadedEvent", async.defer(EventService.EventHandlerInterface.class));
        }

        async
                .onResolved(new Runnable() {

                    @Override
                    public void run() {
                        //if we can have a loading animation (not a preloaded view
                        //or if we don't keep a loading indicator-transition-cover view
                        //then hide the loading indicator we just displayed
                        final boolean shouldHideLoading = !isPreloaded && !titleBarContainer.getLayerOptions().getKeepTransitionHelper();
                        if (shouldHideLoading) {
                            hideLoading(titleBarContainer);
                        }

                        hidePreviousLayer();
                    }

                });

        // The animation starts only after the completion handler is attached.
        animation
                .start();

        return async;
    }

    /**
     * Delay before the loading indicator hides: 500 ms on KitKat and later, 800 ms on older
     * versions.
     */
    private void hideLoading(TitleBarContainerInterface titleBarContainer) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleBarContainer.hideLoading(DELAY_TO_HIDE_LOADING);
        } else {
            titleBarContainer.hideLoading(DELAY_TO_HIDE_LOADING_OLD_OS);
        }
    }

    private void fireLayerDidChangeEvent(final TitleBarContainerInterface sourceTitleBarContainer, final TitleBarContainerInterface targetTitleBarContainer, final String type) {

        // The event data looks like
        // {"source":{"webview":...},"target":{"webview":...},"type":"Layer-Push"}.
        AGJsonObject eventData = buildEventContext(sourceTitleBarContainer, targetTitleBarContainer);
        eventData.put(TYPE, type);

        EventService.getInstance().fireEvent("layerdidchange", eventData);

    }

    private void fireLayerWillChangeEvent(final TitleBarContainerInterface sourceTitleBarContainer, final TitleBarContainerInterface targetTitleBarContainer, final String type) {

        AGJsonObject eventData = buildEventContext(sourceTitleBarContainer, targetTitleBarContainer);
        eventData.put(TYPE, type);

        EventService.getInstance().fireEvent("layerwillchange", eventData);
    }

    /**
     * A side is left out when its container or its web view is null. The root push, for example,
     * has no top container yet, so it yields an event with only a target.
     */
    private AGJsonObject buildEventContext(final TitleBarContainerInterface sourceTitleBarContainer, final TitleBarContainerInterface targetTitleBarContainer) {
        AGJsonObject context = new AGJsonObject();

        if (sourceTitleBarContainer != null) {
            AGWebViewInterface webView = sourceTitleBarContainer.getWebView();
            if (webView != null) {
                AGJsonObject source = new AGJsonObject();
                source.put("webview", webView.getWebViewContext());
                context.put("source", source);
            }
        }

        if (targetTitleBarContainer != null) {
            AGWebViewInterface targetWebView = targetTitleBarContainer.getWebView();
            if (targetWebView != null) {
                AGJsonObject target = new AGJsonObject();
                target.put("webview", targetWebView.getWebViewContext());
                context.put("target", target);
            }
        }

        return context;
    }

    /**
     * The previous layer becomes invisible rather than being detached, so it can reappear on a pop
     * without being re-added.
     */
    private void hidePreviousLayer() {
        TitleBarContainerInterface previousLayer = getPreviousContainer();
        if (previousLayer != null) {
            previousLayer.asView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called before a pop animation so the layer being revealed is visible underneath the outgoing
     * one.
     */
    private void showPreviousLayer() {
        TitleBarContainerInterface previousLayer = getPreviousContainer();
        if (previousLayer != null) {
            previousLayer.asView().setVisibility(View.VISIBLE);
        }
    }

    private void updateTitleBarBackButton(final TitleBarContainerInterface titleBarContainer) {
        // Root is decided by identity with the bottom element: the root layer hides its back
        // button, and every other layer shows it labelled "Back".
        if (isRootView(titleBarContainer)) {
            titleBarContainer.getTitleBar().getBackButton().hide();
        } else {
            titleBarContainer.getTitleBar().getBackButton().setText(BACK);
            titleBarContainer.getTitleBar().getBackButton().show();
        }

        titleBarContainer.getTitleBar().updateItemsInLayout();
    }

    protected void discardOrKeepView(TitleBarContainerInterface layerContainer) {
        // The one-argument form passes false for removePreloads.
        discardOrKeepView(layerContainer, false);
    }

    @Override
    protected void discardOrKeepView(TitleBarContainerInterface layerContainer, boolean removePreloads) {
        // Containers without a web view are skipped; otherwise the view stack decides whether the
        // web view is discarded or kept.
        if (layerContainer.getWebView() != null) {
            getViewStack().discardOrKeepWebView(layerContainer.getWebView(), removePreloads);
        }
    }

    @Override
    public boolean isRootView(final TitleBarContainerInterface layerContainer) {
        // A null container or an empty stack is never root.
        return getBottomContainer() != null && layerContainer != null && getBottomContainer().equals(layerContainer);
    }

    /**
     * Reports a pop that the top web view refused, with the trigger set to pop_layer.
     */
    private void fireBlockedEvent(final TitleBarContainerInterface container) {
        AGJsonObject data = new AGJsonObject();
        data.put("webview", container.getWebView().getWebViewContext());
        data.put("trigger", "pop_layer");
        EventService.getInstance().fireEvent("webviewblocked", data);
    }

    /**
     * A static copy directly below the top selects the reuse path; anything else gets a normal
     * animate-out.
     */
    private Async popTopContainerImpl() {
        Async async = new Async();
        TitleBarContainerInterface topContainer = getTopContainer();
        if (topContainer != null) {

            if (isStaticCopy(getPreviousContainer())) {
                async = reuseTopContainerAndAnimateOut();
            } else {
                async = animateLayerOut(topContainer);
            }

            // The layer to be revealed is still second from the top here, because removal happens
            // only when the animation ends. This lets the tab bar change with the layer.
            checkShowHideTabBar(getPreviousContainer());
        }

        return async;
    }

    @Override
    public Async popTopContainer() {
        // Pops only when more than one layer exists, after asking the top web view whether it may
        // be removed; the outer Async follows the pop's own Async.
        final Async async = new Async();

        if (countViews() > 1) {
            final TitleBarContainerInterface topContainer = getTopContainer();

            if (topContainer != null) {
                topContainer.getWebView()
                        .canRemoveFromStack()
                        .onResolved(new Async.AsyncHandler<Boolean>() {
                            @Override
                            public void onResult(List<Boolean> results) {

                                boolean isDisposable = true;

                                // No answer counts as consent: null or empty results keep
                                // isDisposable true, and only the first result is read.
                                if (results != null && results.size() > 0) {
                                    isDisposable = results.get(0);
                                }


                                if (isDisposable) {

                                    popTopContainerImpl().onResolved(async);

                                } else {
                                    fireBlockedEvent(topContainer);
                                    async.reject("Webview is not disposable.");
                                }
                            }
                        })
                        .onError(new Async.AsyncErrorHandler() {
                            // An error from the removal check does not block the pop.
                            @Override
                            public void onError(Object reason) {
                                popTopContainerImpl().onResolved(async);
                            }
                        });
            } else {
                // With nothing to pop, the Async resolves at once.
                async.resolve();
            }

        } else {
            async.resolve();
        }

        return async;
    }

    private boolean isStaticCopy(TitleBarContainerInterface container) {
        // A null container is not an instance, so it counts as no static copy.
        return container instanceof StaticTitleBarContainerView;
    }

    @Override
    public Async popAllContainers() {
        final Async async = new Async();

        final TitleBarContainerInterface topContainer = getTopContainer();
        if (topContainer != null) {
            topContainer.getWebView()
                    .canRemoveFromStack()
                    .onResolved(new Async.AsyncHandler<Boolean>() {
                        @Override
                        public void onResult(List<Boolean> results) {

                            boolean isDisposable = true;

                            if (results != null && results.size() > 0) {
                                isDisposable = results.get(0);
                            }


                            if (isDisposable) {

                                // With two or fewer layers there is nothing in the middle to
                                // remove.
                                if (countViews() > 2) {
                                    List<TitleBarContainerInterface> containers = getMiddleContainers();
                                    for (TitleBarContainerInterface container : containers) {
                                        removeContainer(container);
                                    }
                                }
                                popTopContainerImpl().onResolved(async);

                            } else {
                                fireBlockedEvent(topContainer);
                                async.reject("Webview is not disposable.");
                            }
                        }
                    })
                    .onError(new Async.AsyncErrorHandler() {

                        @Override
                        public void onError(Object reason) {

                            if (countViews() > 2) {
                                List<TitleBarContainerInterface> containers = getMiddleContainers();
                                for (TitleBarContainerInterface container : containers) {
                                    removeContainer(container);
                                }
                            }
                            popTopContainerImpl().onResolved(async);
                        }
                    });

        }

        return async;
    }

    @Override
    public Async replaceAllContainers(final TitleBarContainerInterface rootContainer) {

        // The loop runs over a copy because removeContainer changes mPresentedViews. With the
        // stack empty, presentContainer then shows the new container as root without animation.
        List<TitleBarContainerInterface> copy = new ArrayList<TitleBarContainerInterface>(mPresentedViews);
        for (TitleBarContainerInterface container : copy) {
            removeContainer(container);
        }

        return presentContainer(rootContainer);
    }


    /**
     * Collects indexes 1 to size - 2, so [R, B, C, T] gives [B, C], and fewer than three layers
     * give an empty list. A new list is returned so callers can remove from the stack while
     * looping.
     */
    private List<TitleBarContainerInterface> getMiddleContainers() {
        List<TitleBarContainerInterface> list = new ArrayList<TitleBarContainerInterface>();
        for (int idx = 1; idx < mPresentedViews.size() - 1; idx++) {
            list.add(mPresentedViews.get(idx));
        }
        return list;
    }

    @Override
    public Async animateLayerOut(final TitleBarContainerInterface titleBarContainer) {
        fireLayerWillChangeEvent(titleBarContainer, getPreviousContainer(), LAYER_POP);
        showPreviousLayer();
        Async asyncOut;

        AnimationOptions options = titleBarContainer.getLayerOptions().getOutAnimationOptions();

        // Slide and fade animations run in parallel, others in sequence
        if (options.isSlideAnimation() || options.isFadeAnimation()) {
            asyncOut = performParallelAnimationOut(titleBarContainer, LAYER_POP);
        } else {
            asyncOut = performSequentialAnimationOut(titleBarContainer, LAYER_POP);
        }
        return asyncOut;
    }

    /**
     * Two-step pop: the outgoing layer plays the reverse of its out-animation at half duration,
     * then the previous layer is re-attached and animated in with the other half. The outgoing
     * container leaves the stack only when the second step ends.
     */
    private Async performSequentialAnimationOut(final TitleBarContainerInterface titleBarContainer, final String eventType) {
        final Async secondStepAsync;
        final TitleBarContainerInterface previousTitleBarContainer = getPreviousContainer();
        if (previousTitleBarContainer == null) {
            // No previous layer to animate in, fall back to the parallel animation
            secondStepAsync = performParallelAnimationOut(titleBarContainer, eventType);
        } else {
            secondStepAsync = new Async();
            final Async firstStepAsync = new Async();

            // Detach previous container; it is added back once the first step has finished
            mLayout.removeView(previousTitleBarContainer.asView());

            AnimationOptions secondAnimationOptions = new AnimationOptions(titleBarContainer.getLayerOptions().getOutAnimationOptions());
            secondAnimationOptions.setDuration(secondAnimationOptions.getDuration() / 2);
            final AnimationContext secondAnimation = new AnimationContext(secondAnimationOptions, previousTitleBarContainer.asView(), mLayout)
                    .onAnimationEnd(secondStepAsync.defer());


            AnimationOptions firstAnimationOptions = getReverseAnimationOptions(secondAnimation);
            final AnimationContext firstAnimation = new AnimationContext(firstAnimationOptions, titleBarContainer.asView(), mLayout).
                    out().
                    applyAnimations().
                    onAnimationEnd(firstStepAsync.defer());

            firstStepAsync.onResolved(new Runnable() {

                @Override
                public void run() {
                    // Re-adding puts the previous layer last in the frame layout, so it is drawn
                    // above the outgoing layer as it animates in.
                    mLayout.addView(previousTitleBarContainer.asView());
                    secondAnimation.
                            in().
                            applyAnimations().
                            start();
                }
            });

            secondStepAsync.
                    onResolved(new Runnable() {

                        @Override
                        public void run() {
                            TitleBarContainerInterface previousContainer = previousTitleBarContainer;
                            // The event, active-container notice, removal and focus all use the
                            // previous container captured before the animation started.
                            fireLayerDidChangeEvent(titleBarContainer, previousContainer, eventType);
                            getViewStack().notifyActiveContainer(previousContainer);

                            removeContainer(titleBarContainer);
                            focusOnContainer(previousContainer);

                            // remove animation transforms
                            firstAnimation.resetView();
                            secondAnimation.resetView();

                        }
                    });

            firstAnimation.
                    start();
        }

        return secondStepAsync;
    }

    /**
     * One-step pop: the outgoing layer animates away over the layer beneath, which is already
     * visible. The layer below is looked up only at the end; the outgoing container is still on
     * the stack then, so this finds the revealed layer.
     */
    private Async performParallelAnimationOut(final TitleBarContainerInterface titleBarContainer, final String eventType) {
        final AnimationContext animation = new AnimationContext(titleBarContainer.getLayerOptions().getOutAnimationOptions(), titleBarContainer.asView(), mLayout);
        final Async async = new Async();


        animation.
                onAnimationEnd(async.defer());

        animation.
                out().
                applyAnimations().
                start();

        async.
                onResolved(new Runnable() {
                    @Override
                    public void run() {
                        TitleBarContainerInterface previousContainer = getPreviousContainer();
                        fireLayerDidChangeEvent(titleBarContainer, previousContainer, eventType);
                        getViewStack().notifyActiveContainer(previousContainer);

                        removeContainer(titleBarContainer);
                        // Guarded because focusOnContainer dereferences the container, and the
                        // last layer has none below it.
                        if (previousContainer != null) {
                            focusOnContainer(previousContainer);
                        }
                    }

                });

        return async;
    }

    /**
     * Focus goes to the container view first, then to its web view.
     */
    private void focusOnContainer(TitleBarContainerInterface titleBarContainer) {
        titleBarContainer.asView().requestFocus();
        titleBarContainer.getWebView().asView().requestFocus();
    }

    private void removeContainer(TitleBarContainerInterface titleBarContainer) {
        // Does nothing for a container not in the stack, so removing it twice is harmless.
        // Otherwise it detaches the view, drops it from the stack, lets the view stack discard or
        // keep its web view, and reports the removal.
        if (mPresentedViews.contains(titleBarContainer)) {
            ViewStack.removeFromParent(titleBarContainer.asView());
            mPresentedViews.remove(titleBarContainer);
            discardOrKeepView(titleBarContainer);
            getViewStack().notifyContainerRemoved(titleBarContainer);
        }
    }


    private TitleBarContainerInterface getPreviousContainer() {
        // Returns the element just below the top, or null with fewer than two layers; for example
        // [R, B, T] gives B.
        return !mPresentedViews.isEmpty() && mPresentedViews.size() > 1 ? mPresentedViews.get(mPresentedViews.size() - 2) : null;
    }

    @Override
    public TitleBarContainerInterface getTopContainer() {
        // The last element is the top, and an empty stack gives null.
        return !mPresentedViews.isEmpty() ? mPresentedViews.peek() : null;
    }


    private TitleBarContainerInterface getBottomContainer() {
        return !mPresentedViews.isEmpty() ? mPresentedViews.firstElement() : null;
    }

    @Override
    protected ViewGroup createLayout() {
        // The screen's layout fills its parent. The filler view is added first so it stays beneath
        // every layer added later.
        AGFrameLayout frameLayout = new AGFrameLayout(getCurrentActivity());
        frameLayout.setId(getViewResourceId());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        addBottomView(frameLayout);
        return frameLayout;
    }

    private void addBottomView(FrameLayout frameLayout) {
        View blank = new View(mAGContextAware.getApplicationContext());
        blank.setBackgroundColor(BOTTOM_COLOR);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        blank.setLayoutParams(layoutParams);

        frameLayout.addView(blank);
    }

    @Override
    public EventDelegateResult handleBackButton() {
        EventDelegateResult result;
        if (countViews() > 1) {
            popTopContainer();
            result = EventDelegateResult.NO_BUBBLE;
        } else {
            result = EventDelegateResult.BUBBLE;
        }

        return result;
    }

    @Override
    public String toString() {
        String retValue = "";

        retValue += "LayerScreen id: " + getScreenId() + " stack size: " + mPresentedViews.size();

        if (getTopContainer() != null) {
            retValue += " topWebview: " + getTopContainer().getWebView();
        }

        return retValue;
    }
}
