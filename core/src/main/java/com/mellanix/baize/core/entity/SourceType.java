package com.mellanix.baize.core.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The kind of data source a plugin serves.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SourceType {

    /**
     * Matches DataSource.type for sources of this kind.
     */
    private String name;
    private String desc;
    /**
     * Icon resource inside the plugin jar.
     */
    private String iconUrl;
    private String queryLanguage;
}
