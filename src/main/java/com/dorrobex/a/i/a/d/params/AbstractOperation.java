/*
 * Base for canvas operations: it stores a name, a signature array and an optional application
 * context, and gives subclasses a size check on incoming tuples. The name stored here is the one
 * that appears in the size-check error message.
 */
package com.dorrobex.a.i.a.d.params;

import com.dorrobex.referer.AppContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

import java.text.MessageFormat;

public abstract class AbstractOperation implements CanvasOperation {

  private final AppContext context;
  private final String operationName;
  private final char[] operationSignature;

  /**
   * Operations that need no context use this form; getContext() then returns null for them.
   */
  public AbstractOperation(String operationName, char[] signature) {
    this(null, operationName, signature);
  }

  public AbstractOperation(AppContext context, String operationName, char[] signature) {
    this.operationName = operationName;
    this.context = context;
    this.operationSignature = signature;
  }

  @Override
  public char[] getSignature() {
    return operationSignature;
  }

  @Override
  public String getName() {
    return operationName;
  }

  public AppContext getContext() {
    return context;
  }

  /**
   * Throws IllegalArgumentException unless the tuple size equals expected; for example, fillRect
   * expects 5, so a 4 element tuple fails with a message naming 'fillRect' and both sizes.
   */
  protected void checkElementCount(OperationTuple tuple, int expected) {
    if (tuple.getSize() != expected) {
      String msg = MessageFormat
          .format("The graphics operation '{0}' has to be a {1} element tuple. "
                  + "Got a {2} element tuple.", operationName,
              expected, tuple.getSize());
      throw new IllegalArgumentException(msg);
    }
  }
}
