/*
 * Fills a rectangle given as x, y, width and height in elements 1 to 4, using the context's fill
 * color.
 */
package com.dorrobex.a.i.a.d.params;

import android.graphics.Paint;

import com.dorrobex.referer.AppContext;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public class FillRectOperation extends AbstractOperation {

  private static final char[] signature
      = {'?', 'D', 'D', 'D', 'D'};

  public FillRectOperation(AppContext context) {
    super(context, "fillRect", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 5);
    // Style and color are set on each call because stroke operations change both on the same
    // paint. Width and height become right and bottom, so x=5 and width=10 gives 5..15.
    gc.getPaint().setStyle(Paint.Style.FILL);
    gc.getPaint().setColor(gc.getFillColor());

    float x = operationTuple.getFloat(1);
    float y = operationTuple.getFloat(2);
    float width = operationTuple.getFloat(3);
    float height = operationTuple.getFloat(4);
    gc.drawRect(x, y, x + width, y + height);
  }
}
