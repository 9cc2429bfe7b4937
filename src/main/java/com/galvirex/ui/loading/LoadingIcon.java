/*
 * A plain ImageView subclass adding nothing beyond its constructor.
 */
package com.galvirex.ui.loading;

import android.content.Context;
import android.widget.ImageView;

public class LoadingIcon extends ImageView {

    public LoadingIcon(Context context) {
        super(context);
    }

}
