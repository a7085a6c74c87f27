/*
 * Implements "fill". It draws the context's current path, filled with the fill colour.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import android.graphics.Paint;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public class FillOperation extends AbstractOperation {

  private static final char[] signature = {'?'};

  public FillOperation() {
    super("fill", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    // Style and colour are set again on every call, because stroke leaves STROKE and the stroke
    // colour on this same shared paint.
    gc.getPaint().setStyle(Paint.Style.FILL);
    gc.getPaint().setColor(gc.getFillColor());
    gc.drawPath();
  }
}
