// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.styling.adapters.PXViewStyleAdapter (not
// served by any registry): styles a View (element name "view" unless overridden) with
// background-color, color, display, width and height (in pixels).
package com.ixletec.freestyle.styling.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletec.freestyle.util.PXLog;

import java.util.Map;

public class PXViewStyleAdapter extends PXStyleAdapter {
    private static final String TAG = PXViewStyleAdapter.class.getSimpleName();

    private final String mElementName;

    public PXViewStyleAdapter() {
        this("view");
    }

    public PXViewStyleAdapter(String elementName) {
        mElementName = elementName;
    }

    @Override
    public String getElementName(Object styleable) {
        return mElementName;
    }

    @Override
    public void applyStyle(Object styleable, Map<String, String> declarations) {
        View view = (View) styleable;
        for (Map.Entry<String, String> declaration : declarations.entrySet()) {
            String value = declaration.getValue();
            try {
                switch (declaration.getKey()) {
                    case "background-color":
                        view.setBackgroundColor(Color.parseColor(value));
                        break;
                    case "color":
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(Color.parseColor(value));
                        }
                        break;
                    case "display":
                        view.setVisibility(value.equals("none") ? View.GONE : View.VISIBLE);
                        break;
                    case "width":
                    case "height":
                        int size = Integer.parseInt(value.replace("px", "").trim());
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        if (params == null) {
                            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        if (declaration.getKey().equals("width")) {
                            params.width = size;
                        } else {
                            params.height = size;
                        }
                        view.setLayoutParams(params);
                        break;
                    default:
                        break;
                }
            } catch (IllegalArgumentException e) {
                PXLog.e(TAG, "Invalid value '" + value + "' for " + declaration.getKey());
            }
        }
    }
}
