/*
 * Implements "clip". It intersects the canvas clip with the context's current path.
 */
package com.dorrobex.referer.ui.widget.canvas.params;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

/**
 * Later drawing stays inside the current path (until a restore).
 */
public class ClipOperation extends AbstractOperation {

  private static final char[] signature = {'?'};

  public ClipOperation() {
    super("clip", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    // The path is read as it stands and is not reset, so a fill or stroke that follows still uses
    // the same shape.
    gc.getCanvas().clipPath(gc.getPath());
  }
}
