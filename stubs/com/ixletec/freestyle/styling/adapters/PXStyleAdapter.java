// Stand-in for Ixletec Freestyle's com.ixletec.freestyle.styling.adapters.PXStyleAdapter (not
// served by any registry): the registry of style adapters by view class name, and the base of an
// adapter, which names a styleable for selectors, lists its virtual children and applies
// declarations to it.
package com.ixletec.freestyle.styling.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class PXStyleAdapter {
    private static final Map<String, List<PXStyleAdapter>> sAdapters = new HashMap<String, List<PXStyleAdapter>>();
    // the styleable each virtual child was listed under, for descendant selectors
    private static final Map<Object, Object> sVirtualParents = new WeakHashMap<Object, Object>();

    public static void initDefaultStyleAdapters() {
        registerStyleAdapter(View.class.getName(), new PXViewStyleAdapter());
        registerStyleAdapter(ImageView.class.getName(), new PXImageViewStyleAdapter());
        registerStyleAdapter(TextView.class.getName(), new PXViewStyleAdapter("text-view"));
        registerStyleAdapter(Button.class.getName(), new PXViewStyleAdapter("button"));
    }

    /**
     * Adds the adapter to those of the class; an adapter of the same type registered before for
     * the class is replaced. A styleable matches the element names of all adapters of its nearest
     * registered class, and each of them applies its declarations.
     */
    public static void registerStyleAdapter(String viewClassName, PXStyleAdapter adapter) {
        List<PXStyleAdapter> adapters = sAdapters.get(viewClassName);
        if (adapters == null) {
            adapters = new ArrayList<PXStyleAdapter>();
            sAdapters.put(viewClassName, adapters);
        }
        for (int i = adapters.size() - 1; i >= 0; i--) {
            if (adapters.get(i).getClass() == adapter.getClass()) {
                adapters.remove(i);
            }
        }
        adapters.add(adapter);
    }

    /**
     * The adapters registered for the styleable's class or, failing that, its nearest superclass.
     */
    public static List<PXStyleAdapter> getStyleAdapters(Object styleable) {
        for (Class<?> c = styleable != null ? styleable.getClass() : null; c != null; c = c.getSuperclass()) {
            List<PXStyleAdapter> adapters = sAdapters.get(c.getName());
            if (adapters != null) {
                return adapters;
            }
        }
        return Collections.emptyList();
    }

    /**
     * A view's children followed by the virtual children its adapters list.
     */
    public static List<Object> getChildren(Object styleable) {
        List<Object> children = new ArrayList<Object>();
        if (styleable instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) styleable;
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
        }
        for (PXStyleAdapter adapter : getStyleAdapters(styleable)) {
            for (Object virtual : adapter.getVirtualChildren(styleable)) {
                sVirtualParents.put(virtual, styleable);
                children.add(virtual);
            }
        }
        return children;
    }

    public static Object getParent(Object styleable) {
        Object parent = sVirtualParents.get(styleable);
        if (parent == null && styleable instanceof View && ((View) styleable).getParent() instanceof View) {
            parent = ((View) styleable).getParent();
        }
        return parent;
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
