/*
 * Keeps the configuration of a two-sided drawer, starting from built-in defaults and merged from
 * option maps. update reads optional "left", "right" and "options" sub-maps. Inside each one, a
 * value replaces the current one only when its key is present, so repeated updates layer on top of
 * each other. For each side it also records whether the web view id changed; update only ever sets
 * that flag, and callers clear it through the setters.
 */
package com.galvirex.ui;

import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DrawerOptions {

    private boolean mShowsShadow = true;

    private static final String ID = "id";
    private static final String OPTIONS = "options";
    private static final String TRUE = "true";
    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private static final String SCRIM_COLOR = "scrimColor";
    private static final String CLOSE_GESTURES = "closeGestures";
    private static final String OPEN_GESTURES = "openGestures";
    private static final String LOCATION = "location";
    private static final String SHOW_SHADOW = "showShadow";
    private static final String WIDTH_OF_DRAWER_IN_PIXELS = "widthOfDrawerInPixels";
    private static final String WIDTH_OF_LAYER_IN_PIXELS = "widthOfLayerInPixels";
    private static final String SHOW_ON_APP_LOAD = "showOnAppLoad";

    private static final String DIAGONAL_THRESHOLD = "diagonalThreshold";
    private static final String VERTICAL_THRESHOLD = "verticalThreshold";

    private static final int DEFAULT_DRAWER_SIZE = 240;
    private static final int DEFAULT_LAYER_SIZE = 0;

    /**
     * Per-side drawer widths start at DEFAULT_DRAWER_SIZE and change through update or the
     * setters, whichever runs last.
     */
    private int mLeftWidthOfDrawerInPixels = DEFAULT_DRAWER_SIZE;
    private int mRightWidthOfDrawerInPixels = DEFAULT_DRAWER_SIZE;

    private String mScrimColor = "#99000000";
    /**
     * Fixed-size defaults. The first update carrying a non-empty options map replaces both gesture
     * lists with new lowercased ArrayLists, even when the gesture keys are absent.
     */
    private List<String> mCloseGestures = Arrays.asList("panbezelcenterview","tapcenterview");
    private List<String> mOpenGestures = Arrays.asList("panbezelcenterview");

    private int mWidthOfLayerInPixels = DEFAULT_LAYER_SIZE;

    private boolean mLeftShowOnAppLoad = false;
    private boolean mRightShowOnAppLoad = false;

    /**
     * Set by update when a side's id changes. update never clears them, so they stay true until
     * setLeftDrawerWebViewChanged or setRightDrawerWebViewChanged resets them.
     */
    private boolean mLeftDrawerWebViewChanged = false;
    private boolean mRightDrawerWebViewChanged = false;

    private String mLeftWebViewId = "";
    private String mRightWebViewId = "";

    private float mDiagonalThreshold = -5;
    private float mVerticalThreshold = 5;

    public DrawerOptions() {}

    /**
     * A null object is ignored; otherwise the object is converted to a map and merged by
     * update(Map).
     */
    public void update(AGJsonObject agJsonObject) {
        if (agJsonObject != null) {
            Map optionsMap = agJsonObject.toMap();
            update(optionsMap);
        }
    }

    public boolean getShowsShadow() {
        return mShowsShadow;
    }

    public void update(Map optionsMap) {
        if (optionsMap != null) {
            Map leftMap = (Map)optionsMap.get(LEFT);
            // A missing or empty side map leaves every field of that side untouched.
            if (leftMap != null && leftMap.size() > 0) {
                // The current id is the fallback, so a side map without "id" neither changes the
                // id nor raises the flag.
                String id = getString(leftMap, ID, mLeftWebViewId);
                // Ids compare case-insensitively: with current id "menu", an incoming "Menu" does
                // not raise the flag, yet the next line still stores "Menu".
                if (!mLeftWebViewId.equalsIgnoreCase(id)) {
                    mLeftDrawerWebViewChanged = true;
                }
                mLeftWebViewId = id;

                mLeftWidthOfDrawerInPixels = getInt(leftMap, WIDTH_OF_DRAWER_IN_PIXELS, mLeftWidthOfDrawerInPixels);
                mLeftShowOnAppLoad = getBoolean(leftMap, SHOW_ON_APP_LOAD, mLeftShowOnAppLoad);
            }

            Map rightMap = (Map)optionsMap.get(RIGHT);
            if (rightMap != null && rightMap.size() > 0) {
                String id = getString(rightMap, ID, mRightWebViewId);
                if (!mRightWebViewId.equalsIgnoreCase(id)) {
                    mRightDrawerWebViewChanged = true;
                }
                mRightWebViewId = id;

                mRightWidthOfDrawerInPixels = getInt(rightMap, WIDTH_OF_DRAWER_IN_PIXELS, mRightWidthOfDrawerInPixels);
                mRightShowOnAppLoad = getBoolean(rightMap, SHOW_ON_APP_LOAD, mRightShowOnAppLoad);
            }

            Map optionsUntypedMap = (Map)optionsMap.get(OPTIONS);
            if (optionsUntypedMap != null && optionsUntypedMap.size() > 0) {
                mShowsShadow =  getBoolean(optionsUntypedMap, SHOW_SHADOW, mShowsShadow);
                mScrimColor = getString(optionsUntypedMap, SCRIM_COLOR, mScrimColor);
                mWidthOfLayerInPixels = getInt(optionsUntypedMap, WIDTH_OF_LAYER_IN_PIXELS, mWidthOfLayerInPixels);
                // Gesture names are lowercased, e.g. ["TapCenterView"] becomes ["tapcenterview"],
                // matching the lowercase defaults.
                mOpenGestures = toLowerCase(getList(optionsUntypedMap, OPEN_GESTURES, mOpenGestures));
                mCloseGestures = toLowerCase(getList(optionsUntypedMap, CLOSE_GESTURES, mCloseGestures));
                mDiagonalThreshold = getFloat(optionsUntypedMap, DIAGONAL_THRESHOLD, mDiagonalThreshold);
                mVerticalThreshold = getFloat(optionsUntypedMap, VERTICAL_THRESHOLD, mVerticalThreshold);
            }
        }
    }

    /**
     * Returns a new list with each entry lowercased, in the same order; the input list is not
     * modified.
     */
    private List<String> toLowerCase(List<String> list) {
        List<String> mutList = new ArrayList(list.size());
        for (String item : list) {
            mutList.add(item.toLowerCase());
        }
        return mutList;
    }

    /**
     * The value under key must be an org.json JSONArray, which is converted to a list of strings
     * through AGJsonArray; an absent key returns returnedList unchanged.
     */
    private List<String> getList(Map map, String key, List<String> returnedList) {
        if (map.containsKey(key)) {
            JSONArray array = (JSONArray) map.get(key);
            AGJsonArray json = new AGJsonArray(array);
            returnedList = json.toListOfString();
        }
        return returnedList;
    }

    public List<String> getOpenGestures() {
        return mOpenGestures;
    }

    public List<String> getCloseGestures() {
        return mCloseGestures;
    }

    public boolean getLeftShowOnAppLoad() {
        return mLeftShowOnAppLoad;
    }

    public boolean getRightShowOnAppLoad() {
        return mRightShowOnAppLoad;
    }

    /**
     * Parses the value's string form as an int: 320 or "320" gives 320. 320.5 gives "320.5", which
     * fails to parse; the exception is swallowed and returnedInt comes back unchanged.
     */
    private int getInt(Map optionsUntypedMap, String key, int returnedInt) {
        if (optionsUntypedMap.containsKey(key)) {
            try {
                Integer i = new Integer(optionsUntypedMap.get(key).toString());
                returnedInt = i.intValue();
            } catch (Exception e) { }
        }
        return returnedInt;
    }

    private String getString(Map optionsUntypedMap, String key, String returnedString) {
        if (optionsUntypedMap.containsKey(key)) {
            returnedString = optionsUntypedMap.get(key).toString();
        }
        return returnedString;
    }

    private float getFloat(Map optionsUntypedMap, String key, float returnedFloat) {
        if (optionsUntypedMap.containsKey(key)) {
            // The value is read as text and parsed as a float, e.g. 12 becomes "12" and then
            // 12.0f. A value that does not parse throws NumberFormatException out of update, after
            // the fields set earlier in that call have already changed.
            String val = getString(optionsUntypedMap, key, String.valueOf(returnedFloat));
            returnedFloat = new Float(val);
        }
        return returnedFloat;
    }

    private boolean getBoolean(Map optionsUntypedMap, String key, boolean returnedBoolean) {
        if (optionsUntypedMap.containsKey(key)) {
            // A present key yields true only for the text "true" in any case; any other value,
            // such as "yes" or 1, yields false rather than the fallback.
            returnedBoolean = (optionsUntypedMap.containsKey(key) && TRUE.equalsIgnoreCase(optionsUntypedMap.get(key).toString()));
        }
        return returnedBoolean;
    }

    public String getScrimColor() {
        return mScrimColor;
    }

    public int getLeftWidthOfDrawerInPixels() {
        return mLeftWidthOfDrawerInPixels;
    }

    public int getRightWidthOfDrawerInPixels() {
        return mRightWidthOfDrawerInPixels;
    }

    public int getWidthOfLayerInPixels() {
        return mWidthOfLayerInPixels;
    }

    /**
     * Overrides the width until a later update supplies widthOfDrawerInPixels for that side.
     */
    public void setRightWidthOfDrawerInPixels(int rightWidthOfDrawerInPixel) {
        mRightWidthOfDrawerInPixels = rightWidthOfDrawerInPixel;
    }

    public void setLeftWidthOfDrawerInPixels(int leftWidthOfDrawerInPixel) {
        mLeftWidthOfDrawerInPixels = leftWidthOfDrawerInPixel;
    }

    public boolean isLeftDrawerWebViewChanged() {
        return mLeftDrawerWebViewChanged;
    }

    public boolean isRightDrawerWebViewChanged() {
        return mRightDrawerWebViewChanged;
    }

    public void setLeftDrawerWebViewChanged(boolean leftDrawerWebViewChanged) {
        mLeftDrawerWebViewChanged = leftDrawerWebViewChanged;
    }

    public void setRightDrawerWebViewChanged(boolean rightDrawerWebViewChanged) {
        mRightDrawerWebViewChanged = rightDrawerWebViewChanged;
    }

    public String getLeftWebViewId() {
        return mLeftWebViewId;
    }

    public String getRightWebViewId() {
        return mRightWebViewId;
    }

    public float getDiagonalThreshold() {
        return mDiagonalThreshold;
    }

    public float getVerticalThreshold() {
        return mVerticalThreshold;
    }
}
