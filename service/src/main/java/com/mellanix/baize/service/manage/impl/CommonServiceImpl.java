/*
 * Loads and stores each user's settings as JSON in the setting table, keyed by user id, and keeps
 * an in-memory string map shared by every caller of this singleton Spring service.
 */
package com.mellanix.baize.service.manage.impl;

import com.alibaba.fastjson.JSONObject;
import com.mellanix.baize.core.entity.Setting;
import com.mellanix.baize.service.dao.mapper.SettingMapper;
import com.mellanix.baize.service.dao.po.SettingPO;
import com.mellanix.baize.service.manage.CommonService;

import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class CommonServiceImpl implements CommonService {

    @Resource
    private SettingMapper settingMapper;

    /**
     * 全局缓存
     */
    private Map<String, String> cache = new ConcurrentHashMap<>();

    @Override
    public Setting get(Long userId) {
        SettingPO po = settingMapper.selectOneById(userId);
        if (Objects.nonNull(po)) {
            return new Setting(userId, JSONObject.parseObject(po.getSettings()));
        }
        // A user with no stored row gets an empty settings object rather than null.
        return new Setting(userId, new JSONObject());
    }

    @Override
    public int save(Setting setting) {
        SettingPO save = new SettingPO();
        save.setId(setting.getId());
        save.setSettings(setting.toJson().toJSONString());
        save.setGmtUpdate(new Date());
        // 先尝试更新，没有记录时再插入
        int i = settingMapper.update(save);
        // Zero updated rows means this id has no row yet, so it is inserted with that id;
        // gmtCreate is set only on this path.
        if (i == 0) {
            save.setGmtCreate(new Date());
            i = settingMapper.insertWithPk(save);
        }
        return i;
    }

    @Override
    public void putCache(String key, String value) {
        cache.put(key, value);
    }

    @Override
    public String getCache(String key) {
        return cache.get(key);
    }
}
