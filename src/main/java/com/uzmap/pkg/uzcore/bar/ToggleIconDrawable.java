/*
 * Draws an icon made of three line segments whose end points slide along pairs of Bézier paths as
 * progress runs from 0 to 1. Each HalfStroke holds two PathPairs, one tracing the segment's start
 * point and one its end point. A PathPair follows its first path for progress 0 to 0.5 and its
 * second path for 0.5 to 1. draw mirrors the canvas vertically when flipped and leaves out the
 * bottom segment while checked. setChecked jumps straight to progress 1 flipped, or to progress 0
 * unflipped. All segments share the scratch point arrays, so each one is computed and drawn before
 * the next.
 */
package com.uzmap.pkg.uzcore.bar;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ToggleIconDrawable extends Drawable {

    /**
     * One paint is shared by all three segments, so setColor, setAlpha and setColorFilter affect
     * the whole icon.
     */
    private final Paint paint;

    /**
     * This holds only the intrinsic size. It is separate from the bounds given by setBounds, which
     * draw does not read.
     */
    private final Rect bounds;

    private final boolean roundCap;

    private boolean flipped;
    private boolean checked;

    /**
     * Half of the 2 dp stroke in pixels, for example 3 px at density 3. It is used to pull
     * round-capped segment ends inward.
     */
    private final float halfStrokeWidth;

    private HalfStroke topStroke;
    private HalfStroke centerStroke;
    private HalfStroke bottomStroke;

    private float progress;

    /**
     * These are scratch outputs for PathMeasure.getPosTan, reused by every segment on each draw
     * instead of being allocated per frame.
     */
    private final float[] startPoint = new float[]{0, 0};
    private final float[] endPoint = new float[]{0, 0};
    private float deltaX, deltaY, length, startRatio, endRatio;

    public ToggleIconDrawable(Resources resources, boolean roundCap) {
        this.roundCap = roundCap;
        final float density = resources.getDisplayMetrics().density;
        float strokePx = 2.0F * density;
        halfStrokeWidth = strokePx / 2.0F;

        // Initiate paint.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        // With BUTT caps, updateSegment is skipped, so segments are drawn at their full
        // path-derived length.
        paint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokePx);

        // The icon is 23.5 dp square, truncated to whole pixels. At density 3 that is 70 px, which
        // fits path coordinates written for that density.
        final int dp = (int) (23.5f * density);
        bounds = new Rect(0, 0, dp, dp);

        // Each first path ends where its second path begins. For example, topStart goes from
        // (5.042, 20) by the relative offset (55.49, -2.765) to (60.532, 17.235), where
        // topStartDots starts. A moving point therefore passes from one path to the other without
        // a jump at progress 0.5.
        Path topStart = new Path();
        topStart.moveTo(5.042F, 20.0F);
        topStart.rCubicTo(8.125F, -16.317F, 39.753F, -27.851F, 55.49F, -2.765F);
        Path topStartDots = new Path();
        topStartDots.moveTo(60.531F, 17.235F);
        topStartDots
                .rCubicTo(11.301F, 18.015F, -3.699F, 46.083F, -23.725F, 43.456F);
        scalePath(topStart, density);
        scalePath(topStartDots, density);
        PathPair topPair = new PathPair(topStart, topStartDots);

        Path topEnd = new Path();
        topEnd.moveTo(64.959F, 20.0F);
        topEnd.rCubicTo(4.457F, 16.75F, 1.512F, 37.982F, -22.557F, 42.699F);
        Path topEndDots = new Path();
        topEndDots.moveTo(42.402F, 62.699F);
        topEndDots.cubicTo(18.333F, 67.418F, 8.807F, 45.646F, 8.807F, 32.823F);
        scalePath(topEnd, density);
        scalePath(topEndDots, density);
        PathPair topEndPair = new PathPair(topEnd, topEndDots);

        // At progress 0 the top segment runs from (5.042, 20) to (64.959, 20) before scaling. The
        // bottom and center segments start the same way at y 35 and y 50.
        topStroke = new HalfStroke(topPair, topEndPair);

        Path bottomStart = new Path();
        bottomStart.moveTo(5.042F, 35.0F);
        bottomStart.cubicTo(5.042F, 20.333F, 18.625F, 6.791F, 35.0F, 6.791F);
        Path bottomStartDots = new Path();
        bottomStartDots.moveTo(35.0F, 6.791F);
        bottomStartDots.rCubicTo(16.083F, 0.0F, 26.853F, 16.702F, 26.853F, 28.209F);
        scalePath(bottomStart, density);
        scalePath(bottomStartDots, density);
        PathPair bottomPair = new PathPair(bottomStart, bottomStartDots);

        Path bottomEnd = new Path();
        bottomEnd.moveTo(64.959F, 35.0F);
        bottomEnd.rCubicTo(0.0F, 10.926F, -8.709F, 26.416F, -29.958F, 26.416F);
        Path bottomEndDots = new Path();
        bottomEndDots.moveTo(35.0F, 61.416F);
        bottomEndDots.rCubicTo(-7.5F, 0.0F, -23.946F, -8.211F, -23.946F, -26.416F);
        scalePath(bottomEnd, density);
        scalePath(bottomEndDots, density);
        PathPair bottomEndPair = new PathPair(bottomEnd, bottomEndDots);

        bottomStroke = new HalfStroke(bottomPair, bottomEndPair);

        Path centerStart = new Path();
        centerStart.moveTo(5.042F, 50.0F);
        centerStart.cubicTo(2.5F, 43.312F, 0.013F, 26.546F, 9.475F, 17.346F);
        Path centerStartDots = new Path();
        centerStartDots.moveTo(9.475F, 17.346F);
        centerStartDots
                .rCubicTo(9.462F, -9.2F, 24.188F, -10.353F, 27.326F, -8.245F);
        scalePath(centerStart, density);
        scalePath(centerStartDots, density);
        PathPair centerPair = new PathPair(centerStart, centerStartDots);

        Path centerEnd = new Path();
        centerEnd.moveTo(64.959F, 50.0F);
        centerEnd.rCubicTo(-7.021F, 10.08F, -20.584F, 19.699F, -37.361F, 12.74F);
        Path centerEndDots = new Path();
        centerEndDots.moveTo(27.598F, 62.699F);
        centerEndDots.rCubicTo(-15.723F, -6.521F, -18.8F, -23.543F, -18.8F, -25.642F);
        scalePath(centerEnd, density);
        scalePath(centerEndDots, density);
        PathPair centerEndPair = new PathPair(centerEnd, centerEndDots);

        centerStroke = new HalfStroke(centerPair, centerEndPair);
    }

    public static ToggleIconDrawable create(int color, Resources resources) {
        ToggleIconDrawable drawable = new ToggleIconDrawable(resources, true);
        // The drawable starts checked: flipped, at progress 1, with the bottom segment hidden.
        drawable.setChecked(true);
        drawable.setColor(color);
        // Setting bounds equal to the intrinsic size lets the drawable be used where no bounds are
        // set.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public void setChecked(boolean checked) {
        if (checked) {
            setFlipped(true);
            setProgress(1.0F);
        } else {
            setFlipped(false);
            setProgress(0.0F);
        }
        this.checked = checked;
    }

    @Override
    public int getIntrinsicHeight() {
        return bounds.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return bounds.width();
    }

    @Override
    public int getMinimumHeight() {
        return bounds.height();
    }

    @Override
    public int getMinimumWidth() {
        return bounds.width();
    }

    @Override
    public void draw(Canvas canvas) {
        if (flipped) {
            canvas.save();
            // Mirrors around the horizontal center line. Integer division drops half a pixel on
            // odd sizes, while 70 / 2 gives 35.
            canvas.scale(1.0f, -1.0f, getIntrinsicWidth() / 2, getIntrinsicHeight() / 2);
        }

        topStroke.drawSegment(canvas);
        // While checked, only the top and center segments are drawn.
        if (!checked) {
            bottomStroke.drawSegment(canvas);
        }
        centerStroke.drawSegment(canvas);

        if (flipped) {
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * @param color The color to use to draw the icon.
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * @param value Float, 0 to 1, representing position in the animation.
     */
    public void setProgress(float value) {
        // Values outside 0 to 1 are rejected rather than clamped. setChecked only passes the two
        // end values.
        if (value > 1 || value < 0) {
            throw new IllegalArgumentException("Value must be between 1 and zero inclusive!");
        }
        this.progress = value;
        invalidateSelf();
    }

    /**
     * @param flipped whether the icon is mirrored vertically when drawn
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        invalidateSelf();
    }

    private static void scalePath(Path path, float value) {
        // Path coordinates are given for a density of 3.
        if (value == 3) {
            return;
        }
        Matrix m = new Matrix();
        // Scales around the origin by density / 3. At density 2, a point at (60, 20) moves to
        // about (40, 13.33).
        m.setScale(value / 3.0f, value / 3.0f, 0.0f, 0.0f);
        path.transform(m);
    }

    /**
     * This is an inner class, not a static one, so it can read the drawable's progress, roundCap,
     * paint and scratch arrays.
     */
    private class HalfStroke {

        private final PathPair firstPath, secondPath;

        private HalfStroke(PathPair p1, PathPair p2) {
            firstPath = p1;
            secondPath = p2;
        }

        private void drawSegment(Canvas canvas) {
            // Both points come from the same progress, so the segment moves as a whole.
            firstPath.getPointAt(progress, startPoint);
            secondPath.getPointAt(progress, endPoint);
            if (roundCap) {
                updateSegment();
            }
            canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], paint);
        }

        /**
         * Shortens the segment by half the stroke width at each end, because round caps extend
         * that far past the end points. For a 10 px line with halfStrokeWidth 3, both ends move 3
         * px inward, leaving a 4 px line that still covers 10 px with its caps.
         */
        private void updateSegment() {
            // Calculate deltas and length
            deltaX = endPoint[0] - startPoint[0];
            deltaY = endPoint[1] - startPoint[1];
            length = (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));

            // How much we need to offset start and end points from center point,
            // half the stroke width expressed as a ratio of the total length of the line.
            // Used to compute offset below.
            startRatio = (length - halfStrokeWidth) / length;
            endRatio = halfStrokeWidth / length;

            // Update "start" point, and "end" points to be offset from the rounded cap.
            startPoint[0] = endPoint[0] - (deltaX * startRatio);
            startPoint[1] = endPoint[1] - (deltaY * startRatio);
            endPoint[0] = endPoint[0] - (deltaX * endRatio);
            endPoint[1] = endPoint[1] - (deltaY * endRatio);
        }

    }

    /**
     * Simple wrapper around a pair of paths - one for the first half of the animation
     * and one for the second half.
     * <p>
     * To create a single frame of the animation, {@link #getPointAt(float, float[])} will be
     * called on each pair of paths with the same parameter to determine the correct position
     * of the vertex.
     */
    private static class PathPair {
        private final PathMeasure startMeasure, endMeasure;
        private final float startLength, endLength;

        private PathPair(Path startPath, Path endPath) {
            // Create the namesake PathMeasure objects needed to to extract points along
            // the two paths
            startMeasure = new PathMeasure(startPath, false);
            endMeasure = new PathMeasure(endPath, false);
            // Total lengths, used to map the progress to a distance along each path.
            startLength = startMeasure.getLength();
            endLength = endMeasure.getLength();
        }

        /**
         * An f of 0.25 reads the point halfway along the first path, and 0.5 reads its end. An f
         * of 0.75 reads halfway along the second path, and 1 reads that path's end.
         */
        private void getPointAt(float f, float[] out) {
            if (f <= 0.5F) {
                startMeasure.getPosTan((startLength * (f * 2.0F)), out, null);
            } else {
                endMeasure.getPosTan((endLength * ((f - 0.5F) * 2.0F)), out, null);
            }
        }
    }
}
