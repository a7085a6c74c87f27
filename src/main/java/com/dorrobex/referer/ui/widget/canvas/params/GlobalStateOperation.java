/*
 * Handles the "lineWidth" operation. It reads one number and stores it as the context's line
 * width.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;
import com.dorrobex.referer.AppContext;

/**
 * "lineWidth", kept in the context's state (saved and restored with it).
 */
public class GlobalStateOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'D'};

  public GlobalStateOperation(AppContext context) {
    super(context, "lineWidth", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 2);
    // The width is kept on the context and not on the paint. StrokeOperation copies it into the
    // paint's stroke width at each stroke, so it only takes effect at the next stroke.
    gc.setLineWidth(operationTuple.getFloat(1));
  }
}
