/*
 * Rotates the canvas by the radian angle in element 1.
 */
package com.dorrobex.a.i.a.d.params;

import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public class RotateOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'D'};

  public RotateOperation() {
    super("rotate", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 2);
    // Radians become degrees (PI/2 gives 90), and the rotation adds to the canvas's current
    // transform.
    float degrees = (float) ((operationTuple.getFloat(1) * 180) / Math.PI);
    gc.getCanvas().rotate(degrees);
  }
}
