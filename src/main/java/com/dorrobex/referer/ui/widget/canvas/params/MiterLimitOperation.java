/*
 * Implements "miterLimit". It reads one number and writes it onto the context's shared paint.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;
import com.dorrobex.referer.AppContext;

public class MiterLimitOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'D'};

  public MiterLimitOperation(AppContext context) {
    super(context, "miterLimit", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 2);
    // The value goes straight onto the paint, unlike lineWidth, which the context holds. Android
    // uses it to cap how far a sharp corner's miter join may reach before it is bevelled.
    gc.getPaint().setStrokeMiter(operationTuple.getFloat(1));
  }
}
