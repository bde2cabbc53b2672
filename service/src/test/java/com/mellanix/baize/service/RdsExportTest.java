/*
 * Runs export tasks over the H2 table ITEMS, whose three rows hold a comma, an apostrophe and a
 * null, into a temporary directory and checks the written files. The helper submits a task, polls
 * its status every 100 ms for up to about 10 seconds while it is INIT or RUNNING, and returns the
 * last snapshot. The tests cover CSV with a header, Excel from a query, capped and zipped SQL
 * inserts, a row cap that is no number, and a failing query.
 */
package com.mellanix.baize.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.mellanix.baize.service.manage.ConnectExecuteService;
import com.mellanix.baize.service.manage.dto.ExportTaskDTO;
import com.mellanix.baize.service.manage.dto.ObservableTask;
import com.mellanix.baize.service.manage.dto.TaskStatusDTO;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipInputStream;

import javax.annotation.Resource;

import org.dhatim.fastexcel.reader.ReadableWorkbook;
import org.dhatim.fastexcel.reader.Row;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RdsExportTest extends PluginTestSupport {

    @Resource
    private ConnectExecuteService connectExecuteService;

    @TempDir
    Path dir;

    @Override
    protected String databaseName() {
        return "exporttest";
    }

    @BeforeEach
    void fill() throws Exception {
        // 'a,b' needs CSV quoting, 'it''s' stores an apostrophe, and the NULL shows how an empty
        // value is written in each format.
        sql("CREATE TABLE IF NOT EXISTS PUBLIC.ITEMS (ID INT, NAME VARCHAR(20))", "DELETE FROM PUBLIC.ITEMS",
                "INSERT INTO PUBLIC.ITEMS VALUES (1, 'a,b'), (2, 'it''s'), (3, NULL)");
    }

    private TaskStatusDTO export(ExportTaskDTO.SourceType sourceType, String content, ExportTaskDTO.TargetFormat format,
                                 boolean header, String maxRows, boolean zip) throws InterruptedException {
        ExportTaskDTO task = new ExportTaskDTO();
        task.setDatasourceId(datasourceId);
        task.setSchemas(List.of("PUBLIC"));
        task.setTargetDirectory(dir.toString());
        task.setTargetFileName("out");
        task.setTargetFormat(format);
        task.setSourceType(sourceType);
        task.setContent(content);
        task.setContainsHeader(header);
        task.setMaxRows(maxRows);
        task.setUseZip(zip);
        // Submission returns an id at once and the export runs in the background, so the status
        // has to be polled.
        String id = connectExecuteService.submitRdsExportTask(null, task);
        TaskStatusDTO status = connectExecuteService.getRdsExportTask(id);
        // The loop stops once the task leaves INIT and RUNNING or after 100 tries; callers check
        // the state it returns.
        for (int i = 0; i < 100 && (status.getState() == ObservableTask.State.INIT
                || status.getState() == ObservableTask.State.RUNNING); i++) {
            Thread.sleep(100);
            status = connectExecuteService.getRdsExportTask(id);
        }
        return status;
    }

    @Test
    void tableToCsvWithHeader() throws Exception {
        // An empty maxRows applies no cap, so all three rows are written.
        TaskStatusDTO status = export(ExportTaskDTO.SourceType.TABLE, "ITEMS", ExportTaskDTO.TargetFormat.CSV, true, "", false);
        assertThat(status.getState()).isEqualTo(ObservableTask.State.COMPLETED);
        assertThat(status.getProgress()).isEqualTo(100);
        // The header comes from the column names, the comma value is quoted, the apostrophe is
        // left as is, and the NULL gives an empty field after the comma.
        assertThat(Files.readAllLines(dir.resolve("out"))).containsExactly("ID,NAME", "1,\"a,b\"", "2,it's", "3,");
    }

    @Test
    void queryToExcel() throws Exception {
        // Read back as text, the null cell comes out empty through orElse.
        export(ExportTaskDTO.SourceType.SQL, "SELECT NAME FROM ITEMS ORDER BY ID", ExportTaskDTO.TargetFormat.EXCEL, true, null, false);
        try (InputStream in = Files.newInputStream(dir.resolve("out")); ReadableWorkbook workbook = new ReadableWorkbook(in)) {
            List<String> cells = workbook.getFirstSheet().read().stream()
                    .map(row -> row.getCellAsString(0).orElse("")).collect(Collectors.toList());
            assertThat(cells).containsExactly("NAME", "a,b", "it's", "");
        }
    }

    @Test
    void tableToSqlInsertsCappedAndZipped() throws Exception {
        // maxRows 2 keeps ids 1 and 2; with zip on, only out.zip is written, holding one entry
        // named out.
        export(ExportTaskDTO.SourceType.TABLE, "ITEMS", ExportTaskDTO.TargetFormat.SQL, false, "2", true);
        assertThat(dir.resolve("out")).doesNotExist();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(dir.resolve("out.zip")))) {
            assertThat(zip.getNextEntry().getName()).isEqualTo("out");
            // Each row becomes an INSERT naming the schema, the table and all columns, with
            // strings in single quotes and the inner quote doubled.
            assertThat(new String(zip.readAllBytes())).isEqualTo(
                    "INSERT INTO PUBLIC.ITEMS (ID, NAME) VALUES (1, 'a,b');\nINSERT INTO PUBLIC.ITEMS (ID, NAME) VALUES (2, 'it''s');\n");
        }
    }

    @Test
    void maxRowsThatIsNoNumberDoesNotCap() throws Exception {
        // A maxRows of many does not parse as a number, so no cap applies and all three rows are
        // written.
        export(ExportTaskDTO.SourceType.SQL, "SELECT ID FROM ITEMS", ExportTaskDTO.TargetFormat.CSV, false, "many", false);
        assertThat(Files.readAllLines(dir.resolve("out"))).hasSize(3);
    }

    @Test
    void failingQueryFailsTheTask() throws Exception {
        // The query's error text, which names the missing table, becomes the task's error message.
        TaskStatusDTO status = export(ExportTaskDTO.SourceType.SQL, "SELECT * FROM MISSING", ExportTaskDTO.TargetFormat.CSV, false, null, false);
        assertThat(status.getState()).isEqualTo(ObservableTask.State.FAILED);
        assertThat(status.getErrorMsg()).contains("MISSING");
    }
}
