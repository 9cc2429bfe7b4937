/*
 * Builds a title-bar back button as a horizontal row: an icon view, then a main view that starts
 * as a single-line text label. The constructor tags the element with the "back" prefix and then
 * runs the base init sequence, which calls createDefaultViews and addItemsToLayout here. Replacing
 * the icon or the main view through the one-argument setters rebuilds the row at once.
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
 * Custom TitleBarButton, that provides a way to switch out the left arrow button icon.
 */
public class BackButton extends TitleBarButtonBase {
    private static final String BACK = "back";
    private View mBackIconView;
    private TextView mTextView;


    public BackButton(Context context) {
        super(context);
        setElementPrefix(BACK);
        init();
    }

    /**
     * Both defaults are stored with updateLayout false because init lays out the row itself right
     * after this returns. The icon starts as an empty ImageView.
     */
    protected void createDefaultViews() {
        ImageView backIcon = new ImageView(getContext());
        setBackIcon(backIcon, false);
        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setSingleLine(true);
        setMainView(mTextView, false);
    }

    protected void addItemsToLayout() {
        // Clearing first lets this run again after a view swap without duplicating children. It
        // also removes any spacer views already added.
        removeAllViews();

        LayoutParams iconParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.0f);
        addView(mBackIconView, iconParam);

        LayoutParams mainParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.00f);
        addView(mMainView, mainParams);
    }

    @Override
    public void setText(String text) {
        // The text goes both into the parameters, where it becomes the event context title, and
        // onto the default label, even when another main view is showing.
        getParameters().setText(text);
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

    public void setBackIcon(View backIconView) {
        setBackIcon(backIconView, true);
    }

    public View getBackIcon() {
        return mBackIconView;
    }

    public void setBackIcon(View backIcon, boolean updateLayout) {
        mBackIconView = backIcon;
        if (updateLayout) {
            addItemsToLayout();
        }
    }

    public TextView getTextView() {
        return mTextView;
    }

}
