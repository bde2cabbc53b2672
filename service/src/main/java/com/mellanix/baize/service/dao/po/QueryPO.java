/*
 * Maps one row of bz_query through MyBatis-Flex: a named content text of a given type and config,
 * owned by a user, tied to a data source and a dir id, ordered by sortNo, with creator, updater
 * and both timestamps.
 */
package com.mellanix.baize.service.dao.po;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.util.Date;

import lombok.Data;

@Data
@Table("bz_query")
public class QueryPO {

    @Id(keyType = KeyType.Auto)
    private Long id;

    private String name;

    private Long userId;

    private Long datasourceId;

    private String dirId;

    private String type;

    private String content;

    private String config;

    private Double sortNo;

    private Long creator;

    private Long updater;

    private Date gmtCreate;

    private Date gmtUpdate;
}
