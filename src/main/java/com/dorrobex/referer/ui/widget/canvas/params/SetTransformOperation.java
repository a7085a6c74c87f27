/*
 * Implements "setTransform". It reads six numbers and puts the canvas matrix built from them in
 * place of the current one.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import android.graphics.Matrix;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;
import com.dorrobex.referer.AppContext;

/**
 * Replaces the transform by the matrix (a, b, c, d, e, f) of the 2D canvas API.
 */
public class SetTransformOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'D', 'D', 'D', 'D', 'D', 'D'};

  public SetTransformOperation(AppContext context) {
    super(context, "setTransform", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 7);
    Matrix matrix = new Matrix();
    // The canvas order a, b, c, d, e, f maps onto Android's row-major 3x3 matrix. The first row is
    // a, c, e, the second row is b, d, f and the last row is 0 0 1. So (2,0,0,2,10,5) scales by 2
    // and moves by (10,5).
    matrix.setValues(new float[] {
        operationTuple.getFloat(1), operationTuple.getFloat(3), operationTuple.getFloat(5),
        operationTuple.getFloat(2), operationTuple.getFloat(4), operationTuple.getFloat(6),
        0, 0, 1});
    // setMatrix replaces the matrix outright, so the effect of earlier translate calls is dropped.
    gc.getCanvas().setMatrix(matrix);
  }
}
