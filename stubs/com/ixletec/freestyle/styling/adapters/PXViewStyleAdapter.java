// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.styling.adapters.PXViewStyleAdapter (not
// served by any registry): styles a View (element name "view" unless overridden) with
// background-color/background, color, opacity, visibility, display, width, height and font-size.
package com.ixletec.freestyle.styling.adapters;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletec.freestyle.util.PXLog;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PXViewStyleAdapter extends PXStyleAdapter {
    private static final String TAG = PXViewStyleAdapter.class.getSimpleName();
    private static final Pattern RGB = Pattern.compile(
            "rgba?\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*(?:,\\s*([\\d.]+)\\s*)?\\)");
    private static final Pattern LENGTH = Pattern.compile("(-?[\\d.]+)\\s*(px|dp|dip|sp)?");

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
        if (!(styleable instanceof View)) {
            return;
        }
        for (Map.Entry<String, String> declaration : declarations.entrySet()) {
            String value = declaration.getValue().trim().toLowerCase(Locale.US);
            try {
                applyProperty((View) styleable, declaration.getKey(), value);
            } catch (IllegalArgumentException e) {
                PXLog.e(TAG, "Invalid value '" + value + "' for " + declaration.getKey());
            }
        }
    }

    /**
     * Throws IllegalArgumentException for a value it cannot read.
     */
    protected void applyProperty(View view, String name, String value) {
        switch (name) {
            case "background-color":
            case "background":
                view.setBackgroundColor(parseColor(value));
                break;
            case "color":
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(parseColor(value));
                }
                break;
            case "opacity":
                view.setAlpha(Float.parseFloat(value));
                break;
            case "visibility":
                view.setVisibility(value.equals("hidden") ? View.INVISIBLE
                        : value.equals("collapse") ? View.GONE : View.VISIBLE);
                break;
            case "display":
                view.setVisibility(value.equals("none") ? View.GONE : View.VISIBLE);
                break;
            case "width":
            case "height":
                int size = value.equals("auto") ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : value.equals("100%") ? ViewGroup.LayoutParams.MATCH_PARENT : parseLength(view, value);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                if (name.equals("width")) {
                    params.width = size;
                } else {
                    params.height = size;
                }
                view.setLayoutParams(params);
                break;
            case "font-size":
                if (view instanceof TextView) {
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, parseLength(view, value));
                }
                break;
            default:
                break;
        }
    }

    /**
     * #rgb, #rrggbb, #aarrggbb, rgb(r, g, b), rgba(r, g, b, alpha 0..1), transparent and the
     * colour names android.graphics.Color knows.
     */
    protected static int parseColor(String value) {
        if (value.equals("transparent")) {
            return Color.TRANSPARENT;
        }
        Matcher rgb = RGB.matcher(value);
        if (rgb.matches()) {
            int alpha = rgb.group(4) != null ? Math.round(Float.parseFloat(rgb.group(4)) * 255) : 255;
            return Color.argb(alpha, Integer.parseInt(rgb.group(1)), Integer.parseInt(rgb.group(2)),
                    Integer.parseInt(rgb.group(3)));
        }
        if (value.length() == 4 && value.charAt(0) == '#') {
            value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                    + value.charAt(3) + value.charAt(3);
        }
        return Color.parseColor(value);
    }

    /**
     * Pixels: a bare number or px is taken as device pixels, dp/dip and sp are scaled.
     */
    protected static int parseLength(View view, String value) {
        Matcher length = LENGTH.matcher(value);
        if (!length.matches()) {
            throw new IllegalArgumentException(value);
        }
        float number = Float.parseFloat(length.group(1));
        String unit = length.group(2);
        if (unit != null && !unit.equals("px")) {
            number = TypedValue.applyDimension(unit.equals("sp") ? TypedValue.COMPLEX_UNIT_SP
                    : TypedValue.COMPLEX_UNIT_DIP, number, view.getResources().getDisplayMetrics());
        }
        return Math.round(number);
    }
}
