/*
 * Adds a circular arc to the context's current path. Elements 1 to 3 are the centre and radius, 4
 * and 5 are start and end angles in radians, and 6 is the anticlockwise flag. The angles are
 * turned into degrees and the sweep is normalized to a signed degree value. Then either a full
 * circle or an arcTo segment is added.
 */
package com.dorrobex.a.i.a.d.params;

import android.graphics.Path;
import android.graphics.RectF;

import com.dorrobex.referer.AppContext;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public class ArcOperation extends AbstractOperation {

  private static final char[] signature
      = {'?', 'D', 'D', 'D', 'D', 'D', 'B'};

  public ArcOperation(AppContext context) {
    super(context, "arc", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 7);
    float startAngle = getStartAngle(operationTuple);
    float endAngle = getEndAngle(operationTuple);
    boolean anticlockwise = operationTuple.getBoolean(6);
    float sweep = normalizeSweep(startAngle, endAngle, anticlockwise);
    drawArcPath(gc, operationTuple, startAngle, sweep);
  }

  /**
   * Clockwise sweeps come out positive and anticlockwise sweeps negative. Examples: 0 to 90
   * degrees clockwise gives 90, and anticlockwise gives 90 - 360 = -270. For 90 to 0 clockwise,
   * -90 % 360 = -90, plus 360 gives 270. A span of 360 or more in the requested direction becomes
   * exactly 360.
   */
  private float normalizeSweep(float startAngle, float endAngle, boolean anticlockwise) {
    float sweep = (endAngle - startAngle) % 360;
    if (startAngle > endAngle) {
      sweep += 360;
    }
    if (!anticlockwise && endAngle - startAngle >= 360
        || anticlockwise && startAngle - endAngle >= 360) {
      sweep = 360;
    } else if (anticlockwise && sweep != 0) {
      sweep -= 360;
    }
    return sweep;
  }

  private void drawArcPath(GraphicalContext gc, OperationTuple operationTuple,
                           float startAngle, float sweep) {
    // A full turn is added as a whole circle, clockwise for a positive sweep; any other sweep goes
    // to arcTo over the circle's bounding square.
    if (Math.abs(sweep) == 360) {
      float x = getCenterX(operationTuple);
      float y = getCenterY(operationTuple);
      float radius = getRadius(operationTuple);
      Path.Direction dir = sweep > 0 ? Path.Direction.CW : Path.Direction.CCW;
      gc.getPath().addCircle(x, y, radius, dir);
    } else {
      RectF bounds = getBounds(operationTuple);
      gc.getPath().arcTo(bounds, startAngle, sweep);
    }
  }

  private float getEndAngle(OperationTuple operationTuple) {
    return (float) ((operationTuple.getFloat(5) * 180) / Math.PI);
  }

  private float getStartAngle(OperationTuple operationTuple) {
    return (float) ((operationTuple.getFloat(4) * 180) / Math.PI);
  }

  private float getCenterX(OperationTuple operationTuple) {
    float centerX = operationTuple.getFloat(1);
    return centerX;
  }

  private float getCenterY(OperationTuple operationTuple) {
    float centerY = operationTuple.getFloat(2);
    return centerY;
  }

  private float getRadius(OperationTuple operationTuple) {
    float radius = operationTuple.getFloat(3);
    return radius;
  }

  private RectF getBounds(OperationTuple operationTuple) {
    float x = getCenterX(operationTuple);
    float y = getCenterY(operationTuple);
    float radius = getRadius(operationTuple);
    return new RectF(x - radius, y - radius, x + radius, y + radius);
  }
}
