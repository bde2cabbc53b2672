package com.mellanix.baize.common.util;

import java.io.File;
import java.nio.file.Paths;

public class FileUtils {

    /**
     * Joins the parts with the platform's separator.
     */
    public static String getFilePath(String[] parts) {
        // e.g. {"a", "b"} gives "a/b" where the separator is "/"; no parts give "".
        return Paths.get("", parts).toString();
    }

    /**
     * Deletes a file; true when it is gone afterwards, also when it never existed.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
