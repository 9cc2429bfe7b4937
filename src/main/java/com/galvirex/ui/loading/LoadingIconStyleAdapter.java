/*
 * Reports the element name "loading-icon" for any styleable given to this image-view style
 * adapter.
 */
package com.galvirex.ui.loading;

import com.ixletec.freestyle.styling.adapters.PXImageViewStyleAdapter;

public class LoadingIconStyleAdapter extends PXImageViewStyleAdapter {

    @Override
    public String getElementName(Object styleable) {
        return "loading-icon";
    }

}
