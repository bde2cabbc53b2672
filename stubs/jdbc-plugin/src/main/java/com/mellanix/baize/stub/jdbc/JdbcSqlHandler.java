package com.mellanix.baize.stub.jdbc;

import com.mellanix.baize.common.util.CollectionUtils;
import com.mellanix.baize.core.entity.ResultColumn;
import com.mellanix.baize.core.entity.Table;
import com.mellanix.baize.core.entity.TableDataQuery;
import com.mellanix.baize.core.jdbc.SqlHandler;
import com.mellanix.baize.core.jdbc.SqlResult;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in plugin: standard SQL for reading, counting and inserting a table's rows.
 */
public class JdbcSqlHandler implements SqlHandler {

    @Override
    public SqlResult queryTable(TableDataQuery query) {
        String select = Boolean.TRUE.equals(query.getIsCount()) ? "SELECT COUNT(*) FROM " : "SELECT * FROM ";
        return new SqlResult(select + query.getTableName());
    }

    @Override
    public SqlResult insertRow(Table table, List<ResultColumn> columns, List<Object> values) {
        String name = CollectionUtils.isEmpty(table.getSchemas()) ? table.getName()
                : table.getSchemas().get(0) + "." + table.getName();
        return new SqlResult("INSERT INTO " + name
                + " (" + columns.stream().map(ResultColumn::getName).collect(Collectors.joining(", ")) + ")"
                + " VALUES (" + values.stream().map(JdbcSqlHandler::literal).collect(Collectors.joining(", ")) + ");");
    }

    private static String literal(Object value) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
