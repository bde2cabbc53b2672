package com.mellanix.baize.core.jdbc;

import com.mellanix.baize.core.entity.IsPrimaryKey;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * A column of a table definition.
 */
@Data
public class ColumnDefinition {

    private String name;
    /**
     * The name before an edit; equal to name for a column not renamed.
     */
    private String originalName;
    private String type;
    /**
     * Place in the table, counting from 1.
     */
    private String position;
    private String comment;
    /**
     * Boxed, so it can be null besides true or false.
     */
    private Boolean notNull;
    private IsPrimaryKey isKey;
    /**
     * Dialect options, such as autoIncrement.
     */
    private Map<String, String> options = new HashMap<>();
}
