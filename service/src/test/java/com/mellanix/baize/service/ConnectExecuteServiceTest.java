/*
 * Exercises the execution service against an H2 table NUMS, refilled with the values 1 to 250
 * before each test and read through a session over schema PUBLIC. The tests cover session release,
 * paging a result in batches of 100, a per-user row cap with its alert, closing a result that fits
 * in one batch, update counts and error messages, batch runs with their failure policy and
 * separator, statement splitting, formatting, table SQL generation, the language config and action
 * component calls. One test builds the service by hand over mocks to see the closing of a result
 * without H2.
 */
package com.mellanix.baize.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.alibaba.fastjson.JSONObject;
import com.mellanix.baize.core.entity.ColumnBasedExecuteResult;
import com.mellanix.baize.core.entity.Connection;
import com.mellanix.baize.core.entity.ExecuteResult;
import com.mellanix.baize.core.entity.ExecuteResult.ExecuteState;
import com.mellanix.baize.core.entity.IterableTableExecuteResult;
import com.mellanix.baize.core.entity.IterableTableExecuteResult.BatchedColumnBasedExecuteResult;
import com.mellanix.baize.core.entity.PopAlert;
import com.mellanix.baize.core.entity.ResultColumn;
import com.mellanix.baize.core.entity.Setting;
import com.mellanix.baize.core.entity.TableDataQuery;
import com.mellanix.baize.core.entity.UpdateExecuteResult;
import com.mellanix.baize.core.entity.UserPrincipal;
import com.mellanix.baize.core.interaction.UITemplate;
import com.mellanix.baize.core.jdbc.SqlResult;
import com.mellanix.baize.core.plugin.ConnectExecutor;
import com.mellanix.baize.core.plugin.ConnectionPool;
import com.mellanix.baize.core.plugin.ConnectionSession;
import com.mellanix.baize.core.support.SessionContext;
import com.mellanix.baize.service.manage.CommonService;
import com.mellanix.baize.service.manage.ConnectExecuteService;
import com.mellanix.baize.service.manage.DataSourceService;
import com.mellanix.baize.service.manage.impl.ConnectExecuteServiceImpl;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class ConnectExecuteServiceTest extends PluginTestSupport {

    @Resource
    private ConnectExecuteService connectExecuteService;
    @Resource
    private CommonService commonService;

    private ConnectionSession session;

    @Override
    protected String databaseName() {
        return "exectest";
    }

    @BeforeEach
    void fill() throws Exception {
        // The delete and reinsert keep NUMS at exactly 250 rows, 1 to 250, whatever earlier tests
        // did, which the batch arithmetic in these tests relies on.
        sql("CREATE TABLE IF NOT EXISTS PUBLIC.NUMS (N INT)", "DELETE FROM PUBLIC.NUMS",
                "INSERT INTO PUBLIC.NUMS SELECT X FROM SYSTEM_RANGE(1, 250)");
        // Each test gets a new session whose schema list is only PUBLIC, as the first test checks.
        session = connectExecuteService.createSession(datasourceId, ConnectionSession.create(List.of("PUBLIC")));
    }

    @Test
    void sessionCreatedAndReleased() {
        assertThat(session.getId()).isNotBlank();
        assertThat(session.getSchemas()).containsExactly("PUBLIC");
        // Executing after the release still succeeds, so releasing does not leave the session
        // unusable for later calls.
        connectExecuteService.releaseSession(session, datasourceId);
        assertThat(connectExecuteService.execute(session, datasourceId, "SELECT 1").getState()).isEqualTo(ExecuteState.SUCCESS);
    }

    @Test
    void queryIsFetchedInBatches() {
        // The 250 rows come in batches of 100: rows 1 to 100 first, 101 to 200 on the first fetch,
        // and 201 to 250 on the second fetch, which ends with hasNext false.
        BatchedColumnBasedExecuteResult first = (BatchedColumnBasedExecuteResult) connectExecuteService
                .execute(session, datasourceId, "SELECT N FROM NUMS ORDER BY N");
        assertThat(first.getColumns()).extracting(ResultColumn::getName).containsExactly("N");
        assertThat(first.getData()).hasSize(100);
        assertThat(first.isHasNext()).isTrue();
        BatchedColumnBasedExecuteResult second = (BatchedColumnBasedExecuteResult) connectExecuteService
                .fetchNextResultData(session, first.getId());
        // The ORDER BY makes the second batch start exactly at the value 101.
        assertThat(second.getData().get(0)[0]).isEqualTo(101);
        BatchedColumnBasedExecuteResult last = (BatchedColumnBasedExecuteResult) connectExecuteService
                .fetchNextResultData(session, first.getId());
        assertThat(last.getData()).hasSize(50);
        assertThat(last.isHasNext()).isFalse();
        // Once drained, the result id yields no more data and the state is UNKNOWN instead of an
        // exception.
        assertThat(connectExecuteService.fetchNextResultData(session, first.getId()).getState()).isEqualTo(ExecuteState.UNKNOWN);
    }

    @Test
    void fetchingStopsAtTheUsersCap() {
        SessionContext.setUser(new UserPrincipal(70L));
        // User 70's setting lowers maxDataSizeThreshold to 150, so after the first 100 rows the
        // next fetch reaches the cap, reports no more data and carries the
        // dataExceedMaxDataSizeThreshold alert.
        commonService.save(new Setting(70L, JSONObject.parseObject("{\"connection\":{\"maxDataSizeThreshold\":150}}")));
        ExecuteResult first = connectExecuteService.execute(session, datasourceId, "SELECT N FROM NUMS");
        BatchedColumnBasedExecuteResult second = (BatchedColumnBasedExecuteResult) connectExecuteService
                .fetchNextResultData(session, first.getId());
        assertThat(second.isHasNext()).isFalse();
        assertThat(second.getPopAlerts()).extracting(PopAlert::getI18nKey).containsExactly("dataExceedMaxDataSizeThreshold");
    }

    @Test
    void resultThatFitsTheFirstBatchIsClosed() throws Exception {
        AtomicBoolean closed = new AtomicBoolean();
        // One row, a batch size of 100 and a close callback that sets the flag; the test checks
        // that the service closes the rows once the first batch has used them all.
        IterableTableExecuteResult rows = new IterableTableExecuteResult(List.of(),
                List.<Object[]>of(new Object[] {1}).iterator(), 100, () -> closed.set(true));
        rows.setState(ExecuteState.SUCCESS);
        // The mocks chain data source id 1 to executor, pool and connection, so execute returns
        // the prepared rows without touching H2.
        Connection connection = mock(Connection.class);
        when(connection.execute(session, "SELECT 1")).thenReturn(rows);
        ConnectionPool pool = mock(ConnectionPool.class);
        when(pool.getConnection(session)).thenReturn(connection);
        ConnectExecutor executor = mock(ConnectExecutor.class);
        when(executor.getConnectionPool()).thenReturn(pool);
        DataSourceService dataSources = mock(DataSourceService.class);
        when(dataSources.getConnectExecutor(1L)).thenReturn(executor);
        // Built outside Spring, so its two collaborators are set by field name: the mocked data
        // source service and the real commonService.
        ConnectExecuteServiceImpl service = new ConnectExecuteServiceImpl();
        ReflectionTestUtils.setField(service, "dataSourceService", dataSources);
        ReflectionTestUtils.setField(service, "commonService", commonService);

        // hasNext false together with the set flag show that a result read completely in its first
        // batch is closed at once.
        assertThat(((BatchedColumnBasedExecuteResult) service.execute(session, 1L, "SELECT 1")).isHasNext()).isFalse();
        assertThat(closed).isTrue();
    }

    @Test
    void updateCountsRowsAndFailureCarriesMessage() {
        UpdateExecuteResult update = (UpdateExecuteResult) connectExecuteService
                .execute(session, datasourceId, "UPDATE NUMS SET N = N WHERE N <= 3");
        assertThat(update.getAffectedRows()).isEqualTo(3L);
        ExecuteResult failed = connectExecuteService.execute(session, datasourceId, "SELECT * FROM MISSING");
        assertThat(failed.getState()).isEqualTo(ExecuteState.FAILED);
        // The state message carries the database's error text, which names the missing table.
        assertThat(failed.getStateMsg()).contains("MISSING");
    }

    @Test
    void batchCancelsAfterFailureUnlessToldToContinue() {
        // Three statements: a one-row update, a select of a missing table that fails, and a select
        // of all 250 rows.
        String batch = "UPDATE NUMS SET N = N WHERE N = 1;SELECT * FROM MISSING;SELECT N FROM NUMS";
        // By default the failure stops the batch: the statement after it is not run and is
        // reported as CANCELLED.
        assertThat(connectExecuteService.executeBatch(session, datasourceId, batch)).extracting(ExecuteResult::getState)
                .containsExactly(ExecuteState.SUCCESS, ExecuteState.FAILED, ExecuteState.CANCELLED);

        // These session properties make the batch keep going after a failure and split on @@
        // instead of semicolons.
        session.getProperties().put("continueOnFailed", "true");
        session.getProperties().put("segmentSeparator", "@@");
        List<ExecuteResult> results = connectExecuteService.executeBatch(session, datasourceId, batch.replace(";", "@@"));
        assertThat(results).extracting(ExecuteResult::getState)
                .containsExactly(ExecuteState.SUCCESS, ExecuteState.FAILED, ExecuteState.SUCCESS);
        // Inside a batch the 250-row select returns only its first 100 rows, with the
        // batchExecuteForListButResultTooMatch alert instead of further batches.
        assertThat(((ColumnBasedExecuteResult) results.get(2)).getData()).hasSize(100);
        assertThat(results.get(2).getPopAlerts()).extracting(PopAlert::getI18nKey)
                .containsExactly("batchExecuteForListButResultTooMatch");

        // A single-character separator such as a pipe also splits the content, giving two results.
        session.getProperties().put("segmentSeparator", "|");
        assertThat(connectExecuteService.executeBatch(session, datasourceId, "SELECT 1|SELECT 2")).hasSize(2);
    }

    @Test
    void splitKeepsQuotedAndCommentedSeparators() {
        // Semicolons inside single quotes, double quotes, a line comment and a block comment do
        // not split; each statement comes back without its ending semicolon, the comments in front
        // of the second are dropped, and the trailing blank lines give no statement.
        String content = "SELECT ';' FROM NUMS; -- a; comment\n/* b; */\n SELECT \"N;\" FROM T;\n\n";
        assertThat(connectExecuteService.splitExecutableParagraph(session, datasourceId, content))
                .extracting(SqlResult::getSql).containsExactly("SELECT ';' FROM NUMS", "SELECT \"N;\" FROM T");
    }

    @Test
    void formatKeepsTheTrailingLineSeparator() {
        // A trailing newline in the input is kept after formatting, and none is added when the
        // input has none.
        assertThat(connectExecuteService.formatContent(session, datasourceId, "select a,b from t\n", null).getSql())
                .isEqualTo("select\n  a,\n  b\nfrom\n  t\n");
        assertThat(connectExecuteService.formatContent(session, datasourceId, "select a from t", null).getSql())
                .isEqualTo("select\n  a\nfrom\n  t");
        // Blank input gives a null SQL rather than an empty string.
        assertThat(connectExecuteService.formatContent(session, datasourceId, " ", null).getSql()).isNull();
    }

    @Test
    void tableSqlCountsAndSelects() {
        TableDataQuery query = new TableDataQuery();
        query.setTableName("NUMS");
        // With isCount true the generated SQL is a count whose single cell is 250, as a Long.
        query.setIsCount(true);
        String countSql = connectExecuteService.createQueryTableSql(session, datasourceId, query).getSql();
        ColumnBasedExecuteResult count = (ColumnBasedExecuteResult) connectExecuteService.execute(session, datasourceId, countSql);
        assertThat(count.getData().get(0)[0]).isEqualTo(250L);
        query.setIsCount(false);
        // With isCount false the generated select, run through execute, returns the first batch of
        // 100 rows.
        String selectSql = connectExecuteService.createQueryTableSql(session, datasourceId, query).getSql();
        assertThat(((ColumnBasedExecuteResult) connectExecuteService.execute(session, datasourceId, selectSql)).getData()).hasSize(100);
    }

    @Test
    void languageConfigAndActionComponent() {
        // The language config of this jdbc source over H2 includes keywords.
        assertThat(connectExecuteService.getLanguageConfig(datasourceId, session).getKeywords()).isNotEmpty();
        // Calls the listTables method of the tableList component with a schema argument; the
        // result is a list of table names that includes NUMS.
        Object tables = connectExecuteService.invokeActionComponentMethod(datasourceId, new UITemplate("tableList"),
                "listTables", JSONObject.parseObject("{\"schema\":\"PUBLIC\"}"));
        assertThat((List<String>) tables).contains("NUMS");
    }
}
