/*
 * Sets the fill style. A 2 element tuple whose value is "linearGradient" installs a linear
 * gradient shader built from the context's shader state, and every other tuple goes to the parent
 * class's execute.
 */
package com.dorrobex.a.i.a.d.params;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

import java.util.List;

public class FillStyleOperation extends ParamHandler {

  private static final char[] signature = {'?', 'S'};

  public FillStyleOperation() {
    super("fillStyle", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    if (operationTuple.getSize() == 2 && operationTuple.getValue(1).equals("linearGradient")) {
      applyLinearGradient(gc);
    } else {
      super.execute(gc, operationTuple);
    }
  }

  @Override
  public void applyIndexed(GraphicalContext gc, int index) {
    gc.setFillColor(index);
  }

  private void applyLinearGradient(GraphicalContext gc) {
    GradientParams gradientParams = gc.getShaderState();
    List<Integer> colorStops = gradientParams.getColorStops();

    // Integer stops are unboxed into the int array the shader takes. Positions are fixed at 0 and
    // 1, so the gradient expects exactly two color stops, spread along the line from (x0, y0) to
    // (x1, y1).
    int[] colors = new int[colorStops.size()];
    for (int i = 0; i < colorStops.size(); i++) {
      colors[i] = colorStops.get(i);
    }

    gc.getPaint().setShader(new LinearGradient(
                gradientParams.getX0(), gradientParams.getY0(),
                gradientParams.getX1(), gradientParams.getY1(),
                colors, new float[] {0, 1}, Shader.TileMode.CLAMP));
  }

}
