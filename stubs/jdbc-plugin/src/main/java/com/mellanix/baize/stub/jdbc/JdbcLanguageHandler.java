package com.mellanix.baize.stub.jdbc;

import com.github.vertical_blank.sqlformatter.SqlFormatter;
import com.mellanix.baize.core.jdbc.SqlResult;
import com.mellanix.baize.core.plugin.ConnectionSession;
import com.mellanix.baize.core.plugin.language.LanguageConfig;
import com.mellanix.baize.core.plugin.language.LanguageHandler;
import com.mellanix.baize.core.sql.FormatOption;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * Stand-in plugin: formats SQL with the sql-formatter library and reads keywords from the
 * driver's metadata.
 */
public class JdbcLanguageHandler implements LanguageHandler {

    private final JdbcConnectExecutor executor;

    JdbcLanguageHandler(JdbcConnectExecutor executor) {
        this.executor = executor;
    }

    @Override
    public SqlResult formatParagraph(ConnectionSession session, String content, FormatOption option) {
        return new SqlResult(SqlFormatter.format(content).replace("\n", option.getLineSeparator()));
    }

    @Override
    public LanguageConfig getLanguageConfig(ConnectionSession session) {
        try {
            return new LanguageConfig(Arrays.asList(executor.metaData().getSQLKeywords().split(",")));
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
