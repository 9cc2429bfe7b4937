package com.galvirex.utils;

import android.content.res.AssetManager;

import com.galvirex.json.AGJsonObject;
import com.galvirex.json.AGJsonObjectException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * Reads JSON files into AGJsonObjects.
 */
public class JsonUtils {

    /**
     * @throws AGJsonObjectException when the asset is missing or is not a JSON object
     */
    public static AGJsonObject readJson(AssetManager assetManager, String path) {
        try {
            // The opened stream is closed by the stream overload.
            return readJson(assetManager.open(path));
        } catch (IOException e) {
            throw new AGJsonObjectException(e);
        }
    }

    /**
     * Reads the stream to its end and closes it.
     *
     * @throws AGJsonObjectException when it cannot be read or is not a JSON object
     */
    public static AGJsonObject readJson(InputStream inputStream) {
        try {
            // Decoded as UTF-8 whatever the platform default is. Read errors come out as
            // AGJsonObjectException.
            return new AGJsonObject(IOUtils.toString(inputStream, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AGJsonObjectException(e);
        } finally {
            // Closed on every path, failure included. Errors while closing are ignored.
            IOUtils.closeQuietly(inputStream);
        }
    }
}
