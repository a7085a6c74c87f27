/*
 * Shows a "popup" container in an Android PopupWindow. Scripts reach it through a proxy that
 * exposes only show and hide, and invoke routes each call by name. show makes one window per
 * container view, records it in a weak map and displays it centred over the page's root view. hide
 * dismisses that window, and the dismiss listener removes the map entry, so the next show builds a
 * new window. Any other name does nothing, and every call returns null.
 */
package com.dorrobex.referer.ui.widget.popup;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.script.CallContext;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.ui.container.ContainerComponent;
import com.dorrobex.ui.container.ContainerLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Registers type "popup": a container shown over the page, in the middle of its root view, by
 * show() and taken away by hide().
 */
public class PopupModule extends ContainerComponent {
    private static final String[] METHOD_NAMES = {"show", "hide"};
    /**
     * Weak keys let a container view that leaves the page be collected along with its window.
     */
    private final Map<View, PopupWindow> windows = new WeakHashMap<View, PopupWindow>();

    public PopupModule(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "popup";
    }

    @Override
    protected Object getBridgeObject() {
        return ViewFactory.buildProxyScript(METHOD_NAMES);
    }

    @Override
    protected Object invoke(View view, String name, JsonMap args, CallContext ctx) {
        switch (name) {
            case "show":
                show((ContainerLayout) view);
                break;
            case "hide":
                // hide before any show, or after the window was dismissed, finds no entry and does
                // nothing.
                PopupWindow window = windows.get(view);
                if (window != null) {
                    window.dismiss();
                }
                break;
        }
        return null;
    }

    private void show(ContainerLayout view) {
        PopupWindow window = windows.get(view);
        if (window == null) {
            // The window takes its content's size and is reused for as long as its map entry
            // exists.
            window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final View key = view;
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    windows.remove(key);
                }
            });
            windows.put(view, window);
        }
        // A second show on a window that is already visible does nothing, so repeated calls never
        // open a second window.
        if (!window.isShowing()) {
            window.showAtLocation(getContext().getRootView(), Gravity.CENTER, 0, 0);
        }
    }
}
