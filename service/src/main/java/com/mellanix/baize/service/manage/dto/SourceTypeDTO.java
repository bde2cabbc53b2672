/*
 * Describes one data source type offered by the loaded plugins: its name, description, icon path
 * and query language.
 */
package com.mellanix.baize.service.manage.dto;

import lombok.Data;

@Data
public class SourceTypeDTO {

    private String name;
    private String desc;
    /**
     * "type/icon", the path getPluginResource reads.
     */
    private String iconUrl;
    private String queryLanguage;
}
