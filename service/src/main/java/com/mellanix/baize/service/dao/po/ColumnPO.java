/*
 * A Lombok @Data bean that MyBatis-Flex maps to table bz_column. Each instance holds one column's
 * metadata, with the ids of its datasource, database and table.
 */
package com.mellanix.baize.service.dao.po;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.util.Date;

import lombok.Data;

/**
 * <p>
 * <b>com.mellanix.baize.service.dao.po.ColumnPO</b>
 * </p>
 *
 */
@Data
@Table("bz_column")
public class ColumnPO {

    /**
     * KeyType.Auto leaves id to the database's auto-increment, so it stays null when building a
     * row to insert.
     */
    @Id(keyType = KeyType.Auto)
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
