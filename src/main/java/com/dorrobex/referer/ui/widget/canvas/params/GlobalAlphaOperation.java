/*
 * Implements "globalAlpha". It reads one number and stores it on the graphical context.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;
import com.dorrobex.referer.AppContext;

public class GlobalAlphaOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'D'};

  public GlobalAlphaOperation(AppContext context) {
    super(context, "globalAlpha", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    // The tuple must hold the first slot plus one value. The alpha is passed on unchanged, and
    // nothing here clamps it to 0..1.
    checkElementCount(operationTuple, 2);
    gc.setGlobalAlpha(operationTuple.getFloat(1));
  }
}
