/*
 * Reports the element name "loading-view" for any styleable given to this view style adapter.
 */
package com.galvirex.ui.loading;

import com.ixletec.freestyle.styling.adapters.PXViewStyleAdapter;

public class LoadingViewStyleAdapter extends PXViewStyleAdapter {

    @Override
    public String getElementName(Object styleable) {
        return "loading-view";
    }

}
