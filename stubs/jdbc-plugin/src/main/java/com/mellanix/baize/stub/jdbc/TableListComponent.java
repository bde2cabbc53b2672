package com.mellanix.baize.stub.jdbc;

import com.alibaba.fastjson.JSONObject;
import com.mellanix.baize.core.config4ui.CatalogNode;
import com.mellanix.baize.core.interaction.ui.UIActionComponent;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in plugin: the component of the "tableList" view, listing a schema's tables.
 */
public class TableListComponent implements UIActionComponent {

    static final String TEMPLATE = "tableList";

    private final JdbcConnectExecutor executor;

    TableListComponent(JdbcConnectExecutor executor) {
        this.executor = executor;
    }

    /**
     * Names of the tables of the schema that param's "schema" names.
     */
    public List<String> listTables(JSONObject param) {
        CatalogNode schema = new CatalogNode();
        schema.setType("schema");
        schema.setName(param.getString("schema"));
        return executor.getSchemaCatalog(schema).stream().map(CatalogNode::getName).collect(Collectors.toList());
    }
}
