package com.mellanix.baize.core.entity;

import lombok.Data;

/**
 * Asks for the SQL that reads, or counts, a table's rows.
 */
@Data
public class TableDataQuery {

    private String tableName;
    /**
     * True asks for the count SQL; boxed, so it may also be null.
     */
    private Boolean isCount;
}
