/*
 * Sets the paint's horizontal text alignment from the keyword in element 1.
 */
package com.dorrobex.a.i.a.d.params;

import android.graphics.Paint;

import com.dorrobex.referer.AppContext;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public class TextAlignOperation extends AbstractOperation {

  private static final char[] signature = {'?', 'S'};

  public TextAlignOperation(AppContext context) {
    super(context, "textAlign", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 2);
    String textAlign = (String) operationTuple.getValue(1);
    // A null keyword counts as left.
    if (textAlign == null) {
      textAlign = "left";
    }
    gc.getPaint().setTextAlign(toPaintAlign(textAlign));
  }

  private Paint.Align toPaintAlign(String textAlign) {
    // start and end map as for left-to-right text, and unknown keywords give LEFT.
    switch (textAlign) {
      case "start":
        return Paint.Align.LEFT;
      case "end":
        return Paint.Align.RIGHT;
      case "left":
        return Paint.Align.LEFT;
      case "right":
        return Paint.Align.RIGHT;
      case "center":
        return Paint.Align.CENTER;
      default:
        return Paint.Align.LEFT;
    }
  }
}
