package com.mellanix.baize.core.jdbc;

import com.mellanix.baize.core.entity.TableType;

import java.util.List;

import lombok.Data;

/**
 * The structure of a table: what DDL is made from.
 */
@Data
public class TableDefinition {

    private String name;
    private String comment;
    private TableType type;
    /**
     * A column may carry originalName, so one definition can describe a rename.
     */
    private List<ColumnDefinition> columns;
    private List<IndexDefinition> indexes;
}
