/*
 * Maps one row of the bz_database table through MyBatis-Flex: a named database with its comment
 * and last sync time, tied to the owning data source's id, with an auto-assigned key.
 */
package com.mellanix.baize.service.dao.po;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.util.Date;

import lombok.Data;

@Data
@Table("bz_database")
public class DatabasePO {

    @Id(keyType = KeyType.Auto)
    private Long id;

    private String name;

    private Long datasourceId;

    private String comment;

    private Date lastSyncTime;
}
