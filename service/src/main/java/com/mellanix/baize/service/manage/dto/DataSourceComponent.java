package com.mellanix.baize.service.manage.dto;

import com.mellanix.baize.core.config4ui.MainComponentContainer;

import java.util.Map;

import lombok.Data;

/**
 * The connection form of a source type with its values by setting name.
 */
@Data
public class DataSourceComponent {

    /**
     * The form listing the settings this source type takes.
     */
    private MainComponentContainer component;
    private Map<String, Object> connection;
}
