/*
 * Base for the service tests: before each test it sets user 7 in the session context, waits up to
 * about 30 seconds for the plugins' source types to appear, then finds or creates a jdbc data
 * source named after the subclass's database and keeps its id. The H2 URL keeps the in-memory
 * database alive after its connections close, so sql() can fill it over a JDBC connection of its
 * own and the service then sees the same data. Subclasses give only databaseName, which names both
 * the H2 database and the data source.
 */
package com.mellanix.baize.service;

import com.mellanix.baize.core.entity.DataSource;
import com.mellanix.baize.core.entity.UserPrincipal;
import com.mellanix.baize.core.support.SessionContext;
import com.mellanix.baize.service.manage.DataSourceService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Acts as a caller: sets a session user, waits for the stand-in plugin, and keeps a data source
 * of type jdbc over an H2 database of the test's own.
 */
@SpringBootTest
public abstract class PluginTestSupport {

    @Resource
    protected DataSourceService dataSourceService;

    protected Long datasourceId;

    protected abstract String databaseName();

    protected String url() {
        return "jdbc:h2:mem:" + databaseName() + ";DB_CLOSE_DELAY=-1";
    }

    protected Map<String, Object> connectionParams() {
        return Map.of("url", url(), "username", "sa", "password", "");
    }

    @BeforeEach
    void setUpDataSource() throws Exception {
        SessionContext.setUser(new UserPrincipal(7L));
        // 300 tries of 100 ms give about 30 seconds; the loop ends as soon as a type is listed,
        // and the test goes on even if none appears.
        for (int i = 0; i < 300 && !pluginsLoaded(); i++) {
            Thread.sleep(100);
        }
        // The source is created only once per database name and found by name in later tests.
        DataSource existing = dataSourceService.getByName(databaseName());
        if (existing == null) {
            DataSource dataSource = new DataSource();
            dataSource.setName(databaseName());
            dataSource.setType("jdbc");
            dataSource.setUserId(7L);
            dataSourceService.save(dataSource, connectionParams());
            existing = dataSourceService.getByName(databaseName());
        }
        datasourceId = existing.getId();
    }

    private boolean pluginsLoaded() {
        try {
            return !dataSourceService.listSourceType().isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    protected void sql(String... statements) throws SQLException {
        try (Connection connection = DriverManager.getConnection(url(), "sa", "");
             Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }
}
