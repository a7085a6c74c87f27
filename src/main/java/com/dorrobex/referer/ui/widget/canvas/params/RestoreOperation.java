/*
 * Implements "restore". It takes no arguments and asks the graphical context to return to its last
 * saved state.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;
import com.dorrobex.referer.AppContext;

public class RestoreOperation extends AbstractOperation {

  private static final char[] signature = {'?'};

  public RestoreOperation(AppContext context) {
    super(context, "restore", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    // Each restore is meant to pair with an earlier SaveOperation call on the same context.
    gc.restoreState();
  }
}
