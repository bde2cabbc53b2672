/*
 * Generic MyBatis-Flex CRUD mapper for DatabasePO rows, adding no methods.
 */
package com.mellanix.baize.service.dao.mapper;

import com.mellanix.baize.service.dao.po.DatabasePO;
import com.mybatisflex.core.BaseMapper;

public interface DatabaseMapper extends BaseMapper<DatabasePO> {

}
