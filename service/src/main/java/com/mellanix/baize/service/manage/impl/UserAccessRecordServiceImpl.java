/*
 * Records and lists the resources a user has accessed, keeping one row per user, resource id and
 * resource type through UserAccessRecordMapper. Adding a record either updates the matching row's
 * content and update time or inserts a new row, stamping the session user as updater and, for new
 * rows, creator. Listing returns a user's rows by newest update time, so the most recently touched
 * resources come first.
 */
package com.mellanix.baize.service.manage.impl;

import com.alibaba.fastjson.JSONObject;
import com.mellanix.baize.common.page.PageCondition;
import com.mellanix.baize.common.util.AssertUtils;
import com.mellanix.baize.common.util.CollectionUtils;
import com.mellanix.baize.core.entity.UserAccessRecord;
import com.mellanix.baize.core.support.SessionContext;
import com.mellanix.baize.service.dao.mapper.UserAccessRecordMapper;
import com.mellanix.baize.service.dao.po.UserAccessRecordPO;
import com.mellanix.baize.service.manage.UserAccessRecordService;
import com.mellanix.baize.service.manage.dto.DTOConvertor;
import com.mybatisflex.core.query.QueryWrapper;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserAccessRecordServiceImpl implements UserAccessRecordService {

    private static final Logger log = LoggerFactory.getLogger(UserAccessRecordServiceImpl.class);

    @Resource
    private UserAccessRecordMapper userAccessRecordMapper;

    @Override
    public void addUserAccessRecord(UserAccessRecord userAccessRecord) {
        UserAccessRecordPO userAccessRecordPO;
        // All six fields are checked with AssertUtils before anything is logged or queried.
        AssertUtils.notNull(userAccessRecord, "userAccessRecord is null");
        AssertUtils.notNull(userAccessRecord.getUserId(), "userId is null");
        AssertUtils.notNull(userAccessRecord.getResourceId(), "resourceId is null");
        AssertUtils.notNull(userAccessRecord.getResourceName(), "resourceName is null");
        AssertUtils.notNull(userAccessRecord.getResourceType(), "resourceType is null");
        AssertUtils.notNull(userAccessRecord.getResourceContent(), "resourceContent is null");
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("user_id", userAccessRecord.getUserId())
                .eq("resource_id", userAccessRecord.getResourceId())
                .eq("resource_type", userAccessRecord.getResourceType());
        // One row is enough to decide between update and insert.
        queryWrapper.limit(1);
        log.info("add user access: {}", JSONObject.toJSONString(userAccessRecord));
        List<UserAccessRecordPO> userAccessRecordPOS = userAccessRecordMapper.selectListByQuery(queryWrapper);
        if (CollectionUtils.isNotEmpty(userAccessRecordPOS)) {
            userAccessRecordPO = userAccessRecordPOS.get(0);
        } else {
            userAccessRecordPO = DTOConvertor.INSTANCE.convert2PO(userAccessRecord);
        }
        // A row read back from the table takes the update path; a freshly converted PO is inserted
        // when it carries no id.
        if (userAccessRecordPO.getId() != null) {
            // 更新
            userAccessRecordPO.setGmtUpdate(new Date());
            // On an existing row only the update time, the JSON-encoded content and the updater
            // change; resource name and creator keep their stored values.
            userAccessRecordPO.setResourceContent(JSONObject.toJSONString(userAccessRecord.getResourceContent()));
            // Requires a user in SessionContext, since its id is read here and again on the insert
            // path.
            userAccessRecordPO.setUpdater(SessionContext.getUser().getId());
            userAccessRecordMapper.update(userAccessRecordPO);
        } else {
            // 新增
            userAccessRecordPO.setGmtUpdate(new Date());
            userAccessRecordPO.setUpdater(SessionContext.getUser().getId());
            userAccessRecordPO.setGmtCreate(new Date());
            userAccessRecordPO.setCreator(SessionContext.getUser().getId());
            // The inserted PO keeps whatever content form convert2PO gives it, whereas the update
            // path re-encodes the content with fastjson.
            userAccessRecordMapper.insert(userAccessRecordPO);
        }
    }

    @Override
    public List<UserAccessRecord> listUserLatestAccessRecord(PageCondition page, Long userId) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("user_id", userId);
        queryWrapper.orderBy("gmt_update", false);
        // Skips page.offset() rows and returns at most page-size rows, newest gmt_update first.
        queryWrapper.limit(page.offset(), page.getPageSize());
        return userAccessRecordMapper.selectListByQuery(queryWrapper).stream()
                .map(DTOConvertor.INSTANCE::convert)
                .collect(Collectors.toList());
    }
}
