/*
 * Generic MyBatis-Flex CRUD mapper for QueryHistoryPO rows, adding no methods.
 */
package com.mellanix.baize.service.dao.mapper;

import com.mellanix.baize.service.dao.po.QueryHistoryPO;
import com.mybatisflex.core.BaseMapper;

public interface QueryHistoryMapper extends BaseMapper<QueryHistoryPO> {

}
