package com.mellanix.baize.common.util;

import java.util.UUID;

public class IdUtils {

    /**
     * A random UUID without dashes.
     */
    public static String generateUuid() {
        // Always 32 lowercase hex characters: the 36-character form minus its four dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
