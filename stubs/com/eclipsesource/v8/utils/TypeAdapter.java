// Stand-in for J2V8's com.eclipsesource.v8.utils.TypeAdapter: a hook that may replace a value read
// out of the Rhino-backed runtime before it reaches Java.
package com.eclipsesource.v8.utils;

public interface TypeAdapter {

    /** Returned by adapt to keep the default conversion. */
    Object DEFAULT = new Object();

    Object adapt(int type, Object value);
}
