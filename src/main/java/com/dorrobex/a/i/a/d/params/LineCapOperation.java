/*
 * Sets the paint's stroke cap from the string in element 1.
 */
package com.dorrobex.a.i.a.d.params;

import android.graphics.Paint;

import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public class LineCapOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'S'};

  public LineCapOperation() {
    super("lineCap", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 2);
    String lineCap = (String) operationTuple.getValue(1);
    Paint.Cap cap = null;
    // Only round, square and butt are matched; any other value leaves the current cap unchanged.
    if (lineCap.equals("round")) {
      cap = Paint.Cap.ROUND;
    } else if (lineCap.equals("square")) {
      cap = Paint.Cap.SQUARE;
    } else if (lineCap.equals("butt")) {
      cap = Paint.Cap.BUTT;
    }
    if (cap != null) {
      gc.getPaint().setStrokeCap(cap);
    }
  }

}
