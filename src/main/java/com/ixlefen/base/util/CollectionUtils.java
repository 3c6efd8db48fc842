/*
 * Null-tolerant collection checks: a null collection counts as empty, with size 0.
 */
package com.ixlefen.base.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * @return the size, 0 for null
     */
    public static int getCollectionSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
