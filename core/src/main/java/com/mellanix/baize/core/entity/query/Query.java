/*
 * A saved query with its user, data source, content and JSON config, placed among catalog nodes by
 * dirId and sortNo, with creator and updater ids and timestamps.
 */
package com.mellanix.baize.core.entity.query;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import lombok.Data;

/**
 * A saved query.
 */
@Data
public class Query {

    private Long id;
    private String name;
    private Long userId;
    private Long datasourceId;
    private String dirId;
    /**
     * Kind of the query, such as databook.
     */
    private String type;
    private String content;
    private JSONObject config;
    private Double sortNo;
    private Long creator;
    private Long updater;
    private Date gmtCreate;
    private Date gmtUpdate;
}
