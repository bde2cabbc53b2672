package com.mellanix.baize.core.jdbc;

import com.mellanix.baize.core.entity.ResultColumn;
import com.mellanix.baize.core.entity.Table;
import com.mellanix.baize.core.entity.TableDataQuery;

import java.util.List;

/**
 * Makes a relational dialect's SQL for table operations.
 */
public interface SqlHandler {

    /**
     * SQL that selects the table's rows, or counts them when the query asks for a count.
     */
    SqlResult queryTable(TableDataQuery query);

    /**
     * An INSERT statement of one row's values into the table.
     */
    SqlResult insertRow(Table table, List<ResultColumn> columns, List<Object> values);
}
