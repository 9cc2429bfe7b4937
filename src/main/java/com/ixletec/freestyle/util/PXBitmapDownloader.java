/*
 * Contract for obtaining a Bitmap for a Uri at a given width and height, with the outcome passed
 * to a LoadingCallback.
 */
package com.ixletec.freestyle.util;

import android.graphics.Bitmap;
import android.net.Uri;

public interface PXBitmapDownloader {

	public void downloadBitmap(Uri imageUri, int imageWidth, int imageHeight, LoadingCallback<Bitmap> callback, boolean isAsync);

}
