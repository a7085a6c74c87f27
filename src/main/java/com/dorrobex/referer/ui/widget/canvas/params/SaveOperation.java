/*
 * Implements "save". It takes no arguments and asks the graphical context to push its current
 * state.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public class SaveOperation extends AbstractOperation {

  private static final char[] signature = {'?'};

  public SaveOperation() {
    super("save", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    // A later RestoreOperation returns to the state pushed here.
    gc.saveState();
  }
}
