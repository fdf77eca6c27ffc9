/*
 * isEmpty returns true only for null; empty strings or collections count as non-empty.
 */
package com.sollazo.jumptool;

public class OtherUtil {
    public static boolean isEmpty(Object object) {
        return object == null;
    }
}
