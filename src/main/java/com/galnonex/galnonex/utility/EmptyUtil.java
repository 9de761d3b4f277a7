/*
 * Null-tolerant emptiness checks for any Collection, where null and empty count the same.
 */
package com.galnonex.galnonex.utility;

import java.util.Collection;

/**
 * 集合判空工具
 */
public class EmptyUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 非 null 且至少有一个元素
     */
    public static boolean isValidList(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
