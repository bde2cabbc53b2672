/*
 * Manages data source records and the live connection executors opened for them. Records go
 * through DataSourceMapper, while connection settings pass through the plugin registered for the
 * source type: its ConnectorConfDescriber turns a submitted value map into a ConnectorConf and
 * that into stored JSON, and reverses the chain when reading. Executors live in a cache keyed by
 * data source id. getConnectExecutor fills the cache lazily through connectDatasource, the catalog
 * and event methods use it, and closeDatasource and delete empty it. getTree merges the user's
 * "datasourceTree" directories from DirService with one node per data source.
 */
package com.mellanix.baize.service.manage.impl;

import com.alibaba.fastjson.JSONObject;
import com.mellanix.baize.common.exception.ErrorCode;
import com.mellanix.baize.common.exception.ServiceException;
import com.mellanix.baize.common.util.AssertUtils;
import com.mellanix.baize.common.util.Base64Utils;
import com.mellanix.baize.common.util.CollectionUtils;
import com.mellanix.baize.common.util.Language;
import com.mellanix.baize.common.util.StringUtils;
import com.mellanix.baize.core.config4ui.CatalogNode;
import com.mellanix.baize.core.config4ui.CatalogNodeUtils;
import com.mellanix.baize.core.config4ui.ComponentUtils;
import com.mellanix.baize.core.config4ui.MainComponentContainer;
import com.mellanix.baize.core.entity.ConnectResult;
import com.mellanix.baize.core.entity.ConnectorConf;
import com.mellanix.baize.core.entity.ConnectorConfDescriber;
import com.mellanix.baize.core.entity.DataSource;
import com.mellanix.baize.core.entity.SourceType;
import com.mellanix.baize.core.interaction.ActionEvent;
import com.mellanix.baize.core.interaction.ActionEventName;
import com.mellanix.baize.core.interaction.ActionHandler;
import com.mellanix.baize.core.interaction.ActionResponse;
import com.mellanix.baize.core.jdbc.ConnectionException;
import com.mellanix.baize.core.plugin.ConnectExecutor;
import com.mellanix.baize.core.plugin.DataSourcePlugin;
import com.mellanix.baize.core.plugin.PromptDoc;
import com.mellanix.baize.service.context.DataSourcePluginManager;
import com.mellanix.baize.service.dao.mapper.DataSourceMapper;
import com.mellanix.baize.service.dao.po.DataSourcePO;
import com.mellanix.baize.service.dao.query.DataSourceQuery;
import com.mellanix.baize.service.exception.BizErrorCode;
import com.mellanix.baize.service.exception.ServiceErrorCode;
import com.mellanix.baize.service.manage.DataSourceService;
import com.mellanix.baize.service.manage.DirService;
import com.mellanix.baize.service.manage.dto.BeanUtils;
import com.mellanix.baize.service.manage.dto.CondUtils;
import com.mellanix.baize.service.manage.dto.DataSourceComponent;
import com.mellanix.baize.service.manage.dto.SourceTypeDTO;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.util.UpdateEntity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class DataSourceServiceImpl implements DataSourceService {

    private static final Logger log= LoggerFactory.getLogger(DataSourceServiceImpl.class);

    /**
     * Keyed by data source id; a later connectDatasource for the same id overwrites the entry.
     */
    private final Cache<Long, ConnectExecutor> connectExecutorCache;

    @Resource
    private DataSourcePluginManager dataSourcePluginManager;

    @Resource
    private DataSourceMapper dataSourceMapper;

    @Resource
    private DirService dirService;

    /**
     * Entries expire one hour after their last read or write, so an idle connection is closed by
     * the removal listener without any caller asking.
     */
    public DataSourceServiceImpl() {
        // an executor that expires or is replaced is closed; closeDatasource closes its own
        connectExecutorCache=CacheBuilder.newBuilder()
                .expireAfterAccess(Duration.ofHours(1)).removalListener((RemovalListener<Long, ConnectExecutor>) removal -> {
                    // invalidate() reports EXPLICIT, and closeDatasource has already closed that
                    // executor before invalidating, so skipping it here avoids a second close.
                    if (removal.getCause() != RemovalCause.EXPLICIT) {
                        removal.getValue().close();
                    }
                }).build();
    }

    

    @Override
    public DataSource getById(Long dataSourceId) {
        // Reads the row by primary key and copies matching properties into a fresh DataSource.
        DataSourcePO dataSourcePO =  dataSourceMapper.selectOneById(dataSourceId);
        DataSource dataSource=new DataSource();
        BeanUtils.copy(dataSourcePO,dataSource);
        return dataSource;
    }

    @Override
    public Map<String, Object> getConnectionConfig(Long datasourceId) {
        DataSourcePO dataSourcePO=dataSourceMapper.selectOneById(datasourceId);
        // The stored JSON is read into a ConnectorConf by the type's plugin, then written into a
        // component container and flattened to a map, the same flattening getConfComponent applies
        // to the empty template.
        return convertConf2Map(dataSourcePO.getType(), convertJson2Conf(dataSourcePO.getType(),dataSourcePO.getConnectionConfig()));
    }

    @Override
    public List<CatalogNode> getTree(DataSourceQuery query){
        // 查询数据源目录
        List<CatalogNode> queryDir=dirService.listDirCatalog(query.getUserId(), "datasourceTree");
        // Directory ids must be unique, because Collectors.toMap throws IllegalStateException on a
        // duplicate key; this map holds directories only, so only a directory can act as a parent.
        Map<String,CatalogNode> dirMaps=queryDir.stream().collect(Collectors.toMap(CatalogNode::getId,node->node));
        // 查询数据源
        List<DataSource>  dataSourceList=list(query);
        // Each data source becomes an openable, initially closed node of type "datasource" whose
        // id is its numeric id as a string and whose icon and datasourceType prop are both the
        // source type.
        List<CatalogNode> queryNodes=dataSourceList.stream().map(ds->{
            CatalogNode node=new CatalogNode();
            node.setId(String.valueOf(ds.getId()));
            node.setName(ds.getName());
            node.setOpenable(true);
            node.setType("datasource");
            node.getProps().put("datasourceType",ds.getType());
            node.setIcon(ds.getType());
            node.setOpened(false);
            if (Objects.nonNull(ds.getDirId())) {
                node.setParentId(ds.getDirId());
            }
            if (Objects.nonNull(ds.getSortNo())) {
                node.setSortNo(ds.getSortNo());
            }
            return node;
        }).collect(Collectors.toList());
        // 拼树
        List<CatalogNode> queryTree=new ArrayList<>();
        List<CatalogNode> allNodes= CollectionUtils.union(queryDir,queryNodes);
        // The directory nodes here are the same objects stored in dirMaps, so attaching children
        // in a single pass builds any depth regardless of order. Example: dir A with no parent,
        // dir B with parent A, and source 7 with dirId B give the tree A -> B -> 7. A node whose
        // parent id is not one of this user's directories is kept as a root rather than dropped.
        for (CatalogNode catalogNode : allNodes) {
            if (StringUtils.isNotBlank(catalogNode.getParentId())) {
                CatalogNode parentNode=dirMaps.get(catalogNode.getParentId());
                if (parentNode!=null) {
                    parentNode.getChildren().add(catalogNode);
                } else {
                    queryTree.add(catalogNode);
                }
            } else {
                queryTree.add(catalogNode);
            }
        }

        CatalogNodeUtils.sort(queryTree);
       return queryTree;
    }

    @Override
    public List<CatalogNode> getDatabaseTree(Long id) {
        // May open and cache a connection first if none is cached for this id.
        ConnectExecutor connectExecutor=getConnectExecutor(id);
        // Passes null instead of a parent node to get the executor's starting catalog.
        List<CatalogNode> databaseCatalog = connectExecutor.getSchemaCatalog(null);
        checkNodeId(databaseCatalog);
        return databaseCatalog;
    }

    @Override
    public List<DataSource> list(DataSourceQuery query) {
        // CondUtils.convert turns the query fields into where conditions; each row is copied into
        // a new DataSource.
        QueryWrapper queryWrapper= CondUtils.convert(query);
        return dataSourceMapper.selectListByQuery(queryWrapper).stream().map(it->{
            DataSource dataSource=new DataSource();
            BeanUtils.copy(it,dataSource);
            return dataSource;
        }).collect(Collectors.toList());
    }

    @Override
    public DataSource getByName(String name) {
        DataSourcePO cond=new DataSourcePO();
        cond.setName(name);
        // QueryWrapper.create builds conditions from the entity's non-null fields, and only name
        // is set, so this matches on name alone.
        QueryWrapper queryWrapper =QueryWrapper.create(cond);
        List<DataSourcePO> list= dataSourceMapper.selectListByQuery(queryWrapper);
        if(CollectionUtils.isNotEmpty(list)){
            // If several rows share the name, the first returned is used; null when none match,
            // which save relies on for its duplicate check.
            DataSourcePO dataSourcePO=list.get(0);
            DataSource dataSource=new DataSource();
            BeanUtils.copy(dataSourcePO,dataSource);
            dataSource.setConfig(JSONObject.parseObject(dataSourcePO.getConfig()));
            return dataSource;
        }
        return null;
    }

    @Override
    public boolean update(DataSource dataSource) {
        // Spring's Assert throws IllegalArgumentException when id or name is missing.
        Assert.notNull(dataSource.getId(),"id is null");
        Assert.notNull(dataSource.getName(),"name is null");
        DataSourcePO update=new DataSourcePO();
        BeanUtils.copy(dataSource,update);
        // With mybatis-flex's default update, properties left null are not written, so a partial
        // DataSource changes only the fields it sets.
        dataSourceMapper.update(update);
        return true;
    }

    @Override
    public void updateDatasourceDir(Long id, String dirId, double sortNo) {
        // UpdateEntity tracks which setters are called, so only dir_id and sort_no are written for
        // this id.
        DataSourcePO update= UpdateEntity.of(DataSourcePO.class,id);
        update.setDirId(dirId);
        update.setSortNo(sortNo);
        dataSourceMapper.update(update);
    }

    @Override
    public void deleteDatasourceDir(Long userId, String dirId) {
        DataSourceQuery query=new DataSourceQuery();
        query.setUserId(userId);
        // Rebuilds the user's whole tree so the directory and everything nested under it can be
        // inspected.
        List<CatalogNode> tree = getTree(query);
        CatalogNode dir=CatalogNodeUtils.findById(tree,dirId);
        // An id that is not among this user's directories is ignored without error.
        if(Objects.isNull(dir)){
            return;
        }
        // Any non-directory node found under the directory, at any depth, blocks the delete with
        // DIR_IS_NOT_EMPTY before anything is removed.
        List<CatalogNode> datasource=CatalogNodeUtils.findByCondition(CollectionUtils.singletonList(dir),
                d-> !Objects.equals(d.getType(),"dir"));
        if(CollectionUtils.isNotEmpty(datasource)){
            throw new ServiceException(ServiceErrorCode.DIR_IS_NOT_EMPTY, "dir is not empty");
        }
        // Gathers the directory nodes found under it so nested directories are deleted along with
        // the target.
        List<CatalogNode> dirs=CatalogNodeUtils.findByCondition(CollectionUtils.singletonList(dir),
                d-> Objects.equals(d.getType(),"dir"));
        dirService.deleteDir(dir.getId());
        for (CatalogNode catalogNode : dirs) {
            dirService.deleteDir(catalogNode.getId());
        }
    }

    @Override
    @Transactional
    public boolean save(DataSource dataSource, Map<String, Object> connection) {
        // The name is checked for duplicates only when creating, that is when no id is given.
        if (Objects.isNull(dataSource.getId())) {
            DataSource duplicateDS=getByName(dataSource.getName());
            if (duplicateDS!=null) {
                throw new ServiceException("DataSource Exist By Name :"+dataSource.getName());
            }
        }
        DataSourcePO dataSourcePO=new DataSourcePO();
        BeanUtils.copy(dataSource,dataSourcePO);
        // config is written as an empty JSON object on every save.
        dataSourcePO.setConfig(new JSONObject().toJSONString());
        dataSourcePO.setGmtUpdate(new Date());
        // Submitted values are filled into the type's template component, read back as a
        // ConnectorConf, then serialised to the JSON that getConnectionConfig and
        // connectDatasource later parse.
        dataSourcePO.setConnectionConfig(convertConf2Json(dataSource.getType(), convertConnection2Conf(dataSource.getType(),connection)));
        if (Objects.isNull(dataSource.getId())) {
            // On insert the create and update timestamps share the same Date value.
            dataSourcePO.setGmtCreate(dataSourcePO.getGmtUpdate());
            dataSourceMapper.insertSelective(dataSourcePO);
        } else {
            dataSourceMapper.update(dataSourcePO);
        }
        return true;
    }

    private ConnectorConf convertConnection2Conf(String sourceType,Map<String, Object> connection) {
        DataSourcePlugin<?> plugin=dataSourcePluginManager.getByName(sourceType);
        ConnectorConfDescriber connectorConfDescriber=plugin.getConnectorConfDescriber();
        // The plugin's template component is filled with the submitted values before it is read
        // back as a ConnectorConf.
        MainComponentContainer templateComponent=connectorConfDescriber.getTemplateComponent();
        ComponentUtils.fillComponent(templateComponent,connection);
        return connectorConfDescriber.readComponent(templateComponent);
    }

    private ConnectorConf convertJson2Conf(String sourceType,String json) {
        DataSourcePlugin<?> plugin=dataSourcePluginManager.getByName(sourceType);
        ConnectorConfDescriber connectorConfDescriber=plugin.getConnectorConfDescriber();
        // Parses the stored JSON with the describer of the given type, so the type must match the
        // one the JSON was written with.
        return connectorConfDescriber.readJson(json);
    }

    private String convertConf2Json(String sourceType,ConnectorConf connectorConf) {
        DataSourcePlugin<?> plugin=dataSourcePluginManager.getByName(sourceType);
        return plugin.getConnectorConfDescriber().writeJson(connectorConf);
    }

    private Map<String,Object> convertConf2Map(String sourceType, ConnectorConf conf) {
        DataSourcePlugin<?> plugin = dataSourcePluginManager.getByName(sourceType);
        ConnectorConfDescriber connectorConfDescriber = plugin.getConnectorConfDescriber();
        // Inverse of convertConnection2Conf: the plugin writes the conf into a component
        // container, which is then flattened to a map.
        MainComponentContainer mainComponentContainer = connectorConfDescriber.writeComponent(conf);
        return ComponentUtils.readStructuredFromComponent(mainComponentContainer);
    }

    @Override
    @Transactional
    public boolean delete(Long id) {
        // The row is removed first; closing the cached executor returns false when none was
        // cached, and that result is ignored.
        dataSourceMapper.deleteById(id);
        closeDatasource(id);
        return true;
    }

    @Override
    public List<SourceTypeDTO> listSourceType() {
        return dataSourcePluginManager.listSourceTypes().stream().map(it->{
            SourceTypeDTO dto=new SourceTypeDTO();
            dto.setName(it.getName());
            dto.setDesc(it.getDesc());
            if (StringUtils.isNotBlank(it.getIconUrl())) {
                // The icon path is prefixed with the type name so getPluginResource can split it
                // back: "typeA/icons/a.svg" resolves to plugin "typeA" and resource "icons/a.svg".
                dto.setIconUrl(it.getName()+"/"+it.getIconUrl());
            }
            dto.setQueryLanguage(it.getQueryLanguage());
            return dto;
        }).collect(Collectors.toList());
    }

    @Override
    public DataSourceComponent getConfComponent(String sourceType) {
        DataSourcePlugin plugin=dataSourcePluginManager.getByName(sourceType);
        ConnectorConfDescriber connectorConfDescriber=plugin.getConnectorConfDescriber();
        MainComponentContainer templateComponent=connectorConfDescriber.getTemplateComponent();
        // Returns the template together with its current values as a map, so a client gets the
        // form and its initial values in one object.
        Map<String,Object> values=ComponentUtils.readStructuredFromComponent(templateComponent);
        DataSourceComponent component=new DataSourceComponent();
        component.setComponent(templateComponent);
        component.setConnection(values);
        return component;
    }

    @Override
    public Map<String, Map<String, String>> getPromptDocs(String lang) {
        Map<String,Map<String,String>> promptDocs=new HashMap<>();
        List<SourceType> sourceTypes=dataSourcePluginManager.listSourceTypes();
        for (SourceType sourceType : sourceTypes) {
            // Every registered type gets an entry; a plugin without a PromptDoc maps to an empty
            // map.
            DataSourcePlugin plugin=dataSourcePluginManager.getByName(sourceType.getName());
            PromptDoc promptDoc=plugin.getPromptDoc();
            if (Objects.nonNull(promptDoc)) {
                promptDocs.put(sourceType.getName(),promptDoc.getPromptDoc(Language.getByValue(lang)));
            } else {
                promptDocs.put(sourceType.getName(),new HashMap<>());
            }
        }
        return promptDocs;
    }

    @Override
    public boolean testDataSourceConnection(String sourceType,Map<String,Object> data) {
        DataSourcePlugin<?> plugin = dataSourcePluginManager.getByName(sourceType);
        ConnectorConfDescriber connectorConfDescriber = plugin.getConnectorConfDescriber();
        // Same conversion as save, but nothing is stored.
        MainComponentContainer templateComponent = connectorConfDescriber.getTemplateComponent();
        ComponentUtils.fillComponent(templateComponent, data);
        ConnectorConf connectorConf = connectorConfDescriber.readComponent(templateComponent);
        DataSource dataSource = new DataSource();
        // No row exists yet, so a stand-alone DataSource with id 0 and only the type set is handed
        // to the plugin; this executor is not put in the cache.
        dataSource.setId(0L);
        dataSource.setType(sourceType);
        ConnectExecutor connectExecutor=plugin.getConnectExecutor(dataSource, connectorConf);
        try {
            return connectExecutor.testConnection(connectorConf);
        } catch (Throwable e) {
            log.error("Test connection error", e);
            if (e instanceof ConnectionException) {
                // For a ConnectionException the message of its cause is reported instead of its
                // own.
                throw new ServiceException(BizErrorCode.TEST_CONNECTION_ERROR,e.getCause().getMessage());
            }
            throw new ServiceException(BizErrorCode.TEST_CONNECTION_ERROR,e.getMessage());
        }
    }

    @Override
    public ConnectResult connectDatasource(Long datasourceId) {
        DataSourcePO dataSourcePO=dataSourceMapper.selectOneById(datasourceId);
        if(Objects.isNull(dataSourcePO)){
            throw new ServiceException(ServiceErrorCode.DATA_ERROR,"DataSource Error: Datasource not exist");
        }
        DataSourcePlugin<?> plugin=dataSourcePluginManager.getByName(dataSourcePO.getType());
        ConnectorConf connectorConf = convertJson2Conf(dataSourcePO.getType(), dataSourcePO.getConnectionConfig());
        DataSource dataSource=new DataSource();
        BeanUtils.copy(dataSourcePO,dataSource);
        // Each call asks the plugin for a new executor.
        ConnectExecutor connectExecutor=plugin.getConnectExecutor(dataSource,connectorConf);
        ConnectResult connectResult=null;
        try {
            connectResult=connectExecutor.connect();
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceException(BizErrorCode.CONNECTION_NOT_CONNECTED, e);
        }
        // Caching happens only after connect() succeeds; replacing an older executor for this id
        // makes the removal listener close it, because the cause is REPLACED, not EXPLICIT.
        connectExecutorCache.put(datasourceId, connectExecutor);
        checkNodeId(connectResult.getCatalogNodes());
        return connectResult;
    }

    @Override
    public List<CatalogNode> getDatabaseCatalog(Long datasourceId, CatalogNode catalogNode) {
        DataSourcePO dataSourcePO=dataSourceMapper.selectOneById(datasourceId);
        // Fails with DATA_ERROR for an unknown id before any connection is attempted.
        if(Objects.isNull(dataSourcePO)){
            throw new ServiceException(ServiceErrorCode.DATA_ERROR,"DataSource Error: Datasource not exist");
        }
        // 查询连接缓存
        ConnectExecutor connectExecutor = getConnectExecutor(datasourceId);
        List<CatalogNode> databaseCatalog = null;
        try {
            // Loads catalog entries for the given node through the cached or newly opened
            // executor, with the same exception mapping as connectDatasource.
            databaseCatalog = connectExecutor.getSchemaCatalog(catalogNode);
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceException(BizErrorCode.CONNECTION_NOT_CONNECTED, e);
        }
        checkNodeId(databaseCatalog);
        return databaseCatalog;
    }

    /**
     * Walks the tree depth first and throws on the first node with a null id, naming that node in
     * the message; a null or empty list ends the recursion.
     */
    public void checkNodeId(List<CatalogNode> nodes){
        if (CollectionUtils.isEmpty(nodes)) {
            return;
        }
        for (CatalogNode node : nodes) {
            AssertUtils.notNull(node.getId(), String.format("Node [%s] id can not be null", node.getName()));
            checkNodeId(node.getChildren());
        }
    }

    @Override
    public boolean closeDatasource(Long datasourceId) {
        // Returns false when no executor is cached for the id, for example after it expired.
        ConnectExecutor connectExecutor = connectExecutorCache.getIfPresent(datasourceId);
        if(connectExecutor==null){
            return false;
        }
        try {
            // A failing close is only logged, so the entry is still invalidated below.
            connectExecutor.close();
        } catch (Exception e) {
            log.error("",e);
        }
        // invalidate() counts as an EXPLICIT removal, so the listener does not close this executor
        // a second time.
        connectExecutorCache.invalidate(datasourceId);
        return true;
    }

    @Override
    public ConnectExecutor getConnectExecutor(Long datasourceId) {
        ConnectExecutor connectExecutor = connectExecutorCache.getIfPresent(datasourceId);
        // On a miss, connectDatasource opens a connection and stores it, so the second lookup
        // below returns it.
        if (connectExecutor == null) {
            connectDatasource(datasourceId);
        }
        return connectExecutorCache.getIfPresent(datasourceId);
    }

    @Override
    public String getPluginResource(String path) {
        // The path starts with the plugin type up to the first slash; the rest names a resource on
        // that plugin's class loader, and its bytes are returned Base64-encoded.
        int splitIndex = path.indexOf("/");
        String type = path.substring(0, splitIndex);
        String url = path.substring(splitIndex + 1);
        DataSourcePlugin<?> plugin = dataSourcePluginManager.getByName(type);
        URL resource = findPluginOwnResource(plugin.getClassLoader(), url);
        if (resource == null) {
            throw new ServiceException(ErrorCode.SERVER_ERROR, "load resource error: resource not found " + url);
        }
        try (InputStream in = resource.openStream()) {
            return Base64Utils.encode2Str(in.readAllBytes());
        } catch (IOException e) {
            throw new ServiceException(ErrorCode.SERVER_ERROR, "load resource error" + e.getMessage());
        }
    }

    private URL findPluginOwnResource(ClassLoader classLoader, String name) {
        // Backslashes are treated as slashes, and any ".." segment makes the lookup return null,
        // so names cannot step out of the resource root.
        for (String segment : name.replace('\\', '/').split("/")) {
            if ("..".equals(segment)) {
                return null;
            }
        }
        URL resource = classLoader.getResource(name);
        if (resource == null) {
            return null;
        }
        // If the parent loader resolves the same URL, the resource does not belong to the plugin
        // itself and null is returned; only resources the plugin's loader adds beyond its parent
        // are served.
        ClassLoader parent = classLoader.getParent();
        URL parentResource = parent == null ? null : parent.getResource(name);
        if (parentResource != null && parentResource.toExternalForm().equals(resource.toExternalForm())) {
            return null;
        }
        return resource;
    }

    @Override
    public ActionResponse onDatasourceEvent(Long datasourceId, ActionEvent<CatalogNode> actionEvent) {
        // Opens and caches a connection if none is cached yet.
        ConnectExecutor connectExecutor = getConnectExecutor(datasourceId);
        ActionHandler actionHandler = connectExecutor.actionManager().getActionHandler();
        // An event name that ActionEventName does not recognise goes to the generic handle method;
        // recognised names go to their dedicated handler method.
        ActionEventName actionEventName = ActionEventName.getByName(actionEvent.getEvent());
        ActionResponse actionResponse = null;
        if (actionEventName == null) {
            actionResponse = actionHandler.handle(actionEvent);
        } else {
            switch (actionEventName) {
                case click:
                    actionResponse = actionHandler.handleClick(actionEvent);
                    break;
                case open:
                    actionResponse = actionHandler.handleOpen(actionEvent);
                    break;
                case edit:
                    actionResponse = actionHandler.handleEdit(actionEvent);
                    break;
                case delete:
                    actionResponse = actionHandler.handleDelete(actionEvent);
                    break;
                case close:
                    actionResponse = actionHandler.handleClose(actionEvent);
                    break;
                case create:
                    actionResponse = actionHandler.handleCreate(actionEvent);
                    break;
                case rename:
                    actionResponse = actionHandler.handleRename(actionEvent);
                    break;
                case openInNewTab:
                    actionResponse = actionHandler.handleOpenNewTab(actionEvent);
                    break;
                case refresh:
                    actionResponse = actionHandler.handleRefresh(actionEvent);
                    break;
                case duplicate:
                    actionResponse = actionHandler.handleDuplicate(actionEvent);
                    break;
                case editConnection:
                    actionResponse = actionHandler.handleEditConnection(actionEvent);
                    break;
                case createQuery:
                    actionResponse = actionHandler.handleCreateQuery(actionEvent);
                    break;
            }
        }
        return actionResponse;
    }
}
