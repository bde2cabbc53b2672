package com.mellanix.baize.service.manage;

import com.mellanix.baize.service.manage.dto.FileExportRequest;

/**
 * 导出查询结果到文件
 */
public interface FileService {

    /**
     * 导出到文件
     *
     * @param fileExport 导出到文件信息
     * @return
     */
    String exportToFile(FileExportRequest fileExport);

}
