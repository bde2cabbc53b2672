/*
 * The stored description of one table column: the source, database and table it belongs to, its
 * position, and its type details such as length, decimals, key and nullability, with
 * Lombok-generated accessors.
 */
package com.mellanix.baize.core.entity;

import java.util.Date;

import lombok.Data;

@Data
public class Column {

    private Long id;
    private String name;
    private Long datasourceId;
    private Long databaseId;
    private Long tableId;
    private String comment;
    private Integer ordinalPosition;
    private String defaultValue;
    private Boolean isNullable;
    private String type;
    private Integer length;
    private Integer decimals;
    private Integer virtual;
    private Boolean isKey;
    private Boolean unsigned;
    private Boolean zerofill;
    private Boolean autoIncrement;
    private String characterSet;
    private String collation;
    private Boolean binary;
    private Date lastSyncTime;
}
