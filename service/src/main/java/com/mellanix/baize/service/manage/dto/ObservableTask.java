/*
 * Tracks one background task's lifecycle: the worker calls start, reports with updateProgress as
 * it goes, and ends with complete or failed, which move the state from INIT through RUNNING to
 * COMPLETED or FAILED. The changing fields are volatile so that threads polling the task see the
 * worker's latest writes without locking.
 */
package com.mellanix.baize.service.manage.dto;

import java.util.Date;

import lombok.Data;

/**
 * A background task whose state and progress others can read while it runs.
 */
@Data
public class ObservableTask {

    private String id;
    private String name;
    private TaskThread taskThread;
    private volatile State state = State.INIT;
    private volatile int progress;
    private volatile Date startTime;
    private volatile Date endTime;
    private volatile String errorMsg;
    private volatile Object result;

    public ObservableTask(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void start() {
        startTime = new Date();
        state = State.RUNNING;
    }

    /**
     * The result, progress and end time are written before the state, so a reader that sees
     * COMPLETED through the volatile state also sees the result and progress 100.
     */
    public void complete(Object result) {
        this.result = result;
        progress = 100;
        endTime = new Date();
        state = State.COMPLETED;
    }

    /**
     * Progress is left where it was, so a failed task still reports the last progress the worker
     * reached.
     */
    public void failed(String errorMsg) {
        this.errorMsg = errorMsg;
        endTime = new Date();
        state = State.FAILED;
    }

    public void updateProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Milliseconds from start to end, or to now while running; null before start.
     */
    public Long getDuration() {
        if (startTime == null) {
            return null;
        }
        // For example, a start at 1000 ms and an end at 4500 ms give 3500; with no end yet the
        // value keeps growing with the clock on each call.
        return (endTime == null ? System.currentTimeMillis() : endTime.getTime()) - startTime.getTime();
    }

    public enum State {
        INIT,
        RUNNING,
        COMPLETED,
        FAILED,
        STOPPED
    }
}
