/*
 * Applies a JSON attribute map to an ImageLoadView and reads some values back. configure lets the
 * base helper apply the map first, then sends each of six recognised keys to a setter for the
 * image URL, placeholder, scale mode with crop gravity, tint, thumbnail flag or cache policy.
 * getValue answers src, mode, width and height itself and passes other names to the base helper.
 */
package com.dorrobex.widget.image;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.Gravity;
import android.widget.ImageView;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.ui.component.ViewHelper;
import com.dorrobex.util.ResourceUtils;
import com.evdavex.util.StringUtils;

public class ImageAttrHandler extends ViewHelper<ImageLoadView> {

    public ImageAttrHandler(AppContext engine) {
        super(engine);
    }

    @Override
    public void configure(ImageLoadView view, JsonMap attrs) {
        super.configure(view, attrs);

        // Keys are handled in the map's own order; each setter re-reads its value from the map, so
        // the key only picks the setter, and unknown keys are ignored here.
        for (Object key : attrs.keys()) {
            switch ((String) key) {
                case "src":
                    applySrc(view, attrs);
                    break;
                case "placeholder":
                    applyPlaceholder(view, attrs);
                    break;
                case "mode":
                    applyMode(view, attrs);
                    break;
                case "tintColor":
                    applyTintColor(view, attrs);
                    break;
                case "thumbnail":
                    applyThumbnail(view, attrs);
                    break;
                case "policy":
                    applyPolicy(view, attrs);
                    break;
            }
        }
    }

    private void applySrc(ImageLoadView view, JsonMap attrs) {
        String src = attrs.getString("src");
        // Empty values and values that ViewFactory.isBindKey accepts are skipped, leaving the
        // current URL in place.
        if (StringUtils.isEmpty((CharSequence) src) || ViewFactory.isBindKey(src)) {
            return;
        }
        view.setImageUrl(src);
    }

    private void applyPlaceholder(ImageLoadView view, JsonMap attrs) {
        String url = attrs.getString("placeholder");
        // Same filter as src; a kept value is fetched at once, whether or not the view is
        // attached.
        if (StringUtils.isEmpty((CharSequence) url) || ViewFactory.isBindKey(url)) {
            return;
        }
        view.setPlaceholderUrl(url);
    }

    private void applyMode(ImageLoadView view, JsonMap attrs) {
        String mode = attrs.getString("mode");

        // FIT_XY matches the default the view sets in its constructor.
        if (mode == null) {
            // 默认使用fill类型
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            return;
        }

        // Unlisted strings leave the scale type unchanged. Position names crop, e.g. "top left"
        // gives CENTER_CROP with Gravity.TOP|Gravity.LEFT, and "widthFix" shares FIT_CENTER with
        // "aspectFit".
        switch (mode) {
            case "scaleToFill":
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case "aspectFit":
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case "aspectFill":
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case "center":
                applyCropGravity(view, Gravity.CENTER);
                break;
            case "top":
                applyCropGravity(view, Gravity.TOP);
                break;
            case "bottom":
                applyCropGravity(view, Gravity.BOTTOM);
                break;
            case "left":
                applyCropGravity(view, Gravity.LEFT);
                break;
            case "right":
                applyCropGravity(view, Gravity.RIGHT);
                break;
            case "top left":
                applyCropGravity(view, Gravity.TOP|Gravity.LEFT);
                break;
            case "top right":
                applyCropGravity(view, Gravity.TOP|Gravity.RIGHT);
                break;
            case "bottom left":
                applyCropGravity(view, Gravity.BOTTOM|Gravity.LEFT);
                break;
            case "bottom right":
                applyCropGravity(view, Gravity.BOTTOM|Gravity.RIGHT);
                break;
            case "widthFix":
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case "none":
                view.setScaleType(ImageView.ScaleType.MATRIX);
                break;
        }
    }

    private void applyCropGravity(ImageLoadView view, int gravity) {
        // The gravity is stored on the view and re-applied whenever a loaded image is set, but
        // only a RoundedBitmapDrawable uses it.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageGravity(gravity);
    }

    private void applyTintColor(ImageLoadView view, JsonMap attrs) {
        // Below Lollipop the attribute is ignored. A value that parses to no colour clears an
        // earlier tint rather than keeping it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Integer c = ResourceUtils.parseColorOrNull(attrs.getString("tintColor"));

            if (c != null) {
                view.setImageTintList(ColorStateList.valueOf(c));
            } else {
                view.setImageTintList(null);
            }
        }
    }

    private void applyThumbnail(ImageLoadView view, JsonMap attrs) {
        Boolean b = attrs.getBoolean("thumbnail");
        // A null result keeps the current flag, which starts as true; the view reads it when
        // building its next main image request.
        if (b != null) {
            view.setThumbnail(b);
        }
    }

    private void applyPolicy(ImageLoadView view, JsonMap attrs) {
        String policy = attrs.getString("policy");
        if (policy != null) {
            view.setCachePolicy(policy);
        }
    }

    @Override
    public Object getValue(ImageLoadView view, String name) {
        switch (name) {
            case "src":
                return getSrc(view);
            case "mode":
                return getMode(view);
            case "height":
                // Sizes come straight from View, so they are in pixels and 0 before layout.
                return view.getHeight();
            case "width":
                return view.getWidth();
        }

        return super.getValue(view, name);
    }

    private Object getSrc(ImageLoadView view) {
        return view.getImageUrl();
    }

    private Object getMode(ImageLoadView view) {
        // Only four scale types map back, so the mapping is lossy: position modes read back as
        // "aspectFill", "widthFix" as "aspectFit", and other scale types give null.
        switch (view.getScaleType()) {
            case MATRIX:
                return "none";
            case FIT_XY:
                return "scaleToFill";
            case CENTER_CROP:
                return "aspectFill";
            case FIT_CENTER:
                return "aspectFit";
        }

        return null;
    }

}
