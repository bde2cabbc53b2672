package com.mellanix.baize.stub.jdbc;

import com.mellanix.baize.common.util.Language;
import com.mellanix.baize.core.entity.ConnectorConf;
import com.mellanix.baize.core.entity.ConnectorConfDescriber;
import com.mellanix.baize.core.entity.DataSource;
import com.mellanix.baize.core.entity.SourceType;
import com.mellanix.baize.core.plugin.DataSourcePlugin;
import com.mellanix.baize.core.plugin.PromptDoc;

import java.util.Map;

/**
 * Stand-in data source plugin (not the product's plugins): source type "jdbc", for any JDBC
 * database whose driver is on the application's class path.
 */
public class JdbcDataSourcePlugin implements DataSourcePlugin<JdbcConnectExecutor> {

    private static final Map<Language, Map<String, String>> PROMPT_DOCS = Map.of(
            Language.en, Map.of("url", "JDBC URL of the database, such as jdbc:h2:mem:test",
                    "username", "User name to log in with",
                    "password", "Password of the user"),
            Language.zh, Map.of("url", "数据库的 JDBC URL，例如 jdbc:h2:mem:test",
                    "username", "登录用户名",
                    "password", "用户密码"));

    @Override
    public SourceType sourceType() {
        return new SourceType("jdbc", "Any JDBC database", "icon.svg", "sql");
    }

    @Override
    public ConnectorConfDescriber getConnectorConfDescriber() {
        return new JdbcConnectorConfDescriber();
    }

    @Override
    public PromptDoc getPromptDoc() {
        return PROMPT_DOCS::get;
    }

    @Override
    public JdbcConnectExecutor getConnectExecutor(DataSource dataSource, ConnectorConf connectorConf) {
        return new JdbcConnectExecutor((JdbcConnectorConf) connectorConf);
    }
}
