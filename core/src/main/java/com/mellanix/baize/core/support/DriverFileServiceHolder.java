package com.mellanix.baize.core.support;

/**
 * Gives core and plugin code the application's resource file service once it exists.
 */
public class DriverFileServiceHolder {

    /**
     * Null until the application sets it; volatile so every thread sees the set.
     */
    public static volatile ResourceFileService RESOURCE_FILE_SERVICE;
}
