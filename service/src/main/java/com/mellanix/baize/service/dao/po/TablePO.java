/*
 * Maps one row of bz_table through MyBatis-Flex: a table name with its comment and last sync time,
 * linked to both its data source id and its database id.
 */
package com.mellanix.baize.service.dao.po;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.util.Date;

import lombok.Data;

@Data
@Table("bz_table")
public class TablePO {

    @Id(keyType = KeyType.Auto)
    private Long id;

    private String name;

    private Long datasourceId;

    private Long databaseId;

    private String comment;

    private Date lastSyncTime;
}
