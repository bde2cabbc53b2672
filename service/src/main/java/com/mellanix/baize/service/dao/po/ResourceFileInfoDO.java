/*
 * Maps one row of bz_resource_file_info through MyBatis-Flex, describing a stored file by name,
 * path, size, source URL, md5, type and business code, with audit fields.
 */
package com.mellanix.baize.service.dao.po;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import java.util.Date;

import lombok.Data;

/**
 * A downloaded file; the id is its download's id.
 */
@Data
@Table("bz_resource_file_info")
public class ResourceFileInfoDO {

    /**
     * No key type is declared here, unlike the auto-keyed tables, so the id has to be set before
     * the row is inserted.
     */
    @Id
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
