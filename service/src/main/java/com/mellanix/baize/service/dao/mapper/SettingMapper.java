/*
 * Generic MyBatis-Flex CRUD mapper for SettingPO rows, adding no methods.
 */
package com.mellanix.baize.service.dao.mapper;

import com.mellanix.baize.service.dao.po.SettingPO;
import com.mybatisflex.core.BaseMapper;

public interface SettingMapper extends BaseMapper<SettingPO> {

}
