/*
 * Declares the read side of an application description: its paths, start url, parsed layout
 * settings and live reload values, with the launch uri as the one value callers can set.
 */
package com.galvirex.app;

import android.net.Uri;

import com.galvirex.utils.SteroidsAsset;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ApplicationDescriptionInterface {

    public UserFiles getUserFiles();

    public String getCordovaFullPath();

    public String getStartUrl();

    public Map<String, Object> getFullScreenParams();

    public void setLaunchUri(Uri launchUri);

    public Uri getLaunchUri();

    public String getSteroidsApplicationRelativePath();

    public String getApplicationFullPath();

    public String getCordovaDir();

    public String getInternalStoragePath();

    /**
     * Check this before getCopyToUserFiles, which can return null when the JSON had no such list.
     */
    public boolean shouldCopyToUserFiles();

    public List<SteroidsAsset> getCopyToUserFiles();

    public BigInteger getBuildTimestamp();

    public List<Map<String, Object>> getPreloads();

    public ArrayList<Map<String, Object>> getTabs();

    public Map<String, Object> getInitialView();

    public boolean getFullscreen();

    public Map getDrawers();

    public Map<String, String> getExtraResponseHeaders();

    public String getInitialEvalJsString();

    /**
     * Get possible path on file system, returns possible relative folder and the full path.
     */
    public List<String> getPossibleFilePaths(String filePath);

    public String getLiveReloadHost();

    public String getLiveReloadUrl();

}
