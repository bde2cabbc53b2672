/*
 * Database query condition that adds no fields of its own to BaseCond.
 */
package com.mellanix.baize.service.dao.query;

import com.mellanix.baize.core.query.BaseCond;

/**
 * 数据库查询条件
 */
public class DatabaseQuery extends BaseCond {

    private static final long serialVersionUID = 6360508918024515728L;
}
