package com.dorrobex.referer.ui.widget.canvas.params;

import android.graphics.DashPathEffect;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;
import com.dorrobex.referer.AppContext;

/**
 * "setLineDash": dash and gap lengths and the offset; no dash and no gap mean a solid line.
 */
public class DashOperation extends AbstractOperation {

  /**
   * Slot 1 is the dash length, slot 2 the gap and slot 3 the offset into the pattern.
   */
  private static final char[] signature = {'?', 'D', 'D', 'D'};

  public DashOperation(AppContext context) {
    super(context, "setLineDash", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 4);
    float dash = operationTuple.getFloat(1);
    float gap = operationTuple.getFloat(2);
    // A dash plus gap of zero or less removes the path effect. Dash 4, gap 2 and offset 1 give 4
    // on and 2 off, shifted by 1. The effect sits on the shared paint, so it lasts for later
    // strokes.
    gc.getPaint().setPathEffect(dash + gap <= 0 ? null
        : new DashPathEffect(new float[] {dash, gap}, operationTuple.getFloat(3)));
  }
}
