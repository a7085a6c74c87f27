/*
 * Applies opacity and visibility entries directly to the view and notifies TransitionState before
 * each change. applyOpacityAndVisibility switches on every key and reads the value back from the
 * map by name. Keys other than these two are written into the shallow copy it returns, for the
 * caller to handle.
 */
package com.dorrobex.style.background;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.referer.style.animation.TransitionState;

import java.util.Set;

/**
 * opacity 样式设置
 */
class OpacityStyleHandler extends BaseStyleHandler {
    public OpacityStyleHandler(AppContext engine) {
        super(engine);
    }

    @Override
    public JsonMap applyStyle(View view, JsonMap value) {
        return applyOpacityAndVisibility(view, value);
    }


    private JsonMap applyOpacityAndVisibility(View view, JsonMap styles) {
        Set<String> names = styles.keySet();
        JsonMap restStyles = styles.shallowCopy();
        for (String name : names) {
            switch (name) {
                   case "opacity" : {
                       setOpacity(view, styles);
                   }
                   break;
                case "visibility" : {
                    setVisibility(view, styles);
                }
                break;

                default: {
                    restStyles.put(name, styles.get(name));
                }
            }
        }
        return restStyles;
    }

    private void setOpacity(View view, JsonMap style) {
        // When getFloat gives null, alpha is left unchanged. The notification comes before
        // setAlpha.
        Float opacity = style.getFloat("opacity");
        if(null != opacity) {
            TransitionState.beforePropertyChange(view, "opacity");
            view.setAlpha(opacity);
        }
    }

    private void setVisibility(View view, JsonMap style) {
        String visTerm = style.getString("visibility");
        if(null != visTerm) {
            TransitionState.beforePropertyChange(view, "visibility");
            // The visibility string is parsed as a single CSS value, and its int form is passed to
            // View.setVisibility.
            view.setVisibility(CssParser.parseSingleValue(visTerm).intValue());
        }
    }
}
