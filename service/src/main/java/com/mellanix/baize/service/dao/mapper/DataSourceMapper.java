/*
 * Generic MyBatis-Flex CRUD mapper for DataSourcePO rows, adding no methods.
 */
package com.mellanix.baize.service.dao.mapper;

import com.mellanix.baize.service.dao.po.DataSourcePO;
import com.mybatisflex.core.BaseMapper;

public interface DataSourceMapper extends BaseMapper<DataSourcePO> {

}
