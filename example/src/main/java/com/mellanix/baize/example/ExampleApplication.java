/*
 * Runs an end-to-end pass through the service from the command line. It boots Spring, waits until
 * at least one data source type is listed, then saves a data source named example. It connects it
 * and prints its top catalog node names. It opens a session, runs the given SQL as a batch and
 * prints each result. It then releases the session, closes the data source and exits with the
 * context's exit code.
 */
package com.mellanix.baize.example;

import com.mellanix.baize.core.entity.ColumnBasedExecuteResult;
import com.mellanix.baize.core.entity.DataSource;
import com.mellanix.baize.core.entity.ExecuteResult;
import com.mellanix.baize.core.entity.ResultColumn;
import com.mellanix.baize.core.entity.UpdateExecuteResult;
import com.mellanix.baize.core.entity.UserPrincipal;
import com.mellanix.baize.core.plugin.ConnectionSession;
import com.mellanix.baize.core.support.SessionContext;
import com.mellanix.baize.service.manage.ConnectExecuteService;
import com.mellanix.baize.service.manage.DataSourceService;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Boots the service, saves a data source of the stand-in type jdbc for the JDBC URL given, connects
 * it, runs the SQL given (statements split by ;) and prints the results.
 * Arguments: JDBC_URL SQL
 */
@SpringBootApplication(scanBasePackages = "com.mellanix.baize.service")
public class ExampleApplication {

    public static void main(String[] args) throws InterruptedException {
        // Exits with status 2 before anything starts when the URL or the SQL is missing.
        if (args.length < 2) {
            System.err.println("usage: ExampleApplication JDBC_URL SQL");
            System.exit(2);
        }
        ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class);
        DataSourceService dataSourceService = context.getBean(DataSourceService.class);
        ConnectExecuteService connectExecuteService = context.getBean(ConnectExecuteService.class);
        // a caller of the service names the session user
        SessionContext.setUser(new UserPrincipal(1L));
        // Polls every 100 ms until listSourceType returns a type; this loop has no time limit.
        while (!pluginsLoaded(dataSourceService)) {
            Thread.sleep(100);
        }

        DataSource dataSource = new DataSource();
        dataSource.setName("example");
        dataSource.setType("jdbc");
        dataSource.setUserId(1L);
        // The URL goes into the settings map under the key url, as the connection setting of the
        // jdbc type.
        dataSourceService.save(dataSource, Map.of("url", args[0]));
        // The id is read back by the name just saved, so the name example must be unique for the
        // lookup.
        Long datasourceId = dataSourceService.getByName("example").getId();
        System.out.println("schemas: " + dataSourceService.connectDatasource(datasourceId).getCatalogNodes().stream()
                .map(node -> node.getName()).collect(Collectors.joining(", ")));

        // A null session asks the service for a fresh one for this data source.
        ConnectionSession session = connectExecuteService.createSession(datasourceId, null);
        for (ExecuteResult result : connectExecuteService.executeBatch(session, datasourceId, args[1])) {
            print(result);
        }
        // The session is released before the data source is closed.
        connectExecuteService.releaseSession(session, datasourceId);
        dataSourceService.closeDatasource(datasourceId);
        // SpringApplication.exit closes the context and returns its exit code; System.exit then
        // ends the JVM with that code.
        System.exit(SpringApplication.exit(context));
    }

    private static boolean pluginsLoaded(DataSourceService dataSourceService) {
        try {
            // A NullPointerException from the lookup counts as not loaded yet, so the poll goes
            // on.
            return !dataSourceService.listSourceType().isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    private static void print(ExecuteResult result) {
        // Prints the trimmed statement, its state, and ": " with the state message only when there
        // is one.
        System.out.println(result.getContent().trim() + " -> " + result.getState()
                + (result.getStateMsg() == null ? "" : ": " + result.getStateMsg()));
        if (result instanceof UpdateExecuteResult update) {
            System.out.println("affected rows: " + update.getAffectedRows());
        } else if (result instanceof ColumnBasedExecuteResult rows) {
            // Prints the header of column names joined by " | ".
            System.out.println(rows.getColumns().stream().map(ResultColumn::getName).collect(Collectors.joining(" | ")));
            for (Object[] row : rows.getData()) {
                // String.valueOf prints a null cell as null, so the row {1, null} prints as "1 |
                // null".
                System.out.println(Arrays.stream(row).map(String::valueOf).collect(Collectors.joining(" | ")));
            }
        }
    }
}
