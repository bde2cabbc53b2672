/*
 * Runs script content against the connect executor that a datasource id resolves to, and uses that
 * executor's handlers to format content, split it into statements and build table queries. A
 * single execute runs on a shared scheduled pool while the caller blocks on its future. A large
 * list result is cut to its first batch, and its wrapper is kept in a one-hour, access-expiring
 * cache so that fetchNextResultData can hand out later batches by result id. Batch execution
 * splits content with a separator set per session and runs every segment on one pooled connection.
 * Export tasks resolve their SQL, stream batches into a DataFileWriter while reporting progress,
 * can zip the file, and release any session they created.
 */
package com.mellanix.baize.service.manage.impl;

import com.alibaba.fastjson.JSONObject;
import com.mellanix.baize.common.concurrent.NameThreadFactory;
import com.mellanix.baize.common.exception.ServiceException;
import com.mellanix.baize.common.util.CollectionUtils;
import com.mellanix.baize.common.util.IdUtils;
import com.mellanix.baize.common.util.ObjectUtils;
import com.mellanix.baize.common.util.StringUtils;
import com.mellanix.baize.core.entity.ColumnBasedExecuteResult;
import com.mellanix.baize.core.entity.Connection;
import com.mellanix.baize.core.entity.ExecuteResult;
import com.mellanix.baize.core.entity.ExecuteResultUtils;
import com.mellanix.baize.core.entity.IterableTableExecuteResult;
import com.mellanix.baize.core.entity.PopAlert;
import com.mellanix.baize.core.entity.ResultColumn;
import com.mellanix.baize.core.entity.Setting;
import com.mellanix.baize.core.entity.Table;
import com.mellanix.baize.core.entity.TableDataQuery;
import com.mellanix.baize.core.file.DataFileWriter;
import com.mellanix.baize.core.interaction.UITemplate;
import com.mellanix.baize.core.interaction.ui.ActionComponentInvoker;
import com.mellanix.baize.core.interaction.ui.UIActionComponent;
import com.mellanix.baize.core.jdbc.ConnectionException;
import com.mellanix.baize.core.jdbc.SqlHandler;
import com.mellanix.baize.core.jdbc.SqlResult;
import com.mellanix.baize.core.plugin.ConnectErrorCode;
import com.mellanix.baize.core.plugin.ConnectExecutor;
import com.mellanix.baize.core.plugin.ConnectionPool;
import com.mellanix.baize.core.plugin.ConnectionSession;
import com.mellanix.baize.core.plugin.ConnectionSessionContext;
import com.mellanix.baize.core.plugin.RDSConnectExecutor;
import com.mellanix.baize.core.plugin.language.LanguageConfig;
import com.mellanix.baize.core.sql.FormatOption;
import com.mellanix.baize.core.sql.Paragraph;
import com.mellanix.baize.core.sql.ParagraphUtils;
import com.mellanix.baize.core.support.SessionContext;
import com.mellanix.baize.service.exception.ServiceErrorCode;
import com.mellanix.baize.service.manage.CommonService;
import com.mellanix.baize.service.manage.ConnectExecuteService;
import com.mellanix.baize.service.manage.DataSourceService;
import com.mellanix.baize.service.manage.TaskService;
import com.mellanix.baize.service.manage.dto.ExportTaskDTO;
import com.mellanix.baize.service.manage.dto.IterableTableExecuteResultWrapper;
import com.mellanix.baize.service.manage.dto.ObservableTask;
import com.mellanix.baize.service.manage.dto.TaskStatusDTO;
import com.mellanix.baize.service.manage.dto.TaskThread;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * 连接对象，创建以及管理
 *
 */
@Slf4j
@Service
public class ConnectExecuteServiceImpl implements ConnectExecuteService {

    /**
     * Turns a datasource id into its ConnectExecutor, and each operation that touches a datasource
     * starts there.
     */
    @Resource
    private DataSourceService dataSourceService;

    /**
     * Gives the per-user Setting, from which execute reads the threshold it passes to the batch
     * wrapper.
     */
    @Resource
    private CommonService commonService;

    /**
     * 缓存分段查询到的结果
     */
    private static final Cache<String, IterableTableExecuteResultWrapper> LIST_QUERY_RESULT_CACHE = CacheBuilder.newBuilder()
            .expireAfterAccess(1, TimeUnit.HOURS).removalListener(removalResult -> ObjectUtils.close(
                    ((IterableTableExecuteResultWrapper) removalResult.getValue()).getResult())).build();
    /**
     * A single invoker instance is shared by every action-component call on this service.
     */
    private ActionComponentInvoker actionComponentInvoker = new ActionComponentInvoker();


    /**
     * Its thread count equals the number of available processors, and it runs the statements
     * submitted by execute.
     */
    private ScheduledExecutorService executorService;
    /**
     * Export tasks are handed to this service, and their status is read back from it by task id.
     */
    @Resource
    private TaskService taskService;

    /**
     * Keyed by session id, so a later execute on the same session replaces the stored future, and
     * cancelExecute can only reach the latest one.
     */
    private ConcurrentHashMap<String, Future> executeFuture;

    /**
     * Both the pool and the map are built here, so they exist before any request reaches the
     * service.
     */
    public ConnectExecuteServiceImpl() {
        this.executeFuture = new ConcurrentHashMap<>();
        this.executorService = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors(),
                new NameThreadFactory("ConnectExecute"));
    }

    /**
     * The future is stored before the calling thread blocks on it, so cancelExecute, called from
     * another thread, can interrupt the running statement.
     */
    @Override
    public ExecuteResult execute(ConnectionSession session, Long datasourceId, String content) {
        // This lookup sits outside the try, so its exceptions propagate without being wrapped.
        ConnectExecutor connectExecutor = dataSourceService.getConnectExecutor(datasourceId);
        try {

            ConnectionPool connectionPool = connectExecutor.getConnectionPool();
            Connection connection = connectionPool.getConnection(session);
            // The setting is read on the calling thread before submission, and the task only uses
            // the captured object.
            Setting setting = commonService.get(SessionContext.getUser().getId());
            Future<ExecuteResult> executeResultFuture = this.executorService.submit(new Callable<ExecuteResult>() {
                @Override
                public ExecuteResult call() throws Exception {
                    ExecuteResult executeRs = connection.execute(session, content);
                    //列表类型数据，转批处理模式
                    if (executeRs instanceof IterableTableExecuteResult) {
                        // The wrapper limits batches with the user's max data size threshold, and
                        // nextResult yields the first batch.
                        IterableTableExecuteResultWrapper iterableTableExecuteResultWrapper =
                                new IterableTableExecuteResultWrapper(
                                        (IterableTableExecuteResult) executeRs,
                                        setting.getConnection().getMaxDataSizeThreshold());
                        IterableTableExecuteResult.BatchedColumnBasedExecuteResult batchedTableQueryExecuteResult =
                                iterableTableExecuteResultWrapper.nextResult();
                        // Only a result with more batches is cached under its own id, and that id
                        // is what fetchNextResultData later receives. A finished result is closed
                        // at once because nothing will ask for it again.
                        if (batchedTableQueryExecuteResult.isHasNext()) {
                            LIST_QUERY_RESULT_CACHE.put(iterableTableExecuteResultWrapper.getResult().getId(),
                                    iterableTableExecuteResultWrapper);
                        } else {
                            ObjectUtils.close(iterableTableExecuteResultWrapper.getResult());
                        }
                        // The caller gets the batch, not the iterable result itself.
                        executeRs = batchedTableQueryExecuteResult;
                    }
                    return executeRs;
                }
            });
            this.executeFuture.put(session.getId(), executeResultFuture);
            // A cancelled future makes get throw CancellationException. A ServiceException thrown
            // inside call arrives wrapped in ExecutionException. Both fall to the Throwable branch
            // and become EXECUTE_ERROR.
            return executeResultFuture.get();
        } catch (ServiceException e) {
            // Only ServiceExceptions raised on this thread, such as from getting the connection or
            // the setting, pass through unchanged.
            throw e;
        } catch (Throwable e) {
            throw new ServiceException(ConnectErrorCode.EXECUTE_ERROR, e);
        }
    }


    @Override
    public ExecuteResult fetchNextResultData(ConnectionSession session, String dataId) {
        // getIfPresent counts as an access, so each fetch restarts the one-hour expiry. An unknown
        // or expired id yields a result in state UNKNOWN.
        IterableTableExecuteResultWrapper executeResult = LIST_QUERY_RESULT_CACHE.getIfPresent(dataId);
        if (executeResult == null) {
            return ExecuteResult.builder().state(ExecuteResult.ExecuteState.UNKNOWN).build();
        }
        IterableTableExecuteResult.BatchedColumnBasedExecuteResult nextResult = executeResult.nextResult();
        if (!nextResult.isHasNext()) {
            // Invalidating the entry fires the removal listener, which closes the underlying
            // result, so the last batch also releases it.
            LIST_QUERY_RESULT_CACHE.invalidate(dataId);
        }
        return nextResult;
    }


    /**
     * cancel(true) interrupts the pool thread. Whether the statement actually stops depends on how
     * the connection's execute reacts to interruption. A session with no stored future is a no-op.
     */
    public void cancelExecute(ConnectionSession session) {
        Future future = this.executeFuture.get(session.getId());
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Only an RDSConnectExecutor has a SqlHandler. Any other executor gets a SqlResult built with
     * no fields set.
     */
    @Override
    public SqlResult createQueryTableSql(ConnectionSession session, Long datasourceId, TableDataQuery tableQuery) {
        ConnectExecutor connectExecutor = dataSourceService.getConnectExecutor(datasourceId);
        if (connectExecutor instanceof RDSConnectExecutor) {
            RDSConnectExecutor rdsConnectExecutor = (RDSConnectExecutor) connectExecutor;
            SqlHandler sqlHandler = rdsConnectExecutor.getSqlHandler();
            return sqlHandler.queryTable(tableQuery);
        }
        return SqlResult.builder().build();
    }

    @Override
    public SqlResult formatContent(ConnectionSession session, Long datasourceId, String content,
            FormatOption formatOption) {
        ConnectExecutor connectExecutor = dataSourceService.getConnectExecutor(datasourceId);
        // A missing option falls back to a default FormatOption, whose line separator drives the
        // trimming below.
        if (formatOption == null) {
            formatOption = new FormatOption();
        }
        if (StringUtils.isNotBlank(content)) {
            SqlResult sqlResult =
                    connectExecutor.getLanguageHandler().formatParagraph(session, content, formatOption);
            // A null or blank formatter output is returned as is, without trimming.
            if (sqlResult == null || StringUtils.isBlank(sqlResult.getSql())) {
                return sqlResult;
            }
            // Keeps the input's trailing newline state. If the content ends with the separator,
            // the output is trimmed and exactly one separator is appended; otherwise it is only
            // trimmed.
            if (content.endsWith(formatOption.getLineSeparator())) {
                sqlResult.setSql(
                        StringUtils.trimString(sqlResult.getSql(), formatOption.getLineSeparator()) +
                                formatOption.getLineSeparator());
            } else {
                sqlResult.setSql(
                        StringUtils.trimString(sqlResult.getSql(), formatOption.getLineSeparator()));
            }
            return sqlResult;
        }
        return SqlResult.builder().build();
    }

    @Override
    public List<SqlResult> splitExecutableParagraph(ConnectionSession session, Long datasourceId, String content) {
        if (StringUtils.isNotBlank(content)) {
            // Always splits on ';' regardless of the session's segmentSeparator, and keeps only
            // paragraphs typed Sql, each wrapped as a SqlResult with just its content.
            List<Paragraph> paragraphs = ParagraphUtils.parseAndSplitContent(content, ';');
            return paragraphs.stream().filter(p -> p.getType() == Paragraph.ParagraphType.Sql)
                    .map(p -> new SqlResult(p.getContent())).collect(Collectors.toList());
        }
        return CollectionUtils.emptyList();
    }

    /**
     * A ConnectionException from the pool is reported as CONNECTION_GET_ERROR.
     */
    @Override
    public void releaseSession(ConnectionSession session, Long datasourceId) {
        ConnectExecutor connectExecutor = dataSourceService.getConnectExecutor(datasourceId);
        try {
            ConnectionPool connectionPool = connectExecutor.getConnectionPool();
            connectionPool.releaseConnection(session);
        } catch (ConnectionException e) {
            throw new ServiceException(ConnectErrorCode.CONNECTION_GET_ERROR, e);
        }
    }

    /**
     * Session creation is delegated entirely to the datasource's executor.
     */
    @Override
    public ConnectionSession createSession(Long datasourceId, ConnectionSession session) {
        ConnectExecutor connectExecutor = dataSourceService.getConnectExecutor(datasourceId);
        return connectExecutor.createSession(session);
    }

    @Override
    public List<ExecuteResult> executeBatch(ConnectionSession session, Long datasourceId, String content) {
        ConnectExecutor connectExecutor = dataSourceService.getConnectExecutor(datasourceId);
        try {
            // Uses the session property segmentSeparator, or ';' when it is missing or blank.
            String segmentSeparator = getSegmentSeparator(session);
            // Pattern.quote makes the separator literal. split drops trailing empty strings, so
            // "a;b;" gives two segments and ";;" gives none, while "" still gives one empty
            // segment.
            List<String> segments = Stream.of(content.split(Pattern.quote(segmentSeparator))).toList();
            if (segments.isEmpty()) {
                return CollectionUtils.emptyList();
            }
            List<ExecuteResult> results = new ArrayList<>(segments.size());
            boolean continueOnFailed = continueOnFailed(session);
            ConnectionPool connectionPool = connectExecutor.getConnectionPool();
            // All segments share one connection, so they run in order and any session-level state
            // carries from one to the next.
            Connection connection = connectionPool.getConnection(session);
            boolean isFailed = false;
            for (String segment : segments) {
                // After the first failure, with continueOnFailed off, every remaining segment is
                // recorded as CANCELLED with time 0 and an empty message. This way the result list
                // always has one entry per segment.
                if (isFailed && !continueOnFailed) {
                    results.add(ExecuteResultUtils.build(segment, ExecuteResult.ExecuteState.CANCELLED, 0L, ""));
                    continue;
                }
                ExecuteResult executeRs = connection.execute(session, segment);
                //批量只取第一批数据，其余丢弃并提示
                if (executeRs instanceof IterableTableExecuteResult) {
                    IterableTableExecuteResult iterableTableExecuteResult = (IterableTableExecuteResult) executeRs;
                    executeRs = iterableTableExecuteResult.nextResult();
                    if (iterableTableExecuteResult.iterator().hasNext()) {
                        executeRs.getPopAlerts().add(
                                PopAlert.alertI18n(PopAlert.Level.warning, "batchExecuteForListButResultTooMatch"));
                    }

                    ObjectUtils.close(iterableTableExecuteResult);
                }
                results.add(executeRs);
                // Any state other than SUCCESS counts as a failure for the cancelling rule above.
                if (ExecuteResult.ExecuteState.SUCCESS != executeRs.getState()) {
                    isFailed = true;
                }
                // A blank content is only logged; the result is still kept.
                if (StringUtils.isBlank(executeRs.getContent())) {
                    log.warn("execute code [{}] result content is empty", segment);
                }
            }
            return results;
        } catch (ConnectionException e) {
            throw new ServiceException(ConnectErrorCode.CONNECTION_GET_ERROR, e);
        }
    }

    /**
     * Delegates to the executor's language handler with the given session.
     */
    @Override
    public LanguageConfig getLanguageConfig(Long datasourceId, ConnectionSession connectionSession) {
        ConnectExecutor connectExecutor = dataSourceService.getConnectExecutor(datasourceId);
        return connectExecutor.getLanguageHandler().getLanguageConfig(connectionSession);
    }


    /**
     * The context class loader is switched to the executor's own loader for the call, so classes
     * the component loads through it resolve there. The finally block restores the previous loader
     * even when invoke throws.
     */
    @Override
    public Object invokeActionComponentMethod(Long datasourceId, UITemplate uiTemplate, String method,
            JSONObject param) {
        ConnectExecutor connectExecutor = dataSourceService.getConnectExecutor(datasourceId);
        UIActionComponent actionComponent = connectExecutor.actionManager().getUIActionComponent(uiTemplate);
        //调用期间切换为执行器所属的类加载器
        ClassLoader mainClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(connectExecutor.getClass().getClassLoader());
            return actionComponentInvoker.invoke(actionComponent, method, param);
        } finally {
            Thread.currentThread().setContextClassLoader(mainClassLoader);
        }
    }

    /**
     * A session created here is released by the task itself once the export finishes or fails. A
     * session passed in by the caller is never released here.
     */
    @Override
    public String submitRdsExportTask(ConnectionSession session, ExportTaskDTO exportTask) {
        // a session made here is the export's own and is released when the export ends
        boolean ownSession = session == null;
        if (ownSession) {
            session = this.createSession(exportTask.getDatasourceId(),
                    ConnectionSession.create(exportTask.getSchemas()));
        }

        // The session is set in ConnectionSessionContext only while the task is being built and
        // submitted, and is removed in finally.
        ConnectionSessionContext.setSession(session);
        try {
            // A random UUID identifies the observable task, and the target file name labels it.
            ObservableTask observableTask = new ObservableTask(IdUtils.generateUuid(), exportTask.getTargetFileName());
            Runnable export = doSubmitExportTask(session, observableTask, exportTask);
            // session is reassigned above, so the lambda needs this effectively final copy.
            ConnectionSession exportSession = session;
            observableTask.setTaskThread(new TaskThread(exportTask.getTargetFileName(), () -> {
                try {
                    export.run();
                } finally {
                    if (ownSession) {
                        releaseSession(exportSession, exportTask.getDatasourceId());
                    }
                }
            }));
            // Returns the id the task service gives back for the submitted task.
            return this.taskService.submitObservableTask(observableTask);
        } finally {
            ConnectionSessionContext.remove();
        }
    }

    /**
     * Holds the data query, a count query that is null for a raw SQL source, and the name used for
     * the written file and for generated insert statements.
     */
    private record ExportContext(String sql, String countSql, String tableName) {}

    /**
     * Only reads status; all tracking lives in the task service.
     */
    @Override
    public TaskStatusDTO getRdsExportTask(String taskId) {
        return this.taskService.getTaskStatusById(taskId);
    }

    /**
     * Builds the export as a Runnable, and nothing runs until the task thread calls it. Failures
     * inside surface as ServiceExceptions on that thread.
     */
    private Runnable doSubmitExportTask(ConnectionSession session, ObservableTask observableTask,
            ExportTaskDTO exportTask) {
        return () -> {
            ExportContext ctx = resolveExportContext(session, exportTask);
            // Without a count query the total is 0, and writeBatches then reports progress from
            // the row count itself.
            int totalCount = ctx.countSql() != null ?
                    selectCountBySql(session, exportTask.getDatasourceId(), ctx.countSql()) : 0;
            ConnectExecutor connectExecutor = dataSourceService.getConnectExecutor(exportTask.getDatasourceId());
            ExecuteResult executeResult;
            try {
                // The data query runs on the same session as the count query.
                Connection connection = connectExecutor.getConnectionPool().getConnection(session);
                executeResult = connection.execute(session, ctx.sql());
            } catch (ConnectionException e) {
                throw new ServiceException(ConnectErrorCode.CONNECTION_GET_ERROR, e);
            }
            if (executeResult.getState() != ExecuteResult.ExecuteState.SUCCESS) {
                throw new ServiceException(ServiceErrorCode.EXPORT_TASK_ERROR, executeResult.getStateMsg());
            }
            if (executeResult instanceof IterableTableExecuteResult iterableResult) {
                // Maps the target format by enum constant name, so a target format with no
                // DataFileWriter constant of the same name makes valueOf throw.
                DataFileWriter.Format format = DataFileWriter.Format.valueOf(exportTask.getTargetFormat().name());
                SqlHandler sqlHandler = null;
                Table exportTable = null;
                // Insert statements are generated only for SQL format on an RDS executor. The
                // table carries the context table name and the task's schemas; for a SQL source
                // that name is the target file name.
                if (format == DataFileWriter.Format.SQL &&
                        connectExecutor instanceof RDSConnectExecutor rdsExecutor) {
                    sqlHandler = rdsExecutor.getSqlHandler();
                    exportTable = new Table();
                    exportTable.setName(ctx.tableName());
                    exportTable.setSchemas(exportTask.getSchemas());
                }
                // Declared outside the try so that the finally block and the zip step can still
                // reach the writer.
                DataFileWriter writer = null;
                try {
                    writer = DataFileWriter.create(format, exportTask.getTargetDirectory(),
                            exportTask.getTargetFileName(), ctx.tableName());
                    List<ResultColumn> columns = iterableResult.getColumns();
                    // Boolean.TRUE.equals treats a null containsHeader as false.
                    if (Boolean.TRUE.equals(exportTask.getContainsHeader())) {
                        writer.writeHeaders(columns.stream().map(ResultColumn::getName).toList());
                    }
                    writeBatches(writer, iterableResult, columns, format, sqlHandler, exportTable,
                            observableTask, totalCount, this.parseMaxRows(exportTask.getMaxRows()));
                } catch (IOException e) {
                    throw new ServiceException(ServiceErrorCode.EXPORT_TASK_ERROR,
                            e.getMessage());
                } finally {
                    // The writer is closed before zipping so the file is complete when it is read,
                    // and the result is closed whether or not writing failed.
                    if (writer != null) {
                        writer.close();
                    }
                    ObjectUtils.close(iterableResult);
                }
                // 压缩文件
                if (Boolean.TRUE.equals(exportTask.getUseZip()) && writer != null) {
                    try {
                        zipFile(new File(writer.getFilePath(), writer.getFileName()));
                    } catch (IOException e) {
                        throw new ServiceException(ServiceErrorCode.EXPORT_TASK_ERROR,
                                "Failed to zip file: " + e.getMessage());
                    }
                }
                return;
            }
            // A successful but non-iterable result writes no file and only logs.
            log.warn("Export task [{}]: result is not iterable, skipping", exportTask.getTargetFileName());
        };
    }

    /**
     * Writes name.zip beside the source with one entry named after the source, copying it in
     * 8192-byte chunks. The source is deleted once the streams close.
     */
    private void zipFile(File sourceFile) throws IOException {
        File zipFile = new File(sourceFile.getParent(), sourceFile.getName() + ".zip");
        try (java.io.FileInputStream fis = new java.io.FileInputStream(sourceFile);
             java.io.FileOutputStream fos = new java.io.FileOutputStream(zipFile);
             java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(fos)) {
            zos.putNextEntry(new java.util.zip.ZipEntry(sourceFile.getName()));
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream, so the loop ends there.
            while ((len = fis.read(buffer)) > 0) {
                zos.write(buffer, 0, len);
            }
            zos.closeEntry();
        }
        sourceFile.delete();
    }

    private ExportContext resolveExportContext(ConnectionSession session, ExportTaskDTO exportTask) {
        // A SQL source uses the content verbatim as the query and has no count query.
        if (exportTask.getSourceType() == ExportTaskDTO.SourceType.SQL) {
            return new ExportContext(exportTask.getContent(), null, exportTask.getTargetFileName());
        }
        // For a table source the content is the table name. The session's schemas are set first so
        // that both generated queries target them.
        String tableName = exportTask.getContent();
        session.setSchemas(exportTask.getSchemas());
        TableDataQuery countQuery = new TableDataQuery();
        countQuery.setIsCount(true);
        countQuery.setTableName(tableName);
        // Built through createQueryTableSql, so a non-RDS datasource yields whatever getSql
        // returns on an empty SqlResult.
        String countSql = this.createQueryTableSql(session, exportTask.getDatasourceId(), countQuery).getSql();
        TableDataQuery dataQuery = new TableDataQuery();
        dataQuery.setIsCount(false);
        dataQuery.setTableName(tableName);
        String sql = this.createQueryTableSql(session, exportTask.getDatasourceId(), dataQuery).getSql();
        return new ExportContext(sql, countSql, tableName);
    }

    private void writeBatches(DataFileWriter writer, IterableTableExecuteResult iterableResult,
            List<ResultColumn> columns, DataFileWriter.Format format,
            SqlHandler sqlHandler, Table exportTable, ObservableTask observableTask, int totalCount, long maxRows) {
        // maxRows counts across all batches, not per batch.
        long writtenRows = 0;
        boolean hasNext = true;
        while (hasNext) {
            IterableTableExecuteResult.BatchedColumnBasedExecuteResult batch = iterableResult.nextResult();
            hasNext = batch.isHasNext();
            List<Object[]> batchData = batch.getData();
            // An empty batch ends the loop even if it claims more follow.
            if (CollectionUtils.isEmpty(batchData)) {
                break;
            }
            for (Object[] row : batchData) {
                // Reaching the cap stops mid-batch. For example, with maxRows 150 and batches of
                // 100, the second batch stops after 50 rows.
                if (writtenRows >= maxRows) {
                    hasNext = false;
                    break;
                }
                writer.writeDataRow(buildWriteRow(format, sqlHandler, exportTable, columns, row));
                writtenRows++;
            }
            // Flushes once per batch, so the file holds every row written so far.
            writer.flush();
            if (totalCount > 0) {
                // The product is computed in long to avoid int overflow, and progress is capped at
                // 99 here. For example, 250 of 1000 rows reports 25.
                observableTask.updateProgress((int) Math.min(99, (writtenRows * 100L) / totalCount));
            } else {
                // With no total, the row count itself is reported, capped at 99. For example, 40
                // rows reports 40 and 500 rows reports 99.
                observableTask.updateProgress((int) Math.min(99, writtenRows));
            }
        }
    }

    private List<String> buildWriteRow(DataFileWriter.Format format, SqlHandler sqlHandler,
            Table exportTable, List<ResultColumn> columns, Object[] row) {
        // The SQL format produces a one-cell row holding the insert statement. Without a handler,
        // as on a non-RDS executor, it falls back to plain values.
        if (format == DataFileWriter.Format.SQL && sqlHandler != null) {
            SqlResult insertSql = sqlHandler.insertRow(exportTable, columns, Arrays.asList(row));
            return List.of(insertSql.getSql());
        }
        List<String> values = new ArrayList<>(row.length);
        for (Object val : row) {
            // Each value is written through toString, and nulls stay null for the writer to
            // handle.
            values.add(val != null ? val.toString() : null);
        }
        return values;
    }

    /**
     * Blank, non-numeric, zero or negative input means no limit. For example, "500" gives 500,
     * while "0" and "abc" give Long.MAX_VALUE.
     */
    private long parseMaxRows(String maxRows) {
        if (StringUtils.isNotBlank(maxRows)) {
            try {
                long val = Long.parseLong(maxRows);
                if (val <= 0) {
                    return Long.MAX_VALUE;
                }
                return val;
            } catch (NumberFormatException e) {
                return Long.MAX_VALUE;
            }
        }
        return Long.MAX_VALUE;
    }

    private int selectCountBySql(ConnectionSession session, Long datasourceId, String countSql) {
        try {
            // Goes through execute, so the count runs on the pool and registers its future under
            // the session id, where cancelExecute can reach it.
            ExecuteResult execute = this.execute(session, datasourceId, countSql);
            if (execute.getState() != ExecuteResult.ExecuteState.SUCCESS ||
                    !(execute instanceof ColumnBasedExecuteResult cbr)) {
                return 0;
            }
            List<Object[]> data = cbr.getData();
            // Reads the first cell of the first row and parses it with Integer.valueOf. Text such
            // as "12.0" or a value outside int range throws, and the catch turns that into 0.
            return Optional.ofNullable(data).map(list -> list.get(0)).map(row -> row[0])
                    .map(v -> Integer.valueOf(v.toString())).orElse(0);
        } catch (Exception e) {
            log.error("countSql error", e);
            return 0;
        }
    }

    private String getSegmentSeparator(ConnectionSession session) {
        Object value = session.getProperties().get("segmentSeparator");
        String segmentSeparator;
        // A missing or blank property falls back to ';'.
        if (value == null || StringUtils.isBlank((segmentSeparator = (String) value))) {
            segmentSeparator = ";";
        }
        return segmentSeparator;
    }

    private boolean continueOnFailed(ConnectionSession session) {
        Object value = session.getProperties().get("continueOnFailed");
        // Only the exact String "true" enables it. "TRUE" or a Boolean value counts as false.
        return Objects.equals("true", value);
    }

}
