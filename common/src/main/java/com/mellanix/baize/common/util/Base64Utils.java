/*
 * Encodes bytes as standard padded Base64 text using java.util.Base64.
 */
package com.mellanix.baize.common.util;

import java.util.Base64;

public class Base64Utils {

    public static String encode2Str(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
