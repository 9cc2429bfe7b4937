package com.galvirex.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

public class AGFileUtils {

    /**
     * Creates a directory and any parent directories that do not already exist.
     */
    public static void createDirectory(File dir) throws IOException {
        // forceMkdir throws IOException if the path exists as a file or the directory cannot be
        // created; an existing directory is not an error.
        FileUtils.forceMkdir(dir);
    }

    /**
     * Creates a directory and any parent directories that do not already exist.
     */
    public static void createDirectory(String fullPath) throws IOException {
        File directory = new File(fullPath);
        createDirectory(directory);
    }

    /**
     * Creates a parent directory of a file and any parent directories that do not already exist.
     *
     * @param file The full path to the file
     */
    public static void createParentDirectory(File file) throws IOException {
        File targetFile = file;

        // A path that does not exist yet reports false here too, so it is treated as a file and
        // its parent is created instead of the path itself.
        if (!file.isDirectory()) {
            targetFile = file.getParentFile();
        }

        createDirectory(targetFile);
    }

    /**
     * Creates a parent directory of a file and any parent directories that do not already exist.
     *
     * @param fullPath The full path to the file
     */
    public static void createParentDirectory(String fullPath) throws IOException {
        createParentDirectory(new File(fullPath));
    }

    /**
     * Writes a text file with the given string data, overwrites if already exists.
     *
     * @param filePath Full path to the text file (including the filename)
     * @param content The content to be written to the file
     */
    public static void writeFileWithContent(String filePath, String content) throws IOException {
        // The false flag truncates any existing file. The writer is closed even if write throws.
        FileWriter writer = new FileWriter(new File(filePath), false);
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
    }

    /**
     * Deletes a file or directory.
     *
     * @param fullPath The full path to the file or directory
     */
    public static void delete(String fullPath) throws IOException {
        File file = new File(fullPath);

        // forceDelete removes directories recursively and throws if the path does not exist.
        FileUtils.forceDelete(file);
    }

    /**
     * Determines if a given String is a remote url.
     */
    public static boolean isRemoteUrl(String urlToCheck) {
        boolean isRemoteUrl = false;
        try {
            URI uri = new URI(urlToCheck);
            // Only http and https count as remote; a string with no scheme gives a null scheme and
            // returns false, and unparsable input also returns false.
            isRemoteUrl = "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
        } catch (URISyntaxException ex) {
            // pass
        }
        return isRemoteUrl;
    }

    /**
     * Deletes, after waitTime milliseconds on a Timer thread, every file and directory under file
     * whose last-modified time is at or before dateLimit. The returned Async is rejected at once
     * for a null or missing file, otherwise resolved once the sweep ends.
     */
    public static Async removeOlderFilesAsync(final File file, final Calendar dateLimit, long waitTime) {
        final Async async = new Async();

        if (file == null || !file.exists()) {
            async.reject("Not a valid file!");
        } else {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The sweep runs once, so the timer's thread ends with it.
                    timer.cancel();
                    removeOlderFiles(file, dateLimit);
                    async.resolve();
                }
            }, waitTime);
        }

        return async;
    }

    private static void removeOlderFiles(File file, Calendar dateLimit) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                // Children are handled first so that a directory emptied by the sweep can then be
                // deleted itself; File.delete leaves non-empty directories in place. Deleting them
                // stamps the directory with the current time, so its own time is put back before
                // its age is checked.
                long lastModified = file.lastModified();
                // An unreadable directory lists as null, and only the directory itself is tried.
                File[] subFiles = file.listFiles();
                if (subFiles != null) {
                    for (File subFile : subFiles) {
                        removeOlderFiles(subFile, dateLimit);
                    }
                }
                file.setLastModified(lastModified);
                removeAfterDateLimit(file, dateLimit);
            } else {
                removeAfterDateLimit(file, dateLimit);
            }
        }
    }

    private static void removeAfterDateLimit(File file, Calendar dateLimit) {
        // The comparison is inclusive: a file stamped exactly at the limit is removed. Failed
        // deletes are ignored.
        if (file != null && file.exists() && file.lastModified() <= dateLimit.getTimeInMillis()) {
            file.delete();
        }
    }
}
