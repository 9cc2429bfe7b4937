// Stand-in for com.joanzapata.pdfview.PDFView of the android-pdfview library (not served by any
// registry), written from its caller DocumentViewerScreen. It renders the current page with
// android.graphics.pdf.PdfRenderer into a bitmap, and a horizontal swipe turns the page.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;

public class PDFView extends ImageView {
    private static final String TAG = PDFView.class.getName();

    private PdfRenderer mRenderer;
    private ParcelFileDescriptor mFileDescriptor;
    /** Zero-based, while jumpTo and the listeners count pages from one. */
    private int mCurrentPage;
    private boolean mSwipeEnabled;
    private OnPageChangeListener mOnPageChangeListener;
    private final GestureDetector mGestureDetector;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!mSwipeEnabled || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A swipe to the left shows the next page, to the right the previous one.
                jumpTo(velocityX < 0 ? mCurrentPage + 2 : mCurrentPage);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    private int getPageCount() {
        return mRenderer != null ? mRenderer.getPageCount() : 0;
    }

    /**
     * Shows the given page, counted from one, and reports it to the page change listener. Pages
     * outside the document are ignored.
     */
    public void jumpTo(int page) {
        if (page < 1 || page > getPageCount()) {
            return;
        }
        mCurrentPage = page - 1;
        PdfRenderer.Page pdfPage = mRenderer.openPage(mCurrentPage);
        // The page is rendered at the view's width once laid out, else at the screen density.
        int width = getWidth() > 0 ? getWidth() : Math.round(pdfPage.getWidth() * getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(width, width * pdfPage.getHeight() / pdfPage.getWidth(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        pdfPage.close();
        setImageBitmap(bitmap);
        mOnPageChangeListener.onPageChanged(page, getPageCount());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycle();
    }

    /** Closes the document; the last shown page stays on screen. */
    private void recycle() {
        try {
            if (mRenderer != null) {
                mRenderer.close();
            }
            if (mFileDescriptor != null) {
                mFileDescriptor.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Could not close the document", e);
        }
        mRenderer = null;
        mFileDescriptor = null;
    }

    private void load(File file, int defaultPage, OnLoadCompleteListener onLoadCompleteListener) {
        try {
            mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mFileDescriptor);
        } catch (IOException e) {
            Log.e(TAG, "Could not open " + file, e);
            recycle();
            return;
        }
        jumpTo(defaultPage);
        onLoadCompleteListener.loadComplete(getPageCount());
    }

    /** Collects the options for one document; load() opens it in the view. */
    public class Configurator {
        private final File mFile;
        private int mDefaultPage = 1;
        private OnLoadCompleteListener mOnLoadCompleteListener;
        private OnPageChangeListener mOnPageChangeListener;
        private boolean mEnableSwipe = true;

        private Configurator(File file) {
            mFile = file;
        }

        /** The first page shown, counted from one. */
        public Configurator defaultPage(int defaultPage) {
            mDefaultPage = defaultPage;
            return this;
        }

        /** There is no minimap in this stand-in; the option is accepted and has no effect. */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            mEnableSwipe = enableSwipe;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            mOnPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            mOnLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public void load() {
            PDFView.this.mSwipeEnabled = mEnableSwipe;
            PDFView.this.mOnPageChangeListener = mOnPageChangeListener;
            PDFView.this.load(mFile, mDefaultPage, mOnLoadCompleteListener);
        }
    }
}
