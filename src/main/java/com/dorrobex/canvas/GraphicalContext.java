/*
 * Keeps the 2D drawing state for one CanvasView and draws through the view's Canvas. That state is
 * the current path, paint, fill and stroke colors, global alpha, line width, font and gradient
 * parameters. init must run before drawing, since it creates the paint, state stack, gradient
 * parameters and path and then sizes the view's buffer. saveState and restoreState pair the Canvas
 * save stack with a stack of saved fields. The color getters fold global alpha into each color
 * when it is read.
 */
package com.dorrobex.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.graphics.ColorUtils;

import com.dorrobex.a.i.a.d.params.GradientParams;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class GraphicalContext {


    private final CanvasView canvasView;

    //路径
    private Path path;

    /**
     * Created in init and replaced by a copy on each saveState.
     */
    private Paint paint;

    //全局透明度
    private float globalAlpha = 1f;
    //线宽
    private float lineWidth = 1f;

    /**
     * Opaque black in ARGB; the stored value never includes global alpha.
     */
    private int fillColor = 0xFF000000;

    private int strokeColor = 0xFF000000;

    //着色参数
    private GradientParams shaderState;

    private String font;
    //保存和恢复用的状态
    private class SavedState {
        Paint paint;
        int fillColor;
        int strokeColor;
        float alpha;
        float lineWidth;
        String font;
    }

    private LinkedList<SavedState> stateStack;


    /**
     * 绑定所属的 canvas
     */
    public GraphicalContext(CanvasView parent) {
        this.canvasView = parent;
    }

    public void init(int width, int height) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(12);
        stateStack = new LinkedList();
        shaderState = new GradientParams();
        beginPath();
        // The buffer size comes from the init arguments, not from the view's canvasw/canvash
        // attributes.
        canvasView.resize(width, height);
    }

    public final CanvasView getCanvasView() {
        return canvasView;
    }


    //结束执行当前path绘制
    public final void drawPath() {
        Canvas cnvs = canvasView.getCanvas();
        if (null != cnvs) {
            cnvs.drawPath(this.path, this.paint);
            // A shader applies to one path draw only: after drawing, it is removed and the
            // gradient parameters are replaced with a fresh set.
            if (null != paint.getShader()) {
                paint.setShader(null);
                // 重置着色参数
                shaderState = new GradientParams(null, 0.0F, 0.0F, 0.0F, 0.0F, 31);
            }
        }
    }

    /**
     * View 刷新
     */
    public final void invalidate() {
        canvasView.invalidate();
    }

    /**
     * 初始化路径
     */
    public final void beginPath() {
        path = new Path();
    }

    /**
     * 关闭路径
     */
    public final void closePath() {
        path.close();
    }

    /**
     * 获取当前路径
     */
    public final Path getPath() {
        return path;
    }

    /**
     * 获取画笔
     */
    public final Paint getPaint() {
        return paint;
    }

    /**
     * 获取画布
     */
    public final Canvas getCanvas() {
        return canvasView.getCanvas();
    }

    /**
     * 设置fillColor 颜色
     */
    public final void setFillColor(int color) {
        this.fillColor = color;
    }

    /**
     * 获取fillColor颜色
     */
    public final int getFillColor() {
        // Scales alpha by globalAlpha and rounds: fill 0x80FF0000 (alpha 128) with globalAlpha 0.5
        // gives alpha 64, so the result is 0x40FF0000.
        return ColorUtils.setAlphaComponent(fillColor,
                Math.round(Color.alpha(fillColor) * globalAlpha));
    }

    /**
     * 设置strokeColor 颜色
     */
    public final void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    /**
     * 获取strokeColor颜色
     */
    public final int getStrokeColor() {
        // Same scaling as the fill color: 0xFF000000 at globalAlpha 0.3 gives round(76.5) = 77.
        int a = Math.round(Color.alpha(strokeColor) * this.globalAlpha);
        return ColorUtils.setAlphaComponent(strokeColor, a);
    }

    /**
     * 设置透明度
     */
    public final void setGlobalAlpha(float alpha) {
        // Stored as given and applied only when colors are read.
        this.globalAlpha = alpha;
    }

    /**
     * 获取当前着色参数
     */
    public final GradientParams getShaderState() {
        return shaderState;
    }


    /**
     * 线条宽度
     */
    public final float getLineWidth() {
        return lineWidth;
    }

    /**
     * 设置线条宽度
     */
    public final void setLineWidth(float width) {
        this.lineWidth = width;
    }

    /**
     * 保存当前绘制状态
     */
    public final void saveState() {
        // The Canvas save and the state push happen together, so each restoreState pops both stacks.
        this.getCanvas().save();
        SavedState page = new SavedState();
        // The saved entry keeps the current Paint object and a copy becomes the working paint, so
        // changes made after saveState never touch the saved one.
        page.paint = this.paint;
        page.strokeColor = this.strokeColor;
        page.fillColor = this.fillColor;
        page.lineWidth = this.lineWidth;
        page.alpha = this.globalAlpha;
        page.font = this.font;
        stateStack.addLast(page);
        paint = new Paint(paint);
    }

    /**
     * 恢复之前保存的状态
     */

    public final void restoreState() {
        try {
            // Pops the Canvas save first, then the field state; an empty field stack is rethrown
            // as IllegalStateException with the cause kept.
            this.getCanvas().restore();
            SavedState last = stateStack.removeLast();
            this.paint = last.paint;
            this.strokeColor = last.strokeColor;
            this.fillColor = last.fillColor;
            this.globalAlpha = last.alpha;
            this.lineWidth = last.lineWidth;
            this.font = last.font;
        } catch (NoSuchElementException noSuchE) {
            throw new IllegalStateException(
                    "Can not restore canvas state. There are no stored states in the GraphicalContext", noSuchE);
        }
    }


    public final void setFont(String font) {
        this.font = font;
    }

    public final String getFont() {
        return font;
    }

    public final void scale(float w, float h) {
        getCanvas().scale(w, h);
    }

    public final void drawBitmap(Bitmap bitmap, Rect src, RectF dst) {
        Canvas cnvs = getCanvas();
        // Skipped when the view has no Canvas, as after release; the current paint, including its
        // alpha, applies to the bitmap.
        if (null != cnvs) {
            cnvs.drawBitmap(bitmap, src, dst, getPaint());
        }
    }

    public final void drawBitmapAt(Bitmap bitmap, float x, float y) {
        Canvas cnvs = getCanvas();
        if (null != cnvs) {
            cnvs.drawBitmap(bitmap, x, y, getPaint());
        }
    }

    public final void drawRect(float left, float top, float right, float bottom) {
        Canvas cnvs = getCanvas();
        if (cnvs != null) {
            cnvs.drawRect(left, top, right, bottom, this.getPaint());
        }
    }

}
