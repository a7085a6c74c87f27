/*
 * Adapts a typed Android View to the generic Operator interface: the Object-typed overrides at the
 * end cast and forward to the typed methods, and subclasses plug in through createView, invoke,
 * update, getDefaultAttributes and getBridgeObject. Creation only builds and tags the view. attach
 * then stores a TouchListener in the shared object pool under the id and applies default plus
 * style-manager attributes through configure. addEventListener routes click, touch, resize and
 * other event names to listeners kept in that pool, so attach must run before touch events are
 * registered. destroy tears down children through their own operators and drops the view's
 * registry and pool entries.
 */
package com.dorrobex.ui.component;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.style.background.ViewAttributeApplier;
import com.dorrobex.style.background.ViewHelper;
import com.dorrobex.event.ClickBinder;
import com.dorrobex.event.ClickListener;
import com.dorrobex.event.EventTypes;
import com.dorrobex.event.FocusWatcher;
import com.dorrobex.event.LayoutChangeListener;
import com.dorrobex.event.TouchListener;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.module.ObjectPool;
import com.dorrobex.module.ObjectRegistry;
import com.dorrobex.module.Operator;
import com.dorrobex.module.OperatorBase;
import com.dorrobex.script.CallContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.a.style.ViewAttributes;
import com.dorrobex.util.StringArrayFilter;

public abstract class ViewBridgeComponent<T extends View> extends OperatorBase {
    private static final String [] TOUCH_EVENT_NAMES = {"touchstart", "touchmove", "touchend", "touchcancel", "longpress"};

    private final AppContext context;
    private ViewAttributeApplier bindingHelper;

    private final StringArrayFilter touchEventMatcher;

    public ViewBridgeComponent(AppContext ctx) {
        this.context = ctx;
        bindingHelper = new ViewAttributeApplier(ctx);
        touchEventMatcher = new StringArrayFilter(TOUCH_EVENT_NAMES);
    }

    /**
     * Subclasses build the concrete view here; createComponent only tags it with getType() before
     * returning it.
     */
    protected abstract T createView(JsonMap attrs);
    /**
     * Null means no defaults, and attach then configures only when the style manager supplies
     * attributes.
     */
    protected JsonMap getDefaultAttributes(){
        return null;
    }

    /**
     * Returned by getValue for the attribute name "bridge-object", before any converter is
     * consulted.
     */
    protected Object getBridgeObject() {
        return null;
    }

    /**
     * Receives only the event names that addEventListener does not treat as click, touch or
     * resize.
     */
    protected void update(String id, T view, String eventName, boolean register) {}

    protected Object invoke(T view, String methodName, final JsonMap args, CallContext ctx){
        return null;
    }

    public final T createComponent(String id, JsonMap attrs) {
        final View view = createView(attrs);
        ViewHelper.setTag(view, getType());
        return (T) view;
    }

    /**
     * applyStyle consumes style attributes first, and only the map it returns reaches the view's
     * converter; a null or empty remainder ends the call there.
     */
    @CallSuper
    public void configure(T view, JsonMap attrs) {
        attrs = bindingHelper.applyStyle(view, attrs);
        if (attrs == null || attrs.isEmpty()) return;

        ComponentResult result = getConverter(view);
        if (result != null) {
            result.configure(view, attrs);
        }
    }

    public final Object getValue(T view, String attrs) {
        if("bridge-object".equals(attrs)){
            return getBridgeObject();
        }
        ComponentResult result = getConverter(view);
        if (result != null) {
            return result.getValue(view, attrs);
        }
        return null;
    }

    /**
     * Only getBoundingClientRect is answered here, with the view's visible bounds; every other
     * name goes to the subclass invoke, which returns null by default.
     */
    public final Object invokeViewMethod(T view, String name, final JsonMap args, CallContext ctx) {
        switch (name) {
            case "getBoundingClientRect":
                return getBoundingRect(view);
        }
        return invoke(view, name, args, ctx);
    }

    /**
     * A null view is ignored. Defaults go in first and style-manager attributes are put over them,
     * so on a shared key the style wins: defaults {color:red} with style {color:blue} configure
     * blue. A fresh map is made only when style attributes exist without defaults.
     */
    @CallSuper
    public void attach(String id, T component) {
        if(component!=null){
            // setup touch listener
            setupTouchListener(id, component);
            JsonMap attributes = getDefaultAttributes();
            ViewAttributes initialization = context.getStyleManager().lookupForView(component);
            if (initialization != null) {
                JsonMap attrs = initialization.getAttributes();
                if (attributes == null) {
                    attributes = new JsonMap();
                }
                attributes.putAll(attrs);
            }
            if (attributes != null) {
                configure(component, attributes);
            }
        }
    }

    public final void addEventListener(String id, T view, String eventName, boolean okay) {
        // The view's unique id, such as "title_t_3", is cut to "title", and a view registered
        // under that base id becomes the target whose object id selects the TouchListener for the
        // click binding.
        if (EventTypes.isClickEvent(eventName)) {
            View target = view;
            String realId = ViewFactory.getViewId(view);
            if (realId != null) {
                realId = ViewFactory.getBaseId(realId);
                View realView = getViewById(realId);
                if (realView != null) target = realView;
            }
            ScriptObjectWrapper info = getNodeInfo(target);
            ClickBinder.bindClick(view, eventName, okay, info, getListener(info.getObjectId(), TouchListener.class));
        } else if (touchEventMatcher.containsName(eventName)) {
            // Depending on what touchEventMatcher reports for the name and flag, one ClickListener
            // is added and the view made clickable, or all ClickListeners are removed; both read
            // the TouchListener that attach stored for the id.
            if (touchEventMatcher.containsNameFlag(eventName, okay)) {
                addClickListener(id);
                view.setClickable(true);
            } else if (touchEventMatcher.matchesFiltered(eventName, okay, getNodeInfoByName(id))) {
                removeClickListener(id);
            }
        } else if (eventName.equals("resize")) {
            // Unregistering takes the LayoutChangeListener back out of the pool, so it needs an
            // earlier registration for the same id.
            if (okay) {
                addResizeListener(id);
            } else {
                removeResizeListener(id);
            }
        } else {
            update(id, view, eventName, okay);
        }
    }

    /* install touch/focus listener */
    private void setupTouchListener(String id, View view) {
        TouchListener listener = new TouchListener();
        ObjectPool registry = getListenerRegistry();

        // Each attach stores a new TouchListener under the id, and the same FocusWatcher serves
        // both this listener and the view's focus changes.
        registry.put(id, listener);

        FocusWatcher watcher = context.getFocusWatcher();
        listener.setFocusWatcher(watcher);
        view.setOnTouchListener(listener);
        view.setOnFocusChangeListener(watcher);
    }

    private void addClickListener(String id) {
        TouchListener listener = getListener(id, TouchListener.class);
        // Keeps repeated touch-event registrations from stacking several ClickListeners.
        if (!listener.contains(ClickListener.class)) {
            listener.add(new ClickListener(context, getViewById(id)));
        }
    }

    private void removeClickListener(String id) {
        TouchListener listener = getListener(id, TouchListener.class);
        listener.removeAll(ClickListener.class);
    }

    private void addResizeListener(String id) {
        LayoutChangeListener listener = new LayoutChangeListener(context);
        getViewById(id).addOnLayoutChangeListener(listener);
        getListenerRegistry().put(id, listener);
    }

    private void removeResizeListener(String id) {
        ObjectPool registry = getListenerRegistry();
        getViewById(id).removeOnLayoutChangeListener(registry.take(id, LayoutChangeListener.class));
    }

    public final View getViewById(String id) {
        return getViewRegistry().getObjectOfType(id, View.class);
    }

    public final Context getAndroidContext() { return context.getAndroidContext(); }
    public final AppContext getContext() { return context; }
    public final ScriptObjectWrapper getNodeInfoByName(String id) {
        return getViewRegistry().getLocation(id);
    }
    public final ScriptObjectWrapper getNodeInfo(View target) {
        return getViewRegistry().getLocationOf(target);
    }
    public final ObjectRegistry getViewRegistry() {
        return context.getViewRegistry();
    }
    public final ObjectPool getListenerRegistry() { return context.getObjectPool(); }
    public final <E> E getListener(String id, Class<E> type) {
        return getListenerRegistry().peek(id, type);
    }

    private Object getBoundingRect(View view) {
        return ViewHelper.getVisibleBounds(view);
    }

    /**
     * Children are destroyed first, each by the operator of its registered type; then the view
     * leaves its parent and its registry and pool entries are dropped by object id.
     */
    @CallSuper
    public void destroy(T view) {
        if (view == null) return;
        if (view instanceof ViewGroup) {
            detachChildren((ViewGroup) view);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) parent.removeView(view);
        ScriptObjectWrapper info = getNodeInfo(view);
        if (info != null) {
            String uid = info.getObjectId();
            getViewRegistry().unregister(uid);
            getListenerRegistry().remove(uid);
        }
    }

    private void detachChildren(ViewGroup view) {
        // Runs from the last child down because each child's destroy removes it from this parent,
        // which would shift indices in a forward loop.
        for (int i = view.getChildCount() - 1; i >= 0; i --) {
            View child = view.getChildAt(i);
            ScriptObjectWrapper info = getNodeInfo(child);
            if (info != null) {
                String uid = info.getObjectId();
                String type = getViewRegistry().getTypeName(uid);
                Operator component = context.getComponentRegistry().find(type);
                component.destroy(child);
            }
        }
    }

    /**
     * Each Object-typed override casts to View and then to T before forwarding, so a non-View
     * argument fails with ClassCastException.
     */
    @Override
    public void destroy(Object component) {
        destroy((T) (View) component);
    }

    @Override
    public Object getValue(Object component, String name) {
        return getValue((T) (View) component, name);
    }

    /**
     * Generic event registration lands in addEventListener, not in the protected typed update.
     */
    @Override
    public void update(String id, Object component, String eventName, boolean register) {
        addEventListener(id, (T) (View) component, eventName, register);
    }

    @Override
    public void configure(Object component, JsonMap attrs) {
        configure((T) (View) component, attrs);
    }

    @Override
    public Object invoke(Object component, String name, JsonMap args, CallContext ctx) {
        return invokeViewMethod((T) (View) component, name, args, ctx);
    }

    @Override
    public Object create(String id, JsonMap attrs) {
        return createComponent(id, attrs);
    }

    @Override
    public void attach(String id, Object component) {
        attach(id, (T) (View) component);
    }
}
