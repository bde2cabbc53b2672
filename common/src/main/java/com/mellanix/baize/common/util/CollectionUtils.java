package com.mellanix.baize.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * A new mutable empty list.
     */
    public static <T> List<T> emptyList() {
        return new ArrayList<>();
    }

    /**
     * A new mutable list holding the one element.
     */
    public static <T> List<T> singletonList(T element) {
        // Unlike List.of, the result accepts later adds and a null element.
        List<T> list = new ArrayList<>(1);
        list.add(element);
        return list;
    }

    /**
     * A new list with the elements of the first list followed by those of the second; null lists
     * count as empty.
     */
    public static <T> List<T> union(List<? extends T> first, List<? extends T> second) {
        // Always a new list, even when both inputs are null, so changes never reach the inputs.
        List<T> list = new ArrayList<>();
        if (first != null) {
            list.addAll(first);
        }
        if (second != null) {
            list.addAll(second);
        }
        return list;
    }
}
