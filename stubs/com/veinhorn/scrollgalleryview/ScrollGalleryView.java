// Stand-in for com.veinhorn.scrollgalleryview.ScrollGalleryView of the ScrollGalleryView library
// (not served by any registry), written from its caller ImageGalleryActivity. It shows one image
// at a time above a row of thumbnails; a tap on a thumbnail shows its image.
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ScrollGalleryView extends FrameLayout {
    private final ImageView mImageView;
    private final LinearLayout mThumbnails;
    private int mThumbnailSize;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mThumbnails = new LinearLayout(context);
        HorizontalScrollView thumbnailScroller = new HorizontalScrollView(context);
        thumbnailScroller.addView(mThumbnails);
        addView(thumbnailScroller, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public ScrollGalleryView setThumbnailSize(int thumbnailSize) {
        mThumbnailSize = thumbnailSize;
        return this;
    }

    /** This stand-in has no zoom; the option is accepted and has no effect. */
    public ScrollGalleryView setZoom(boolean zoomEnabled) {
        return this;
    }

    /** The library pages fragments; this stand-in draws the image itself and needs no manager. */
    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    /** Appends an image and its thumbnail; the first image added is shown. */
    public ScrollGalleryView addImage(final Bitmap image) {
        if (mThumbnails.getChildCount() == 0) {
            mImageView.setImageBitmap(image);
        }
        ImageView thumbnail = new ImageView(getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setImageBitmap(image);
        thumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageView.setImageBitmap(image);
            }
        });
        int size = Math.round(mThumbnailSize * getResources().getDisplayMetrics().density);
        mThumbnails.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
        return this;
    }
}
