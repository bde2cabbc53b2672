/*
 * Filter for listing queries, adding an owner's user id to the shared conditions that BaseCond
 * carries.
 */
package com.mellanix.baize.service.dao.query;

import com.mellanix.baize.core.query.BaseCond;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 查询的查询条件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class QueryQuery extends BaseCond {

    private static final long serialVersionUID = 1L;

    private Long userId;
}
