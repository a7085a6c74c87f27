/*
 * Converts raw Lists into typed arrays and joins arrays into comma-separated text.
 */
package com.evdavex.util;

import java.util.Arrays;
import java.util.List;

public class ListUtils {

    public static String[] toStringArray(List list) {
        return toArray(list, new String[list.size()]);
    }

    public static <T> T[] toArray(List list, T[] array) {
        int size = list.size();
        // Follows the Collection.toArray(T[]) contract. An array that is too small is replaced by
        // a new one with the same runtime component type. A larger array gets null after the last
        // element as a terminator.
        if (array.length < size) {
            return (T[]) Arrays.copyOf(list.toArray(), size, array.getClass());
        }
        System.arraycopy(list.toArray(), 0, array, 0, size);
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    /**
     * Each element is appended through String.valueOf, so {1, "a", null} gives "1, a, null"; an
     * empty array gives "".
     */
    public static String join(Object[] array) {
        int iMax = array.length - 1;
        if (iMax == -1) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; ; i++) {
            b.append(array[i]);
            if (i == iMax) return b.toString();
            b.append(", ");
        }
    }

}
