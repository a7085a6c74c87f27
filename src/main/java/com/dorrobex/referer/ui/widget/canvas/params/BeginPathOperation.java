/*
 * Implements "beginPath". It takes no arguments and hands the call straight to the graphical
 * context.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public class BeginPathOperation extends AbstractOperation {

  /**
   * There is one slot, index 0, and execute never reads it.
   */
  private static final char[] signature = {'?'};

  public BeginPathOperation() {
    super("beginPath", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    gc.beginPath();
  }
}
