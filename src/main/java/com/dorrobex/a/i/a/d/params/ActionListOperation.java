/*
 * Runs a batch of canvas operations packed into one tuple. Element 0 holds operation ids, elements
 * 1 to 4 hold shared arrays of doubles, booleans, strings and colors, and element 5 holds the
 * number of ids to run. At construction, the operations map is looked up by each name in
 * OPERATION_NAMES, and the signature of each operation found is parsed once. execute builds one
 * tuple buffer from the shared arrays. For each id it then chains a tuple for that operation's
 * signature and hands that tuple to the operation.
 */
package com.dorrobex.a.i.a.d.params;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptError;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;
import com.dorrobex.engine.ui.widget.canvas.tuple.TupleFactory;
import com.dorrobex.engine.ui.widget.canvas.tuple.data.ParamSet;
import com.dorrobex.engine.ui.widget.canvas.tuple.data.SignatureEntry;

import java.util.Map;

public class ActionListOperation extends AbstractOperation {

  /**
   * The order defines the id mapping: id n selects entry n-1, so id 1 is "arc" and id 8 is
   * "fillRect". Reordering or inserting names shifts every later id.
   */
  private static final String[] OPERATION_NAMES = {
      "arc", "arcTo", "beginPath", "bezierCurveTo", "clearRect", "closePath", "fill", "fillRect",
      "fillStyle", "fillText", "lineCap", "lineJoin", "lineTo", "lineWidth", "moveTo",
      "quadraticCurveTo", "rect", "restore", "rotate", "save", "scale", "setTransform",
      "stroke", "strokeRect", "strokeStyle", "strokeText", "textAlign", "textBaseline",
      "transform", "translate", "font", "drawImage", "ellipse", "clip", "globalAlpha",
      "miterLimit", "setLineDash", "shadow", "shadowBlur", "createLinearGradient"
  };

  private static final char[] signature = {'?', '?', '?', '?', '?', 'I'};

  /**
   * Kept index-parallel to OPERATION_NAMES; an entry stays null where the map held no operation of
   * that name.
   */
  private final SignatureEntry[] operationSignatures;
  private final CanvasOperation[] operations;

  public ActionListOperation(AppContext context, Map<String, CanvasOperation> operations) {
    super(context, "actionlist", signature);
    this.operationSignatures = new SignatureEntry[OPERATION_NAMES.length];
    this.operations = new CanvasOperation[OPERATION_NAMES.length];
    fillOperationLists(operations);
  }

  @Override
  public void execute(GraphicalContext gc, OperationTuple operationTuple) {
    int[] operationIds = (int[]) operationTuple.getValue(0);

    TupleFactory tuple = createTupleBuffer(operationTuple);
    CanvasOperation operation;
    TupleFactory prev = null;

    // Only the first getInt(5) ids are read, so that count must not exceed the id array's length.
    // Example: ids {8, 0, 99} with count 3 runs fillRect once and skips 0 and 99 as out of range,
    // with no report.
    for (int i = 0, numOperations = operationTuple.getInt(5); i < numOperations; i++) {
      // Operation ids are 1-based indexes into OPERATION_NAMES.
      int operationId = operationIds[i];
      if (operationId > 0 && operationId <= OPERATION_NAMES.length) {
        operation = operations[operationId - 1];
        // A listed name with no registered operation is reported through the context's error
        // handler and skipped, and the loop goes on.
        if (operation == null) {
          getContext().getErrorHandler().report(ScriptError
                  .fromMessage("Unsupported operation: " + OPERATION_NAMES[operationId - 1]));
        } else {
          SignatureEntry nextSignature = operationSignatures[operationId - 1];
          // chain receives the previous step's tuple along with the next signature; prev is only
          // updated for operations that actually run.
          prev = tuple.chain(nextSignature, prev);
          operation.execute(gc, prev);
        }
      }
    }
  }

  private void fillOperationLists(Map<String, CanvasOperation> operations) {
    for (int i = 0; i < OPERATION_NAMES.length; i++) {
      CanvasOperation operation = operations.get(OPERATION_NAMES[i]);
      if (operation != null) {
        this.operations[i] = operation;
        operationSignatures[i] = TupleFactory.SignatureParser.parse(operation.getSignature());
      }
    }
  }

  private TupleFactory createTupleBuffer(OperationTuple operationTuple) {
    ParamSet tupleData = readTupleData(operationTuple);
    return TupleFactory.DEFAULT.create(tupleData);
  }

  private ParamSet readTupleData(OperationTuple tuple) {
    double[] doubles = (double[]) tuple.getValue(1);
    boolean[] booleans = (boolean[]) tuple.getValue(2);
    String[] strings = (String[]) tuple.getValue(3);
    int[] colors = (int[]) tuple.getValue(4);
    return TupleFactory.ParamFactory.create(doubles, booleans, strings, colors);
  }

}
