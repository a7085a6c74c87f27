/*
 * Exposes the canvas view to scripts as the component type "canvas", with a default size of 300 by
 * 150. It creates CanvasView instances, returns the shared CanvasProps for attribute handling, and
 * routes the script methods toBlob and toDataURL. Both encode the view's current bitmap through
 * encodeCanvas, which picks the image format and quality from the arguments. toBlob hands the
 * bytes to an onSuccess callback, while toDataURL returns a data URL string. The View-typed
 * overrides cast their argument and forward to the CanvasView-typed methods.
 */
package com.dorrobex.canvas;

import android.graphics.Bitmap;
import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.script.CallContext;
import com.dorrobex.script.FunctionInvoker;
import com.dorrobex.script.ScriptError;
import com.dorrobex.script.V8Buffers;
import com.dorrobex.ui.component.ViewBridgeComponent;
import com.dorrobex.a.i.a.d.image.ImageData;
import com.dorrobex.referer.ui.widget.canvas.model.ImageFormat;
import com.evdavex.app.cache.ImageUtils;
import com.eclipsesource.v8.V8ArrayBuffer;

import java.io.ByteArrayOutputStream;

public class CanvasModule extends ViewBridgeComponent {

    /**
     * One props helper per module, returned for every view by getProps.
     */
    private final CanvasProps props;

    public CanvasModule(AppContext context) {
        super(context);
        props = new CanvasProps(context);

    }

    @Override
    public String getType() {
        return "canvas";
    }


    @Override
    public JsonMap getDefaultAttributes() {
        JsonMap attrs = new JsonMap();
        attrs.put("height", 150);
        attrs.put("width", 300);
        return attrs;
    }

    public CanvasProps getProps(CanvasView view) {
        return props;
    }


    public CanvasView createCanvas(JsonMap args) {
        return new CanvasView(getContext());
    }


    /**
     * Unknown method names return null, as does toBlob, whose result goes only to its callback.
     */
    public Object invoke(CanvasView view, String method, JsonMap args, CallContext callContext) {
        switch (method) {
            case "toBlob":
                toBlob(view, args);
                break;
            case "toDataURL":
                return toDataURL(view, args);
        }
        return null;
    }

    /**
     * Frees the bitmap buffer and stops auto flush before the base class tears the view down.
     */
    public void destroy(CanvasView view) {
        view.release();
        super.destroy(view);
    }

    private void toBlob(CanvasView view, JsonMap args) {
        ImageData data = encodeCanvas(view, args);
        FunctionInvoker callback = (FunctionInvoker) args.getRaw("onSuccess");
        if (!data.isEmpty()) {
            // The buffer is closed as soon as the callback returns, so the callback must not keep
            // it past the call.
            V8ArrayBuffer buffer = V8Buffers.bytesToV8ArrayBuffer(data.data, getContext());
            if (callback != null) {
                callback.call(buffer, data.mimeType);
            }
            if (buffer != null) {
                buffer.close();
            }
        } else {
            // An empty encode, including one that failed, still calls back, with a single null
            // argument.
            if (callback != null) {
                callback.call(null);
            }
        }
    }


    private String toDataURL(CanvasView view, JsonMap args) {
        ImageData data = encodeCanvas(view, args);
        if (!data.isEmpty()) {
            String base64 = ImageUtils.encodeBase64(data.data);
            if (base64 != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("data:").append(data.mimeType).append(";base64,").append(base64);
                return builder.toString();
            }
        }
        // Empty data or a null base64 result yields the minimal empty data URL.
        return "data:,";
    }


    private ImageData encodeCanvas(CanvasView view, JsonMap args) {
        ImageData data = new ImageData();
        try {
            ImageFormat format = ImageFormat.fromMimeType(args.getString("mimeType"));
            int quality = format.getDefaultQuality();

            Float floatQuality = args.getFloat("quality");
            if (floatQuality != null) {
                // Script quality is a fraction scaled to 0 to 100 and truncated: 0.5 becomes 50,
                // and 0.755 becomes 75.
                quality = (int) (floatQuality * 100);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bitmap = view.getBitmap();
            bitmap.compress(format.getCompressFormat(), quality, baos);
            data.data = baos.toByteArray();
            data.mimeType = format.getMimeType();
        } catch (Exception e) {
            // Any exception, for example from a null bitmap, goes to the app's error reporter, and
            // the fresh ImageData is returned without its fields set.
            getContext().getErrorReporter().report(ScriptError.fromException("canvas to byte array error. ", e));
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void destroy(View view) {
        destroy((CanvasView) view);
    }

    @Override
    public View createView(JsonMap args) {
        return createCanvas(args);
    }

    @Override
    public Object invoke(View view, String method, JsonMap args, CallContext callContext) {
        return invoke((CanvasView) view, method, args, callContext);
    }

    @Override
    public ComponentResult getConverter(Object view) {
        return getProps((CanvasView) view);
    }

    static String[] METHOD_NAMES = {
            "toBlob",
            "toDataURL",

    };


}
