package com.mellanix.baize.stub.jdbc;

import com.mellanix.baize.core.entity.ConnectorConf;

import lombok.Data;

/**
 * Stand-in plugin: connection settings of a JDBC database.
 */
@Data
public class JdbcConnectorConf implements ConnectorConf {

    private String url;
    private String username;
    private String password;
}
