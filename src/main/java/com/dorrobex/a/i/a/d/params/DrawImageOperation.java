/*
 * Draws an image for a 4, 6 or 10 element tuple: position only, scaled, or a source slice. Element
 * 1 names the image. The name is first resolved through the context lookup, and a BitmapSource
 * that has a bitmap is drawn at once. Otherwise the image loader fetches it asynchronously. Its
 * callback later draws with the same context and tuple, so that draw can happen after later
 * operations have run.
 */
package com.dorrobex.a.i.a.d.params;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dorrobex.referer.AppContext;
import com.dorrobex.image.ImageLoader;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;
import com.dorrobex.ui.lookup.BitmapSource;
import com.evdavex.app.cache.BitmapRequest;

public final class DrawImageOperation extends AbstractOperation {

  private static final char[] signature
      = {'?', 'S', 'D', 'D', 'D', 'D', 'D', 'D', 'D', 'D'};

  public DrawImageOperation(AppContext context) {
    super(context, "drawImage", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    String imageUrl = operationTuple.getString(1);
    Object object = getContext().getLookup().find(imageUrl);
    Bitmap bitmap = null;
    // Anything that is not a BitmapSource, or one whose bitmap is null, falls through to the
    // loader path.
    if (object instanceof BitmapSource) {
      BitmapSource bitmapSource = (BitmapSource) object;
      bitmap = bitmapSource.getBitmap();
    }
    if (bitmap != null) {
      drawBitmapTuple(gc, bitmap, operationTuple);
    } else {
      loadAndDrawImage(gc, imageUrl, operationTuple);
    }
  }

  private void drawBitmapTuple(GraphicalContext gc, Bitmap bitmap, OperationTuple operationTuple) {
    // The tuple size picks the form. The signature lists 10 elements, but sizes 4 and 6 are also
    // accepted here. Any other size throws before gc.invalidate() is reached.
    switch (operationTuple.getSize()) {
      case 4:
        drawBitmapAt(gc, bitmap, operationTuple);
        break;
      case 6:
        drawBitmapScaled(gc, bitmap, operationTuple);
        break;
      case 10:
        drawBitmapSlice(gc, bitmap, operationTuple);
        break;
      default:
        throw new IllegalArgumentException("The 'drawImage' has to be a 4, 6 or 10 "
                + "element tuple but is " + operationTuple.getSize() + " element tuple.");
    }
    gc.invalidate();
  }

  private void drawBitmapAt(GraphicalContext gc, Bitmap bitmap, OperationTuple operationTuple) {
    float x = operationTuple.getFloat(2);
    float y = operationTuple.getFloat(3);
    gc.drawBitmapAt(bitmap, x, y);
  }

  /**
   * The whole bitmap goes into the destination rectangle; width and height become right and
   * bottom, so x=10 and width=50 gives 10..60.
   */
  private void drawBitmapScaled(GraphicalContext gc, Bitmap bitmap, OperationTuple operationTuple) {
    Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    float x = operationTuple.getFloat(2);
    float y = operationTuple.getFloat(3);
    float width = operationTuple.getFloat(4);
    float height = operationTuple.getFloat(5);
    RectF dst = new RectF(x, y, x + width, y + height);
    gc.drawBitmap(bitmap, src, dst);
  }

  /**
   * Source values are rounded to whole pixels (2.5 becomes 3, 2.4 becomes 2), while destination
   * values stay fractional.
   */
  private void drawBitmapSlice(GraphicalContext gc, Bitmap bitmap, OperationTuple operationTuple) {
    int sx = Math.round(operationTuple.getFloat(2));
    int sy = Math.round(operationTuple.getFloat(3));
    int sw = Math.round(operationTuple.getFloat(4));
    int sh = Math.round(operationTuple.getFloat(5));
    float dx = operationTuple.getFloat(6);
    float dy = operationTuple.getFloat(7);
    float dw = operationTuple.getFloat(8);
    float dh = operationTuple.getFloat(9);
    Rect src = new Rect(sx, sy, sx + sw, sy + sh);
    RectF dst = new RectF(dx, dy, dx + dw, dy + dh);
    gc.drawBitmap(bitmap, src, dst);
  }

  private void loadAndDrawImage(final GraphicalContext gc, String name, final
  OperationTuple operationTuple) {
    // A null or empty name is dropped without loading anything.
    if (TextUtils.isEmpty(name)) {
      return;
    }
    BitmapRequest request = BitmapRequest.of(name);
    // The request asks for width and height 0 and turns caching off for this load.
    request.width = 0;
    request.height = 0;
    request.cacheEnabled = false;
    getContext().getImageLoader().load(request, new ImageLoader.Callback() {
      @Override
      public void onResourceReady(Drawable resource) {
        drawDrawable(gc, resource, operationTuple);
      }

      @Override
      public void onLoadFailed(Drawable errorDrawable) {
        // Load failures are ignored; nothing is drawn.
      }
    });
  }

  private void drawDrawable(GraphicalContext gc, Drawable resource, OperationTuple
      operationTuple) {
    // Only bitmap-backed drawables can be drawn; any other type throws from inside the loader
    // callback.
    if (resource instanceof BitmapDrawable) {
      Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
      drawBitmapTuple(gc, bitmap, operationTuple);
    } else {
      throw new RuntimeException("Canvas operation 'drawImage' expects a BitmapDrawable but received "
              + "a " + resource.getClass().getName());
    }
  }
}
