/*
 * Column query condition with no fields beyond those inherited from BaseCond.
 */
package com.mellanix.baize.service.dao.query;

import com.mellanix.baize.core.query.BaseCond;

/**
 * 列查询条件
 */
public class ColumnQuery extends BaseCond {

    private static final long serialVersionUID = -4125251972771949889L;
    
}
