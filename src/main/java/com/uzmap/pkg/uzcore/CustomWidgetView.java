package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.options.CustomParams;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;
import com.uzmap.pkg.widget2.ShadowPanel;

/**
 * A window of two panes in a ShadowPanel: its own page is the fixed pane, and a second window lies
 * over it as the sliding pane (below the top offset of the params), which slides aside to show the
 * fixed pane and keeps the params' edge in view.
 */
public class CustomWidgetView extends PageView {

    private final PageView slidingPane;
    private final ShadowPanel panel;
    private final int fixedWidth;
    private int orientation;

    public CustomWidgetView(Activity activity, WidgetContainer container, CustomParams params) {
        super(activity, container);
        setName(params.name);
        fixedWidth = ScreenInfo.getInstance().screenWidth - params.leftEdge;
        panel = new ShadowPanel(activity, null);
        addView(panel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        slidingPane = new PageView(activity, container);
        slidingPane.setName(params.secondaryParams != null ? params.secondaryParams.name : null);
        slidingPane.setHost(this);
        SlidingPaneLayout.LayoutParams lp = new SlidingPaneLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = params.customTopOffset;
        panel.addView(slidingPane, lp);
    }

    /** 1 stacks the panes top to bottom, 0 side by side. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** The fixed pane's page lies under the sliding pane. */
    @Override
    protected boolean attachContentView(View contentView) {
        panel.addView(contentView, 0, new SlidingPaneLayout.LayoutParams(fixedWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    /** The first params are the fixed pane's, the second the sliding pane's. */
    @Override
    public void setParams(ModuleParamBase... params) {
        super.setParams(params[0]);
        if (params.length > 1 && params[1] != null) {
            slidingPane.setParams(params[1]);
        }
    }

    /** Slides the sliding pane aside (openSlidPane) or back over the fixed pane (closeSlidPane). */
    public void slidePane(boolean open) {
        if (open) {
            panel.openPane();
        } else {
            panel.closePane();
        }
    }

    @Override
    public com.uzmap.pkg.uzcore.control.PageHost findPage(String name) {
        com.uzmap.pkg.uzcore.control.PageHost found = slidingPane.findPage(name);
        return found != null ? found : super.findPage(name);
    }

    @Override
    public void destroy() {
        slidingPane.destroy();
        super.destroy();
    }
}
