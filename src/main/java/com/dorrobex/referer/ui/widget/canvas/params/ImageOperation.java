package com.dorrobex.referer.ui.widget.canvas.params;

import com.dorrobex.a.i.a.d.params.AbstractOperation;
import com.dorrobex.a.i.a.d.params.GradientParams;
import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;
import com.dorrobex.referer.AppContext;

/**
 * "createLinearGradient": the gradient image (x0, y0, x1, y1, start colour, end colour) that a
 * later fillStyle "linearGradient" paints with; it lasts until the next path is drawn.
 */
public class ImageOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'D', 'D', 'D', 'D', 'S', 'S'};

  public ImageOperation(AppContext context) {
    super(context, "createLinearGradient", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 7);
    GradientParams params = gc.getShaderState();
    params.setCoordinates(operationTuple.getFloat(1), operationTuple.getFloat(2),
        operationTuple.getFloat(3), operationTuple.getFloat(4));
    params.getColorStops().clear();
    params.addColorStop(0, ColorUtils.parseInteger(operationTuple.get(5)));
    params.addColorStop(1, ColorUtils.parseInteger(operationTuple.get(6)));
  }
}
