/*
 * A database within a data source, linked by datasourceId, with Lombok-generated accessors.
 */
package com.mellanix.baize.core.entity;

import java.util.Date;

import lombok.Data;

@Data
public class Database {

    private Long id;
    private String name;
    private Long datasourceId;
    private String comment;
    private Date lastSyncTime;
}
