/*
 * Contract for one named canvas operation: a name, an argument signature, and execution with a
 * tuple.
 */
package com.dorrobex.a.i.a.d.params;

import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public interface CanvasOperation {

  String getName();

  char[] getSignature();

  void execute(GraphicalContext gc, OperationTuple operationTuple);
}
