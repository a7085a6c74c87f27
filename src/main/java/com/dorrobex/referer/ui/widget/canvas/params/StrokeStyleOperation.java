/*
 * Implements "strokeStyle". It takes one string argument, and the colour reaches applyIndexed as
 * an int.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import com.dorrobex.a.i.a.d.params.ParamHandler;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.referer.AppContext;

public class StrokeStyleOperation extends ParamHandler {

  private static final char[] signature = {'?', 'S'};

  public StrokeStyleOperation(AppContext context) {
    super("strokeStyle", signature);
  }

  @Override
  public void applyIndexed(GraphicalContext gc, int color) {
    gc.setStrokeColor(color);
  }
}
