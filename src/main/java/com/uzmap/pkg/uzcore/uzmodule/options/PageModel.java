package com.uzmap.pkg.uzcore.uzmodule.options;

import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;
import com.uzmap.pkg.uzcore.common.JsonBundle;
import com.uzmap.pkg.uzcore.WidgetLayout;
import com.uzmap.pkg.widget2.LockablePager;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame group (openFrameGroup): its frames, the one shown first, how many are loaded ahead and
 * whether the user can swipe between them.
 */
public class PageModel extends ModuleParamBase {

    public List<SlideContext> frames = new ArrayList<SlideContext>();
    public int selectedIndex;
    public int preload;
    public boolean scrollEnabled;
    /** Switching between frames is animated. */
    public boolean animated;
    /** Hears which frame is shown. */
    public LockablePager.PageListener pageListener;
    /** Where the group is placed in its window. */
    public WidgetLayout layout;

    public PageModel(ModuleArgument args) {
        super(args, null, false);
    }

    public PageModel(String json, WebContext context) {
        super(parse(json), context, false);
        if (empty()) {
            return;
        }
        selectedIndex = optInt("index", 0);
        preload = optInt("preload", 1);
        scrollEnabled = optBoolean("scrollEnabled", true);
        ModuleArgument rect = optJSONContext("rect");
        if (rect != null) {
            layout = new WidgetLayout(rect);
        }
        JsonBundle list = optJSONBundle("frames");
        for (int i = 0; list != null && i < list.length(); i++) {
            ModuleArgument frame = list.getJSONContext(i);
            frames.add(new SlideContext(frame, context));
        }
    }
}
