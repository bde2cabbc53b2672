/*
 * Generic MyBatis-Flex CRUD mapper for QueryLogPO rows, adding no methods.
 */
package com.mellanix.baize.service.dao.mapper;

import com.mellanix.baize.service.dao.po.QueryLogPO;
import com.mybatisflex.core.BaseMapper;

public interface QueryLogMapper extends BaseMapper<QueryLogPO> {

}
