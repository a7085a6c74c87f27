/*
 * Implements "fillText" by reusing StrokeTextOperation and changing only its paint setup.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import android.graphics.Paint;

import com.dorrobex.a.i.a.d.params.StrokeTextOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.referer.AppContext;

/**
 * strokeText's drawing, filled with the fill colour.
 */
public class FillTextOperation extends StrokeTextOperation {

  public FillTextOperation(AppContext context) {
    super("fillText", context);
  }

  @Override
  protected void applyStrokeStyle(GraphicalContext gc) {
    gc.getPaint().setStyle(Paint.Style.FILL);
    gc.getPaint().setColor(gc.getFillColor());
  }
}
