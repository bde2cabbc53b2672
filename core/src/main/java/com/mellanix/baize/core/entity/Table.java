/*
 * A stored table of a data source and database, with its comment and schema path, through
 * Lombok-generated accessors.
 */
package com.mellanix.baize.core.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class Table {

    private Long id;
    private String name;
    private Long datasourceId;
    private Long databaseId;
    private String comment;
    private Date lastSyncTime;
    /**
     * The schema path the table lives in.
     */
    private List<String> schemas;
}
