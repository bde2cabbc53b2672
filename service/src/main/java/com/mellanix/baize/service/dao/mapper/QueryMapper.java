/*
 * Generic MyBatis-Flex CRUD mapper for QueryPO rows, adding no methods.
 */
package com.mellanix.baize.service.dao.mapper;

import com.mellanix.baize.service.dao.po.QueryPO;
import com.mybatisflex.core.BaseMapper;

public interface QueryMapper extends BaseMapper<QueryPO> {

}
