package com.mellanix.baize.stub.jdbc;

import com.mellanix.baize.core.config4ui.CatalogNode;
import com.mellanix.baize.core.entity.Connection;
import com.mellanix.baize.core.entity.ConnectResult;
import com.mellanix.baize.core.entity.ConnectorConf;
import com.mellanix.baize.core.interaction.ActionManager;
import com.mellanix.baize.core.jdbc.ConnectionException;
import com.mellanix.baize.core.jdbc.SqlHandler;
import com.mellanix.baize.core.plugin.ConnectionPool;
import com.mellanix.baize.core.plugin.ConnectionSession;
import com.mellanix.baize.core.plugin.RDSConnectExecutor;
import com.mellanix.baize.core.plugin.language.LanguageHandler;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in plugin: one JDBC database, with a connection per session and one for its metadata.
 */
public class JdbcConnectExecutor implements RDSConnectExecutor, ConnectionPool {

    private final JdbcConnectorConf conf;
    private final Map<String, JdbcConnection> connections = new HashMap<>();
    private java.sql.Connection metaConnection;

    public JdbcConnectExecutor(JdbcConnectorConf conf) {
        this.conf = conf;
    }

    static java.sql.Connection open(JdbcConnectorConf conf) throws ConnectionException {
        try {
            return DriverManager.getConnection(conf.getUrl(), conf.getUsername(), conf.getPassword());
        } catch (SQLException e) {
            throw new ConnectionException("connect " + conf.getUrl() + " failed", e);
        }
    }

    @Override
    public boolean testConnection(ConnectorConf connectorConf) throws ConnectionException {
        try (java.sql.Connection connection = open((JdbcConnectorConf) connectorConf)) {
            return connection.isValid(5);
        } catch (SQLException e) {
            throw new ConnectionException("close failed", e);
        }
    }

    @Override
    public synchronized ConnectResult connect() throws ConnectionException {
        if (metaConnection == null) {
            metaConnection = open(conf);
        }
        return new ConnectResult(getSchemaCatalog(null));
    }

    synchronized DatabaseMetaData metaData() {
        try {
            if (metaConnection == null) {
                metaConnection = open(conf);
            }
            return metaConnection.getMetaData();
        } catch (SQLException | ConnectionException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Schemas at the top, then a schema's tables, then a table's columns.
     */
    @Override
    public List<CatalogNode> getSchemaCatalog(CatalogNode parent) {
        String type = parent == null ? null : parent.getType();
        List<CatalogNode> nodes = new ArrayList<>();
        try {
            if (type == null) {
                try (ResultSet rs = metaData().getSchemas()) {
                    while (rs.next()) {
                        nodes.add(node("schema", rs.getString("TABLE_SCHEM"), null, true));
                    }
                }
            } else if (type.equals("schema")) {
                try (ResultSet rs = metaData().getTables(null, parent.getName(), "%", new String[]{"TABLE", "VIEW"})) {
                    while (rs.next()) {
                        nodes.add(node("table", rs.getString("TABLE_NAME"), parent, true));
                    }
                }
            } else if (type.equals("table")) {
                String schema = (String) parent.getProps().get("schema");
                try (ResultSet rs = metaData().getColumns(null, schema, parent.getName(), "%")) {
                    while (rs.next()) {
                        CatalogNode column = node("column", rs.getString("COLUMN_NAME"), parent, false);
                        column.getProps().put("dataType", rs.getString("TYPE_NAME"));
                        nodes.add(column);
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return nodes;
    }

    private static CatalogNode node(String type, String name, CatalogNode parent, boolean openable) {
        CatalogNode node = new CatalogNode();
        node.setType(type);
        node.setName(name);
        node.setOpenable(openable);
        if (parent == null) {
            node.setId(name);
            node.getProps().put("schema", name);
        } else {
            node.setId(parent.getId() + "." + name);
            node.setParentId(parent.getId());
            node.getProps().putAll(parent.getProps());
            node.getProps().put(parent.getType().equals("schema") ? "table" : "column", name);
        }
        return node;
    }

    @Override
    public ConnectionPool getConnectionPool() {
        return this;
    }

    @Override
    public synchronized Connection getConnection(ConnectionSession session) throws ConnectionException {
        JdbcConnection connection = connections.get(session.getId());
        if (connection == null) {
            connection = new JdbcConnection(open(conf));
            connections.put(session.getId(), connection);
        }
        return connection;
    }

    @Override
    public synchronized void releaseConnection(ConnectionSession session) throws ConnectionException {
        JdbcConnection connection = connections.remove(session.getId());
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                throw new ConnectionException("release failed", e);
            }
        }
    }

    @Override
    public ConnectionSession createSession(ConnectionSession session) {
        ConnectionSession created = new ConnectionSession();
        if (session != null) {
            created.setSchemas(session.getSchemas());
            created.getProperties().putAll(session.getProperties());
        }
        return created;
    }

    @Override
    public LanguageHandler getLanguageHandler() {
        return new JdbcLanguageHandler(this);
    }

    @Override
    public ActionManager actionManager() {
        return new JdbcActionHandler(this);
    }

    @Override
    public SqlHandler getSqlHandler() {
        return new JdbcSqlHandler();
    }

    @Override
    public synchronized void close() {
        for (JdbcConnection connection : connections.values()) {
            try {
                connection.close();
            } catch (SQLException ignored) {
                // closing anyway
            }
        }
        connections.clear();
        try {
            if (metaConnection != null) {
                metaConnection.close();
            }
        } catch (SQLException ignored) {
            // closing anyway
        }
        metaConnection = null;
    }
}
