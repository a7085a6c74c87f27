/*
 * Holds image and styling options from a module call and turns a path into a `Drawable`. An empty
 * path uses the default image id. A resource name becomes either a tinted drawable or the plain
 * resource, depending on `defaultRes`. Any other string is resolved to a real file path through
 * the module context.
 */
package com.uzmap.pkg.uzcore.bar;

import android.graphics.drawable.Drawable;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.drawable.DrawableLoader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class ImageConfig {

    private UZModuleContext moduleContext;

    String path;

    public String title;

    public int defaultRes;

    public int normalColor;

    public int pressedColor;

    public int cornerRadius;

    public int borderWidth;

    public String text;

    public int mode;

    public ImageConfig(UZModuleContext uzContext) {
        moduleContext = uzContext;
    }

    public UZModuleContext getModuleContext() {
        return moduleContext;
    }

    public Drawable getDefaultDrawable(int color) {
        // Uses this config's own path and `defaultRes`, with mode 1 and -1 as the fallback image
        // id.
        return loadDrawable(path, defaultRes, 1, color, -1);
    }

    public Drawable loadDrawable(String path, int defaultRes,
            int defaultMode, int defaultColor, int defaultImageRes) {
        if (!StringUtils.isEmpty((CharSequence) path)) {
            if (StringUtils.isResourceName(path)) {
                // When `defaultRes` is not the loader's default id, the named resource (or
                // `defaultImageRes` if the name does not resolve) is tinted using `defaultRes`,
                // mode and colour.
                if (!DrawableLoader.isDefaultId(defaultRes)) {
                    return DrawableUtils.createTintedDrawable(resolveId(path, defaultImageRes),
                            defaultRes, defaultMode, defaultColor);
                } else {
                    return DrawableLoader.loadResourceDrawable(path, false);
                }
            } else {
                return DrawableUtils.loadDrawable(resolvePath(path));
            }
        } else {
            return DrawableLoader.fromId(defaultImageRes);
        }
    }

    public int resolveId(String name, int defaultId) {
        int id = StringUtils.getResourceId(name);
        // A resource lookup result of 0 means not found, so the fallback id is returned instead.
        return id != 0 ? id : defaultId;
    }

    public final String resolvePath(String path) {
        // Turns a module-relative path into a real path; needs the non-null context passed to the
        // constructor.
        return moduleContext.makeRealPath(path);
    }

}
