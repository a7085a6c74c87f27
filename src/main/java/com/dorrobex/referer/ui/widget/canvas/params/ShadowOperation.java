/*
 * Implements "shadow". It sets the colour string and the x and y offsets on the shared paint's
 * shadow layer.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import android.graphics.Paint;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;
import com.dorrobex.referer.AppContext;

/**
 * "shadow": colour and offset of the shadow; its blur stays (shadowBlur). No blur, no shadow.
 */
public class ShadowOperation extends AbstractOperation {

  /**
   * Slot 1 is the colour string, slot 2 the x offset and slot 3 the y offset.
   */
  private static final char[] signature = {'?', 'S', 'D', 'D'};

  public ShadowOperation(AppContext context) {
    super(context, "shadow", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 4);
    Paint paint = gc.getPaint();
    // The radius is read back from the paint, so a blur set earlier by shadowBlur survives. While
    // that radius is 0, Android draws no shadow, even with a colour and offset set.
    paint.setShadowLayer(paint.getShadowLayerRadius(), operationTuple.getFloat(2),
        operationTuple.getFloat(3), ColorUtils.parseInteger(operationTuple.get(1)));
  }
}
