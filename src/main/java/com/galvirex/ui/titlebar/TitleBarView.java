/*
 * Builds a title bar as a frame layout holding a left row of buttons, a right row of buttons and a
 * centred title, which is either a text view or an image view. A TitleBarParameters model is kept
 * beside the views: setTitle, setImageTitle, setBackButton and the private button-list setters
 * write into it, and applyParameters rebuilds the title, buttons, back button and styles from it.
 * The constructor must run setupLayout, createDefaultViews and updateItemsInLayout in that order.
 * Images are loaded through a view stack that is held only weakly. Show, hide and button-tap
 * handlers are stored and called when those events happen.
 */
package com.galvirex.ui.titlebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvirex.event.EventService;
import com.galvirex.ui.AGFrameLayout;
import com.galvirex.ui.AGLinearLayout;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TitleBarButtonInterface;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.ui.TitleTextView;
import com.galvirex.ui.ViewStackInterface;
import com.galvirex.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TitleBarView extends AGFrameLayout implements TitleBarInterface {

    /**
     * Height of every rendered button in dip; it is converted to pixels on each render, so 34 dip
     * becomes 68 px at density 2.
     */
    private static final float BUTTON_HEIGHT = 34;
    private static final String LEFT = "left";
    private static final String RIGHT = "right";

    /**
     * Passed straight to setMargins, so it is 8 pixels and is not scaled from dip like the heights
     * are.
     */
    private static final int PADDING = 8;

    private static final String BUTTON_IMAGE_CSS_CLASS = "buttonImage";

    /**
     * The weak reference lets the view stack be collected even while this bar exists; getViewStack
     * then returns null and image loading yields null.
     */
    private WeakReference<ViewStackInterface> mViewStackWeakReference;

    /**
     * Read at click time by the wrapper from setupBackButtonClickListener, so it can be swapped
     * without touching the back button itself.
     */
    private View.OnClickListener mBackButtonTap;

    private LinearLayout mLeftItems;
    private LinearLayout mRightItems;

    /**
     * The back button is normally at index 0 here; rendering shows only the entries whose views
     * are VISIBLE.
     */
    private List<TitleBarButtonInterface> mLeftButtons = new ArrayList<>();
    private List<TitleBarButtonInterface> mRightButtons = new ArrayList<>();

    private TitleBarParameters mParameters;
    private BackButton mBackButton;
    private TitleTextView mTitle;

    private UIUtils mUIUtils;

    private EventService.EventHandler mOnShow;
    private EventService.EventHandler mOnHide;
    private EventService.EventHandler mOnButtonTapped;
    private ImageView mImageTitle;

    /**
     * Bar height in dip, used once by setupLayout.
     */
    private int mHeight = 44;

    /**
     * mUIUtils must exist before setupLayout converts dip, and createDefaultViews must create the
     * rows and title before updateItemsInLayout renders into them.
     */
    public TitleBarView(Context context) {
        super(context);
        mParameters = new TitleBarParameters();
        mUIUtils = new UIUtils(context);
        setupLayout();
        createDefaultViews();
        updateItemsInLayout();
    }

    /* ViewStackInterface handling */

    @Override
    public void setViewStack(ViewStackInterface viewStack) {
        mViewStackWeakReference = new WeakReference<>(viewStack);
    }

    /* Back button handling */

    @Override
    public void setBackButton(TitleBarButtonInterface backButton) {

        if (backButton == null) {
            return;
        }

        // Any button that is not a BackButton is dropped silently, leaving the current back button
        // and parameters unchanged.
        if (!(backButton instanceof BackButton)) {
            return;
        }

        // remove old back button from buttons list
        mLeftButtons.remove(mBackButton);

        // set the new back button
        mBackButton = (BackButton) backButton;

        // add the new back button to the buttons list
        mLeftButtons.add(0, mBackButton);

        // reattach with the right click listener
        setupBackButtonClickListener();

        // Keeps the model in step so a later applyParameters rebuilds this same back button.
        mParameters.setBackButton(mBackButton.getParameters());

        // Render on ui
        renderLeftButtons();
    }

    @Override
    public void setBackButtonClickListener(View.OnClickListener onClickListener) {
        mBackButtonTap = onClickListener;
    }

    /**
     * Installs one fixed listener that forwards to whatever mBackButtonTap holds when the click
     * happens, and does nothing while it is null.
     */
    private void setupBackButtonClickListener() {
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackButtonTap != null) {
                    mBackButtonTap.onClick(v);
                }
            }
        });
    }

    /* Layout handling */

    @Override
    public void updateItemsInLayout() {

        renderLeftButtons();
        renderRightButtons();
        renderTitle();

    }

    /**
     * Clears both title views and then adds only one: the image when mImageTitle is set, otherwise
     * the text view. Because addView appends, the title ends up after the two rows in child order
     * and is drawn above them.
     */
    private void renderTitle() {
        removeTitleViews();

        FrameLayout.LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleParams.setMargins(0, PADDING, 0, PADDING);

        // add either image or text title
        if (mImageTitle != null) {
            addView(mImageTitle, titleParams);
            mImageTitle.setTop(0);
            mImageTitle.setLeft(0);
        }
        else {
            removeView(mTitle); // Avoid possible duplicate of title view
            addView(mTitle, titleParams);
            mTitle.setTop(0);
            mTitle.setLeft(0);
        }
    }

    private void removeTitleViews() {
        // remove possible old title views
        if (mImageTitle != null) {
            removeView(mImageTitle);
        }
        if (mTitle != null) {
            removeView(mTitle);
        }
    }

    /**
     * Each visible right button is stamped with the "right" prefix and linked to this bar, then
     * added at the fixed button height, centred vertically.
     */
    private void renderRightButtons() {
        mRightItems.removeAllViews();

        for (TitleBarButtonInterface rightButton : getVisibleButtons(mRightButtons)) {
            rightButton.setElementPrefix(RIGHT);
            rightButton.setTitleBarView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    mUIUtils.pixelsFromDIP(BUTTON_HEIGHT), 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            mRightItems.addView(rightButton.asView(), params);
        }
    }

    private void renderLeftButtons() {
        mLeftItems.removeAllViews();

        for (TitleBarButtonInterface leftButton : getVisibleButtons(mLeftButtons)) {

            // Unlike the right side, an existing prefix is kept, so a prefix set on a button
            // beforehand is not overwritten here.
            if (leftButton.getElementPrefix() == null) {
                leftButton.setElementPrefix(LEFT);
            }

            leftButton.setTitleBarView(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    mUIUtils.pixelsFromDIP(BUTTON_HEIGHT), 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            mLeftItems.addView(leftButton.asView(), params);
        }
    }

    /**
     * Returns a new list with only the buttons whose view is VISIBLE, so INVISIBLE and GONE
     * buttons are both left out; a null input yields null.
     */
    private List<TitleBarButtonInterface> getVisibleButtons(List<TitleBarButtonInterface> buttons) {
        List<TitleBarButtonInterface> validButtons;

        if (buttons == null) {
            validButtons = null;
        } else {
            validButtons = new ArrayList<>();

            for (TitleBarButtonInterface button : buttons) {
                int visibility = button.asView().getVisibility();
                if (visibility == View.VISIBLE) {
                    validButtons.add(button);
                }
            }
        }

        return validButtons;
    }

    @Override
    public BackButton getBackButton() {
        return mBackButton;
    }

    @Override
    public TextView getTitleTextView() {
        return mTitle;
    }

    /**
     * Creates the hidden default back button as the first left entry, the single-line ellipsized
     * title, and the two full-size rows whose gravity pushes their children to the left and right
     * edges.
     */
    protected void createDefaultViews() {
        // BACK
        mBackButton = new BackButton(getContext());
        mBackButton.hide();
        mLeftButtons.add(mBackButton);
        setupBackButtonClickListener();

        // TITLE
        mTitle = new TitleTextView(getContext());
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setSingleLine(true);
        mTitle.setGravity(Gravity.CENTER);

        // Despite its name, these params place the left item row, with an 8 px left margin.
        FrameLayout.LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleParams.setMargins(PADDING, 0, 0, 0);

        // LEFT ITEMS
        mLeftItems = new AGLinearLayout(getContext(), null);
        mLeftItems.setGravity(Gravity.LEFT);

        addView(mLeftItems, titleParams);

        // RIGHT ITEMS
        mRightItems = new AGLinearLayout(getContext(),null);
        FrameLayout.LayoutParams rightParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightParams.setMargins(0, 0, PADDING, 0);
        mRightItems.setGravity(Gravity.RIGHT);

        addView(mRightItems, rightParams);
    }

    /**
     * Fixes the bar to full width and mHeight dip tall, for example 44 dip is 132 px at density 3.
     */
    private void setupLayout() {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                mUIUtils.pixelsFromDIP(mHeight)
        );

        setLayoutParams(layoutParams);
    }

    /* AGView */

    @Override
    public View asView() {
        return this;
    }

    /* OnEvent handling */

    @Override
    public void onShow(EventService.EventHandler onShow) {
        this.mOnShow = onShow;
    }

    @Override
    public void onHide(EventService.EventHandler onHide) {
        this.mOnHide = onHide;
    }

    @Override
    public void onButtonTapped(EventService.EventHandler onButtonTapped) {
        this.mOnButtonTapped = onButtonTapped;
    }

    /* Animation */

    @Override
    public void show(boolean animated) {
        // enableAnimation does nothing, so the flag has no effect; the handler runs after the
        // visibility change and receives this view.
        enableAnimation(animated);
        setVisibility(View.VISIBLE);

        if (mOnShow != null) {
            mOnShow.call(this);
        }
    }

    @Override
    public void hide(boolean animated) {
        enableAnimation(animated);
        setVisibility(View.GONE);

        if (mOnHide != null) {
            mOnHide.call(this);
        }
    }

    private void enableAnimation(boolean animated) {
        // animation currently not enabled
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Copies the current drawing into an ARGB_8888 bitmap, 4 bytes a pixel, for example 1080 by
     * 132 px is 570,240 bytes. When the bar is not visible or has no size yet, an empty ImageView
     * is returned instead of null, since a bitmap cannot have a zero width or height.
     */
    @Override
    public ImageView createSnapShot() {
        ImageView view = null;
        if (isVisible() && getWidth() > 0 && getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);

            view = new ImageView(getContext());
            view.setImageBitmap(bitmap);
        } else {
            view = new ImageView(getContext());
        }

        return view;
    }

    @Override
    public void setTitle(String title) {
        // renderTitle runs first so the title view is attached; while an image title is set, the
        // text is stored but stays hidden.
        renderTitle();
        mTitle.setText(title);
        mParameters.setText(title);
    }

    @Override
    public String getTitle() {
        // Reads the text view, not the parameters, so it reflects any text set on mTitle directly.
        String result;
        if (mTitle != null && mTitle.getText() != null) {
            result = mTitle.getText().toString();
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public List<TitleBarButtonInterface> getLeftButtons() {
        // Returns the live list, so changes made by callers appear at the next render.
        return mLeftButtons;
    }

    @Override
    public List<TitleBarButtonInterface> getRightButtons() {
        return mRightButtons;
    }

    /**
     * Replaces the whole list, which drops the back button from it until applyParameters puts it
     * back.
     */
    private void setLeftButtons(List<TitleBarButtonInterface> leftButtons) {
        this.mLeftButtons = leftButtons;
        mParameters.setLeftButtons(assembleItemsParameters(leftButtons));
    }

    /**
     * @param buttons The buttons whose parameters are collected
     * @return parameters based on the given list of buttons
     */
    private List<TitleBarItemParameters> assembleItemsParameters(List<TitleBarButtonInterface> buttons) {
        // Keeps the order of the buttons, so parameter index i belongs to button i.
        List<TitleBarItemParameters> result = new ArrayList<>(buttons.size());
        for (TitleBarButtonInterface button : buttons) {
            result.add(button.getParameters());
        }
        return result;
    }

    private void setRightButtons(List<TitleBarButtonInterface> rightButtons) {
        this.mRightButtons = rightButtons;
        mParameters.setRightButtons(assembleItemsParameters(rightButtons));
    }

    @Override
    public void setImageTitle(ImageView imageView, String imagePath) {
        // The old image view must be removed before the reference is replaced, otherwise it would
        // stay attached because removeTitleViews only knows the current one. A null imageView
        // makes renderTitle fall back to the text title.
        removeTitleViews();
        mImageTitle = imageView;
        mParameters.setImagePath(imagePath);
        renderTitle();
    }

    /* Parameters handling */

    @Override
    public TitleBarParameters getParameters() {
        return mParameters;
    }

    @Override
    public void setParameters(TitleBarParameters parameters) {
        this.mParameters = parameters;

        if (mParameters != null) {
            applyParameters();
        }
    }

    /**
     * Rebuilds everything from mParameters in order: title text, image title, right and left
     * buttons, back button, back button position, rendering, then bar styles. A missing or blank
     * text is written back to the model as "" through setTitle.
     */
    @Override
    public void applyParameters() {
        // TITLE
        if (validString(mParameters.getText())) {
            setTitle(mParameters.getText());
        } else {
            setTitle("");
        }

        if (validString(mParameters.getImagePath())) {
            ImageView imageView = loadImageView(mParameters.getImagePath());
            setImageTitle(imageView, mParameters.getImagePath());
        }
        else {
            // Without an image path, the image view is detached and forgotten so renderTitle shows
            // the text title.
            removeView(mImageTitle);
            mImageTitle = null;
        }

        renderTitle();

        // RIGHT ITEMS

        List<TitleBarButtonInterface> rightButtons = createButtons(mParameters.getRightButtons());
        // Fresh buttons are made from the parameters, and the old button views are dropped when
        // the rows are cleared at render.
        setRightButtons(rightButtons);

        // LEFT ITEMS

        List<TitleBarButtonInterface> leftButtons = createButtons(mParameters.getLeftButtons());
        setLeftButtons(leftButtons);

        // BACK

        if (mParameters.getBackButton() != null) {

            // A new back button is built from the stored parameters; setBackButton installs it at
            // index 0, wires the forwarding listener and renders the left row.
            BackButton backButton = new BackButton(getContext());
            backButton.setParameters(mParameters.getBackButton());
            updateTitleBarButton(backButton);

            setBackButton(backButton);
        }

        // With override set, the back button is taken out of the left list so it is never
        // rendered. Otherwise it is removed and then re-added, which avoids a duplicate: [back, a]
        // becomes [a] and then [back, a].
        if (mParameters.getOverrideBackButton()) {
            getLeftButtons().remove(getBackButton());
        } else {
            // ensure that the back button is the first on the stack of left buttons
            getLeftButtons().remove(getBackButton());
            getLeftButtons().add(0, getBackButton());
        }

        // Update UI based on already set buttons
        renderLeftButtons();
        renderRightButtons();

        // STYLE Parameters

        if (validString(mParameters.getStyleClass())) {
            AGStyler.setStyleClass(this, mParameters.getStyleClass());
        }

        if (validString(mParameters.getStyleId())) {
            AGStyler.setStyleId(this, mParameters.getStyleId());
        }

        if (validString(mParameters.getStyleCSS())) {
            AGStyler.setStyle(this, mParameters.getStyleCSS());
        }
    }

    /**
     * A whitespace-only string such as "  " counts as invalid, just like null or "".
     */
    private boolean validString(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * Each parameter entry produces a new TitleBarButton with its image or text, listener and
     * styles applied by updateTitleBarButton.
     */
    private List<TitleBarButtonInterface> createButtons(List<TitleBarItemParameters> listOfParameters) {
        List<TitleBarButtonInterface> buttons = new ArrayList<>(listOfParameters.size());
        for (TitleBarItemParameters itemParameters : listOfParameters) {
            TitleBarButton button = new TitleBarButton(getContext());
            button.setParameters(itemParameters);
            updateTitleBarButton(button);
            buttons.add(button);
        }
        return buttons;
    }

    public ViewStackInterface getViewStack() {
        return mViewStackWeakReference != null ? mViewStackWeakReference.get() : null;
    }

    /**
     * Yields null when no view stack is set or it has been collected.
     */
    private ImageView loadImageView(String path) {
        return getViewStack() != null ? getViewStack().loadImageView(path) : null;
    }

    /**
     * Only a null image path falls back to text, so an empty path still takes the image branch.
     * Text is set only when there is no image path, and click listener and styles are applied in
     * either case.
     */
    private void updateTitleBarButton(TitleBarButtonBase button) {

        TitleBarItemParameters buttonParameters = button.getParameters();

        // image takes precedence over text
        if (buttonParameters.getImagePath() != null) {
            ImageView imageForButton = loadImageView(buttonParameters.getImagePath());
            button.setMainView(imageForButton);
            AGStyler.setStyleClass(imageForButton, BUTTON_IMAGE_CSS_CLASS);
        }
        else if (buttonParameters.getText() != null) {
            button.setText(buttonParameters.getText());
        }

        if (buttonParameters.getOnClickListener() != null) {
            button.setOnClickListener(buttonParameters.getOnClickListener());
        }

        // add style class
        if (validString(buttonParameters.getStyleClass())) {
            AGStyler.setStyleClass(button.asView(), buttonParameters.getStyleClass());
        }

        // add element id
        if (validString(buttonParameters.getStyleId())) {
            AGStyler.setStyleId(button.asView(), buttonParameters.getStyleId());
        }

        // add element custom style
        if (validString(buttonParameters.getStyleCSS())) {
            AGStyler.setStyle(button.asView(), buttonParameters.getStyleCSS());
        }

    }

    /**
     * Buttons get this view through setTitleBarView during render; the registered handler receives
     * the tapped item's parameters, and nothing happens while no handler is set.
     */
    @Override
    public void fireButtonTappedEvent(TitleBarItemParameters parameters) {
        if (mOnButtonTapped != null) {
            mOnButtonTapped.call(parameters);
        }
    }
}
