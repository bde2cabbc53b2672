/*
 * Generic MyBatis-Flex CRUD mapper for TablePO rows, adding no methods.
 */
package com.mellanix.baize.service.dao.mapper;

import com.mellanix.baize.service.dao.po.TablePO;
import com.mybatisflex.core.BaseMapper;

public interface TableMapper extends BaseMapper<TablePO> {

}
