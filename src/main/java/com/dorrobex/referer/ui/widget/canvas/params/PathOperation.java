package com.dorrobex.referer.ui.widget.canvas.params;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

/**
 * "lineTo": a line from the current point; on an empty path the point starts it.
 */
public class PathOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'D', 'D'};

  public PathOperation() {
    super("lineTo", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 3);
    float x = operationTuple.getFloat(1);
    float y = operationTuple.getFloat(2);
    if (gc.getPath().isEmpty()) {
      gc.getPath().moveTo(x, y);
    } else {
      gc.getPath().lineTo(x, y);
    }
  }
}
