package com.mellanix.baize.core.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import lombok.Data;

/**
 * A saved connection target of one plugin's source type.
 */
@Data
public class DataSource {

    private Long id;
    private String name;
    /**
     * Name of the plugin source type, such as jdbc.
     */
    private String type;
    private Long userId;
    /**
     * Catalog folder holding the source.
     */
    private String dirId;
    private Double sortNo;
    /**
     * Plugin-specific settings; their shape depends on type.
     */
    private JSONObject config;
    private Date gmtCreate;
    private Date gmtUpdate;
}
