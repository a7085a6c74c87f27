/*
 * Reads operation arguments in place from four shared typed pools. create gives an empty tuple at
 * offset zero over a ParamSet. chain then moves each pool offset on by the counts of the previous
 * tuple's signature, so chaining in operation order lays the tuples end to end. Pools come from
 * the tuple chain is called on, so chain is called on the one create returned. get walks the
 * signature to find the pool slot of an element.
 */
package com.dorrobex.engine.ui.widget.canvas.tuple;

import com.dorrobex.engine.ui.widget.canvas.tuple.data.ParamSet;
import com.dorrobex.engine.ui.widget.canvas.tuple.data.SignatureEntry;

/**
 * A tuple over the pools of an action list: it starts where the previous step's tuple ended and
 * takes from each pool as many values as its signature names.
 */
public class TupleFactory implements OperationTuple {

    public static final TupleFactory DEFAULT = new TupleFactory(null, null, 0, 0, 0, 0);

    private final ParamSet data;
    private final SignatureEntry signature;
    private final int doubleStart;
    private final int booleanStart;
    private final int stringStart;
    private final int intStart;

    private TupleFactory(ParamSet data, SignatureEntry signature, int doubleStart, int booleanStart,
                         int stringStart, int intStart) {
        this.data = data;
        this.signature = signature;
        this.doubleStart = doubleStart;
        this.booleanStart = booleanStart;
        this.stringStart = stringStart;
        this.intStart = intStart;
    }

    /** An empty tuple at the start of the pools. */
    public TupleFactory create(ParamSet data) {
        return new TupleFactory(data, new SignatureEntry(new char[0], 0, 0, 0, 0), 0, 0, 0, 0);
    }

    /** The tuple of the next step, read from the pools after prev (or from the start). */
    public TupleFactory chain(SignatureEntry next, TupleFactory prev) {
        // Without a previous tuple, the receiver acts as predecessor; for the tuple create
        // returned, its empty signature keeps every offset at zero.
        TupleFactory p = prev != null ? prev : this;
        SignatureEntry s = p.signature;
        // Example: prev starting at double 2 with signature "DDS" makes the next tuple read
        // doubles from 4 and strings from prev's string start plus 1.
        return new TupleFactory(data, next, p.doubleStart + s.doubles, p.booleanStart + s.booleans,
                p.stringStart + s.strings, p.intStart + s.ints);
    }

    @Override
    public int getSize() {
        return signature.types.length;
    }

    @Override
    public Object get(int index) {
        // Each pool index starts at this tuple's offset and rises once for every earlier element
        // of its type. Example: signature "DSD" with doubleStart 3 maps index 2 to doubles[4].
        // Index must be below getSize().
        int d = doubleStart, b = booleanStart, s = stringStart, n = intStart;
        for (int i = 0; i < index; i++) {
            switch (signature.types[i]) {
                case 'D': d++; break;
                case 'B': b++; break;
                case 'S': s++; break;
                case 'I': n++; break;
            }
        }
        switch (signature.types[index]) {
            case 'D': return data.doubles[d];
            case 'B': return data.booleans[b];
            case 'S': return data.strings[s];
            case 'I': return data.ints[n];
            // A '?' or any other character maps to no pool and yields null.
            default: return null;
        }
    }

    public static class SignatureParser {
        public static SignatureEntry parse(char[] types) {
            int d = 0, b = 0, s = 0, n = 0;
            for (char type : types) {
                switch (type) {
                    case 'D': d++; break;
                    case 'B': b++; break;
                    case 'S': s++; break;
                    case 'I': n++; break;
                }
            }
            return new SignatureEntry(types, d, b, s, n);
        }
    }

    public static class ParamFactory {
        public static ParamSet create(double[] doubles, boolean[] booleans, String[] strings, int[] ints) {
            return new ParamSet(doubles, booleans, strings, ints);
        }
    }
}
