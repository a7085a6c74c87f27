/*
 * Implements "translate". It moves the canvas origin by the x in slot 1 and the y in slot 2.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;
import com.dorrobex.referer.AppContext;

public class TranslateOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'D', 'D'};

  public TranslateOperation(AppContext context) {
    super(context, "translate", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 3);
    // The move is applied to the canvas matrix, so it builds on earlier canvas transforms. A later
    // setTransform replaces it. For example, translate(10,0) twice shifts drawing by 20.
    gc.getCanvas().translate(operationTuple.getFloat(1), operationTuple.getFloat(2));
  }
}
