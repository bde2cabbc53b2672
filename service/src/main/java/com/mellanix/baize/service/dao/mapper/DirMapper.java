/*
 * Generic MyBatis-Flex CRUD mapper for DirPO rows, adding no methods.
 */
package com.mellanix.baize.service.dao.mapper;

import com.mellanix.baize.service.dao.po.DirPO;
import com.mybatisflex.core.BaseMapper;

public interface DirMapper extends BaseMapper<DirPO> {

}
