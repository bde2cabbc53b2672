package com.mellanix.baize.service.manage;

import com.mellanix.baize.core.entity.Setting;

/**
 * 通用接口
 */
public interface CommonService {


    /**
     * 根据id获取默认配置
     *
     * @param id 数据库id
     * @return
     */
    Setting get(Long id);

    /**
     * 保存默认配置
     *
     * @param setting 配置信息
     */
    int save(Setting setting);

    /**
     * 更新缓存
     *
     * @param key 键
     * @param value 值
     */
    void putCache(String key, String value);

    /**
     * 获取缓存
     *
     * @param key 键
     * @return
     */
    String getCache(String key);

}
