// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.styling.adapters.PXStyleAdapter (not
// served by any registry): the registry of style adapters by view class name, and the base of an
// adapter, which names a styleable for selectors, lists its virtual children and applies
// declarations to it.
package com.ixletec.freestyle.styling.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PXStyleAdapter {
    private static final Map<String, PXStyleAdapter> sAdapters = new HashMap<String, PXStyleAdapter>();

    public static void initDefaultStyleAdapters() {
        registerStyleAdapter(View.class.getName(), new PXViewStyleAdapter());
        registerStyleAdapter(ImageView.class.getName(), new PXImageViewStyleAdapter());
        registerStyleAdapter(TextView.class.getName(), new PXViewStyleAdapter("text-view"));
    }

    /**
     * Registers the adapter of the class, replacing any registered for it before.
     */
    public static void registerStyleAdapter(String viewClassName, PXStyleAdapter adapter) {
        sAdapters.put(viewClassName, adapter);
    }

    /**
     * The adapter registered for the styleable's class or, failing that, its nearest superclass;
     * null when there is none.
     */
    public static PXStyleAdapter getStyleAdapter(Object styleable) {
        for (Class<?> c = styleable.getClass(); c != null; c = c.getSuperclass()) {
            PXStyleAdapter adapter = sAdapters.get(c.getName());
            if (adapter != null) {
                return adapter;
            }
        }
        return null;
    }

    /**
     * A view's children followed by the virtual children its adapter lists.
     */
    public static List<Object> getChildren(Object styleable) {
        List<Object> children = new ArrayList<Object>();
        if (styleable instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) styleable;
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
        }
        PXStyleAdapter adapter = getStyleAdapter(styleable);
        if (adapter != null) {
            children.addAll(adapter.getVirtualChildren(styleable));
        }
        return children;
    }

    public abstract String getElementName(Object styleable);

    protected List<Object> getVirtualChildren(Object styleable) {
        return Collections.emptyList();
    }

    /**
     * Applies the merged declarations (lower-case property name to value); properties the
     * adapter does not know are skipped.
     */
    public abstract void applyStyle(Object styleable, Map<String, String> declarations);
}
