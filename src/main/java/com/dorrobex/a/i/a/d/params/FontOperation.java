/*
 * Sets the paint's typeface and text size from a tuple with weight at element 2, family at 3 and
 * size at 4; element 1 is not read. These values go into a FontSpec, whose bold, italic and family
 * data then pick the typeface.
 */
package com.dorrobex.a.i.a.d.params;

import android.graphics.Typeface;

import com.dorrobex.referer.AppContext;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.FontSpec;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

import java.util.List;

public class FontOperation extends AbstractOperation {

  private static final char[] signature = {'?', '?', 'S', 'S', 'D'};

  public FontOperation(AppContext context) {
    super(context, "font", signature);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    FontSpec fontSpec = parseFont(operationTuple);
    Typeface typeface = createTypeface(fontSpec);
    gc.getPaint().setTypeface(typeface);
    gc.getPaint().setTextSize(fontSpec.getSize());
  }

  private FontSpec parseFont(OperationTuple operationTuple) {
    FontSpec fontSpec = new FontSpec();
    fontSpec.setWeight(operationTuple.getString(2));
    fontSpec.addFamily(operationTuple.getString(3));
    double size = operationTuple.getDouble(4);
    // The size is rounded to the nearest whole value, so 12.5 becomes 13 and 12.4 becomes 12.
    fontSpec.setSize((int) Math.round(size));
    return fontSpec;
  }

  protected Typeface createTypeface(FontSpec fontSpec) {
    Typeface typeface = findTypeface(fontSpec.getFamilies(), fontSpec.isBold(), fontSpec.isItalic());
    return typeface;
  }

  /**
   * Only the first family is used, and an empty list passes null, which Typeface.create maps to
   * the default family. Bold and italic combine as flags, so both give BOLD | ITALIC.
   */
  public static Typeface findTypeface(List familyNames, boolean isBold, boolean isItalic) {
    String family = familyNames.isEmpty() ? null : (String) familyNames.get(0);
    return Typeface.create(family, (isBold ? Typeface.BOLD : 0) | (isItalic ? Typeface.ITALIC : 0));
  }
}
