/*
 * Root component whose container is one BodyView, built lazily and attached full size to the app's
 * content view the first time it is requested; later requests return that same body.
 */
package com.dorrobex.ui.body;

import android.view.ViewGroup;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.container.ContainerComponent;
import com.dorrobex.ui.container.ContainerLayout;

public class RootView extends ContainerComponent {

    private BodyView body;

    public RootView(AppContext app) {
        super(app);
    }

    @Override
    public String getType() {
        return "root-view";
    }

    public final BodyView getBody(JsonMap options) {
        // Built only once, and the options argument is never read, so every caller gets the same
        // body whatever options it passes.
        if (body == null) {
            body = new BodyView(getContext());
            body.setClickable(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            body.setLayoutParams(params);

            ViewGroup contentView = getContext().getContentView();
            contentView.addView(body);
            contentView.setFocusableInTouchMode(true);
        }
        return body;
    }

    @Override
    public ContainerLayout createContainer(JsonMap options) {
        return getBody(options);
    }

}
