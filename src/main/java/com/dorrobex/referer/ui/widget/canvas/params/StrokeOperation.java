/*
 * Implements "stroke". It outlines the context's current path with the stroke colour and line
 * width.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import android.graphics.Paint;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public class StrokeOperation extends AbstractOperation {

  private static final char[] signature = {'?'};

  public StrokeOperation() {
    super("stroke", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    // Style, colour and width are all set again on every call, because fill and fillText leave
    // FILL and the fill colour on this same shared paint.
    gc.getPaint().setStyle(Paint.Style.STROKE);
    gc.getPaint().setColor(gc.getStrokeColor());
    gc.getPaint().setStrokeWidth(gc.getLineWidth());
    gc.drawPath();
  }
}
