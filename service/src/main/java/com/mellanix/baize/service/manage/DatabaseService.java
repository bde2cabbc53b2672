package com.mellanix.baize.service.manage;

import com.mellanix.baize.core.entity.Database;
import com.mellanix.baize.service.dao.query.DatabaseQuery;

import java.util.List;

/**
 * 数据库接口
 */
public interface DatabaseService {

    /**
     * 查询全部数据库
     * @param databaseQuery 查询条件
     * @return
     */
    List<Database> list(DatabaseQuery databaseQuery);

    /**
     * 根据数据源 id 查询数据库
     * @param datasourceId 数据源 id
     * @return
     */
    Database listByDatasourceId(String datasourceId);

    /**
     * 保存数据库
     * @param database 数据库信息
     */
    void save(Database database);

    /**
     * 保存数据库列表
     * @param databases 数据库信息列表
     */
    void saveBatch(List<Database> databases);

    /**
     * 删除数据库
     * @param databaseIds 数据库 id
     */
    void deleteByIds(List<String> databaseIds);
}
