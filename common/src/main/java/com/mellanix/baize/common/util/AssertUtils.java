package com.mellanix.baize.common.util;

/**
 * Argument checks that fail with {@link IllegalArgumentException}.
 */
public class AssertUtils {

    /**
     * Fails only on null; empty strings and collections pass.
     */
    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
