package com.mellanix.baize.service.dao.po;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import java.util.Date;

import lombok.Data;

/**
 * A user's settings; the id is the user's id.
 */
@Data
@Table("bz_setting")
public class SettingPO {

    /**
     * No key type is given, so the id must be set to the user's id before insert.
     */
    @Id
    private Long id;

    private String settings;

    private Date gmtCreate;

    private Date gmtUpdate;
}
