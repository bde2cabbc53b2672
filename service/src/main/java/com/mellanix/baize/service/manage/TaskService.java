package com.mellanix.baize.service.manage;

import com.mellanix.baize.service.manage.dto.ObservableTask;
import com.mellanix.baize.service.manage.dto.TaskStatusDTO;
import com.mellanix.baize.service.manage.dto.TaskThread;

import java.util.List;

/**
 * 异步任务服务
 */
public interface TaskService {

    /**
     * 执行普通异步任务
     *
     * @param taskThread 任务线程
     */
    void execute(TaskThread taskThread);

    /**
     * 提交可观察任务
     *
     * @param observableTask    可观察任务
     * @return  返回任务id,可以通过任务id查询任务状态
     */
    String submitObservableTask(ObservableTask observableTask);

    /**
     * 获取所有任务状态
     *
     * @return 任务状态列表
     */
    List<TaskStatusDTO> getAllTaskStatus();

    /**
     * 根据任务id获取任务状态
     *
     * @param taskId 任务id
     * @return 任务状态
     */
    TaskStatusDTO getTaskStatusById(String taskId);

    /**
     * 根据任务id取消任务
     *
     * @param taskId 任务id
     */
    void cancelTask(String taskId);

    /**
     * 根据任务id移除任务
     *
     * @param taskId 任务id
     */
    void removeTask(String taskId);

}
