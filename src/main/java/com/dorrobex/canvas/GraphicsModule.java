/*
 * Serves the "$graphics" API. Scripts create a GraphicalContext bound to an existing CanvasView
 * named by the "parent" option, then call init, flush, putImageData or getImageData on it. At
 * construction every drawing operation is registered in a handler map keyed by name, and
 * ActionListOperation is given that map. flush hands the decoded action list to the "actionlist"
 * handler and then invalidates the view. The pixel methods copy between the view's bitmap and RGBA
 * byte data.
 */
package com.dorrobex.canvas;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module2.ApiModule;
import com.dorrobex.script.CallContext;
import com.dorrobex.referer.ui.widget.canvas.model.ActionList;
import com.dorrobex.a.i.a.d.params.ActionListOperation;
import com.dorrobex.a.i.a.d.params.ArcOperation;
import com.dorrobex.referer.ui.widget.canvas.params.BeginPathOperation;
import com.dorrobex.a.i.a.d.params.CanvasOperation;
import com.dorrobex.referer.ui.widget.canvas.params.ClearRectOperation;
import com.dorrobex.referer.ui.widget.canvas.params.ClipOperation;
import com.dorrobex.referer.ui.widget.canvas.params.ClosePathOperation;
import com.dorrobex.referer.ui.widget.canvas.params.DashOperation;
import com.dorrobex.a.i.a.d.params.DrawImageOperation;
import com.dorrobex.a.i.a.d.params.EllipseOperation;
import com.dorrobex.referer.ui.widget.canvas.params.FillOperation;
import com.dorrobex.a.i.a.d.params.FillRectOperation;
import com.dorrobex.a.i.a.d.params.FillStyleOperation;
import com.dorrobex.referer.ui.widget.canvas.params.FillTextOperation;
import com.dorrobex.a.i.a.d.params.FontOperation;
import com.dorrobex.referer.ui.widget.canvas.params.GlobalAlphaOperation;
import com.dorrobex.referer.ui.widget.canvas.params.GlobalStateOperation;
import com.dorrobex.referer.ui.widget.canvas.params.ImageOperation;
import com.dorrobex.a.i.a.d.params.LineCapOperation;
import com.dorrobex.a.i.a.d.params.LineJoinOperation;
import com.dorrobex.referer.ui.widget.canvas.params.MiterLimitOperation;
import com.dorrobex.referer.ui.widget.canvas.params.PathOperation;
import com.dorrobex.referer.ui.widget.canvas.params.RestoreOperation;
import com.dorrobex.a.i.a.d.params.RotateOperation;
import com.dorrobex.referer.ui.widget.canvas.params.SaveOperation;
import com.dorrobex.referer.ui.widget.canvas.params.ScaleOperation;
import com.dorrobex.referer.ui.widget.canvas.params.SetTransformOperation;
import com.dorrobex.referer.ui.widget.canvas.params.ShadowBlurOperation;
import com.dorrobex.referer.ui.widget.canvas.params.ShadowOperation;
import com.dorrobex.referer.ui.widget.canvas.params.StrokeOperation;
import com.dorrobex.a.i.a.d.params.StrokeRectOperation;
import com.dorrobex.referer.ui.widget.canvas.params.StrokeStyleOperation;
import com.dorrobex.a.i.a.d.params.StrokeTextOperation;
import com.dorrobex.a.i.a.d.params.TextAlignOperation;
import com.dorrobex.referer.ui.widget.canvas.params.TranslateOperation;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8TypedArray;
import com.eclipsesource.v8.utils.TypedArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphicsModule extends ApiModule {

    /**
     * Keyed by each operation's getName(). A later registration under the same name replaces the
     * earlier one.
     */
    private final Map<String, CanvasOperation> handlers;


    public GraphicsModule(AppContext context) {
        super(context);
        handlers = new HashMap<>();
        registerOperations(context);
    }

    @Override
    public String getType() {
        return "$graphics";
    }


    public GraphicalContext createContext(String id, JsonMap args) {
        // A null lookup result stops context creation with an exception.
        CanvasView parent = (CanvasView) getOption(args.getString("parent"), CanvasView.class);
        if (parent == null) {
            throw new IllegalStateException("GraphicalContext parent is not a Canvas");
        }
        // The new context has no paint or path yet; scripts must call init before drawing.
        return new GraphicalContext(parent);
    }


    public Object invoke(GraphicalContext ctx, String method, JsonMap args, CallContext callContext) {
        switch (method) {
            case "init":
                // A missing size becomes 0 through getIntArg, which makes init give the view a
                // Canvas with no bitmap.
                int width = getIntArg(args, "width");
                int height = getIntArg(args, "height");
                ctx.init(width, height);
                break;
            case "flush":
                flushActions(ctx, args);
                break;
            case "putImageData":
                putImageData(ctx, args);
                break;
            case "getImageData":
                return getImageData(ctx, args);
        }
        return null;
    }


    private int getIntArg(JsonMap args, String name) {
        // Absent values read as 0 instead of being unboxed from null.
        Integer value = args.getInt(name);
        return value != null ? value : 0;
    }

    private Object getImageData(GraphicalContext ctx, JsonMap args) {

        // These reads unbox directly, so all four arguments must be present.
        int sx = args.getInt("x");
        int sy = args.getInt("y");
        int sw = args.getInt("width");
        int sh = args.getInt("height");

        return readPixels(ctx, sx, sy, sw, sh);
    }


    private void putImageData(GraphicalContext ctx, JsonMap args) {
        //图像数据宽高
        int w = args.getInt("width");
        int h = args.getInt("height");
        int dx = args.getInt("x");
        int dy = args.getInt("y");
        //dirty 区域
        int sx = args.getInt("dirtyX");
        int sy = args.getInt("dirtyY");
        int sw = args.getInt("dirtyWidth");
        int sh = args.getInt("dirtyHeight");

        // The source is the dirty region inside the image data, and the destination shifts it by
        // (x, y). Example: x=10, y=20, dirtyX=2, dirtyY=3, dirtyWidth=4, dirtyHeight=5 copies
        // source (2,3)-(6,8) to (12,23)-(16,28).
        Rect srcRect = new Rect(sx, sy, sx + sw, sy + sh);
        RectF dstRect = new RectF(dx + sx, dy + sy, dx + sx + sw, dy + sy + sh);
        TypedArray imageData = (TypedArray) args.getRaw("data");

        V8TypedArray rawArray = imageData.getV8TypedArray();

        // The whole w by h image is rebuilt as a bitmap, and only its dirty part is drawn.
        Bitmap bitmap = writePixels(w, h, rawArray);

        // Drawn with the context's current paint, so its alpha affects the result, and the Canvas
        // matrix applies to the destination.
        ctx.drawBitmap(bitmap, srcRect, dstRect);
    }

    private void flushActions(GraphicalContext context, JsonMap args) {
        List<Object> actionlist = args.getList("actionlist", Object.class);
        if (actionlist != null) {
            //代理真正操作
            CanvasOperation operation = handlers.get("actionlist");
            if (operation != null) {
                operation.execute(context, new ActionList(actionlist));
            }
            // Invalidation happens whenever a list was given, even if no handler ran, so the view
            // redraws its bitmap.
            context.invalidate();
        }
    }


    private V8ArrayBuffer readPixels(GraphicalContext ctx, int sx, int sy, int sw, int sh) {
        // Four bytes per pixel in RGBA order, so a 10x5 region needs 200 bytes, written row by row
        // starting at (sx, sy).
        int bytesCount = sw * sh * 4;
        // Allocated through the app's buffer allocator and returned to the script without being
        // closed here.
        V8ArrayBuffer buffer = getContext().getBufferAllocator().allocate(bytesCount);
        Bitmap bitmap = ctx.getCanvasView().getBitmap();
        for (int y = sy; y < sh + sy; y++) {
            for (int x = sx; x < sw + sx; x++) {
                // getPixel returns an unpremultiplied ARGB int, so the channels are split and
                // written in RGBA order.
                int color = bitmap.getPixel(x, y);
                // 顺序是RGBA
                buffer.put((byte) Color.red(color));
                buffer.put((byte) Color.green(color));
                buffer.put((byte) Color.blue(color));
                buffer.put((byte) Color.alpha(color));
            }
        }
        return buffer;
    }

    /**
     * Each operation is stored under its getName(). ActionListOperation is handed the same map
     * object and is registered after all the others.
     */
    void registerOperations(AppContext context) {
        registerHandler(new SaveOperation());
        registerHandler(new GlobalStateOperation(context));
        registerHandler(new ClearRectOperation());
        registerHandler(new BeginPathOperation());
        registerHandler(new ClosePathOperation());
        registerHandler(new StrokeRectOperation(context));
        registerHandler(new PathOperation());
        registerHandler(new FillRectOperation(context));
        registerHandler(new ImageOperation(context));
        registerHandler(new ClipOperation());
        registerHandler(new FillStyleOperation());
        registerHandler(new StrokeOperation());
        registerHandler(new FillOperation());
        registerHandler(new ShadowOperation(context));
        registerHandler(new LineCapOperation());
        registerHandler(new LineJoinOperation());
        registerHandler(new FontOperation(context));
        registerHandler(new StrokeStyleOperation(context));
        registerHandler(new TextAlignOperation(context));
        registerHandler(new MiterLimitOperation(context));
        registerHandler(new DashOperation(context));
        registerHandler(new RestoreOperation(context));
        registerHandler(new EllipseOperation(context));
        registerHandler(new ScaleOperation(context));
        registerHandler(new ShadowBlurOperation(context));
        registerHandler(new DrawImageOperation(context));
        registerHandler(new GlobalAlphaOperation(context));
        registerHandler(new StrokeTextOperation(context));
        registerHandler(new ArcOperation(context));
        registerHandler(new FillTextOperation(context));
        registerHandler(new RotateOperation());
        registerHandler(new TranslateOperation(context));
        registerHandler(new SetTransformOperation(context));
        registerHandler(new ActionListOperation(context, handlers));
    }


    private void registerHandler(CanvasOperation operation) {
        handlers.put(operation.getName(), operation);
    }


    private Bitmap writePixels(int width, int height, V8TypedArray array) {
        // Reads four consecutive integers per pixel as R, G, B, A, left to right then top to
        // bottom. Pixel (x, y) starts at index 4 * (y * width + x), so (2, 1) in an image 3 pixels
        // wide starts at 20.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int pos = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                //相应颜色
                int r = array.getInteger(pos);
                int g = array.getInteger(pos + 1);
                int b = array.getInteger(pos + 2);
                int a = array.getInteger(pos + 3);
                // Bitmap的颜色是ARGB
                int color = Color.argb(a, r, g, b);
                bitmap.setPixel(x, y, color);
                pos += 4;
            }
        }
        // Closes the V8 typed array once the copy is done; putImageData relies on this and does
        // not close it itself.
        array.close();
        return bitmap;
    }

    @Override
    public Object invoke(Object target, String method, JsonMap args, CallContext callContext) {
        // Casts the generic target, so every target reaching this module must be a
        // GraphicalContext built by create.
        return invoke((GraphicalContext) target, method, args, callContext);
    }

    @Override
    public Object create(String id, JsonMap args) {
        return createContext(id, args);
    }

}
