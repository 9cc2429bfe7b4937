// Stand-in for com.joanzapata.pdfview.listener.OnLoadCompleteListener of the android-pdfview
// library (not served by any registry), written from its caller DocumentViewerScreen.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {

    /** Called once the document is open, with its number of pages. */
    void loadComplete(int nbPages);
}
