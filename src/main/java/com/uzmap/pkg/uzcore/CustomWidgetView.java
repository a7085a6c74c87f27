package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.options.CustomParams;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;

/**
 * A window of two panes: its own page is the fixed pane, and a second window lies over it as the
 * sliding pane, below the top offset of the params.
 */
public class CustomWidgetView extends PageView {

    private final PageView slidingPane;
    private int orientation;

    public CustomWidgetView(Activity activity, WidgetContainer container, CustomParams params) {
        super(activity, container);
        slidingPane = new PageView(activity, container);
        slidingPane.setName(params.secondaryParams != null ? params.secondaryParams.name : null);
        slidingPane.setHost(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = params.customTopOffset;
        addView(slidingPane, lp);
    }

    /** 1 stacks the panes top to bottom, 0 side by side. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** The first params are the fixed pane's, the second the sliding pane's. */
    @Override
    public void setParams(ModuleParamBase... params) {
        super.setParams(params[0]);
        if (params.length > 1 && params[1] != null) {
            slidingPane.setParams(params[1]);
        }
        slidingPane.bringToFront();
    }

    @Override
    public com.uzmap.pkg.uzcore.control.PageHost findPage(String name) {
        return slidingPane.findPage(name) != null ? slidingPane : super.findPage(name);
    }

    @Override
    public void destroy() {
        slidingPane.destroy();
        super.destroy();
    }
}
