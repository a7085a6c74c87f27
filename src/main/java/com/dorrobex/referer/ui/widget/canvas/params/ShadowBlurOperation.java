/*
 * Implements "shadowBlur". It changes only the blur radius of the paint's shadow layer.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import android.graphics.Paint;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;
import com.dorrobex.referer.AppContext;

public class ShadowBlurOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'D'};

  public ShadowBlurOperation(AppContext context) {
    super(context, "shadowBlur", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 2);
    Paint paint = gc.getPaint();
    // Android keeps the blur, offset and colour in a single shadow layer. So the current dx, dy
    // and colour are read back and passed in again, with only the radius changed. A radius of 0
    // removes the layer.
    paint.setShadowLayer(operationTuple.getFloat(1), paint.getShadowLayerDx(),
        paint.getShadowLayerDy(), paint.getShadowLayerColor());
  }
}
