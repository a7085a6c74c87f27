/*
 * Draws a drop shadow outside a rounded shape, after whatever the base drawable draws. The shape
 * comes from getBoundsRadii and the current bounds. draw builds it into shadowPath, clips the
 * canvas to a box around the shifted shadow minus the shape itself, shifts by the offset and
 * paints the path with a blur mask. The path, scratch rect and paint are created by the first
 * setter given a positive blur, spread or offset, and no shadow is drawn before that.
 */
package com.dorrobex.drawable.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

public class ShadowDrawable extends AlignedDrawableWrapper {
    /**
     * Also sets the clip margin: the clip box reaches 1.5 times this value past each side of the
     * shifted shape.
     */
    protected float blurRadius;
    private float spreadRadius;
    private int shadowColor;
    protected int offsetX;
    protected int offsetY;
    private Path shadowPath;
    private RectF bounds;
    private Paint shadowPaint;


    public ShadowDrawable() {
    }

    public ShadowDrawable(int color) {
        super(color);
    }

    /**
     * Returns ShadowDrawableApi21 from API 21 on and this class below that; createShadow does the
     * same with an initial color.
     */
    public static  ShadowDrawable create(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            return new ShadowDrawableApi21();
        }
        return new ShadowDrawable();
    }

    public static ShadowDrawable createShadow(int color){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            return new ShadowDrawableApi21(color);
        }
        return new ShadowDrawable(color);
    }
    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        // Only a positive value allocates the drawing objects. Zero leaves an earlier allocation
        // in place, and drawShadow then picks the mask filter from whichever values are positive.
        if (this.blurRadius > 0) {
            updateOffsets();
        }
    }
    public void setSpreadRadius(float spreadRadius) {
        this.spreadRadius = spreadRadius;
        if (this.spreadRadius > 0) {
            updateOffsets();
        }
    }

    public void setShadowColor(int shadowColor){
        this.shadowColor=shadowColor;
    }

    public void getHorizontalOffset(int x,int y){
        this.offsetX=x;
        this.offsetY=y;
        // Allocation happens only if either offset is positive, so negative offsets alone draw no
        // shadow.
        if(offsetX>0||offsetY>0){
            updateOffsets();
        }
    }

    public void setShadow(int offsetX,int offsetY,float blurRadius,int shadowColor){
        getHorizontalOffset(offsetX,offsetY);
        setBlurRadius(blurRadius);
        setShadowColor(shadowColor);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawShadow(canvas);
    }
    /**
     * All three are created together, so a non-null paint means the path and rect exist too, which
     * drawShadow relies on.
     */
    private void updateOffsets(){
        if(shadowPaint==null){
            shadowPath=new Path();
            bounds=new RectF();
            shadowPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        }
    }

    private void drawShadow(Canvas canvas) {
        if(shadowPaint==null){
            return ;
        }
        final int squaredWidth= getBounds().width();
        final int squaredHeight= getBounds().height();
        int saveCount=canvas.save();

        final float radius=blurRadius*1.5f;
        final  int offsetX=this.offsetX;
        final  int offsetY=this.offsetY;

        // This fills shadowPath with the shape. It must run before `bounds` is set for the clip,
        // because it uses `bounds` as scratch.
        getVerticalOffset(squaredWidth, squaredHeight);
        // Both branches leave the clip as the area outside the unshifted shape: before O by
        // replacing the clip with the shape and then taking the reverse difference, and from O on
        // with clipOutPath. On failure the canvas is restored and no shadow is drawn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                canvas.clipPath(shadowPath, Region.Op.REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
                canvas.restoreToCount(saveCount);
                return ;
            }
        } else {
            try {
                canvas.clipOutPath(shadowPath);
            } catch (Exception e) {
                e.printStackTrace();
                canvas.restoreToCount(saveCount);
                return ;
            }
        }

        // Box around the shifted shape, widened by radius. Width 100, height 50, offset 4 and blur
        // 8 give a radius of 12 and a box from (-8,-8) to (116,66).
        bounds.left = 0 + offsetX-radius;
        bounds.top = 0 + offsetY-radius;
        bounds.right = squaredWidth + offsetX+radius;
        bounds.bottom = squaredHeight + offsetY+radius;

        // REVERSE_DIFFERENCE keeps the box minus the current clip, which is the shape. From O on,
        // the box is intersected with a clip that already excludes the shape.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            canvas.clipRect(bounds, Region.Op.REVERSE_DIFFERENCE);
        } else {
            canvas.clipRect(bounds);
        }

        // The clip is set before this translate, so it stays in drawable coordinates while the
        // path is drawn shifted by the offset.
        canvas.translate(offsetX, offsetY);
        shadowPaint.setColor(shadowColor);
        // Blur takes precedence. Spread is used as a SOLID blur only when blur is not positive,
        // and with neither value the path is drawn sharp.
        if (blurRadius > 0) {
            shadowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        } else if (spreadRadius > 0) {
            shadowPaint.setMaskFilter(new BlurMaskFilter(spreadRadius, BlurMaskFilter.Blur.SOLID));
        } else {
            shadowPaint.setMaskFilter(null);
        }
        canvas.drawPath(shadowPath, shadowPaint);
        canvas.restoreToCount(saveCount);

    }

    private void getVerticalOffset(int width,int height) {
        float[] radii=getBoundsRadii();
        float topLeftCorner=radii[0];
        float topRightCorner=radii[1];
        float bottomRightCorner=radii[2];
        float bottomLeftCorner=radii[3];
        // All four radii are scaled by one ratio whenever two adjacent corners add up to more than
        // their side, and each check sees the result of the earlier ones. Width 100 with top
        // corners 80 and 40 gives a ratio of 100/120, so 80 becomes about 66.7 and 40 about 33.3.
        if (topLeftCorner + topRightCorner > width) {
            float ratio = (float) width / (topLeftCorner + topRightCorner);
            topLeftCorner *= ratio;
            topRightCorner *= ratio;
            bottomRightCorner *= ratio;
            bottomLeftCorner *= ratio;
        }

        if (topRightCorner+bottomRightCorner > height) {
            float ratio = (float) height / (topRightCorner+bottomRightCorner);
            topLeftCorner *= ratio;
            topRightCorner *= ratio;
            bottomRightCorner *= ratio;
            bottomLeftCorner *= ratio;
        }

        if (bottomRightCorner  + bottomLeftCorner  > width) {
            float ratio = (float) width / (bottomRightCorner + bottomLeftCorner );
            topLeftCorner *= ratio;
            topRightCorner *= ratio;
            bottomRightCorner *= ratio;
            bottomLeftCorner *= ratio;
        }

        if (topLeftCorner  + bottomLeftCorner  > height) {
            float ratio = (float) height / (topLeftCorner  + bottomLeftCorner );
            topLeftCorner *= ratio;
            topRightCorner *= ratio;
            bottomRightCorner *= ratio;
            bottomLeftCorner *= ratio;
        }

        // Four quarter arcs run clockwise from the top-left at 180°, each in a square twice its
        // radius wide at its corner. arcTo with forceMoveTo false joins them with straight edges,
        // and close adds the left edge.
        shadowPath.reset();

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = topLeftCorner * 2;
        bounds.bottom = topLeftCorner * 2;
        shadowPath.arcTo(bounds, 180, 90, false);

        bounds.left = width- topRightCorner * 2;
        bounds.top = 0;
        bounds.right = width;
        bounds.bottom = topRightCorner * 2;
        shadowPath.arcTo(bounds, -90, 90, false);


        bounds.left = width- bottomRightCorner * 2;
        bounds.top = height- bottomRightCorner * 2;
        bounds.right = width;
        bounds.bottom = height;
        shadowPath.arcTo(bounds, 0, 90, false);

        bounds.left = 0;
        bounds.top = height- bottomLeftCorner * 2;
        bounds.right = bottomLeftCorner * 2;
        bounds.bottom = height;
        shadowPath.arcTo(bounds, 90, 90, false);

        shadowPath.close();
    }
}
