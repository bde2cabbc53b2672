/*
 * Carries the settings of an export request: which data source and schemas to read, whether the
 * source is a SQL text or a table, and the target file's location, name, format, row limit,
 * compression and header row.
 */
package com.mellanix.baize.service.manage.dto;

import lombok.Data;

import java.util.List;

@Data
public class ExportTaskDTO {

    private Long datasourceId;
    private List<String> schemas;
    private String targetDirectory;
    private String targetFileName;
    private TargetFormat targetFormat;
    private String maxRows;
    private Boolean useZip;
    private Boolean containsHeader;
    private SourceType sourceType;
    private String content;

    public enum TargetFormat {
        CSV,
        EXCEL,
        SQL
    }

    public enum SourceType {
        SQL,
        TABLE
    }

}
