package com.mellanix.baize.service.dao.po;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.util.Date;

import lombok.Data;

/**
 * Row of bz_datasource; dirId is a string, matching the String id of DirPO.
 */
@Data
@Table("bz_datasource")
public class DataSourcePO {

    /**
     * Auto key: the database assigns the id on insert.
     */
    @Id(keyType = KeyType.Auto)
    private Long id;

    private String name;

    private String type;

    private Long userId;

    private String dirId;

    private Double sortNo;

    /**
     * JSON text of the data source's options.
     */
    private String config;

    /**
     * The plugin's JSON of the connection settings.
     */
    private String connectionConfig;

    private Date gmtCreate;

    private Date gmtUpdate;
}
