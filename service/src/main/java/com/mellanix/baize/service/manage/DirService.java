package com.mellanix.baize.service.manage;

import com.mellanix.baize.core.config4ui.CatalogNode;

import java.util.List;

/**
 * 目录服务
 */
public interface DirService {

    /**
     * 获取目录结构
     * @param datasourceId 数据源id
     * @param dirPath 目录路径
     * @return
     */
    List<CatalogNode> listDirCatalog(Long datasourceId, String dirPath);

    /**
     * 保存目录
     * @param datasourceId 数据源id
     * @param dirPath 目录路径
     * @param value 值
     */
    void saveDir(Long datasourceId, String dirPath, CatalogNode value);

    /**
     * 获取下级目录结构
     * @param datasourceId 数据源id
     * @param dirPath 目录路径
     * @return
     */
    List<CatalogNode> listSubDir(Long datasourceId, String dirPath);

    /**
     * 删除目录
     * @param id 目录id
     */
    void deleteDir(String id);

}
