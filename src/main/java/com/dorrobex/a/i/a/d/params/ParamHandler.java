/*
 * Base for canvas operations that take one integer argument: execute checks the tuple with
 * checkElementCount(op, 2), parses element 1 as an integer and passes it to the subclass's
 * applyIndexed.
 */
package com.dorrobex.a.i.a.d.params;

import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.canvas.GraphicalContext;
import com.dorrobex.engine.ui.widget.canvas.tuple.OperationTuple;

public abstract class ParamHandler extends AbstractOperation {

    public ParamHandler(final String suffix, final char[] match) {
        super(suffix, match);
    }

    public abstract void applyIndexed(GraphicalContext g, int index);

    @Override
    public void execute(GraphicalContext g, OperationTuple op) {
        this.checkElementCount(op, 2);
        this.applyIndexed(g, ColorUtils.parseInteger(op.get(1)));
    }

}
