/*
 * Exports the content of a request to a file as a background task whose progress can be watched.
 * exportToFile wraps writeToFile in a TaskThread, attaches that thread to an ObservableTask and
 * submits it to TaskService, returning the string that the submission yields. The writer then
 * streams the content in slices of roughly one hundredth of its length and reports a percentage on
 * the same task after each slice.
 */
package com.mellanix.baize.service.manage.impl;

import com.mellanix.baize.common.util.StringUtils;
import com.mellanix.baize.service.manage.FileService;
import com.mellanix.baize.service.manage.TaskService;
import com.mellanix.baize.service.manage.dto.FileExportRequest;
import com.mellanix.baize.service.manage.dto.ObservableTask;
import com.mellanix.baize.service.manage.dto.TaskThread;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FileServiceImpl implements FileService {
    private static final Logger log = LoggerFactory.getLogger(FileServiceImpl.class);

    @Resource
    private TaskService taskService;

    @Override
    public String exportToFile(FileExportRequest request) {
        String taskName = request.getTargetName();
        // The lambda captures observableTask, so the task must exist before the TaskThread that
        // runs it is built and attached.
        ObservableTask observableTask = new ObservableTask(null, taskName);
        observableTask.setTaskThread(new TaskThread(taskName, () -> writeToFile(request, observableTask)));
        return taskService.submitObservableTask(observableTask);
    }

    private void writeToFile(FileExportRequest request, ObservableTask task) {
        String content = request.getContent();
        // Empty content creates no directory and no file; the task is simply marked 100% done.
        if (StringUtils.isEmpty(content)) {
            task.updateProgress(100);
            return;
        }

        File dir = new File(request.getTargetPath());
        // If the directory is missing and mkdirs fails, the task aborts with an unchecked
        // exception before any file is opened.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new RuntimeException("无法创建目标目录: " + request.getTargetPath());
            }
        }

        File file = new File(dir, request.getTargetName());
        // FileWriter truncates an existing file of the same name. Try-with-resources flushes and
        // closes the writer even when a write throws.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            int total = content.length();
            // Example: 250 chars gives chunkSize 2 and 125 writes. For 50 chars, 50/100 is 0, so
            // max raises it to 1 and there are 50 one-char writes.
            int chunkSize = Math.max(1, total / 100);
            int written = 0;
            while (written < total) {
                int end = Math.min(written + chunkSize, total);
                writer.write(content, written, end - written);
                written = end;
                // Multiplying in long keeps written*100 from overflowing int on very large
                // content. The last slice makes written equal total, so progress ends at exactly
                // 100. Example: 2 of 250 gives 200/250 = 0%.
                task.updateProgress((int) (written * 100L / total));
            }
        } catch (IOException e) {
            // The IOException is logged with the absolute path and rethrown unchecked, so the task
            // thread ends in failure and the success log below is skipped.
            log.error("导出文件失败：{}", file.getAbsolutePath(), e);
            throw new RuntimeException("导出文件失败：" + e.getMessage(), e);
        }

        log.info("文件导出成功: {}", file.getAbsolutePath());
    }
}
