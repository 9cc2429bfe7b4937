package com.galvirex.scanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.galvirex.utils.AGFileUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Takes a picture with the device's camera app and decodes the barcode in it. Finishes with the
 * text in the "scanned-result" extra, or with "cancelled" set when the user backs out of the camera.
 * A picture without a readable barcode is retaken.
 */
public class ImageScannerActivity extends Activity {
    private static final String TAG = ImageScannerActivity.class.getName();

    private static final String EXTRA_SCANNED_RESULT = "scanned-result";
    private static final String EXTRA_CANCELLED = "cancelled";
    /** Appended to the package name; the manifest declares the FileProvider under it. */
    private static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".scanner";
    /** Under the cache directory, as the provider's paths resource names it. */
    private static final String IMAGE_PATH = "scanner/scan.jpg";

    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /** Camera pictures are sampled down until their longer side is at most this many pixels. */
    private static final int MAX_IMAGE_SIDE = 1600;

    private File mImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fixed path lets a recreated activity find the picture the camera wrote.
        mImageFile = new File(getCacheDir(), IMAGE_PATH);
        // Only on a fresh start: a recreated activity is still waiting for the result of the
        // camera it already started.
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    private void takePicture() {
        try {
            AGFileUtils.createParentDirectory(mImageFile);
            // The old picture is removed first, so a camera that writes nothing leaves no stale
            // image to decode.
            mImageFile.delete();
            Uri output = FileProvider.getUriForFile(this, getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX, mImageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // The camera app writes the picture through the content URI, so it needs the write
            // grant.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } catch (IOException | ActivityNotFoundException e) {
            // Either there is no camera app or the folder could not be made. The caller gets the
            // same result as a back press.
            Log.e(TAG, "Could not start the camera", e);
            finishCancelled();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, back press included, cancels. requestCode is not checked, since this
        // activity starts no other request.
        if (resultCode != RESULT_OK) {
            finishCancelled();
            return;
        }
        String text = decode(mImageFile);
        // Deleted whether or not decoding worked, so no picture lingers in the cache.
        mImageFile.delete();
        if (text == null) {
            Toast.makeText(this, "No barcode found, please try again", Toast.LENGTH_SHORT).show();
            // Loops until a barcode is read or the user backs out of the camera.
            takePicture();
        } else {
            Intent result = new Intent();
            result.putExtra(EXTRA_SCANNED_RESULT, text);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private void finishCancelled() {
        Intent result = new Intent();
        result.putExtra(EXTRA_CANCELLED, true);
        setResult(RESULT_CANCELED, result);
        finish();
    }

    /**
     * Returns the text of the barcode in the image, or null when the image cannot be read or holds
     * no barcode.
     */
    private static String decode(File image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled, and no pixels are
        // allocated.
        BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // A 4000x3000 picture gives 4000, then 2000, then 1000, so inSampleSize is 4, about
        // 1000x750. An unreadable file leaves the bounds at -1, so the loop stops at 1 and the
        // decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: 1000x750 needs 750,000 ints, about 3 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are copied out, so the bitmap's memory is freed before the slower barcode
        // search.
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER spends more time searching, which suits a single still picture.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
