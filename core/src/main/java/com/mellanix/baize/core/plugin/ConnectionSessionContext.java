/*
 * Binds a connection session to the current thread through a ThreadLocal; remove clears it so a
 * reused thread does not keep an earlier session.
 */
package com.mellanix.baize.core.plugin;

/**
 * The session the current thread works in.
 */
public class ConnectionSessionContext {

    private static final ThreadLocal<ConnectionSession> SESSION = new ThreadLocal<>();

    public static void setSession(ConnectionSession session) {
        SESSION.set(session);
    }

    public static void remove() {
        SESSION.remove();
    }
}
