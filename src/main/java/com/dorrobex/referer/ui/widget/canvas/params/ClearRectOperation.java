/*
 * Implements "clearRect". The x, y, width and height come from tuple slots 1 to 4.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

/**
 * Makes the pixels of a rectangle transparent.
 */
public class ClearRectOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'D', 'D', 'D', 'D'};

  /**
   * One Paint is built per operation instance and reused on every call. Its CLEAR mode ignores
   * colour and zeroes every pixel it covers, alpha included.
   */
  private final Paint clearPaint = new Paint();

  public ClearRectOperation() {
    super("clearRect", signature);
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 5);
    float x = operationTuple.getFloat(1);
    float y = operationTuple.getFloat(2);
    // Width and height become the right and bottom edges, so x=10 and width=30 clear from 10 to
    // 40. It draws straight on the canvas, so the context's shared paint is left as it was.
    gc.getCanvas().drawRect(x, y, x + operationTuple.getFloat(3), y + operationTuple.getFloat(4), clearPaint);
  }
}
