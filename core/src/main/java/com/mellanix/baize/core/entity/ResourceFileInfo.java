/*
 * A file kept on disk, with its name, path, size, source URL, MD5, type and business code, and who
 * created and last updated the record.
 */
package com.mellanix.baize.core.entity;

import java.util.Date;

import lombok.Data;

/**
 * A downloaded file, such as a driver jar.
 */
@Data
public class ResourceFileInfo {

    private Long id;
    private String fileName;
    private String filePath;
    private Long size;
    private String sourceUrl;
    private String md5;
    private String type;
    private String bizCode;
    private Date gmtCreate;
    private Date gmtUpdate;
    private Long creator;
    private Long updater;
}
