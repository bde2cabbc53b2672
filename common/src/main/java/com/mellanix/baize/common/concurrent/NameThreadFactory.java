package com.mellanix.baize.common.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread "prefix-N" so pool threads can be told apart in logs.
 */
public class NameThreadFactory implements ThreadFactory {

    private final String prefix;
    /**
     * Counts from 1, so the first thread is named prefix-1.
     */
    private final AtomicInteger counter = new AtomicInteger();

    public NameThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + "-" + counter.incrementAndGet());
        // Daemon threads never keep the JVM alive, so pool tasks can stop partway when it exits.
        thread.setDaemon(true);
        return thread;
    }
}
