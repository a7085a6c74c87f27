/*
 * Applies and reads canvas attributes for CanvasView. After the base helper configures a view,
 * each key in the attribute map is checked, and "auto-flush", "canvasw" and "canvash" are
 * forwarded to the view. getValue reads back the two size keys and returns null for any other.
 */
package com.dorrobex.canvas;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewHelper;

public class CanvasProps extends ViewHelper<CanvasView> {
    public CanvasProps(AppContext context) {
        super(context);
    }

    @Override
    public void configure(CanvasView view, JsonMap props) {
        super.configure(view, props);
        for (String name : props.keys()) {
            switch (name) {
                //自动刷新
                case "auto-flush":
                    applyAutoFlush(view, props);
                    break;
                //设置canvas宽高
                case "canvasw":
                    view.setCanvasWidth(props.getInt("canvasw"));
                    break;
                case "canvash":
                    view.setCanvasHeight(props.getInt("canvash"));
                    break;
            }
        }
    }

    @Override
    public Object getValue(CanvasView view, String prop) {
        switch (prop) {
            case "canvasw":
                return view.getCanvasWidth();
            case "canvash":
                return view.getCanvasHeight();
        }
        return null;
    }

    private void applyAutoFlush(CanvasView view, JsonMap props) {
        // A null value leaves the current flush state untouched.
        Boolean autoFlush = props.getBoolean("auto-flush");
        if (autoFlush != null) {
            view.setAutoFlush(autoFlush);
        }
    }
}
