/*
 * Turns a script object holding an action list into a Java map for the canvas pipeline. decode
 * reads the "actionlist" array and takes its first five sub-arrays. It fills the five static typed
 * pools from them and packs the pools plus an element count into a list, stored under "actionlist"
 * in a new map. The pools are static fields that each decode reassigns and every call shares. The
 * V8 handles taken here, and the passed object itself, are closed in a finally block, so callers
 * must not use that object afterward.
 */
package com.dorrobex.canvas;

import com.dorrobex.script.V8Buffers;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionListCodec {

    /**
     * Static pools, each starting at ten slots, are passed to V8Buffers.getTypedArray and replaced
     * by whatever it returns.
     */
    private static int[] idPool = new int[10];
    private static boolean[] boolPool = new boolean[10];
    private static double[] doublePool = new double[10];
    private static int[] intPool = new int[10];
    private static String[] stringPool = new String[10];

    /**
     * 解码过程 根据 V8Object 实例化 虚拟化操作action
     */
    public static Map<String, Object> decode(V8Object v8Object) {
        V8Array arrays = v8Object.getArray("actionlist");

        // The list must hold five arrays in this order: ids, double, boolean, string, int.
        V8Array[] actionsArray = extractArrays(arrays);

        try {
            int count = readPools(actionsArray);
            List<Object> poolList = packPools(count);

            return wrapResult(poolList);
        } finally {
            // Closing runs even when reading or packing throws, so the five sub-arrays, the list
            // and the caller's object are released either way.
            closeAll(actionsArray);
            arrays.close();
            v8Object.close();
        }
    }


    private static V8Array[] extractArrays(V8Array arrays) {
        V8Array[] actionsArray = new V8Array[5];
        for (int i = 0; i < 5; i++) {
            actionsArray[i] = arrays.getArray(i);
        }
        return actionsArray;
    }


    private static int readPools(V8Array[] actionsArray) {
        idPool = (int[]) V8Buffers.getTypedArray(actionsArray[0], V8Value.INTEGER, idPool);
        doublePool = (double[]) V8Buffers.getTypedArray(actionsArray[1], V8Value.DOUBLE, doublePool);
        boolPool = (boolean[]) V8Buffers.getTypedArray(actionsArray[2], V8Value.BOOLEAN, boolPool);
        stringPool = (String[]) V8Buffers.getTypedArray(actionsArray[3], V8Value.STRING, stringPool);
        intPool = (int[]) V8Buffers.getTypedArray(actionsArray[4], V8Value.INTEGER, intPool);
        // The count is the length of the id array only.
        return actionsArray[0].length();
    }


    /**
     * The list order matches the order readPools fills the pools (id, double, boolean, string,
     * int), and the count sits at index five.
     */
    private static List<Object> packPools(int count) {
        ArrayList<Object> list = new ArrayList<>();
        list.add(idPool);
        list.add(doublePool);
        list.add(boolPool);
        list.add(stringPool);
        list.add(intPool);
        list.add(count);
        return list;
    }


    private static void closeAll(V8Array[] actionsArray) {
        for (V8Array array : actionsArray) {
            array.close();
        }
    }

    private static Map<String, Object> wrapResult(List<Object> poolList) {
        Map<String, Object> map = new HashMap<>();
        map.put("actionlist", poolList);
        return map;
    }


}
