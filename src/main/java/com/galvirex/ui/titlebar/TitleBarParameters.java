/*
 * Describes a whole title bar: the inherited title and style fields, lists of left and right
 * button parameters, an optional back button and an override-back-button flag. update reads a JSON
 * object into these fields and replaces a button list only when its key is present.
 * getEventContext writes the fields back as nested JSON with one object per button. Both lists
 * start empty, so update and getEventContext can use them without null checks.
 */
package com.galvirex.ui.titlebar;

import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A parameter object for the title bar.
 */
public class TitleBarParameters extends BaseTitleBarParameters {
    private static final String OVERRIDE_BACK_BUTTON = "overrideBackButton";
    private static final String BUTTONS = "buttons";
    private static final String RIGHT = "right";
    private static final String LEFT = "left";
    private static final String TITLE_IMAGE_PATH = "titleImagePath";
    private static final String BACK_BUTTON = "backButton";
    private static final String BUTTONS_LEFT = "buttons.left";
    private static final String BUTTONS_RIGHT = "buttons.right";
    private List<TitleBarItemParameters> mLeftButtons;
    private List<TitleBarItemParameters> mRightButtons;
    private TitleBarItemParameters mBackButton;
    private boolean mOverrideBackButton;

    public TitleBarParameters() {
        mLeftButtons = new ArrayList<TitleBarItemParameters>();
        mRightButtons = new ArrayList<TitleBarItemParameters>();
        mOverrideBackButton = false;
    }

    /**
     * The lists must exist before update runs, because updateButtons clears and fills them in
     * place.
     */
    public TitleBarParameters(AGJsonObject params) {
        mLeftButtons = new ArrayList<TitleBarItemParameters>();
        mRightButtons = new ArrayList<TitleBarItemParameters>();
        mOverrideBackButton = false;
        update(params);
    }

    /**
     * Base fields come from the source. The new lists hold the same item objects as the source's
     * lists, so editing an item affects both. The back button and the override flag are not taken
     * from the source and start as null and false.
     */
    public TitleBarParameters(TitleBarParameters sourceParams) {
        super(sourceParams);
        this.mLeftButtons = new ArrayList<TitleBarItemParameters>();
        this.mRightButtons = new ArrayList<TitleBarItemParameters>();
        this.mOverrideBackButton = false;
        if (sourceParams.getLeftButtons() != null && sourceParams.getLeftButtons().size() > 0) {
            this.mLeftButtons = new ArrayList<TitleBarItemParameters>();
            this.mLeftButtons.addAll(sourceParams.getLeftButtons());
        }
        if (sourceParams.getRightButtons() != null && sourceParams.getRightButtons().size() > 0) {
            this.mRightButtons = new ArrayList<TitleBarItemParameters>();
            this.mRightButtons.addAll(sourceParams.getRightButtons());
        }
    }

    /**
     * The given list is kept, not copied, and a later update clears and refills it in place. It
     * must not be null, because getEventContext iterates it.
     */
    public void setLeftButtons(List<TitleBarItemParameters> leftButtons) {
        mLeftButtons = leftButtons;
    }

    public List<TitleBarItemParameters> getLeftButtons() {
        return mLeftButtons;
    }

    public void setRightButtons(List<TitleBarItemParameters> rightButtons) {
        mRightButtons = rightButtons;
    }

    public List<TitleBarItemParameters> getRightButtons() {
        return mRightButtons;
    }

    public void setBackButton(TitleBarItemParameters backButton) {
        mBackButton = backButton;
    }

    public TitleBarItemParameters getBackButton() {
        return mBackButton;
    }

    public void setOverrideBackButton(boolean overrideBackButton) {
        mOverrideBackButton = overrideBackButton;
    }

    public boolean getOverrideBackButton() {
        return mOverrideBackButton;
    }

    @Override
    public AGJsonObject getEventContext() {
        AGJsonObject context = super.getEventContext();

        // buttons
        AGJsonObject buttonsObject = new AGJsonObject();
        // Produces, for example, {"left":[{...}],"right":[]}, with one context per button in list
        // order.
        buttonsObject.put(LEFT, getButtonsEventContext(mLeftButtons));
        buttonsObject.put(RIGHT, getButtonsEventContext(mRightButtons));
        context.put(BUTTONS, buttonsObject);

        context.put(OVERRIDE_BACK_BUTTON, mOverrideBackButton);

        // The "backButton" key is left out entirely when no back button is set.
        if (mBackButton != null) {
            context.put(BACK_BUTTON, mBackButton.getEventContext());
        }

        return context;
    }

    private AGJsonArray getButtonsEventContext(List<TitleBarItemParameters> buttonList) {
        AGJsonArray buttonsArray = new AGJsonArray();
        for (TitleBarItemParameters parameters : buttonList) {
            buttonsArray.add(parameters.getEventContext());
        }

        return buttonsArray;
    }

    @Override
    public void update(final AGJsonObject params) {
        super.update(params);
        if (params != null) {
            // "titleImagePath" is read after the base "imagePath", so it wins when both are
            // present. Going through setImagePath turns a blank value into null.
            setImagePath(params.getString(TITLE_IMAGE_PATH, getImagePath()));

            mOverrideBackButton = params.getBoolean(OVERRIDE_BACK_BUTTON, mOverrideBackButton);

            // The back button is created on first use and then updated in place, so its earlier
            // fields stay for keys this JSON leaves out.
            if (!params.isNull(BACK_BUTTON)) {
                if (mBackButton == null) {
                    mBackButton = new TitleBarItemParameters();
                }
                mBackButton.update(params.getObject(BACK_BUTTON));
            }

            updateButtons(params, BUTTONS_LEFT, mLeftButtons);
            updateButtons(params, BUTTONS_RIGHT, mRightButtons);
        }
    }

    private void updateButtons(final AGJsonObject params, String propertyPath, List<TitleBarItemParameters> buttonsList) {
        // When isNull reports the path, the list is left unchanged. Otherwise the old items, with
        // any click listeners they held, are discarded and replaced by new items built from each
        // array element. For example, two objects under "buttons.left" leave exactly two left
        // buttons.
        if (!params.isNull(propertyPath)) {
            buttonsList.clear();
            AGJsonArray list = params.getArray(propertyPath);
            for (int i = 0; i < list.length(); i++) {
                TitleBarItemParameters itemParameters = new TitleBarItemParameters(list.getObject(i));
                buttonsList.add(itemParameters);
            }
        }
    }

    @Override
    protected StringBuilder toStringBuilder() {
        StringBuilder sb = super.toStringBuilder();

        sb.append("overrideBackButton:");
        sb.append(mOverrideBackButton);
        sb.append(";");

        // Lists print through their elements' toString, so each button appears in the base
        // "text:...;" form. An unset back button prints as "null".
        sb.append("buttons left:");
        sb.append(mLeftButtons);
        sb.append(";");

        sb.append("buttons right:");
        sb.append(mRightButtons);
        sb.append(";");

        sb.append("backButton:");
        sb.append(mBackButton);
        sb.append(";");

        return sb;
    }
}
