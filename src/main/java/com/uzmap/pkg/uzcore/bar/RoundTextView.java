/*
 * A small centered text badge with a pill-shaped background. The constructor sets defaults of 12
 * sp, black text, a red fill and 2 dp side padding. applyOptions reads x, y, text, fontSize,
 * radius, color and background from a ModuleArgument, converting dp values to screen pixels. The x
 * and y offsets are only stored here and read back through the getters.
 */
package com.uzmap.pkg.uzcore.bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;

public class RoundTextView extends TextView {

    private String background; //背景图片路径
    private int backgroundColor; //背景颜色

    private int textColorValue = Color.WHITE; //字体颜色

    private int radius;
    private int offsetX;
    private int offsetY;

    private float textSize = 12;

    private CharSequence text;

    public RoundTextView(Context context) {
        super(context);
        setTextSizeSp(12);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.RED);
        int pad = ActionLinearLayout.toScreenPixels(2);
        setPadding(pad, 0, pad, 0);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Rebuilding is skipped when the color is unchanged. Because the field starts at 0, a
        // first call with 0 creates no drawable.
        if (backgroundColor != color) {
            backgroundColor = color;
            final PaintDrawable d = new PaintDrawable(backgroundColor);
            // A corner radius of 100 px fully rounds both ends of any view up to 200 px tall.
            d.setCornerRadius(100);
            setBackgroundDrawable(d);
        }
    }

    @Override
    public void setTextColor(int color) {
        this.textColorValue = color;
        super.setTextColor(textColorValue);
    }

    public void setText(String text) {
        this.text = text;
        super.setText(text);
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        // This compares the diameter in dp with the text size in sp. A radius of 5 gives 10, which
        // is below the default 12, so the text drops to 8 sp. The default radius of 10 gives 20
        // and leaves the text size alone.
        int size = radius * 2;
        if (size < textSize) {
            setTextSizeSp(size * 0.8F);
        }
        this.radius = ActionLinearLayout.toScreenPixels(radius);
    }

    public void setTextSizeSp(float textSizeSp) {
        this.textSize = textSizeSp;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void applyOptions(ModuleArgument args, TabConfig config) {
        int x = ActionLinearLayout.toScreenPixels(args.isNull("x") ? 5 : args.optInt("x"));
        if (offsetX != x) {
            offsetX = x;
        }
        int y = ActionLinearLayout.toScreenPixels(args.isNull("y") ? 5 : args.optInt("y"));
        if (offsetY != y) {
            offsetY = y;
        }
        setText(args.optString("text"));
        if (!args.isNull("fontSize")) {
            setTextSizeSp(args.optInt("fontSize", 12));
        }
        int radius = args.isNull("radius") ? 10 : args.optInt("radius");
        // The comparison is in pixels because setRadius stores the converted value, so an
        // unchanged radius does not shrink the text again. fontSize is applied first, so the
        // shrink check uses the new size.
        if (getRadius() != ActionLinearLayout.toScreenPixels(radius)) {
            setRadius(radius);
        }
        if (!args.isNull("color")) {
            setTextColor(WindowFrame.parseColor(args.optString("color"), Color.BLACK));
        }
        if (!args.isNull("background")) {
            String bg = args.optString("background", null);
            if (StringUtils.isNullOrEmpty(bg)) {
                setBackgroundColor(WindowFrame.parseColor(bg, Color.RED));
            } else {
                // The path is cached so the same image is not loaded again through TabConfig.
                if (!bg.equals(background)) {
                    background = bg;
                    Drawable btn = config.loadDrawable(bg, 0, 0, 0, 0);
                    setBackgroundDrawable(btn);
                }
            }
        }
    }
}
