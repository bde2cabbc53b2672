package com.mellanix.baize.service.manage;

import com.mellanix.baize.common.page.PageCondition;
import com.mellanix.baize.core.entity.UserAccessRecord;

import java.util.List;

/**
 * 用户访问接口
 */
public interface UserAccessRecordService {

    /**
     * 保存用户访问记录
     *
     * @param userAccessRecord 用户访问记录
     */
    void addUserAccessRecord(UserAccessRecord userAccessRecord);

    /**
     * 获取用户最新访问记录
     *
     * @param pageCondition 分页条件
     * @param userId        用户id
     * @return 用户访问记录
     */
    List<UserAccessRecord> listUserLatestAccessRecord(PageCondition pageCondition, Long userId);

}
