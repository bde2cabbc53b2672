package com.mellanix.baize.core.config4ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * A node of a catalog tree: a folder, data source, schema, table or saved query.
 */
@Data
public class CatalogNode {

    private String id;
    private String name;
    private String type;
    private String icon;
    private String parentId;
    /**
     * Boxed so a node may have no sort number; such nodes sort last.
     */
    private Double sortNo;
    private boolean openable;
    private boolean opened;
    private Object data;
    /**
     * Props and children start empty rather than null, so tree walks recurse without null checks.
     */
    private Map<String, Object> props = new HashMap<>();
    private List<CatalogNode> children = new ArrayList<>();
}
