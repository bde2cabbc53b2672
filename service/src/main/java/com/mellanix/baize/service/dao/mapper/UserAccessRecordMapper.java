package com.mellanix.baize.service.dao.mapper;

import com.mellanix.baize.service.dao.po.UserAccessRecordPO;
import com.mybatisflex.core.BaseMapper;

/**
 * 访问记录mapper
 *
 */
public interface UserAccessRecordMapper extends BaseMapper<UserAccessRecordPO> {
}
