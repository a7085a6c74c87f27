/*
 * Adds an elliptical arc to the current path as a new contour. The centre is at elements 1 and 2,
 * the radii at 3 and 4, and the start and end angles in radians at 6 and 7; elements 5 and 8 are
 * not read.
 */
package com.dorrobex.a.i.a.d.params;

import android.graphics.RectF;

import com.dorrobex.referer.AppContext;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public class EllipseOperation extends AbstractOperation {

  private static final char[] signature
      = {'?', 'D', 'D', 'D', 'D', '?', 'D', 'D', '?'};

  public EllipseOperation(AppContext context) {
    super(context, "ellipse", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 9);
    RectF bounds = getBounds(operationTuple);
    float startAngle = getStartAngle(operationTuple);
    // The sweep is the plain difference with no normalization. Start 0 and end PI give 0 and 180
    // degrees, a 180 degree clockwise sweep, and an end before the start yields a negative sweep.
    float sweepAngle = getEndAngle(operationTuple) - startAngle;
    gc.getPath().addArc(bounds, startAngle, sweepAngle);
  }

  private RectF getBounds(OperationTuple operationTuple) {
    float centerX = operationTuple.getFloat(1);
    float centerY = operationTuple.getFloat(2);
    float radiusX = operationTuple.getFloat(3);
    float radiusY = operationTuple.getFloat(4);
    return new RectF(
            centerX - radiusX,
            centerY - radiusY,
            centerX + radiusX,
            centerY + radiusY);
  }

  private float getStartAngle(OperationTuple operationTuple) {
    return (float) ((operationTuple.getFloat(6) * 180) / Math.PI);
  }

  private float getEndAngle(OperationTuple operationTuple) {
    return (float) ((operationTuple.getFloat(7) * 180) / Math.PI);
  }

}
