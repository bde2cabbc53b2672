/*
 * Hooks a one-time cleanup into application startup through Spring Boot's CommandLineRunner, which
 * calls run once the context is ready; command-line args are ignored.
 */
package com.mellanix.baize.service.manage.manager;

import com.mellanix.baize.core.entity.Setting;
import com.mellanix.baize.service.manage.CommonService;
import com.mellanix.baize.service.manage.QueryService;

import javax.annotation.Resource;

import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class TaskScheduleManager implements CommandLineRunner {

    @Resource
    private CommonService commonService;

    @Resource
    private QueryService queryService;

    /**
     * Reads setting 0 and clears the query history of user 0 older than its configured threshold.
     */
    public void startupTask() {
        // 启动时 触发 清空任务
        Setting setting = commonService.get(0L);
        // A missing setting or editor section throws here, and an exception from a
        // CommandLineRunner makes application startup fail.
        queryService.clearQueryHistory(0L, setting.getEditor().getHistoryClearTimeThreshold());
    }

    @Override
    public void run(String... args) throws Exception {
        startupTask();
    }
}
