package com.mellanix.baize.core.entity;

import java.util.Date;
import java.util.Map;

import lombok.Data;

/**
 * A user's visit to a resource, such as a query or data source.
 */
@Data
public class UserAccessRecord {

    private Long id;
    private Long userId;
    /**
     * Ids are strings, so queries and data sources alike fit; resourceType tells which kind this
     * is.
     */
    private String resourceId;
    private String resourceName;
    private Map<String, Object> resourceContent;
    private String resourceType;
    private Date gmtCreate;
    private Long creator;
    private Date gmtUpdate;
    private Long updater;
}
