/*
 * Runs file exports through FileService and waits on TaskService for each one to finish. The
 * export helper submits a request and polls the returned task id until it is COMPLETED. It then
 * returns the final status, so each assertion sees a finished task.
 */
package com.mellanix.baize.service.manage;

import static com.mellanix.baize.service.manage.TaskServiceTest.poll;
import static org.assertj.core.api.Assertions.assertThat;

import com.mellanix.baize.service.manage.dto.FileExportRequest;
import com.mellanix.baize.service.manage.dto.ObservableTask;
import com.mellanix.baize.service.manage.dto.TaskStatusDTO;

import java.nio.file.Path;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class FileServiceTest {

    @Resource
    private FileService fileService;
    @Resource
    private TaskService taskService;
    @TempDir
    Path dir;

    @Test
    void exportWritesContentIntoNewFolderAndEmptyContentWritesNoFile() throws Exception {
        // 300 five-character lines plus "end" make 1503 characters, and the missing folders a/b
        // must be created on the way.
        String content = "line\n".repeat(300) + "end";
        assertThat(export(dir.resolve("a/b"), content).getProgress()).isEqualTo(100);
        assertThat(dir.resolve("a/b/out.txt")).hasContent(content);
        // Empty content still completes at 100 percent, but no folder is created and no file is
        // written.
        assertThat(export(dir.resolve("empty"), "").getProgress()).isEqualTo(100);
        assertThat(dir.resolve("empty")).doesNotExist();
    }

    private TaskStatusDTO export(Path folder, String content) throws Exception {
        FileExportRequest request = new FileExportRequest();
        request.setTargetPath(folder.toString());
        request.setTargetName("out.txt");
        request.setContent(content);
        String id = fileService.exportToFile(request);
        poll(() -> taskService.getTaskStatusById(id).getState() == ObservableTask.State.COMPLETED);
        return taskService.getTaskStatusById(id);
    }
}
