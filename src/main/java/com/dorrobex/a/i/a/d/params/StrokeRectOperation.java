/*
 * Strokes a rectangle outline from x, y, width and height in elements 1 to 4.
 */
package com.dorrobex.a.i.a.d.params;

import android.graphics.Paint;

import com.dorrobex.referer.AppContext;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public class StrokeRectOperation extends AbstractOperation {

  private static final char[] signature
      = {'?', 'D', 'D', 'D', 'D'};

  public StrokeRectOperation(AppContext context) {
    super(context, "strokeRect", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 5);
    // Style, stroke color and line width are set on every call because fill operations change the
    // same paint. Width and height become right and bottom, so y=2 and height=8 gives 2..10.
    gc.getPaint().setStyle(Paint.Style.STROKE);
    gc.getPaint().setColor(gc.getStrokeColor());
    gc.getPaint().setStrokeWidth(gc.getLineWidth());

    float x = operationTuple.getFloat(1);
    float y = operationTuple.getFloat(2);
    float width = operationTuple.getFloat(3);
    float height = operationTuple.getFloat(4);
    gc.drawRect(x, y, x + width, y + height);
  }

}
