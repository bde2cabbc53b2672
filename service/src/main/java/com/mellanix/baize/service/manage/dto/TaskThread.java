/*
 * Wraps a Runnable so that the user SessionContext holds when the wrapper is built is restored on
 * whichever thread runs it, and cleared there afterwards.
 */
package com.mellanix.baize.service.manage.dto;

import com.mellanix.baize.core.entity.UserPrincipal;
import com.mellanix.baize.core.support.SessionContext;

/**
 * 扩展线程类：
 * 加上用户信息，在异步执行时把创建者的用户信息传递到执行线程。
 */
public class TaskThread implements Runnable{

    private String name;
    private Runnable runnable;
    private UserPrincipal user;

    public TaskThread(String name, Runnable runnable) {
        this.name = name;
        this.runnable = runnable;
        // The user is captured here, so construct the wrapper on the submitting thread, not inside
        // the worker.
        this.user = SessionContext.getUser();
    }

    @Override
    public void run() {
        SessionContext.setUser(user);
        try {
            runnable.run();
        }finally {
            SessionContext.clear();
        }
    }

    public String getName() {
        return name;
    }

    public UserPrincipal getUser() {
        return user;
    }
}
