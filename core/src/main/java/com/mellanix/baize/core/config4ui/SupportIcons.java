package com.mellanix.baize.core.config4ui;

/**
 * Icons the client draws for catalog nodes by name.
 */
public enum SupportIcons {
    /**
     * Lowercase, so name() gives the icon name directly.
     */
    databook
}
