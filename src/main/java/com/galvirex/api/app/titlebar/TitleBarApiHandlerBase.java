/*
 * Shared entry point for the title bar handlers. call looks up the calling web view's title bar
 * container and fails if there is none. Otherwise it optionally sets the title and title image
 * from the message parameters, then passes the container and bar to the subclass's
 * callWithTitleBar. setupLegacyTapHandler attaches click listeners to the bar's left and right
 * buttons, and each listener sends a tap back as a recurring event carrying the side and a
 * position index.
 */
package com.galvirex.api.app.titlebar;

import android.view.View;
import android.widget.ImageView;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.TitleBarButtonInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.ui.titlebar.BackButton;

import java.util.List;

/**
 *
 * Base implementation of TitleBarInterface related API handlers.
 *
 * Initializes TitleBarInterface from WebView and calls callWithTitleBar().
 *
 */
public abstract class TitleBarApiHandlerBase extends ApiHandlerBase {

    /**
     * When true, call applies the title and title image from "parameters" before the subclass
     * runs. It is set only in the constructor.
     */
    private boolean mAutoConfigTitle = false;

    public static final String LEFT = "left";
    public static final String RIGHT = "right";

    protected static final String RIGHT_LOCATION = "right";
    protected static final String LEFT_LOCATION = "left";
    private static final String LOCATION = "location";
    private static final String INDEX = "index";
    private static final String IMAGE_PATH = "imagePath";
    private static final String PARAMETERS_TITLE = "title";
    private static final String PARAMETERS_TITLE_IMAGE_PATH = "titleImagePath";
    private static final String TITLE = "title";
    private static final String PARAMETERS = "parameters";
    private static final String BUTTON_IMAGE_CSS_CLASS = "buttonImage";

    public TitleBarApiHandlerBase(AGAndroidApplicationInterface application, boolean autoConfigTitle) {
        super(application);
        mAutoConfigTitle = autoConfigTitle;
    }

    public TitleBarApiHandlerBase(AGAndroidApplicationInterface application) {
        this(application, false);
    }

    @Override
    public void call(CallContextInterface callContext) {

        if (callContext.getWebView().getTitleBarContainer() != null) {
            TitleBarContainerInterface titleBarContainer = callContext.getWebView().getTitleBarContainer();
            TitleBarInterface titleBar = titleBarContainer.getTitleBar();

            // This runs before callWithTitleBar, so the subclass already sees the bar with the new
            // title or image.
            if (mAutoConfigTitle) {
                setTitleAndImage(titleBar, callContext.getMessage().getObject(PARAMETERS));
            }

            callWithTitleBar(callContext, titleBarContainer, titleBar);
        } else {
            callContext.fail("This webView is not contained in a screen which contains navigation bar");
        }
    }

    /**
     * Title and image are each optional, and a missing key leaves that part unchanged. A non-blank
     * title replaces the text and clears any title image. A non-blank image path loads an image
     * view through the view stack and sets it, while a blank path clears the image. When both are
     * given, the image is applied after the title, so it survives the clearing.
     */
    public void setTitleAndImage(TitleBarInterface titleBar, AGJsonObject params){
        if (!params.isNull(TITLE) && params.getString(TITLE).trim().length() > 0) {
            String title = params.getString(PARAMETERS_TITLE);
            titleBar.setTitle(title);
            titleBar.setImageTitle(null, null);
        }

        if (!params.isNull(PARAMETERS_TITLE_IMAGE_PATH)) {
            if (params.getString(PARAMETERS_TITLE_IMAGE_PATH).trim().length() > 0) {
                String titleImagePath = params.getString(PARAMETERS_TITLE_IMAGE_PATH);
                ImageView imageView = getViewStack().loadImageView(titleImagePath);
                titleBar.setImageTitle(imageView, titleImagePath);
            } else {
                titleBar.setImageTitle(null, null);
            }
        }
    }

    protected abstract void callWithTitleBar(CallContextInterface callContext,
                                             TitleBarContainerInterface titleBarContainer,
                                             TitleBarInterface titleBar);


    /**
     * Left buttons are tagged "left" and right buttons "right". The bar's button lists are read at
     * this moment, so only buttons present now get listeners.
     */
    protected void setupLegacyTapHandler(TitleBarInterface titleBar, CallContextInterface callContext) {
        setupLegacyTapHandler(titleBar, titleBar.getLeftButtons(), LEFT, callContext);
        setupLegacyTapHandler(titleBar, titleBar.getRightButtons(), RIGHT, callContext);
    }

    protected void setupLegacyTapHandler(TitleBarInterface titleBar, List<TitleBarButtonInterface> buttons, String side, CallContextInterface callContext) {
        for (TitleBarButtonInterface button : buttons) {
            setupLegacyTapHandler(titleBar, buttons, button, side, callContext);
        }
    }

    protected void setupLegacyTapHandler(final TitleBarInterface titleBar, final List<TitleBarButtonInterface> listOfButtons, final TitleBarButtonInterface titleBarButton, final String side, final CallContextInterface callContext) {

        boolean isBackButton = titleBarButton instanceof BackButton;
        boolean overrideBackButton = titleBar.getParameters().getOverrideBackButton();

        // Every non-back button gets a listener. A back button gets one only when the bar's
        // parameters have overrideBackButton set; otherwise its listener is not replaced here.
        if((isBackButton && overrideBackButton) || !isBackButton) {
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AGJsonObject event = new AGJsonObject();
                    event.put(LOCATION, side);
                    // The index is computed at click time from the list captured at setup. For a
                    // left list [back, A, B], tapping B gives indexOf 2, and the leading back
                    // button lowers it to 1, so the event is location "left", index 1.
                    int index = listOfButtons.indexOf(titleBarButton);
                    if(adjustEventIndex(titleBar, side)) {
                        index--;
                    }
                    event.put(INDEX, index);
                    // Each tap goes through recurring on the context captured at setup, so a
                    // single call can report many taps.
                    callContext.recurring(event);
                }
            };
            titleBarButton.setOnClickListener(clickListener);
        }
    }

    /**
     * True only for the left side when the bar's first left button is a back button. Right-side
     * indexes are never adjusted. The check reads the bar's current left buttons, not the list
     * captured at setup.
     */
    protected boolean adjustEventIndex(TitleBarInterface titleBar, String side) {
        boolean shouldAdjust = false;
        if(LEFT.equalsIgnoreCase(side)) {
            if(titleBar.getLeftButtons().size() > 0 && titleBar.getLeftButtons().get(0) instanceof BackButton) {
                shouldAdjust = true;
            }
            else {
                shouldAdjust = false;
            }
        }
        return shouldAdjust;
    }
}
