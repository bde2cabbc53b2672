/*
 * Runs background jobs on a scheduled thread pool sized to the processor count and tracks them in
 * a concurrent map keyed by task id. Each submission wraps a TaskThread in a ListenableFutureTask
 * that moves its ObservableTask through start and then either complete or failed. The map pairs
 * that state with its future, so status queries read the task and cancellation acts on the future.
 * When the job body ends, removal of its entry is scheduled one day later on the same pool, while
 * cancel and remove delete entries at once.
 */
package com.mellanix.baize.service.manage.impl;

import com.mellanix.baize.common.concurrent.NameThreadFactory;
import com.mellanix.baize.service.manage.TaskService;
import com.mellanix.baize.service.manage.dto.ObservableTask;
import com.mellanix.baize.service.manage.dto.TaskStatusDTO;
import com.mellanix.baize.service.manage.dto.TaskThread;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TaskServiceImpl implements TaskService {

    private static final Logger log = LoggerFactory.getLogger(TaskServiceImpl.class);

    private final ScheduledExecutorService scheduledExecutorService;
    /**
     * Worker threads and callers touch this map at the same time, which is why a ConcurrentHashMap
     * is used.
     */
    private final Map<String, TaskWrapper> taskMap = new ConcurrentHashMap<>();

    public TaskServiceImpl() {
        this.scheduledExecutorService = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors(),
                new NameThreadFactory("Task"));
    }

    @Override
    public void execute(TaskThread taskThread) {
        // The null id makes submitObservableTask assign a random UUID, which this method does not
        // return.
        ObservableTask observableTask = new ObservableTask(null, taskThread.getName());
        observableTask.setTaskThread(taskThread);
        submitObservableTask(observableTask);
    }

    @Override
    public String submitObservableTask(ObservableTask observableTask) {
        if (observableTask == null) {
            throw new IllegalArgumentException("ObservableTask cannot be null");
        }

        // 确保任务有唯一ID
        if (observableTask.getId() == null || observableTask.getId().isEmpty()) {
            observableTask.setId(UUID.randomUUID().toString());
        }

        // 获取TaskThread
        TaskThread taskThread = observableTask.getTaskThread();
        if (taskThread == null) {
            log.warn("TaskThread is null for task: {} (id: {})", observableTask.getName(), observableTask.getId());
            throw new IllegalArgumentException("TaskThread cannot be null");
        }

        // 创建可监听的Future
        ListenableFutureTask<Void> listenableFuture = ListenableFutureTask.create(() -> {
            // Any Exception from the job body ends in failed with its message instead of
            // propagating, so the future completes normally and the task's state holds the
            // outcome.
            try {
                observableTask.start();
                log.info("Task started: {} (id: {})", observableTask.getName(),
                        observableTask.getId());

                // 执行任务
                taskThread.run();

                observableTask.complete(null);
                log.info("Task completed: {} (id: {}), duration: {}ms", observableTask.getName(),
                        observableTask.getId(), observableTask.getDuration());
            } catch (Exception e) {
                observableTask.failed(e.getMessage());
                log.error("Task failed: {} (id: {}), error: {}", observableTask.getName(),
                        observableTask.getId(), e.getMessage(), e);
            } finally {
                // Runs after success or failure and keeps the finished task queryable for one day
                // before its entry is dropped; a task cancelled before it starts never reaches
                // this line.
                scheduledExecutorService.schedule(() -> {
                    taskMap.remove(observableTask.getId());
                }, 1, TimeUnit.DAYS);
            }
            return null;
        });

        // 保存任务和Future的映射关系
        taskMap.put(observableTask.getId(), new TaskWrapper(observableTask, listenableFuture));
        // 提交新任务
        scheduledExecutorService.submit(listenableFuture);

        log.info("Task submitted: {} (id: {})", observableTask.getName(),
                observableTask.getId());

        // The id is returned only after the entry is stored, so an immediate getTaskStatusById
        // with it finds the task even before the pool starts running it.
        return observableTask.getId();
    }

    /**
     * Counts COMPLETED and STOPPED as done; every other state sorts with the unfinished tasks.
     */
    private boolean isCompleted(TaskStatusDTO task) {
        return task.getState() == ObservableTask.State.COMPLETED || task.getState() == ObservableTask.State.STOPPED;
    }

    /**
     * 获取所有任务状态
     */
    @Override
    public List<TaskStatusDTO> getAllTaskStatus() {
        // Builds a fresh TaskStatusDTO per entry from a weakly consistent view of the map, so
        // tasks added or removed during the loop may or may not appear.
        List<TaskStatusDTO> taskStatusList = new ArrayList<>();
        for (TaskWrapper task : taskMap.values()) {
            taskStatusList.add(new TaskStatusDTO(task.task));
        }

        // 排序：未完成的在前，按开始时间从新到旧
        taskStatusList.sort((t1, t2) -> {
            // Done tasks sort after unfinished ones; within each group later start times come
            // first and tasks without a start time go last. Example: RUNNING started 10:00,
            // RUNNING started 09:00 and COMPLETED started 11:00 come out in that order.
            if (isCompleted(t1) && !isCompleted(t2)) {
                return 1;
            } else if (!isCompleted(t1) && isCompleted(t2)) {
                return -1;
            } else {
                Date startTime1 = t1.getStartTime();
                Date startTime2 = t2.getStartTime();
                if (startTime1 == null && startTime2 == null) {
                    return 0;
                } else if (startTime1 == null) {
                    return 1;
                } else if (startTime2 == null) {
                    return -1;
                } else {
                    return startTime2.compareTo(startTime1);
                }
            }
        });

        return taskStatusList;
    }

    @Override
    public TaskStatusDTO getTaskStatusById(String taskId) {
        if (taskId == null || taskId.isEmpty()) {
            return null;
        }
        TaskWrapper task = taskMap.get(taskId);
        if (task == null) {
            return null;
        }

        // 返回任务状态
        return new TaskStatusDTO(task.task);
    }

    // 取消任务
    @Override
    public void cancelTask(String taskId) {
        if (taskId == null || taskId.isEmpty()) {
            return;
        }
        TaskWrapper taskWrapper = taskMap.get(taskId);
        if (taskWrapper == null) {
            return;
        }
        // 尝试取消任务
        if (taskWrapper.task.getState() == ObservableTask.State.RUNNING || taskWrapper.task.getState() == ObservableTask.State.INIT) {
            try {
                log.info("Canceling task: {} (id: {})", taskWrapper.task.getName(), taskId);
                taskWrapper.future.cancel(true);
                log.info("Task canceled: {} (id: {})", taskWrapper.task.getName(), taskId);
            } catch (Exception e) {
                log.error("Error canceling task: {} (id: {})", taskWrapper.task.getName(), taskId, e);
            }
        }
        // The entry is dropped whatever the state or cancel outcome, so a cancelled task can no
        // longer be looked up.
        taskMap.remove(taskId);
    }

    // 删除任务
    @Override
    public void removeTask(String taskId) {
        if (taskId == null || taskId.isEmpty()) {
            return;
        }

        TaskWrapper taskWrapper = taskMap.get(taskId);
        if (taskWrapper == null) {
            return;
        }

        // 如果任务已完成，直接删除
        if (taskWrapper.task.getState() == ObservableTask.State.COMPLETED || taskWrapper.task.getState() == ObservableTask.State.STOPPED) {
            taskMap.remove(taskId);
            log.info("Removed completed task: {} (id: {})", taskWrapper.task.getName(), taskId);
        } else {
            // 否则先取消再删除
            cancelTask(taskId);
        }
    }

    /**
     * Pairs the state read by status queries with the future used for cancellation; the
     * ListenableFutureTask is held through its FutureTask type.
     */
    public record TaskWrapper(ObservableTask task, FutureTask<Void> future) {

    }


}
