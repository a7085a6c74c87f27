/*
 * Captures a named view of a web view controller into a bitmap and returns it to a module caller,
 * either as a data uri or as a JPEG file. capture looks the view up by name and reports an error
 * if it is missing. renderView produces the bitmap through PixelCopy on API 26 and later, or by
 * drawing the view onto a canvas on older versions. savePicture encodes the bitmap on a background
 * thread and reports success or error through the module context.
 */
package com.evdavex.screenshot.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.webkit.ValueCallback;

import com.evdavex.app.cache.ImageUtils;
import com.uzmap.pkg.debug.DebugLogger;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;

/**
 * 屏幕截屏
 */
public class ScreenCapture {

    /**
     * 截取指定视图，保存为文件或返回 base64 数据
     */
    public static final void capture(Activity a, WebViewController controller, String vid, final String type,
                                     final UZModuleContext moduleContext, final String savePath) {
        View view = controller.findViewByName(vid);
        if (view == null) {
            JsonBuilder json = new JsonBuilder();
            json.put("msg", "do not find view: " + vid);
            moduleContext.error(json.toJsonObject());
            return;
        }

        // Without a module context there is no one to report to, so the rendered bitmap is
        // recycled.
        renderView(a, view, new ValueCallback<Bitmap>() {
            @Override
            public void onReceiveValue(Bitmap bitmap) {
                if (moduleContext != null) {
                    savePicture(bitmap, type, moduleContext, savePath);
                } else if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        });
    }

    /**
     * Hands the rendered bitmap to done once it is complete: at once when drawn, or when PixelCopy
     * has finished (null if the copy failed).
     */
    public static void renderView(final Activity a, final View view, final ValueCallback<Bitmap> done) {
        // Size comes from the last layout; a view with zero width or height makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        int w = view.getWidth();
        int h = view.getHeight();

        final Bitmap bitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // PixelCopy reads from the window surface, so the view's window position sets the
            // source rect, e.g. a 300x200 view at (40,120) copies Rect(40,120,340,320).
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];

            // RGB_565 uses 2 bytes per pixel and has no alpha channel.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            PixelCopy.OnPixelCopyFinishedListener copyFinishListener = new PixelCopy.OnPixelCopyFinishedListener() {
                public void onPixelCopyFinished(int copyResult) {
                    if (copyResult == PixelCopy.SUCCESS) {
                        done.onReceiveValue(bitmap);
                    } else {
                        bitmap.recycle();
                        done.onReceiveValue(null);
                    }
                }
            };
            Rect bounds = new Rect(x, y, x + w, y + h);
            // The copy result is delivered on the main thread through this handler, so on this
            // path done runs after renderView returns.
            PixelCopy.request(a.getWindow(), bounds, bitmap, copyFinishListener, new Handler(Looper.getMainLooper()));
        } else {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // The white fill shows wherever the view draws nothing, since the bitmap has no alpha
            // to stay transparent.
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            done.onReceiveValue(bitmap);
        }
    }

    private static void savePicture(final Bitmap bitmap, final String type,
                                    final UZModuleContext moduleContext, final String path) {
        // A null bitmap comes from a failed PixelCopy and is reported as an error without starting
        // a thread.
        if (bitmap == null) {
            JsonBuilder json = new JsonBuilder();
            json.put("msg", "save picture aborted.");
            moduleContext.error(json.toJsonObject());
            return;
        }

        // Encoding and disk writes run off the caller's thread, which is the main thread for
        // PixelCopy results.
        new Thread() {
            @Override
            public void run() {
                boolean saveOk = true;
                String base64Data = "";
                // The base64 branch does not touch the file but still echoes path as savePath; the
                // file branch leaves base64Data empty.
                if ("base64".equals(type)) {
                    base64Data = ImageUtils.toDataUri(bitmap);
                } else {
                    try {
                        File target = new File(path);
                        // Parent directories are made only when the target does not exist yet; a
                        // path with no parent makes getParentFile return null, and the resulting
                        // exception is caught as a failed save.
                        if (!target.exists()) {
                            target.getParentFile().mkdirs();
                        }
                        saveOk = ImageUtils.saveJpeg(bitmap, target);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLogger.getInstance().warn("ScreenCapture savePicture failed: " + e.getMessage());
                        saveOk = false;
                    }
                }

                JsonBuilder json = new JsonBuilder();
                if (saveOk) {
                    json.put("savePath", path);
                    json.put("base64Data", base64Data);
                    moduleContext.success(json.toJsonObject(), true);
                } else {
                    json.put("msg", "save picture aborted.");
                    moduleContext.error(json.toJsonObject());
                }
            }
        }.start();
    }


}
