/*
 * Routes a view's attribute map through actions for individual attributes and then through a fixed
 * chain of style handlers. applyStyle first sends each key through applyProperty, which handles
 * id, class, tagName, style, name, visibility, enabled state, data- and scope keys. The style maps
 * these return are merged into one result map together with any remaining plain attributes. The
 * result then passes through the handlers built by registerHandlers in list order, each one
 * receiving what the previous returned, and a null or empty return ends the chain with null. Style
 * lookups go through the engine's StyleManager, and the matched ViewAttributes also supply
 * per-state rule styles that are applied through RuleApplier.
 */
package com.dorrobex.style.background;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.a.style.ViewAttributes;
import com.dorrobex.core.style.rule.RuleApplier;
import com.dorrobex.core.style.rule.RuleBatch;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.ui.component.ViewTag;
import com.dorrobex.ui.lookup.ChildRegistryContract;
import com.dorrobex.core.ui.widget.contract.Detachable;
import com.dorrobex.ui.lookup.Resettable;
import com.dorrobex.ui.lookup.Tagged;
import com.dorrobex.util.ViewTreeWalker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ViewAttributeApplier extends BaseStyleHandler {
    /**
     * Built once in the constructor. List order is the order in which the handlers consume a style
     * map in applyStyle, so moving one changes which keys it is given.
     */
    private List<BaseStyleHandler> handlers;
    private StyleManager styleManager;

    public ViewAttributeApplier(AppContext engine) {
        super(engine);
        styleManager = engine.getStyleManager();
        registerHandlers();
    }

    @Override
    public final JsonMap applyStyle(View view, JsonMap holder) {
        // An empty map returns null without touching the view.
        if(holder.isEmpty()) return null;

        Set<String> keys = holder.keys();
        boolean hasParent = keys.contains("parent");

        if(hasParent) {
            // a parent change is applied on its own, the other attributes are not processed
            applyParent(view, holder);
            return null;
        }

        // Results collect in a shallow copy of the input. Keys for which applyProperty returns
        // null keep the copy's original value; only non-null returns change ret.
        JsonMap ret = holder.shallowCopy();

        for (String key : keys) {
            Object value = applyProperty(view, key, holder);

            if(value != null){
                if(value instanceof JsonMap){
                    // style
                    ret.merge((JsonMap) value);
                } else {
                    ret.putValue(key, value);
                }
            }
        }
        if(ret.isEmpty()) return null;
        // Each handler receives only the map returned by the handler before it, not the original
        // attributes.
        for(BaseStyleHandler handler : handlers) {
            if(ret != null && !ret.isEmpty()) {
                ret = handler.applyStyle(view, ret);
            } else {
                break;
            }
            if(ret == null || ret.isEmpty()) {
                return null;
            }
        }

        return ret;
    }
    
    /**
     * @return null -> drop, JsonMap -> style,  other -> attribute
     */
    private Object applyProperty(View view, String key, JsonMap holder) {
        // parent is listed here too, but applyStyle returns before this loop whenever parent is
        // present.
        switch(key) {
            case "id":
                return applyId(view, holder.getString("id"));
            case "class":
                return applyClass(view, holder.getString("class"));
            case "tagName":
                return applyTagName(view, holder.getString("tagName"));
            case "style":
                return applyStyle(view, holder.getRawValue("style"));
            case "parent":
                applyParent(view, holder);    // parent attributes must be apply first.
                return null;
            case "name":
                return applyName(view, holder);
            case "hidden":
                applyHidden(view, holder);
                return null;
            case "enabled":
                applyEnabled(view, holder);
                return null;
            case "disabled":
                applyDisabled(view, holder);
                return null;
            case "tapmode":
                applyTapMode(view, holder);
                return null;
            default:
                // data- keys become view props and keys starting with scope set the view name;
                // both are then dropped from the result.
                if(key.startsWith("data-")) {
                    applyDataAttribute(view, key, holder);
                    return null;
                } else if(key.startsWith("scope")) {
                    applyScope(view, key, holder);
                    return null;
                }
                
                Object value = holder.getRawValue(key);
                // A map value under text becomes a placeholder string. Under any other key the
                // whole holder is returned, so the caller merges it into the result as style.
                if(value instanceof JsonMap) {
                    if("text".equals(key)) {
                        value = "[object]";  // a map given as text becomes a placeholder string
                    } else {
                        value = holder;
                    }
                }
                return value;
        }
    }

    private void applyParent(View view, JsonMap holder) {
        // Detaching happens before any check. A Tagged view, a parent value of $remove or a null
        // parent therefore all leave the view removed with nothing re-added.
        detachFromParent(view);
        if(view instanceof Tagged) return;

        String parent = holder.getString("parent");
        if(parent != null) {
            if("$remove".equals(parent)) {
                return;
            }
            // index defaults to -1, which addToParent treats as an append at the end.
            int index = holder.getInt("index", -1);
            addToParent(view, parent, index);
            JsonMap elements = holder.getObject("elements");
            // After insertion the elements map is applied as attributes, and ChildRegistryContract
            // views also get it through setState.
            ViewFactory.applyAttributes(view, elements);
            if(view instanceof ChildRegistryContract) {
                ((ChildRegistryContract) view).setState(elements);
            }
        }
    }

    private Object applyTagName(View view, String tagName) {
        // The tag lookup is scoped by the view's name. A matched style goes through the full
        // applyStyle pipeline and its leftover map is returned for merging, while state rules
        // apply even when the style is null.
        String name = ViewFactory.getViewName(view);
        ViewAttributes attrs = styleManager.lookupRaw(name, tagName);
        JsonMap style = attrs != null ? attrs.getStyle() : null;
        JsonMap ret = null;
        if(style != null){
            ret = applyStyle(view, style);
        }
        applyRules(view, attrs);
        return ret;
    }

    private Object applyClass(View view, String className) {
        if(TextUtils.isEmpty(className)) return null;

        JsonMap ret = null;
        // Space-separated class names, e.g. "card active", are split and looked up together as one
        // merged ViewAttributes within the view's name scope.
        String[] Class = CssParser.splitValues(className);
        String scope = ViewFactory.getViewName(view);
        ViewAttributes attrs = styleManager.lookupMerged(scope, Class);

        // For Resettable views the reset style is applied first and the class style after it. The
        // class leftovers are then merged over the reset leftovers, and if there are no reset
        // leftovers the class leftovers become the whole result.
        if(view instanceof Resettable) {
            JsonMap resetStyle = attrs != null ? attrs.getResetStyle() : null;
            if(resetStyle != null){
                // view attributes reset
                ret = applyStyle(view, resetStyle);
            }
        }
        JsonMap style = attrs != null ? attrs.getStyle() : null;
        if(style != null){
            JsonMap classStyle = applyStyle(view, style);
	        if(ret != null && classStyle != null) {
		        ret.merge(classStyle);
	        } else if(ret == null) {
	        	ret = classStyle;
	        }
        }
        applyRules(view, attrs);

        return ret;
    }

    private Object applyId(View view, String id) {
        // The id is stored as the view's ref before the lookup, even when no id style exists; the
        // ViewTag's name scopes the lookup.
        ViewTag viewTag = ViewFactory.getViewState(view);
        viewTag.setRef(id);
        String scope = viewTag.getName();
        ViewAttributes attrs = styleManager.lookupId(scope, id);
        JsonMap style = attrs != null ? attrs.getStyle() : null;
        JsonMap ret = null;
        if(style != null){
            ret = applyStyle(view, style);
        }
        applyRules(view, attrs);
        return ret;
    }

    private Object applyStyle(View view, Object style) {
        if(style == null) {
            return null;
        }
        JsonMap map = null;
        // Accepts a map or an inline style string; any other type returns null. getEngineId() is
        // merged into the map before it runs through applyStyle(View, JsonMap).
        if(style instanceof JsonMap) {
            map = (JsonMap) style;
        } else if(style instanceof String) {
            map = StyleManager.parseInlineStyle(style.toString());
        }

        if(map != null) {
            map.merge(getEngineId());
            return applyStyle(view, map);
        }
        return null;
    }
    
    private Object applyName(View view, JsonMap holder) {
        String name = holder.getString("name");
        if(name != null) {
            ViewFactory.setViewType(view, name);
        }
        // Returning the name keeps it as a plain attribute in the result; a null name is dropped.
        return name;
    }

    private void applyDataAttribute(View view, String key, JsonMap holder) {
        // For example, data-index stores the raw value under the prop name index.
        String name = key.substring("data-".length());
        ViewFactory.putViewProp(view, name, holder.getRawValue(key));
    }
    
    private void applyScope(View view, String key, JsonMap holder) {
        // The whole key, not the value in the holder, becomes the view name.
        ViewFactory.setViewName(view, key);
    }

    private void applyEnabled(View view, JsonMap holder) {
        Boolean enabled = holder.getBoolean("enabled");
        // A null Boolean leaves the enabled state unchanged.
        if(enabled != null)
            setEnabled(view, enabled);
    }

    private void applyDisabled(View view, JsonMap holder) {
        Boolean disabled = holder.getBoolean("disabled");
        // The value is inverted, so disabled true calls setEnabled(false).
        if(disabled != null)
            setEnabled(view, !disabled);
    }

    private void setEnabled(View view, final boolean enabled) {
        // Disabling passes clear=true and enabling passes clear=false to RuleApplier.applyState,
        // both with the negated state_enabled attribute.
        if(!enabled) {
            setDrawableState(view, true, -android.R.attr.state_enabled);
        } else {
            setDrawableState(view, false, -android.R.attr.state_enabled);
        }

        // the enabled state is set across the view tree
        ViewTreeWalker.walk(view, new ViewTreeWalker.TypedViewVisitor<View>(View.class){
            @Override
            public void onVisit(View obj) {
                obj.setEnabled(enabled);
            }
        });
    }

    private void applyHidden(View view, JsonMap holder) {
        Boolean hidden = holder.getBoolean("hidden");
        // The styler's visibility flag is set together with the View visibility: 1 with GONE and 0
        // with VISIBLE. A null value changes neither.
        if(hidden != null) {
            if(hidden) {
                getStyleOf(view).setVisibilityFlag(1);
                view.setVisibility(View.GONE);
            } else {
                getStyleOf(view).setVisibilityFlag(0);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyTapMode(View view, JsonMap holder) {

    }

    private void addToParent(View view, String id, int index) {
        // The parent is looked up by id in the engine's view container as a ViewGroup. A negative
        // index appends, and a missing parent throws a RuntimeException naming both the id and the
        // view.
        ViewGroup parent = engine.getViewContainer().getObjectOfType(id, ViewGroup.class);
        if(parent != null) {
            if(index >= 0)
                parent.addView(view, index);
            else
                parent.addView(view);
        } else {
            throw new RuntimeException("Can not find view parent with id " + id + " for view " + view);
        }
    }

    private void detachFromParent(View view) {
        ViewParent parent = view.getParent();
        if(parent != null) {
            // A Detachable parent gets detachChild instead of removeView; a view with no parent is
            // left as it is.
            if(parent instanceof Detachable) {
                ((Detachable) parent).detachChild(view);
            } else if(parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    private void applyRules(final View view, final ViewAttributes attrs) {
        // Without matched attributes no rules run. Otherwise the style for each state that
        // RuleBatch reports is looked up, and states whose style is null are skipped by applyRule.
        if(attrs == null) return;
        RuleBatch.forEachRule(new RuleBatch.RuleCallback() {
            @Override
            public void onRule(int state) {
                JsonMap ruleStyle = attrs.getStyleForState(state);
                applyRule(view, state, ruleStyle);
            }
        });
    }
    
    private void applyRule(View view, int state, JsonMap style){
        if(style != null) {
            RuleApplier.applyRule(view, state, style);
        }
    }

    private void setDrawableState(View view, boolean clear, int state) {
        RuleApplier.applyState(engine, view, clear, state);
    }

    private void registerHandlers() {
        handlers = new ArrayList<>();
        handlers.add(new TransitionStyleHandler(engine));
        handlers.add(new FlexStyleApplier(engine));
        handlers.add(new LayoutStyleHandler(engine));
        handlers.add(new OpacityStyleHandler(engine));
        handlers.add(new PositionStyleHandler(engine));
        handlers.add(new BackgroundStyler(engine));
        handlers.add(new BoxStyler(engine));
        handlers.add(new TransformStyleHandler(engine));
    }
}
