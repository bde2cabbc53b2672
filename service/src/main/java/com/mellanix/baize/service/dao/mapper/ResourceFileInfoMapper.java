/*
 * Generic MyBatis-Flex CRUD mapper for ResourceFileInfoDO rows, adding no own methods.
 */
package com.mellanix.baize.service.dao.mapper;

import com.mellanix.baize.service.dao.po.ResourceFileInfoDO;
import com.mybatisflex.core.BaseMapper;

public interface ResourceFileInfoMapper extends BaseMapper<ResourceFileInfoDO> {

}
