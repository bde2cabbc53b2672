/*
 * Table query condition; everything it carries is inherited from BaseCond.
 */
package com.mellanix.baize.service.dao.query;

import com.mellanix.baize.core.query.BaseCond;

/**
 * 表查询条件
 */
public class TableQuery extends BaseCond {

    private static final long serialVersionUID = 7013255828858674961L;

}
