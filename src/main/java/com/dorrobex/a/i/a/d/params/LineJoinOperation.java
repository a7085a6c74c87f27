/*
 * Sets the paint's stroke join from the string in element 1.
 */
package com.dorrobex.a.i.a.d.params;

import android.graphics.Paint;

import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public class LineJoinOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'S'};

  public LineJoinOperation() {
    super("lineJoin", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 2);
    String lineJoin = (String) operationTuple.getValue(1);
    Paint.Join join = null;
    // Only bevel, miter and round are matched; any other value leaves the current join as it was.
    if (lineJoin.equals("bevel")) {
      join = Paint.Join.BEVEL;
    } else if (lineJoin.equals("miter")) {
      join = Paint.Join.MITER;
    } else if (lineJoin.equals("round")) {
      join = Paint.Join.ROUND;
    }
    if (join != null) {
      gc.getPaint().setStrokeJoin(join);
    }
  }

}
