/*
 * A container that keeps its own list of child views and a JSON state, and looks children up by
 * the hash code of a string id. Data bound through setAttribute stamps an index onto itself and
 * its registered children, or onto the whole view tree when none are registered. buildDescription
 * turns the ViewFactory bindings of itself and each registered child into a ScriptBuilder string,
 * computed once and then cached.
 */
package com.dorrobex.ui.lookup;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.script.ScriptBuilder;
import com.dorrobex.ui.component.BindingMap;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.util.ViewTreeWalker;
import com.evdavex.common.data.ScriptException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChildRegistry extends ContainerLayout implements ChildRegistryContract {
    /**
     * Holds only views passed to addChild; this list is separate from the ViewGroup's own
     * children.
     */
    private List<View> children = new ArrayList<View>(12);
    private String cachedOutput;
    private JsonMap attrs;

    public ChildRegistry(AppContext context) {
        super(context);
    }

    public final void addChild(View child) {
        children.add(child);
    }

    /**
     * The string id is matched through its hashCode against integer view ids. This container is
     * checked first, then registered children in add order; the first match wins and null means no
     * match. A null id throws NullPointerException.
     */
    public final View findChildById(String id) {
        View view;
        final int intValue = id.hashCode();
        if (this.getId() == intValue) {
            view = this;
            return view;
        }
        Iterator<View> localIterator = children.iterator();
        do {
            if (!localIterator.hasNext()) {
                return null;
            }
            view = localIterator.next();
        } while (view.getId() != intValue);

        return view;
    }

    @Override
    public void setState(JsonMap attr) {
        this.attrs = attr;
    }

    public JsonMap getState() {
        return attrs;
    }

    public void setAttribute(int index, Object javaScriptObject) {
        ViewFactory.bindData(getAppContext(), this, javaScriptObject, index);
        // Data is bound first, then the index is pushed down to the views.
        applyAttribute(index);
    }

    public View getAttributeView() {
        View view = ViewFactory.createView(getAppContext(), null, this.getState());
        return view;
    }

    public final void applyAttribute(final int index) {
        int size = this.children.size();
        // With no registered children, the index goes to every View the tree walker visits
        // instead.
        if (size != 0) {
            ViewFactory.setViewIndex(this, index);
            for (View child : this.children) {
                ViewFactory.setViewIndex(child, index);
            }
        } else {
            ViewTreeWalker.walk(this, new ViewTreeWalker.TypedViewVisitor<View>(View.class) {
                @Override
                public void onVisit(View view) {
                    ViewFactory.setViewIndex(view, index);
                }
            });
        }
    }

    public final String buildDescription() {
        // The cache is never cleared here, so children or bindings added after the first call are
        // not reflected.
        if (cachedOutput == null) {
            ScriptBuilder builder = new ScriptBuilder();
            String id = ViewFactory.getViewId(this);
            if (id != null) {
                BindingMap bindingMap = ViewFactory.getViewBindings(this);
                if (bindingMap != null) {
                    appendBindings(id, bindingMap, builder);
                }
            }
            // Output order is the container's own bindings, then each child in add order; children
            // without an id are skipped.
            for (View child : children) {
                id = ViewFactory.getViewId(child);
                if (id == null) {
                    continue;
                }
                BindingMap bindingMap = ViewFactory.getViewBindings(child);
                if (bindingMap != null) {
                    appendBindings(id, bindingMap, builder);
                }
            }
            this.cachedOutput = builder.toString();
        }
        return this.cachedOutput;
    }

    private void appendBindings(String viewId, BindingMap bindings, ScriptBuilder builder) {
        ScriptBuilder.ScriptBlock block = new ScriptBuilder.ScriptBlock();
        for (String key : bindings.keySet()) {
            String value = bindings.get(key);
            // A key the block rejects is logged and skipped, and the other keys are kept.
            try {
                block.put(key, value);
            } catch (ScriptException e) {
                e.printStackTrace();
            }
        }
        // If the block cannot be appended, all of this view's bindings are dropped after logging.
        try {
            builder.append(viewId, block);
        } catch (ScriptException e) {
            e.printStackTrace();
        }
    }

}
