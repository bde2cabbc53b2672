/*
 * Tests QueryService together with DirService: saving and versioning queries, paging and clearing
 * history, query logs, and the catalog tree of dirs and queries. Queries, history and logs are
 * saved under the session user, so each test sets its own user id before saving anything. The
 * helpers build queries for that session user and dirs for user 604.
 */
package com.mellanix.baize.service.manage;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowableOfType;
import static org.assertj.core.api.Assertions.tuple;

import com.mellanix.baize.common.exception.ServiceException;
import com.mellanix.baize.common.page.PageCondition;
import com.mellanix.baize.common.page.PageInfo;
import com.mellanix.baize.core.config4ui.CatalogNode;
import com.mellanix.baize.core.entity.ColumnBasedExecuteResult;
import com.mellanix.baize.core.entity.ExecuteResult.ExecuteState;
import com.mellanix.baize.core.entity.ExecuteResult.ExecuteType;
import com.mellanix.baize.core.entity.UpdateExecuteResult;
import com.mellanix.baize.core.entity.UserPrincipal;
import com.mellanix.baize.core.entity.query.Query;
import com.mellanix.baize.core.entity.query.QueryHistory;
import com.mellanix.baize.core.entity.query.QueryLog;
import com.mellanix.baize.core.support.SessionContext;
import com.mellanix.baize.service.dao.query.QueryQuery;
import com.mellanix.baize.service.exception.ServiceErrorCode;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class QueryServiceTest {

    /**
     * Read once so that every daysAgo call for the same day count gives an equal Date, which the
     * exact date comparison in the history test relies on.
     */
    private static final long NOW = System.currentTimeMillis();

    @Resource
    private QueryService queryService;
    @Resource
    private DirService dirService;

    @Test
    void savesVersionsMovesAndDeletesQuery() {
        SessionContext.setUser(new UserPrincipal(600L));
        Query query = query("q600", null, null);
        query.setContent("select 1");
        queryService.saveQuery(query);
        Query saved = queryService.getQueryById(query.getId());
        // Saving fills in the id and the other generated fields, so only the four left unset may
        // stay null. An unset config comes back empty rather than null.
        assertThat(saved).hasNoNullFieldsOrPropertiesExcept("datasourceId", "dirId", "type", "sortNo");
        assertThat(saved.getConfig()).isEmpty();

        saved.setContent("select 2");
        queryService.saveQuery(saved);
        // The second save has unchanged content, so only the switch from select 1 to select 2
        // leaves a history entry, and that entry holds the old text.
        queryService.saveQuery(saved);
        assertThat(queryService.getQueryById(query.getId()).getContent()).isEqualTo("select 2");
        assertThat(page(query.getId(), 1, 10).getList()).singleElement()
                .extracting(h -> queryService.getQueryHistoryById(h.getId()).getContent()).isEqualTo("select 1");

        assertThat(queryService.listQuery(600L)).extracting(Query::getName).containsExactly("q600");
        assertThat(queryService.listByDir(600L, null)).extracting(Query::getId).contains(query.getId());
        // Moves the query into dir600 with sort number 3.0. The listing is also filtered by user,
        // so user 601 sees nothing there.
        queryService.updateQueryDir(query.getId(), "dir600", 3.0);
        assertThat(queryService.listByDir(600L, "dir600")).extracting(Query::getId).containsExactly(query.getId());
        assertThat(queryService.listByDir(601L, "dir600")).isEmpty();

        queryService.deleteQuery(query.getId());
        assertThat(queryService.getQueryById(query.getId())).isNull();
    }

    @Test
    void pagesHistoryNewestFirstAndClearsOldOnes() {
        SessionContext.setUser(new UserPrincipal(601L));
        // Saved out of order: 900, 1000 and 800 days old.
        for (int days : new int[] {900, 1000, 800}) {
            QueryHistory history = new QueryHistory();
            history.setQueryId(601L);
            history.setGmtCreate(daysAgo(days));
            queryService.saveQueryHistory(history);
        }
        PageInfo<QueryHistory> first = page(601L, 1, 2);
        assertThat(first.getTotal()).isEqualTo(3);
        // Newest first, so page 1 of size 2 holds the 800- and 900-day entries and page 2 holds
        // the 1000-day one.
        assertThat(first.getList()).extracting(QueryHistory::getGmtCreate).containsExactly(daysAgo(800), daysAgo(900));
        assertThat(page(601L, 2, 2).getList()).hasSize(1);

        // Clearing only touches rows matching its first argument. For 605 nothing is removed,
        // while for 601 a 950-day threshold removes only the 1000-day entry.
        queryService.clearQueryHistory(605L, TimeUnit.DAYS.toMillis(950));
        assertThat(page(601L, 1, 10).getTotal()).isEqualTo(3);
        queryService.clearQueryHistory(601L, TimeUnit.DAYS.toMillis(950));
        assertThat(page(601L, 1, 10).getTotal()).isEqualTo(2);
    }

    @Test
    void listsLast100LogsOfQueryForUser() throws InterruptedException {
        UpdateExecuteResult update = new UpdateExecuteResult();
        update.setState(ExecuteState.SUCCESS);
        update.setExecuteType(ExecuteType.UPDATE);
        update.setAffectedRows(5L);
        ColumnBasedExecuteResult select = new ColumnBasedExecuteResult();
        select.setState(ExecuteState.SUCCESS);
        select.setData(List.of(new Object[] {1}, new Object[] {2}));
        SessionContext.setUser(new UserPrincipal(602L));
        // This loop and the select log after it make 101 logs for user 602 on query 6020, with the
        // select saved last. The sleeps keep their times apart.
        for (int i = 0; i < 100; i++) {
            queryService.saveQueryLog(6020L, update);
        }
        Thread.sleep(5);
        queryService.saveQueryLog(6020L, select);
        Thread.sleep(5);
        SessionContext.setUser(new UserPrincipal(603L));
        // A later log by another user on the same query, which must not be listed.
        queryService.saveQueryLog(6020L, update);

        // Capped at 100 and newest first. The select log comes first, with no type, 2 result rows
        // from its two data rows and no affected count; an update log with 5 affected rows
        // follows.
        assertThat(queryService.listLast100QueryLog(6020L, 602L)).hasSize(100)
                .extracting(QueryLog::getType, l -> l.getResult().getResultRows(), l -> l.getResult().getAffectedRows())
                .startsWith(tuple(null, 2L, null), tuple("UPDATE", null, 5L));
    }

    @Test
    void buildsTreeAndDeletesOnlyEmptyDirs() {
        SessionContext.setUser(new UserPrincipal(604L));
        CatalogNode a = dir("a", null, 2.0);
        dir("sub", a.getId(), null);
        dir("b", null, 1.0);
        Query book = query("book", a.getId(), 0.1);
        book.setType("databook");
        queryService.saveQuery(book);
        queryService.saveQuery(query("top", null, 0.5));

        QueryQuery cond = new QueryQuery();
        cond.setUserId(604L);
        List<CatalogNode> tree = queryService.getTree(cond);
        // The top level mixes dirs and queries, ordered by sort number: top 0.5, b 1.0, a 2.0.
        // Inside a, book at 0.1 comes before sub, which has no sort number.
        assertThat(tree).extracting(CatalogNode::getName).containsExactly("top", "b", "a");
        List<CatalogNode> inA = tree.get(2).getChildren();
        assertThat(inA).extracting(CatalogNode::getName).containsExactly("book", "sub");
        // A query node's icon is its type.
        assertThat(inA.get(0).getIcon()).isEqualTo("databook");

        assertThat(catchThrowableOfType(() -> queryService.deleteQueryDir(604L, a.getId()), ServiceException.class)
                .getErrorCode()).isEqualTo(ServiceErrorCode.DIR_IS_NOT_EMPTY);
        queryService.deleteQuery(book.getId());
        // With book gone, a holds only the subdir and can be deleted. The delete takes sub with
        // it, so only b remains.
        queryService.deleteQueryDir(604L, a.getId());
        assertThat(dirService.listDirCatalog(604L, "queryDir")).extracting(CatalogNode::getName).containsExactly("b");
    }

    private static Date daysAgo(int days) {
        return new Date(NOW - TimeUnit.DAYS.toMillis(days));
    }

    private PageInfo<QueryHistory> page(Long queryId, int pageNo, int pageSize) {
        return queryService.pageQueryHistory(queryId, new PageCondition(pageNo, pageSize));
    }

    private CatalogNode dir(String name, String parentId, Double sortNo) {
        CatalogNode node = new CatalogNode();
        node.setName(name);
        node.setParentId(parentId);
        node.setSortNo(sortNo);
        dirService.saveDir(604L, "queryDir", node);
        return node;
    }

    private static Query query(String name, String dirId, Double sortNo) {
        Query query = new Query();
        // Reads the session user, so it must be called after SessionContext.setUser.
        query.setUserId(SessionContext.getUser().getId());
        query.setName(name);
        query.setDirId(dirId);
        query.setSortNo(sortNo);
        return query;
    }
}
