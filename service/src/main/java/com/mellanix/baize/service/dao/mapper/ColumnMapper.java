/*
 * Generic MyBatis-Flex CRUD mapper for ColumnPO rows, adding no methods.
 */
package com.mellanix.baize.service.dao.mapper;

import com.mellanix.baize.service.dao.po.ColumnPO;
import com.mybatisflex.core.BaseMapper;

public interface ColumnMapper extends BaseMapper<ColumnPO> {

}
