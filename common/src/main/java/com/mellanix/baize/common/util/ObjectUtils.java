package com.mellanix.baize.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectUtils {

    private static final Logger log = LoggerFactory.getLogger(ObjectUtils.class);

    /**
     * Closes the object if it can be closed, logging instead of throwing.
     */
    public static void close(Object object) {
        // Null and objects that are not AutoCloseable are ignored, since instanceof is false for
        // them.
        if (object instanceof AutoCloseable closeable) {
            try {
                closeable.close();
            } catch (Exception e) {
                log.warn("close {} failed", object, e);
            }
        }
    }
}
