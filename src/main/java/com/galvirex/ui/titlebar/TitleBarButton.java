/*
 * Builds a general title-bar button whose single main view is either a centered text label or a
 * replacement view such as an image. The constructor runs the base init sequence. Swapping the
 * main view through the one-argument setter rebuilds the layout.
 */
package com.galvirex.ui.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Custom TitleBarButton
 */
public class TitleBarButton extends TitleBarButtonBase {
    private static final int MAX_IMAGE_WIDTH = 36;
    private TextView mTextView;

    public TitleBarButton(Context context) {
        super(context);
        init();
    }

    protected void createDefaultViews() {
        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setSingleLine(true);
        setMainView(mTextView, false);
        // This repeats the assignment setMainView just made, so mMainView is the label before init
        // lays it out.
        mMainView = mTextView;
    }

    protected void addItemsToLayout() {
        removeAllViews();
        // An ImageView main view gets a fixed width of MAX_IMAGE_WIDTH density-independent pixels,
        // and the whole row is centered. Any other view takes weight 1 and fills the width left
        // beside the spacers.
        if(mMainView instanceof ImageView) {
            LayoutParams mainParams = new LayoutParams(mUIUtils.pixelsFromDIP(MAX_IMAGE_WIDTH), ViewGroup.LayoutParams.MATCH_PARENT, 0.00f);
            mainParams.gravity = Gravity.CENTER;
            addView(mMainView, mainParams);
            // The other branch does not reset this gravity, so it stays after a switch back to a
            // non-image view.
            setGravity(Gravity.CENTER);
        } else {
            LayoutParams mainParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.00f);
            addView(mMainView, mainParams);
        }
    }

    @Override
    public void setText(String text) {
        getParameters().setText(text);
        // Updates the stored title and the default label, even when an image has replaced the
        // label as the main view.
        mTextView.setText(text);
    }

    @Override
    public void setMainView(View mainView) {
        setMainView(mainView, true);
    }

    public void setMainView(View mainView, boolean updateLayout) {
        mMainView = mainView;
        if (updateLayout) {
            addItemsToLayout();
        }
    }

}
