package com.mellanix.baize.core.support;

import com.mellanix.baize.core.entity.UserPrincipal;

/**
 * The user the current thread works for; the caller of the service sets it.
 */
public class SessionContext {

    /**
     * Per thread: call clear when the work ends, or a pooled thread keeps the user.
     */
    private static final ThreadLocal<UserPrincipal> USER = new ThreadLocal<>();

    /**
     * Null when no caller set a user on this thread.
     */
    public static UserPrincipal getUser() {
        return USER.get();
    }

    public static void setUser(UserPrincipal user) {
        USER.set(user);
    }

    public static void clear() {
        USER.remove();
    }
}
