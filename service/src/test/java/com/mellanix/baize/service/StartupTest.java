/*
 * Boots the full Spring context and checks what the startup task does to query history. The test
 * stores two history rows for query -1, one 31 and one 29 days old, then runs
 * TaskScheduleManager.startupTask directly. It then pages that query's history to see which row
 * survived.
 */
package com.mellanix.baize.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.mellanix.baize.common.page.PageCondition;
import com.mellanix.baize.common.page.PageInfo;
import com.mellanix.baize.core.entity.UserPrincipal;
import com.mellanix.baize.core.entity.query.QueryHistory;
import com.mellanix.baize.core.support.SessionContext;
import com.mellanix.baize.service.context.GenericBaizeContext;
import com.mellanix.baize.service.manage.QueryService;
import com.mellanix.baize.service.manage.manager.TaskScheduleManager;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

@SpringBootTest
class StartupTest {

    @Resource
    private ApplicationContext applicationContext;
    @Resource
    private QueryService queryService;
    @Resource
    private TaskScheduleManager taskScheduleManager;

    @Test
    void startRegistersContextAndClearsOldHistory() {
        // The bean named baizeContext must exist and be a GenericBaizeContext before the cleanup
        // is checked.
        assertThat(applicationContext.getBean("baizeContext")).isInstanceOf(GenericBaizeContext.class);
        SessionContext.setUser(new UserPrincipal(0L));
        // 31 days is past the 30-day default threshold that ManageServicesTest reads from
        // settings, and 29 days is not. Only the recent date is kept in a variable because it is
        // the one expected to remain.
        Date recent = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(29));
        saveHistory(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31)));
        saveHistory(recent);

        taskScheduleManager.startupTask();

        PageInfo<QueryHistory> left = queryService.pageQueryHistory(-1L, new PageCondition(1, 10));
        assertThat(left.getList()).extracting(QueryHistory::getGmtCreate).containsExactly(recent);
    }

    private void saveHistory(Date gmtCreate) {
        QueryHistory history = new QueryHistory();
        history.setQueryId(-1L);
        history.setContent("select 1");
        history.setGmtCreate(gmtCreate);
        queryService.saveQueryHistory(history);
    }
}
