// Stand-in for J2V8's com.eclipsesource.v8.utils.TypedArray: Java-side holder of a V8TypedArray.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8TypedArray;

public class TypedArray {

    private final V8TypedArray array;

    public TypedArray(V8TypedArray array) {
        this.array = array;
    }

    public V8TypedArray getV8TypedArray() {
        return array;
    }
}
