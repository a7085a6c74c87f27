/*
 * Implements "scale". The x factor in slot 1 and the y factor in slot 2 go to the graphical
 * context's scale.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;
import com.dorrobex.referer.AppContext;

public class ScaleOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'D', 'D'};

  public ScaleOperation(AppContext context) {
    super(context, "scale", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 3);
    // A factor of 1 leaves that axis as it is. A negative factor mirrors it, so (-1, 1) flips
    // drawing horizontally.
    gc.scale(operationTuple.getFloat(1), operationTuple.getFloat(2));
  }
}
