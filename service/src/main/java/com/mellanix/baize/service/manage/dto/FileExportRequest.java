package com.mellanix.baize.service.manage.dto;

import lombok.Data;

/**
 * Text to write to the file targetPath/targetName.
 */
@Data
public class FileExportRequest {

    /**
     * The directory; targetName is the file name inside it.
     */
    private String targetPath;
    private String targetName;
    private String content;
}
