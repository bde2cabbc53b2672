/*
 * Maps one row of bz_user_access_record through MyBatis-Flex, recording a user's access to a
 * resource kept by string id with its name, content and type, plus creator, updater and
 * timestamps, under an auto-assigned key.
 */
package com.mellanix.baize.service.dao.po;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.util.Date;

import lombok.Data;

@Data
@Table("bz_user_access_record")
public class UserAccessRecordPO {

    @Id(keyType = KeyType.Auto)
    private Long id;

    private Long userId;

    private String resourceId;

    private String resourceName;

    private String resourceContent;

    private String resourceType;

    private Date gmtCreate;

    private Long creator;

    private Date gmtUpdate;

    private Long updater;
}
