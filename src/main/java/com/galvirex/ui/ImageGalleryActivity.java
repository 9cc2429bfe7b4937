/*
 * Shows a zoomable, scrollable gallery of the images listed in the launching intent, and closes
 * when its button is tapped. A local path is decoded directly. A remote URL is decoded from a
 * cache file under the user-files temp folder, which is downloaded over HTTP first when missing.
 * Each outcome goes to an ImageLoadingHandler whose loaded callback appends the bitmap to the
 * gallery, and creating the activity also starts pruning old cache files.
 */
package com.galvirex.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.app.R;
import com.galvirex.httpclient.AGFileAsyncHttpResponseHandler;
import com.galvirex.httpclient.AGHttpClient;
import com.galvirex.utils.AGFileUtils;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

public class ImageGalleryActivity extends FragmentActivity {
    private static final String IMAGE_GALLERY_TEMP_FOLDER = "image-gallery_temp/";

    private static final String TAG = ImageGalleryActivity.class.getName();
    private ScrollGalleryView scrollGalleryView;
    private BitmapFactory.Options mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imagegallery);

        Bundle bundle = getIntent().getExtras();
        // The intent extras must carry an "images" string list; each entry is a local file path or
        // a remote URL.
        ArrayList<String> images = bundle.getStringArrayList("images");

        scrollGalleryView = (ScrollGalleryView) findViewById(R.id.galleryview);
        scrollGalleryView
                .setThumbnailSize(100)
                .setZoom(true)
                .setFragmentManager(getSupportFragmentManager());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // One options object, asking for 32-bit ARGB bitmaps, is shared by every decode in this
        // activity.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        
        for (String imagePath : images) {

            loadImage(imagePath, options, new ImageLoadingHandler() {

                @Override
                public void loaded(Bitmap bitmap) {
                    scrollGalleryView.addImage(bitmap);
                }

                // A failed image is left out of the gallery without notice.
                @Override
                public void error(Throwable error) {

                }
            });
        }

        Button closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cleanFilesCache(IMAGE_GALLERY_TEMP_FOLDER);
    }


    /**
     * Resolves path against the application's user files directory and hands the folder to
     * AGFileUtils for age-based removal. A missing or non-directory folder is skipped, and
     * failures are only logged so the gallery still opens.
     */
    private void cleanFilesCache(final String path) {
        try {
            // Remove old files (> 5days) from the path
            File userFiles = new File(((AGAndroidApplicationInterface) getApplication()).getSteroidsApplication().getApplicationDescription().getUserFiles().getFullPath());
            File appFolder = new File(userFiles, path);

            // check that the temp folder exists, and that it is valid
            if(appFolder.exists() && appFolder.isDirectory()) {
                // given max file age of 5 days..
                Calendar maxFileAge = Calendar.getInstance();
                maxFileAge.add(Calendar.DATE, -5);

                // Set delay in millis for first worker task
                long delayInMillis = 500;
                AGFileUtils.removeOlderFilesAsync(appFolder, maxFileAge, delayInMillis);
            }
        } catch (IOException e) { // on getUserFiles -exception
            Log.e(TAG, "Error on cleanFilesCache", e);
        }
    }

    /**
     * Chooses remote download or local decode by the form of imagePath. A malformed URL goes to
     * handler.error, while an unreadable local file reaches handler.loaded as the null that
     * BitmapFactory.decodeFile returns.
     */
    private void loadImage(String imagePath, BitmapFactory.Options options, ImageLoadingHandler handler) {
        if(AGFileUtils.isRemoteUrl(imagePath)) {
            try {

                downloadImage(new URL(imagePath), options, handler);
            } catch (MalformedURLException e) {
                handler.error(e);
            }
        } else {
            // local filepath.
            handler.loaded(BitmapFactory.decodeFile(imagePath, options));
        }
    }

    /**
     * Maps a relative path to a file under the user files directory and refuses any path that
     * resolves outside the gallery temp folder. For host h and URL file /img/a.png,
     * image-gallery_temp/h/img/a.png passes. /../../x resolves to x directly under the user files
     * directory and raises IOException.
     */
    private File createValidTargetFile(final String pathString)
            throws IOException {
        File userFiles = new File(((AGAndroidApplicationInterface) this.getApplication()).getSteroidsApplication().getApplicationDescription().getUserFiles().getFullPath());
        File targetFile = new File(userFiles, pathString);
        String basePath = new File(userFiles, IMAGE_GALLERY_TEMP_FOLDER).getCanonicalPath();
        // The appended separator requires the target to sit strictly inside the folder, so the
        // folder itself or a sibling such as image-gallery_temp2 fails the prefix test.
        if (!targetFile.getCanonicalPath().startsWith(basePath + File.separator)) {
            throw new IOException("Invalid target path: " + pathString);
        }
        // Parent directories are created so the response handler can write the downloaded file
        // there.
        AGFileUtils.createParentDirectory(targetFile);
        return targetFile;
    }

    private void downloadImage(URL url, final BitmapFactory.Options options, final ImageLoadingHandler loadingHandler) {
        try {
            // The cache name comes from the URL's host, path and query, so the same path on two
            // hosts maps to different files.
            final File targetFile = createValidTargetFile(IMAGE_GALLERY_TEMP_FOLDER + url.getHost() + url.getFile());

            // A cached file is reused as is, without checking its age; stale copies only go away
            // through cleanFilesCache.
            if (targetFile.exists()) {
                loadingHandler.loaded(BitmapFactory.decodeFile(targetFile.getAbsolutePath(), options));
            } else {
                // Download from remote
                AGHttpClient httpClient = new AGHttpClient();
                httpClient.setBasicAuthFromUrl(url.toString());
                httpClient.get(ImageGalleryActivity.this.getApplication().getApplicationContext(), url.toString(), new AGFileAsyncHttpResponseHandler(targetFile) {

                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, File file) {
                        loadingHandler
                                .loaded(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        loadingHandler.error(throwable);
                    }
                });
            }
        } catch (IOException e) {
            loadingHandler.error(e);
        } catch (URISyntaxException e) {
            loadingHandler.error(e);
        }
    }

    /**
     * Receives either a decoded bitmap or the failure for one image. It may run during loadImage
     * itself or from the HTTP response handler.
     */
    interface ImageLoadingHandler {
        void loaded(Bitmap bitmap);

        void error(Throwable throwable);
    }


}
