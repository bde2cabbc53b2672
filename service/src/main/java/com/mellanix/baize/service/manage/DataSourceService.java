package com.mellanix.baize.service.manage;

import com.mellanix.baize.core.config4ui.CatalogNode;
import com.mellanix.baize.core.entity.ConnectResult;
import com.mellanix.baize.core.entity.DataSource;
import com.mellanix.baize.core.interaction.ActionEvent;
import com.mellanix.baize.core.interaction.ActionResponse;
import com.mellanix.baize.core.plugin.ConnectExecutor;
import com.mellanix.baize.service.dao.query.DataSourceQuery;
import com.mellanix.baize.service.manage.dto.DataSourceComponent;
import com.mellanix.baize.service.manage.dto.SourceTypeDTO;

import java.util.List;
import java.util.Map;

/**
 * 数据源接口
 */
public interface DataSourceService {


    /**
     * Loads a data source by its numeric id.
     */
    DataSource getById(Long datasourceId);

    /**
     * Returns the connection settings of a data source as a key-value map, the same shape that
     * save and testDataSourceConnection take as connectionParams.
     */
    Map<String, Object> getConnectionConfig(Long datasourceId);


    /**
     * 获取数据源树形结构
     * @param datasourceQuery 数据源查询条件
     * @return
     */
    List<CatalogNode> getTree(DataSourceQuery datasourceQuery);

    /**
     * 获取数据源包含的数据库树形结构
     * @param datasourceId 数据源 id
     * @return
     */
    List<CatalogNode> getDatabaseTree(Long datasourceId);

    /**
     * 获取所有数据源
     * @param datasourceQuery 查询条件
     * @return
     */
    List<DataSource> list(DataSourceQuery datasourceQuery);

    /**
     * 根据数据源名称获取数据源
     * @param datasourceName 数据源名称
     * @return
     */
    DataSource getByName(String datasourceName);

    /**
     * 更新数据源
     * @param datasource 数据源信息
     * @return
     */
    boolean update(DataSource datasource);

    /**
     * 更新数据源目录
     * @param datasourceId 数据源ID
     * @param dir 目录
     * @param position 位置
     */
    void updateDatasourceDir(Long datasourceId, String dir, double position);

    /**
     * 删除数据源目录
     * @param userId 用户ID
     * @param dirId 目录ID
     */
    void deleteDatasourceDir(Long userId, String dirId);

    /**
     * 保存数据源
     *
     * @param datasource      数据源信息
     * @param connectionParams 连接信息
     * @return
     */
    boolean save(DataSource datasource, Map<String, Object> connectionParams);

    /**
     * 删除数据源
     * @param datasourceId 数据源 id
     * @return
     */
    boolean delete(Long datasourceId);

    /**
     * 获取所有的数据源类型
     * @return
     */
    List<SourceTypeDTO> listSourceType();

    /**
     * 获取连接数据源类型的组件
     * @param type 数据源类型
     * @return
     */
    DataSourceComponent getConfComponent(String type);

    /**
     * 获取连接数据源类型的文档
     * @param lang 语言
     * @return
     */
    Map<String, Map<String, String>> getPromptDocs(String lang);

    /**
     * 测试数据源是否可连接
     * @param type 数据源类型
     * @param connectionParams 连接信息
     * @return
     */
    boolean testDataSourceConnection(String type, Map<String, Object> connectionParams);

    /**
     * 建立数据源连接
     * @param datasourceId 数据源ID
     * @return
     */
    ConnectResult connectDatasource(Long datasourceId);

    /**
     * 获取数据源目录
     * @param datasourceId 数据源ID
     * @param catalog 目录
     * @return
     */
    List<CatalogNode> getDatabaseCatalog(Long datasourceId, CatalogNode catalog);

    /**
     * 关闭数据源连接
     * @param datasourceId 数据源ID
     * @return
     */
    boolean closeDatasource(Long datasourceId);

    /**
     * 获取连接执行器
     *
     * @param datasourceId 数据源ID
     * @return 连接执行器
     */
    ConnectExecutor getConnectExecutor(Long datasourceId);

    /**
     * 获取插件资源
     *
     * @param path 插件路径
     * @return 插件资源
     */
    String getPluginResource(String path);

    /**
     * 处理数据源事件
     *
     * @param datasourceId 数据源ID
     * @param actionEvent 行为事件
     * @return 行为响应
     */
    ActionResponse onDatasourceEvent(Long datasourceId, ActionEvent<CatalogNode> actionEvent);
}
