/*
 * Runs one load: asks the supplier for a bitmap, stores it in the owner, and passes its width and
 * height to the success callback.
 */
package com.dorrobex.a.i.a.d.image;

import android.graphics.Bitmap;

import com.dorrobex.script.FunctionInvoker;

import java.util.Hashtable;

final class LoadTask {

    final FunctionInvoker callback;
    final ImageSupplier<Bitmap> source;
    final BitmapDecoder owner;

    LoadTask(BitmapDecoder owner, ImageSupplier<Bitmap> source, FunctionInvoker callback){
        this.owner = owner;
        this.source = source;
        this.callback = callback;
    }

    public final Object run(){
        final Bitmap b = source.load();
        // A null bitmap becomes an exception, which BitmapDecoder.dispatch turns into an error
        // callback carrying this message; nothing is stored in that case.
        if (b == null)
            throw new IllegalStateException("Could not load ImageBitmap");
        owner.setBitmap(b);
        callback.callAsync(new Hashtable<String, Object>(){{put("width", b.getWidth()); put("height", b.getHeight()); }});
        return true;
    }
}
