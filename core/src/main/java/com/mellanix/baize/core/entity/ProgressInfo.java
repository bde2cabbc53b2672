package com.mellanix.baize.core.entity;

import lombok.Data;

/**
 * Progress of one download; read while another thread writes it.
 */
@Data
public class ProgressInfo {

    private Long id;
    private volatile Long total;
    /**
     * Volatile so a reading thread sees each write without locking.
     */
    private volatile long current;
    private volatile Status status = Status.WAITING;
    private volatile String errorMsg;

    public enum Status {
        WAITING,
        DOWNLOADING,
        COMPLETED,
        CANCELED,
        ERROR
    }
}
