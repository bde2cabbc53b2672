package com.mellanix.baize.service.dao.query;

import com.mellanix.baize.core.query.BaseCond;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 数据源查询条件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DataSourceQuery extends BaseCond {

    /**
     * Fixed so serialized forms stay compatible when fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Owner of the data sources; null lists every user's.
     */
    private Long userId;
}
