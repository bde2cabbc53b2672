package com.mellanix.baize.core.plugin;

import com.mellanix.baize.core.jdbc.SqlHandler;

/**
 * The executor of a relational data source, which also makes SQL for tables.
 */
public interface RDSConnectExecutor extends ConnectExecutor {

    /**
     * Makes SQL in this source's dialect for table queries and inserts.
     */
    SqlHandler getSqlHandler();
}
