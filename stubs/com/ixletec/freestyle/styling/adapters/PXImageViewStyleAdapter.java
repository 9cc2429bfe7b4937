// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.styling.adapters.PXImageViewStyleAdapter
// (not served by any registry): styles an ImageView under the element name "image-view".
package com.ixletec.freestyle.styling.adapters;

public class PXImageViewStyleAdapter extends PXViewStyleAdapter {

    public PXImageViewStyleAdapter() {
        super("image-view");
    }
}
