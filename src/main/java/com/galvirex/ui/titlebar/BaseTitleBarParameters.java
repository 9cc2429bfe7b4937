/*
 * Holds the state shared by a title bar and its items: display text, image path, and style class,
 * id and CSS. Values arrive from JSON through update, go back out as a JSON event context, and can
 * be copied field by field through the copy constructor. Subclasses extend update, getEventContext
 * and toStringBuilder and call these versions first.
 */
package com.galvirex.ui.titlebar;

import com.galvirex.json.AGJsonObject;

public abstract class BaseTitleBarParameters {
    private static final String STYLE_CLASS = "styleClass";
    private static final String STYLE_ID = "styleId";
    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String STYLE_CSS = "styleCSS";
    private static final String IMAGE_PATH = "imagePath";
    private String mText;
    private String mImagePath;
    private String mStyleClass;
    private String mStyleId;
    private String mStyleCSS;

    /**
     * Copies the five string fields by reference, and sourceParams must not be null.
     */
    public BaseTitleBarParameters(BaseTitleBarParameters sourceParams) {
        mText = sourceParams.mText;
        mImagePath = sourceParams.mImagePath;
        mStyleClass = sourceParams.mStyleClass;
        mStyleId = sourceParams.mStyleId;
        mStyleCSS = sourceParams.mStyleCSS;
    }

    public BaseTitleBarParameters() {}

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setImagePath(final String path) {
        // A null path leaves the current value unchanged, and a blank path such as "  " clears it
        // to null.
        if (path != null) {
            if (path.trim().length() == 0) {
                this.mImagePath = null;
            } else {
                this.mImagePath = path;
            }
        }
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setStyleClass(String styleClass) {
        mStyleClass = styleClass;
    }

    public String getStyleClass() {
        return mStyleClass;
    }

    public void setStyleId(String styleId) {
        this.mStyleId = styleId;
    }

    public String getStyleId() {
        return mStyleId;
    }

    public void setStyleCSS(String styleCSS) {
        this.mStyleCSS = styleCSS;
    }

    public String getStyleCSS() {
        return mStyleCSS;
    }

    public AGJsonObject getEventContext() {
        AGJsonObject context = new AGJsonObject();

        // The style id is written twice, under "id" and "styleId", so readers of either key see
        // the same value.
        context.put(ID, getStyleId());
        context.put(STYLE_ID, getStyleId());
        context.put(STYLE_CLASS, getStyleClass());
        context.put(STYLE_CSS, getStyleCSS());
        context.put(IMAGE_PATH, getImagePath());
        context.put(TITLE, getText());

        return context;
    }

    public void update(final AGJsonObject params) {
        if (params != null) {
            // Each read passes the field's current value as the default for its key.
            this.mText = params.getString(TITLE, this.mText);
            this.mStyleId = params.getString(STYLE_ID, this.mStyleId);
            // This is read after "styleId", so "id" decides the style id when both keys are given.
            this.mStyleId = params.getString(ID, this.mStyleId);
            this.mStyleClass = params.getString(STYLE_CLASS, this.mStyleClass);
            this.mStyleCSS = params.getString(STYLE_CSS, this.mStyleCSS);
            // Unlike setImagePath, this assigns directly, so a blank string is kept rather than
            // turned into null.
            this.mImagePath = params.getString(IMAGE_PATH, this.mImagePath);
        }
    }

    /**
     * Builds "key:value;" pairs in a fixed order and writes null fields as "null", for example
     * "text:Home;imagePath:null;...". Subclasses append their own pairs to the returned builder.
     */
    protected StringBuilder toStringBuilder() {
        StringBuilder sb = new StringBuilder();
        sb.append("text:");
        sb.append(mText);
        sb.append(";");
        sb.append("imagePath:");
        sb.append(mImagePath);
        sb.append(";");
        sb.append("styleId:");
        sb.append(mStyleId);
        sb.append(";");
        sb.append("styleClass:");
        sb.append(mStyleClass);
        sb.append(";");
        sb.append("styleCSS:");
        sb.append(mStyleCSS);
        sb.append(";");
        return sb;
    }

    @Override
    public String toString() {
        return toStringBuilder().toString();
    }
}
