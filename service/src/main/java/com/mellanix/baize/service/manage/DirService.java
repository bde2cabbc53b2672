package com.mellanix.baize.service.manage;

import com.mellanix.baize.core.config4ui.CatalogNode;

import java.util.List;

/**
 * 目录服务
 */
public interface DirService {

    /**
     * 获取目录结构
     * @param userId 用户id
     * @param type 目录类型
     * @return
     */
    List<CatalogNode> listDirCatalog(Long userId, String type);

    /**
     * 保存目录
     * @param userId 用户id
     * @param type 目录类型
     * @param value 值
     */
    void saveDir(Long userId, String type, CatalogNode value);

    /**
     * 获取下级目录结构
     * @param userId 用户id
     * @param dirId 目录id
     * @return
     */
    List<CatalogNode> listSubDir(Long userId, String dirId);

    /**
     * 删除目录
     * @param id 目录id
     */
    void deleteDir(String id);

}
