/*
 * Parses the options for a slide layout with an optional left and right pane. Each pane is its own
 * ModuleParamBase with an edge width converted from dip to pixels, plus three gesture flags that
 * default to true. Base URL and widget settings given to the layout are passed on to both panes,
 * so their page addresses resolve the same way.
 */
package com.uzmap.pkg.uzcore.uzmodule.options;

import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

public class SlidePaneContext extends ModuleParamBase {

    public ModuleParamBase leftPane;
    public ModuleParamBase rightPane;

    public int leftEdge, rightEdge;

    public boolean slideToOpen = true;
    public boolean slideToClose = true;
    public boolean tapToClose = true;

    public SlidePaneContext() {
        super();
    }

    public SlidePaneContext(String json, WebContext mWeb) {
        // The JSON is parsed once, for the layout itself, before the panes are read from the same
        // arguments.
        super(parse(json), mWeb, false);
        parsePanes(mWeb);
    }

    private void parsePanes(WebContext mWeb) {
        if (empty()) {
            return;
        }

        // The option keys are spelled "slidTo…" and "tapTo…Pane"; a missing key keeps the default
        // of true.
        slideToOpen  = optBoolean("slidToOpenPane", true);
        slideToClose = optBoolean("slidToClosePane", true);
        tapToClose = optBoolean("tapToClosePane", true);

        ModuleArgument pane = optJSONContext("leftPane");
        if (pane != null) {
            // The edge defaults to 60 dip and is converted to pixels before storing. An absent
            // pane leaves its edge at 0.
            leftEdge = dipToPix(pane.optInt("edge", 60));
            leftPane = new ModuleParamBase(pane, mWeb, false);
        }

        pane = optJSONContext("rightPane");
        if (pane != null) {
            rightEdge = dipToPix(pane.optInt("edge", 60));
            rightPane = new ModuleParamBase(pane, mWeb, false);
        }
    }

    /**
     * Each pane receives the same base URL after the layout, so relative pane URLs resolve against
     * the same location.
     */
    @Override
    public void setBaseUrl(String url) {
        super.setBaseUrl(url);
        if (leftPane != null) {
            leftPane.setBaseUrl(url);
        }

        if (rightPane != null) {
            rightPane.setBaseUrl(url);
        }
    }

    @Override
    public void applyWidget(boolean fsExists, String host, UZWidgetInfo widget) {
        super.applyWidget(fsExists, host, widget);

        if (leftPane != null) {
            leftPane.applyWidget(fsExists, host, widget);
        }

        if (rightPane != null) {
            rightPane.applyWidget(fsExists, host, widget);
        }
    }

    /**
     * Returns rightEdge only when the right pane is the only pane. With both panes, or with
     * neither, it returns leftEdge, which is 0 when there is no left pane.
     */
    public int getPaneEdge() {
        if (leftPane != null && rightPane == null) {
            return leftEdge;
        }

        if (leftPane == null && rightPane != null) {
            return rightEdge;
        }

        return leftEdge;
    }
}
