/*
 * Builds view trees from JSON component descriptions and later feeds data into them. createView
 * recurses through "children", while createComponent resolves the operator for each "type",
 * creates the view, gives it a unique id, attaches it, splits its attributes into "$bind" bindings
 * kept as a BindingMap on the view and plain values passed to configure, and then registers the
 * listed events. bindData resolves those bindings against data, either through a script function
 * per child or attribute by attribute down the tree. The remaining helpers keep per-view state in
 * view tags and build method specs and proxy script text.
 */
package com.dorrobex.ui.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.event.ModuleDefinition;
import com.dorrobex.ui.lookup.ChildRegistry;
import com.dorrobex.module.Operator;
import com.dorrobex.ui.property.ViewProperties;
import com.dorrobex.script.ScriptError;

import java.util.List;
import java.util.Set;

public class ViewFactory {
    /**
     * Equals 5; createComponent uses it to strip the prefix from binding values.
     */
    static final int bindPrefixLength = "$bind".length();
    /**
     * Shared by all views and only ever incremented, so each assignViewId call yields a new
     * suffix.
     */
    static int idCounter = 0;

    public static View createView(
            AppContext appCtx,
            ChildRegistry viewContainer,
            JsonMap attrs
    ) {
        // Null results come from a missing description, a "#text" or unknown type, a failed
        // creation, or a root that cannot serve as container.
        if (attrs == null) return null;
        View v = createComponent(appCtx, attrs);

        if (v == null) return null;
        // On the root call a view that is itself a ChildRegistry becomes the container for every
        // descendant; any other root without a container yields null.
        if (viewContainer == null) {
            if (v instanceof ChildRegistry) {
                viewContainer = (ChildRegistry) v;
            } else {
                return null;
            }
        }

        List<JsonMap> children = attrs.getList("children", JsonMap.class);
        if (children != null) {
            for (JsonMap child : children) {
                View childComponent = createView(appCtx, viewContainer, child);
                // Listing children requires v to be a ViewGroup; each created child is added to v
                // and recorded in the container, and null children are skipped.
                if (childComponent != null) {
                    ((ViewGroup) v).addView(childComponent);
                    viewContainer.addChild(childComponent);
                }
            }
        }
        return v;
    }

    public static boolean isBindKey(String str) {
        return str != null && str.startsWith("$bind");
    }

    public static boolean isTextNode(String type) {
        return type != null && "#text".equals(type);
    }

    private static View createComponent(AppContext appCtx, JsonMap componentInfo) {
        if (componentInfo == null) return null;
        String type = componentInfo.getString("type");
        if (isTextNode(type)) return null;

        Operator componentBridge = lookupComponent(appCtx, type);
        if (componentBridge == null) {
            appCtx.getErrorHandler().warn(ScriptError.fromMessage("Component create a not suport type: " + type));
            return null;
        }

        String id = componentInfo.getString("id");
        View v = (View) componentBridge.create(id, componentInfo);
        if (v == null) {
            appCtx.getErrorHandler().warn(ScriptError.fromMessage("Component create failed: " + type));
            return null;
        }

        assignViewId(v, id);
        // attach runs before configure and event registration; for ViewBridgeComponent operators
        // this puts the TouchListener in the pool before touch events are added below.
        componentBridge.attach(id, v);
        JsonMap attrs = getAttributes(componentInfo);
        if (attrs != null && !attrs.isEmpty()) {
            JsonMap resultAttrs = new JsonMap();
            for (String key : attrs.keys()) {
                Object value = attrs.getRaw(key);
                if (value == null) continue;
                String strValue = value.toString();
                // Null values are dropped, and a string starting with "$bind" is remembered as a
                // binding from this attribute to a data key instead of being configured now.
                if (isBindKey(strValue)) {
                    BindingMap bindings = getViewBindings(v);
                    if (bindings == null) {
                        bindings = new BindingMap(type);
                        setViewBindings(v, bindings);
                    }
                    // One character after the prefix is skipped as a separator: "$bind.title" has
                    // length 11 > 5, so index 6 gives key "title"; a bare "$bind" keeps index 5
                    // and gives the empty key, which applyProperty treats as the whole data
                    // object.
                    int index = strValue.length() > bindPrefixLength ? bindPrefixLength + 1 : bindPrefixLength;
                    bindings.putBinding(key, strValue.substring(index));
                } else {
                    resultAttrs.putRaw(key, value);
                }
            }
            // Runs whenever attributes existed, even when every one became a binding and
            // resultAttrs is empty.
            componentBridge.configure(v, resultAttrs);
        }

        List<String> events = componentInfo.getList("events", String.class);
        if (events != null && events.size() > 0) {
            for (String e : events) {
                // Each listed event goes through the operator's update with the register flag set.
                componentBridge.update(id, v, e, true);
            }
        }

        return v;
    }

    public static void bindData(
            AppContext appCtx,
            View view,
            Object data,
            int index
    ) {
        // A ChildRegistry view gets its data from the script function named by buildDescription
        // and is not recursed into; other views apply their own bindings, then recurse into
        // ViewGroup children with the same data and index.
        if (view instanceof ChildRegistry) {
            ChildRegistry childRegistry = (ChildRegistry) view;
            String componentName = childRegistry.buildDescription();
            if (componentName != null) {
                if (data instanceof JsonMap) {
                    data = JsonMap.toMapValue((JsonMap) data);
                }
                Object result = null;
                // A script failure is reported to the error handler and leaves result null, so no
                // child changes.
                try {
                    result = appCtx.getScriptObject().invokeForString(componentName, data, index);
                } catch (Exception e) {
                    appCtx.getErrorHandler().error(ScriptError.fromScriptException(e, "bind cell data error."));
                }
                if (result != null) {
                    // The result maps child ids to attribute maps: {"title":{"text":"Hi"}}
                    // configures the child found under "title" with text Hi.
                    JsonMap mappings = JsonMap.wrap(result);
                    for (String id : mappings.keys()) {
                        View child = childRegistry.findChildById(id);
                        if (child != null && getViewBindings(child) != null) {
                            // Only a child carrying a BindingMap is updated, since its stored type
                            // picks the operator.
                            applyToComponent(appCtx, child, getViewBindings(child).getType(), mappings.getObject(id));
                        }
                    }
                }
            }
        } else {
            BindingMap bindings = getViewBindings(view);
            if (bindings != null) {
                Set<String> datas = bindings.keySet();
                for (String attr : datas) {
                    // Each entry maps an attribute name to a data key, and the type stored in the
                    // BindingMap picks the operator for all of them.
                    String key = bindings.get(attr);
                    applyProperty(appCtx, view, bindings.getType(), attr, key, data);
                }
            }

            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    bindData(appCtx, group.getChildAt(i), data, index);
                }
            }
        }
    }

    public static JsonMap getAttributes(JsonMap componentInfo) {
        return componentInfo != null ? componentInfo.getObject("attributes") : null;
    }

    public static void setViewName(View view, String name) {
        getViewState(view).setName(name);
    }

    public static void setViewType(View view, String type) {
        getViewState(view).setType(type);
    }

    public static String getViewType(View view) {
        return getViewState(view).getType();
    }

    public static String getViewName(View view) {
        return getViewState(view).getName();
    }

    public static void applyAttributes(View view, JsonMap attrs) {
        JsonMap attributes = getAttributes(attrs);
        if (attributes == null) return;
        ViewTag state = getViewState(view);
        state.mergeAttributes(attributes);
    }

    public static ViewTag getViewState(View view) {
        // Creates the ViewTag on first access, so this never returns null; getViewProps reads the
        // same tag without creating it.
        ViewTag state = (ViewTag) view.getTag(2130968593);
        if (state == null) {
            state = new ViewTag();
            view.setTag(2130968593, state);
        }
        return state;
    }

    public static void putViewProp(View view, String key, Object value) {
        ViewTag state = getViewState(view);
        state.setProp(key, value);
    }

    public static ViewProperties getViewProps(View view) {
        ViewTag state = (ViewTag) view.getTag(2130968593);
        if (state != null) {
            return state.getProps();
        }
        return null;
    }

    public static void setViewBindings(View view, BindingMap bindings) {
        view.setTag(2130968592, bindings);
    }

    public static BindingMap getViewBindings(View view) {
        return (BindingMap) view.getTag(2130968592);
    }

    public static void assignViewId(View view, String id) {
        // The tag keeps the full unique string, such as "title_t_3", while the numeric Android id
        // is its hashCode.
        String uid = makeUniqueId(id);
        view.setTag(2130968595, uid);
        view.setId(uid.hashCode());
    }

    public static String getViewId(View v) {
        return (String) v.getTag(2130968595);
    }

    public static void setViewIndex(View v, int index) {
        v.setTag(2130968596, index);
    }

    public static Integer getViewIndex(View v) {
        return (Integer) v.getTag(2130968596);
    }

    public static boolean isViewRef(View v, String ref) {
        ViewTag tag = getViewState(v);
        return tag != null && tag.matchesRef(ref);
    }

    private static void applyToComponent(
            AppContext appCtx,
            View view,
            String type,
            JsonMap attributes
    ) {
        // Null attributes leave the view unchanged.
        if (attributes == null) return;
        Operator componentProxy = ViewFactory.lookupComponent(appCtx, type);
        componentProxy.configure(view, attributes);
    }

    private static void applyProperty(
            AppContext appCtx,
            View view,
            String type,
            String attr,
            String key,
            Object data
    ) {
        Object value;
        // An empty or null key binds the whole data object; otherwise the key is looked up in
        // JsonMap data, and other data types give nothing. A null value skips configure, so the
        // view keeps its current attribute.
        if (TextUtils.isEmpty(key)) {
            value = data;
        } else {
            if (data instanceof JsonMap) {
                value = ((JsonMap) data).getNested(key);
            } else {
                value = null;
            }
        }
        if (value == null) return;

        Operator componentProxy = ViewFactory.lookupComponent(appCtx, type);
        // One attribute is configured per call, through the operator of the stored type.
        componentProxy.configure(view, JsonMap.singleton(attr, value));
    }
    
    public static Operator lookupComponent(AppContext appCtx, String type) {
        return appCtx.getComponentRegistry().find(type);
    }

    public static ModuleDefinition buildMethodSpec(String [] methods, String [] props) {
        // Null when both arrays are null or empty; otherwise only the non-empty arrays are added.
        if ((methods != null && methods.length != 0) || (props != null && props.length != 0)) {
            ModuleDefinition specBuilder = new ModuleDefinition();
            if (methods != null && methods.length > 0) {
                specBuilder.addMethods(methods);
            }
            if (props != null && props.length > 0) {
                specBuilder.addAttrs(props);
            }
            return specBuilder;
        }
        return null;
    }

    public static String buildProxyScript(String [] methods) {
        return buildProxyScriptWithProps(methods, null);
    }

    public static String buildProxyScriptWithProps(String [] methods, String [] props) {
        // Methods {"play"} and props {"src"} give ({play:function(){this.callMethod('play',
        // arguments[0], arguments[1]);},get src(){return this.callMethod('src', arguments[0],
        // arguments[1]);}}).
        if ((methods != null && methods.length != 0) || (props != null && props.length != 0)) {
            String header = "({";
            String foot = "})";
            StringBuffer buffer = new StringBuffer();
            buffer.append(header);

            int size = methods != null ? methods.length : 0;
            for (int i = 0; i < size; i++) {
                String m = methods[i];
                String vp = "";
                buffer.append((m + ":function(" + vp + "){this.callMethod('" + m + "', arguments[0], arguments[1]);}"));
                // A comma follows each method except the last, unless getters come after it.
                if (i != size - 1 || (props != null && props.length > 0)) {
                    buffer.append(",");
                }
            }

            int length = props != null ? props.length : 0;
            for (int i = 0; i < length; i++) {
                String p = props[i];
                String vp = "";
                buffer.append(("get " + p + "(" + vp + "){return this.callMethod('" + p + "', arguments[0], arguments[1]);}"));
                if (i != length - 1) {
                    buffer.append(",");
                }
            }

            buffer.append(foot);
            return buffer.toString();
        } else {
            // The empty case returns bare braces, without the wrapping parentheses.
            return "{}";
        }
    }

    /**
     * Cuts at the last "_t_" suffix, so "title_t_3" gives "title". An id without that suffix
     * makes substring throw, since lastIndexOf returns -1.
     */
    public static String getBaseId(String id) {
        int index = id.lastIndexOf("_t_");
        return id.substring(0, index);
    }

    /**
     * On the first call id "title" becomes "title_t_1"; getBaseId cuts that suffix off again.
     */
    private static String makeUniqueId(String id) {
        idCounter++;
        return id + "_t_" + idCounter;
    }
}
