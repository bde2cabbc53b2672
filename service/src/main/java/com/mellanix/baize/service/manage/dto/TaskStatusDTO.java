/*
 * Copies an ObservableTask's readable fields once, in the constructor, leaving out the task thread
 * and the result, so the snapshot stays fixed while the task goes on.
 */
package com.mellanix.baize.service.manage.dto;

import java.util.Date;

import lombok.Data;

/**
 * A snapshot of an observable task's state.
 */
@Data
public class TaskStatusDTO {

    private String id;
    private String name;
    private ObservableTask.State state;
    private int progress;
    private Date startTime;
    private Date endTime;
    private Long duration;
    private String errorMsg;

    public TaskStatusDTO(ObservableTask task) {
        this.id = task.getId();
        this.name = task.getName();
        this.state = task.getState();
        this.progress = task.getProgress();
        this.startTime = task.getStartTime();
        this.endTime = task.getEndTime();
        // The duration is computed at copy time, so for a running task it is the time elapsed at
        // the moment of the snapshot.
        this.duration = task.getDuration();
        this.errorMsg = task.getErrorMsg();
    }
}
