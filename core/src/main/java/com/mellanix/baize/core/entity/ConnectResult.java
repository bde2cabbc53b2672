package com.mellanix.baize.core.entity;

import com.mellanix.baize.core.config4ui.CatalogNode;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * What connecting a data source gives: its top catalog nodes.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConnectResult {

    /**
     * Top-level nodes; each may carry its own children.
     */
    private List<CatalogNode> catalogNodes;
}
