/*
 * Holds an offscreen ARGB bitmap with its own Canvas, which drawing code paints into, and draws
 * that bitmap stretched to fill the view in onDraw. resize creates, clears or replaces the buffer,
 * while release recycles it and stops the FlushScheduler that auto flush uses. canvasWidth and
 * canvasHeight are stored attribute values only and do not size the buffer here.
 */
package com.dorrobex.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.ui.lookup.BitmapSource;

public class CanvasView extends ContainerLayout implements BitmapSource {

    /**
     * Paint in CLEAR mode, so drawPaint with it erases every pixel to transparent.
     */
    private final Paint clearPaint;

    private Rect dstRect;


    private Bitmap bitmap;

    private Canvas canvas;

    //canvas 初始默认宽度
    private int canvasWidth = 300;
    //canvas 初始默认高度
    private int canvasHeight = 150;

    private FlushScheduler flushScheduler;


    public CanvasView(AppContext context) {
        super(context);

        // Turns on onDraw calls, which showing the bitmap depends on.
        setWillNotDraw(false);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


        dstRect = new Rect();
    }


    /**
     * 是否自动刷新
     */
    public final void setAutoFlush(boolean autoFlush) {
        // start runs on every true value, and FlushScheduler.start stops any earlier task first,
        // so repeated calls keep one pending task.
        if (autoFlush) {
            if (flushScheduler == null) {
                flushScheduler = new FlushScheduler(getAppContext(), this);
            }
            flushScheduler.start();
        } else if (!autoFlush && flushScheduler != null) {
            flushScheduler.stop();
        }
    }


    /**
     * 重新设置画布缓冲区大小
     */
    public final void resize(int width, int height) {
        // With no bitmap yet, or a 0x0 request, the buffer is built directly. At the same size the
        // bitmap is reused: its pixels are cleared and the transform is reset. Any other size
        // recycles the old buffer first, and auto flush keeps running.
        if (bitmap == null || (width == 0 && height == 0)) {
            createBuffer(width, height);
        } else if (width == canvas.getWidth() && height == canvas.getHeight()) {
            canvas.drawPaint(clearPaint);
            canvas.setMatrix(new Matrix());
        } else {
            bitmap.recycle();
            createBuffer(width, height);
        }
    }


    /**
     * 设置画布宽度
     */
    public final void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    /**
     * 设置画布高度
     */
    public final void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    /**
     * 获取画布宽度
     */
    public final int getCanvasWidth() {
        return canvasWidth;
    }

    /**
     * 获取画布高度
     */
    public final int getCanvasHeight() {
        return canvasHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            try {
                // dstRect keeps left and top at zero, so the bitmap stretches to the whole target:
                // a 300x150 buffer on a 600x300 canvas is drawn at twice the size.
                dstRect.right = canvas.getWidth();
                dstRect.bottom = canvas.getHeight();
                canvas.drawBitmap(bitmap, null, dstRect, null);
            } catch (Exception e) {
            }
        }
    }


    public final Canvas getCanvas() {
        return canvas;
    }


    /**
     * The bitmap and Canvas references are dropped together, so getCanvas returns null until the
     * next resize.
     */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            canvas = null;
        }
        if (flushScheduler != null) {
            flushScheduler.stop();
        }
    }

    @Override
    public final Bitmap getBitmap() {
        return bitmap;
    }

    private void createBuffer(int width, int height) {
        // Only a positive width and height get a real bitmap. Otherwise the old buffer is
        // released, which also stops auto flush, and a Canvas with no bitmap is kept so getCanvas
        // is not null; resize(0, 0) takes this path.
        if (width > 0 && height > 0) {
            // bitmap argb 32
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // canvas
            canvas = new Canvas(bitmap);
        } else {
            release();
            canvas = new Canvas();
        }
    }
}
