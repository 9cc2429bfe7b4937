// Stand-in for com.veinhorn.scrollgalleryview.ScrollGalleryView of the ScrollGalleryView library
// (not served by any registry), written from its caller ImageGalleryActivity. It shows one image
// at a time above a row of thumbnails: a tap on a thumbnail or a horizontal swipe changes the
// image, and with zoom on a double tap toggles a 2x zoom.
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ScrollGalleryView extends FrameLayout {
    private final List<Bitmap> mImages = new ArrayList<Bitmap>();
    private final ImageView mImageView;
    private final LinearLayout mThumbnails;
    private int mCurrentItem;
    private int mThumbnailSize;
    private boolean mZoomEnabled;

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

        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                setCurrentItem(mCurrentItem + (velocityX < 0 ? 1 : -1));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mZoomEnabled) {
                    return false;
                }
                float scale = mImageView.getScaleX() > 1f ? 1f : 2f;
                mImageView.setScaleX(scale);
                mImageView.setScaleY(scale);
                return true;
            }
        });
        mImageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public ScrollGalleryView setThumbnailSize(int thumbnailSize) {
        mThumbnailSize = thumbnailSize;
        return this;
    }

    public ScrollGalleryView setZoom(boolean zoomEnabled) {
        mZoomEnabled = zoomEnabled;
        return this;
    }

    /** The library pages fragments; this stand-in draws the image itself and needs no manager. */
    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    /** Appends an image and its thumbnail; the first image added is shown. */
    public ScrollGalleryView addImage(Bitmap image) {
        final int index = mImages.size();
        mImages.add(image);

        ImageView thumbnail = new ImageView(getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setImageBitmap(image);
        thumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(index);
            }
        });
        int size = Math.round(mThumbnailSize * getResources().getDisplayMetrics().density);
        mThumbnails.addView(thumbnail, new LinearLayout.LayoutParams(size, size));

        if (index == 0) {
            setCurrentItem(0);
        }
        return this;
    }

    /** Shows the image at the given index; indexes outside the list are ignored. */
    private void setCurrentItem(int index) {
        if (index < 0 || index >= mImages.size()) {
            return;
        }
        mCurrentItem = index;
        mImageView.setScaleX(1f);
        mImageView.setScaleY(1f);
        mImageView.setImageBitmap(mImages.get(index));
    }
}
