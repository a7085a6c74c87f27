/*
 * Draws stroked text with the string in element 1 at the point in elements 5 and 6; elements 2 to
 * 4 are not read. The text is laid out with a StaticLayout on a copy of the paint. The canvas is
 * then translated so the layout sits relative to the point, and the layout is drawn. Subclasses
 * can reuse this flow under another name and change the style or layout through the two protected
 * methods.
 */
package com.dorrobex.a.i.a.d.params;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dorrobex.referer.AppContext;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public class StrokeTextOperation extends AbstractOperation {

  private static final char[] signature
      = {'?', 'S', 'B', 'B', 'B', 'D', 'D'};

  public StrokeTextOperation(AppContext context) {
    super(context, "strokeText", signature);
  }

  /**
   * Lets a subclass register under its own name with the same signature.
   */
  public StrokeTextOperation(String operationName, AppContext context) {
    super(context, operationName, signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    checkElementCount(operationTuple, 7);
    String text = (String) operationTuple.getValue(1);
    float x = operationTuple.getFloat(5);
    float y = operationTuple.getFloat(6);
    applyStrokeStyle(gc);
    drawStrokeText(gc, text, x, y);
  }

  protected void applyStrokeStyle(GraphicalContext gc) {
    gc.getPaint().setStyle(Paint.Style.STROKE);
    gc.getPaint().setColor(gc.getStrokeColor());
  }

  private void drawStrokeText(GraphicalContext gc, String text, float x, float y) {
    Canvas canvas = gc.getCanvas();
    // The save and restore pair keeps the translation from leaking into later operations on the
    // same canvas.
    canvas.save();
    // A TextPaint copy is used so that building the layout does not alter the context's paint.
    StaticLayout layout = createLayout(text, new TextPaint(gc.getPaint()));
    drawLayoutAligned(gc, x, y, canvas, layout);
    layout.draw(canvas);
    canvas.restore();
  }

  protected StaticLayout createLayout(String text, TextPaint textPaint) {
    // With a width of Integer.MAX_VALUE the text never wraps, so only newline characters create
    // extra lines.
    return new StaticLayout(text, textPaint, Integer.MAX_VALUE,
        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
  }

  private void drawLayoutAligned(GraphicalContext gc, float x, float y, Canvas canvas,
                                 StaticLayout layout) {
    // With one line, the string from gc.getFont() picks the vertical offset, with null treated as
    // alphabetic. With several lines, y becomes the bottom of the whole block.
    if (layout.getLineCount() == 1) {
      translateForBaseline(canvas, layout, x, y, gc.getFont());
    } else if (layout.getLineCount() > 1) {
      translateForMultiline(x, y, canvas, layout);
    }
  }

  private void translateForBaseline(Canvas canvas, StaticLayout layout, float x, float y,
                                    String baseline) {
    String localBaseline;
    if (baseline == null) {
      localBaseline = "alphabetic";
    } else {
      localBaseline = baseline;
    }
    canvas.translate(x, y - baselineOffset(layout, localBaseline));
  }

  /**
   * Unknown names fall back to alphabetic. Example with baseline 20 and ascent -16: top gives 4,
   * so the canvas moves up 4 and the line's ascent top lands at y. Alphabetic gives 20, which puts
   * the baseline at y.
   */
  private float baselineOffset(StaticLayout layout, String baseline) {
    switch (baseline) {
      case "top":
        return topOffset(layout);
      case "hanging":
        return topOffset(layout);
      case "middle":
        return middleOffset(layout);
      case "alphabetic":
        return alphabeticOffset(layout);
      case "ideographic":
        return alphabeticOffset(layout);
      case "bottom":
        return bottomOffset(layout);
      default:
        return alphabeticOffset(layout);
    }
  }

  private float topOffset(StaticLayout layout) {
    return layout.getLineBaseline(0) + layout.getLineAscent(0);
  }

  private float bottomOffset(StaticLayout layout) {
    return layout.getLineBaseline(0) + layout.getLineDescent(0);
  }

  private float middleOffset(StaticLayout layout) {
    // Uses half of the whole layout height rather than the line's ascent and descent.
    return layout.getHeight() / 2.0f;
  }

  private float alphabeticOffset(StaticLayout layout) {
    return layout.getLineBaseline(0);
  }

  private void translateForMultiline(float x, float y, Canvas canvas, StaticLayout layout) {
    canvas.translate(x, y - layout.getHeight());
  }
}
