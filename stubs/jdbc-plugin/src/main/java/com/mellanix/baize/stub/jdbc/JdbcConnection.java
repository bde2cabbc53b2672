package com.mellanix.baize.stub.jdbc;

import com.mellanix.baize.common.util.CollectionUtils;
import com.mellanix.baize.common.util.IdUtils;
import com.mellanix.baize.core.entity.Connection;
import com.mellanix.baize.core.entity.ExecuteResult;
import com.mellanix.baize.core.entity.IterableTableExecuteResult;
import com.mellanix.baize.core.entity.ResultColumn;
import com.mellanix.baize.core.entity.UpdateExecuteResult;
import com.mellanix.baize.core.plugin.ConnectionSession;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Stand-in plugin: runs statements on one JDBC connection, in the session's first schema.
 */
public class JdbcConnection implements Connection {

    /**
     * Rows of a query result read at a time.
     */
    static final int BATCH_SIZE = 100;

    private final java.sql.Connection connection;

    JdbcConnection(java.sql.Connection connection) {
        this.connection = connection;
    }

    @Override
    public ExecuteResult execute(ConnectionSession session, String content) {
        long start = System.currentTimeMillis();
        ExecuteResult result;
        Statement statement = null;
        try {
            if (session != null && CollectionUtils.isNotEmpty(session.getSchemas())) {
                connection.setSchema(session.getSchemas().get(0));
            }
            statement = connection.createStatement();
            if (statement.execute(content)) {
                ResultSet rs = statement.getResultSet();
                Statement cursor = statement;
                result = new IterableTableExecuteResult(columns(rs.getMetaData()), rows(rs), BATCH_SIZE, cursor::close);
                result.setExecuteType(ExecuteResult.ExecuteType.QUERY);
            } else {
                UpdateExecuteResult update = new UpdateExecuteResult();
                update.setAffectedRows((long) statement.getUpdateCount());
                update.setExecuteType(ExecuteResult.ExecuteType.UPDATE);
                statement.close();
                result = update;
            }
            result.setState(ExecuteResult.ExecuteState.SUCCESS);
        } catch (SQLException e) {
            closeQuietly(statement);
            result = new ExecuteResult();
            result.setState(ExecuteResult.ExecuteState.FAILED);
            result.setStateMsg(e.getMessage());
        }
        result.setId(IdUtils.generateUuid());
        result.setContent(content);
        result.setDurationMs(System.currentTimeMillis() - start);
        return result;
    }

    private static void closeQuietly(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException ignored) {
            // the statement's own error is the one reported
        }
    }

    private static List<ResultColumn> columns(ResultSetMetaData metaData) throws SQLException {
        List<ResultColumn> columns = new ArrayList<>();
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            columns.add(new ResultColumn(metaData.getColumnLabel(i), metaData.getColumnTypeName(i)));
        }
        return columns;
    }

    /**
     * The rows of the result set, read one ahead so hasNext can answer; the statement closes once
     * every row is read.
     */
    private static Iterator<Object[]> rows(ResultSet rs) {
        return new Iterator<>() {
            private Object[] next;
            private boolean done;

            @Override
            public boolean hasNext() {
                if (next == null && !done) {
                    try {
                        if (rs.next()) {
                            next = new Object[rs.getMetaData().getColumnCount()];
                            for (int i = 0; i < next.length; i++) {
                                next[i] = rs.getObject(i + 1);
                            }
                        } else {
                            done = true;
                            rs.getStatement().close();
                        }
                    } catch (SQLException e) {
                        throw new IllegalStateException(e.getMessage(), e);
                    }
                }
                return next != null;
            }

            @Override
            public Object[] next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                Object[] row = next;
                next = null;
                return row;
            }
        };
    }

    void close() throws SQLException {
        connection.close();
    }
}
