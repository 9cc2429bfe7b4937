// Stand-in for com.joanzapata.pdfview.listener.OnPageChangeListener of the android-pdfview
// library (not served by any registry), written from its caller DocumentViewerScreen.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

    /** Called when a page is shown; page counts from one. */
    void onPageChanged(int page, int pageCount);
}
