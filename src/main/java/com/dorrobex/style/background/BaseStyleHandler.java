/*
 * Abstract base for handlers that apply a map of style entries to an Android view and return a map
 * to the caller. The base applyStyle returns null, so each subclass overrides it. The shared tools
 * parse a CSS-like string into a CssValue, resolve it to a float through the engine's
 * StyleManager, and fetch the view's FlexStyleable frame, which the subclasses write to.
 */
package com.dorrobex.style.background;

import android.view.View;

import com.dorrobex.layout.flex.FlexStyleable;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.a.style.CssValue;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.style.parser.LayoutProperties;

/**
 * 组件样式设置
 */
@SuppressWarnings("rawtypes")
abstract class BaseStyleHandler {
    protected AppContext engine;

    BaseStyleHandler(AppContext engine) {
        this.engine = engine;
    }

    JsonMap applyStyle(View view, JsonMap value) {

        return null;
    }


    final AppContext getEngine() {
        return engine;
    }

    final String getEngineId() {
        return getEngine().getPageInfo().getId();
    }

    final boolean isReady() {
        return engine.isReady();
    }


    // -------- tool
    static CssValue parseLength(String value) {
        return CssParser.parseSingleValue(value);
    }

    float resolveLength(CssValue length) {
        return getEngine().getStyleManager().resolveLength(length).floatValue();
    }

    float toDevicePixels(float value) {
        return StyleManager.toPixels(value);
    }

    /**
     * Returns 0 when the string does not parse to a CssValue; otherwise it returns the float from
     * resolveLength.
     */
    float getLength(String value) {
        CssValue length = parseLength(value);
        if (null == length) {
            return 0f;
        }
        return resolveLength(length);
    }


    static FlexStyleable getStyleOf(View view) {
        return LayoutProperties.getViewFrame(view);
    }
}
