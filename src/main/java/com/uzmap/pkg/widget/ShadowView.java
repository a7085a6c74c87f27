/*
 * Gives an ImageView a circular coloured background with a soft shadow. From Lollipop onward the
 * oval is drawn plainly and platform elevation casts the shadow. Before that, ShadowShape paints a
 * shadow disc itself, a software layer and a shadow layer on the paint add a drop shadow, and
 * padding plus a larger measured size leave room for it. The background is a state list showing
 * one colour while the view is enabled and grey otherwise.
 */
package com.uzmap.pkg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

public class ShadowView extends ImageView {
    private int shadowRadius;

    public ShadowView(Context context) {
        super(context);

        setBackgroundDrawable(createShadowDrawable());
    }

    private Drawable createShadowDrawable() {
        int normalColor = 0xffe5e5e5;

        // Sizes scale with density: at density 2, w is 80 px, shadowRadius is 7 px and lightRadius
        // is 3 px (3.5 truncated).
        final float d = getContext().getResources().getDisplayMetrics().density;
        final float radius = 20;
        int w = (int) (radius * d * 2);
        int lightRadius = (int) (1.75f * d);
        int hLightRadius = (int) (0 * d);
        shadowRadius = (int) (3.5f * d);

        ShapeDrawable norDrawable;
        if (supportsElevation()) {
            norDrawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4 * d);
        } else {
            ShadowShape shape = new ShadowShape(shadowRadius, w);
            norDrawable = new ShapeDrawable(shape);
            // A software layer is used so that the shadow layer set on this paint is drawn for the
            // shape on these versions.
            setLayerType(View.LAYER_TYPE_SOFTWARE, norDrawable.getPaint());
            // The shadow is not shifted sideways and is offset downward by lightRadius.
            norDrawable.getPaint().setShadowLayer(shadowRadius, hLightRadius, lightRadius, 0x1e000000);
            // Equal padding on every side keeps the content clear of the shadow drawn around the
            // circle.
            setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        }
        norDrawable.getPaint().setColor(normalColor);

        int selectedColor = 0xff68c98f;
        ShapeDrawable pressDrawable;
        if (supportsElevation()) {
            pressDrawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4 * d);
        } else {
            ShadowShape shape = new ShadowShape(shadowRadius, w);
            pressDrawable = new ShapeDrawable(shape);
            setLayerType(View.LAYER_TYPE_SOFTWARE, pressDrawable.getPaint());
            pressDrawable.getPaint().setShadowLayer(shadowRadius, hLightRadius, lightRadius, 0x1e000000);
            setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        }
        pressDrawable.getPaint().setColor(selectedColor);

        StateListDrawable background = new StateListDrawable();
        // The enabled state shows the green drawable; the empty set, listed last, catches every
        // other state, such as disabled, and shows grey.
        background.addState(new int[]{android.R.attr.state_enabled}, pressDrawable);
        background.addState(new int[]{}, norDrawable);

        return background;
    }

    private boolean supportsElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Before Lollipop, adds twice shadowRadius to each dimension (14 px at density 2) to fit the
     * self-drawn shadow; from Lollipop the measured size is unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!supportsElevation()) {
            setMeasuredDimension(getMeasuredWidth()
                    + shadowRadius * 2, getMeasuredHeight() + shadowRadius
                    * 2);
        }
    }

    /**
     * Only recolours a background that is a ShapeDrawable; other backgrounds are left unchanged,
     * and the View's own setBackgroundColor is not called.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    private class ShadowShape extends OvalShape {
        private RadialGradient gradient;
        private Paint shadowPaint = new Paint();
        private int diameter;

        public ShadowShape(int shadowRadius, int diameter) {
            // Writes the outer view's shadowRadius, the same field onMeasure and setPadding rely
            // on.
            ShadowView.this.shadowRadius = shadowRadius;
            this.diameter = diameter;
            // The gradient is centred at half the diameter on both axes and fades from translucent
            // black to transparent over shadowRadius pixels; CLAMP keeps it transparent beyond
            // that.
            gradient = new RadialGradient(this.diameter / 2,
                    this.diameter / 2, ShadowView.this.shadowRadius, new int[]{
                    0x3d000000, Color.TRANSPARENT},
                    null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Both circles are centred on the view. The shadow disc has radius diameter/2 +
            // shadowRadius (40 + 7 = 47 px at density 2), and the 40 px body disc is painted over
            // it with the current state's paint.
            final int viewWidth = ShadowView.this.getWidth();
            final int viewHeight = ShadowView.this.getHeight();
            canvas.drawCircle(viewWidth / 2, viewHeight / 2,
                    (diameter / 2 + ShadowView.this.shadowRadius), shadowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2),
                    paint);
        }

    }
}
