/*
 * Persists and reads saved queries for the session user, together with three side records: content
 * history, execution logs and directory placement. saveQuery serves both insert and update, and
 * when an update changes the text it archives the previous content as a history row. getTree
 * merges the user's query directories from DirService with the user's queries into a nested
 * catalog. deleteQueryDir reuses that tree to refuse removing a directory that still holds a
 * query. Config and log results are stored as JSON strings and converted with fastjson on the way
 * in and out.
 */
package com.mellanix.baize.service.manage.impl;

import com.alibaba.fastjson.JSONObject;
import com.mellanix.baize.common.exception.ServiceException;
import com.mellanix.baize.common.page.PageCondition;
import com.mellanix.baize.common.page.PageInfo;
import com.mellanix.baize.common.util.AssertUtils;
import com.mellanix.baize.common.util.CollectionUtils;
import com.mellanix.baize.common.util.DateUtils;
import com.mellanix.baize.common.util.StringUtils;
import com.mellanix.baize.core.config4ui.CatalogNode;
import com.mellanix.baize.core.config4ui.CatalogNodeUtils;
import com.mellanix.baize.core.config4ui.SupportIcons;
import com.mellanix.baize.core.entity.ColumnBasedExecuteResult;
import com.mellanix.baize.core.entity.ExecuteResult;
import com.mellanix.baize.core.entity.UpdateExecuteResult;
import com.mellanix.baize.core.entity.query.Query;
import com.mellanix.baize.core.entity.query.QueryHistory;
import com.mellanix.baize.core.entity.query.QueryLog;
import com.mellanix.baize.core.support.SessionContext;
import com.mellanix.baize.service.context.DataSourcePluginManager;
import com.mellanix.baize.service.dao.mapper.QueryHistoryMapper;
import com.mellanix.baize.service.dao.mapper.QueryLogMapper;
import com.mellanix.baize.service.dao.mapper.QueryMapper;
import com.mellanix.baize.service.dao.po.QueryHistoryPO;
import com.mellanix.baize.service.dao.po.QueryLogPO;
import com.mellanix.baize.service.dao.po.QueryPO;
import com.mellanix.baize.service.dao.query.QueryQuery;
import com.mellanix.baize.service.exception.ServiceErrorCode;
import com.mellanix.baize.service.manage.DirService;
import com.mellanix.baize.service.manage.QueryService;
import com.mellanix.baize.service.manage.dto.BeanUtils;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.util.UpdateEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class QueryServiceImpl implements QueryService {
    /**
     * Row cap applied by listLast100QueryLog; this value is the 100 in that method's name.
     */
    private int queryCountLimit = 100;

    @Resource
    private DirService dirService;
    @Resource
    private QueryMapper queryMapper;

    @Resource
    private QueryLogMapper queryLogMapper;

    @Resource
    private QueryHistoryMapper queryHistoryMapper;

    @Resource
    private DataSourcePluginManager dataSourcePluginManager;

    @Override
    public void saveQuery(Query query) {
        QueryPO queryPO = new QueryPO();
        BeanUtils.copy(query, queryPO);
        // Audit fields are taken from SessionContext, so saveQuery needs a user in the session
        // context of the calling thread.
        queryPO.setUpdater(SessionContext.getUser().getId());
        queryPO.setGmtUpdate(new Date());
        // A non-null id means update, and the row must already exist or AssertUtils rejects the
        // call. A null id means insert.
        if (query.getId() != null) {
            QueryPO exist = queryMapper.selectOneById(query.getId());
            AssertUtils.notNull(exist, "query is not exist");

            // On update a null config is not serialized at all. The insert path instead stores an
            // empty JSON object.
            if (query.getConfig() != null) {
                queryPO.setConfig(JSONObject.toJSONString(query.getConfig()));
            }

            // Only a real content change creates history (two nulls count as equal). The history
            // row holds the old content and carries the same timestamp as this update, and it is
            // written before the update itself.
            if (!Objects.equals(exist.getContent(), query.getContent())) {
                QueryHistory queryHistory = new QueryHistory();
                queryHistory.setQueryId(exist.getId());
                queryHistory.setContent(exist.getContent());
                queryHistory.setCreator(SessionContext.getUser().getId());
                queryHistory.setGmtCreate(queryPO.getGmtUpdate());
                saveQueryHistory(queryHistory);
            }
            queryMapper.update(queryPO);
        } else {
            // New queries always get a config string, "{}" when none is given, so convert2Query
            // later finds a non-blank value to parse.
            if (query.getConfig() != null) {
                queryPO.setConfig(JSONObject.toJSONString(query.getConfig()));
            } else {
                queryPO.setConfig(new JSONObject().toJSONString());
            }
            queryPO.setCreator(SessionContext.getUser().getId());
            queryPO.setGmtCreate(new Date());
            queryMapper.insertSelective(queryPO);
            // The generated key is copied back into the caller's Query so the caller sees the new
            // id.
            query.setId(queryPO.getId());
        }
    }

    @Override
    public void updateQueryDir(Long id, String dirId, double sortNo) {
        // UpdateEntity.of builds a partial entity for this id, so only dirId and sortNo are
        // written to the row.
        QueryPO update = UpdateEntity.of(QueryPO.class, id);
        update.setDirId(dirId);
        update.setSortNo(sortNo);
        queryMapper.update(update);
    }

    @Override
    public void deleteQuery(Long id) {
        queryMapper.deleteById(id);
    }

    @Override
    public void saveQueryHistory(QueryHistory queryHistory) {
        QueryHistoryPO queryHistoryPO = new QueryHistoryPO();
        BeanUtils.copy(queryHistory, queryHistoryPO);
        // The creator is always replaced with the session user, even when the caller (such as
        // saveQuery) already set one.
        queryHistoryPO.setCreator(SessionContext.getUser().getId());
        queryHistoryMapper.insertSelective(queryHistoryPO);
    }


    @Override
    public void saveQueryLog(Long queryId, ExecuteResult executeResult) {
        QueryLogPO queryLogPO = new QueryLogPO();
        queryLogPO.setQueryId(queryId);
        queryLogPO.setContent(executeResult.getContent());
        queryLogPO.setCreator(SessionContext.getUser().getId());
        queryLogPO.setGmtCreate(new Date());

        // The log row stores the executed content plus a JSON summary. Row counts depend on the
        // result subtype: update results record affectedRows, column-based results record the
        // number of data rows (0 when data is null), and other subtypes record neither.
        QueryLog.QueryResult queryResult = new QueryLog.QueryResult();
        // With no execute type, both the log's type column and the summary's executeType stay
        // unset.
        if (Objects.nonNull(executeResult.getExecuteType())) {
            queryLogPO.setType(executeResult.getExecuteType().name());
            queryResult.setExecuteType(executeResult.getExecuteType().name());
        }
        queryResult.setState(executeResult.getState().name());
        queryResult.setStateMsg(executeResult.getStateMsg());
        queryResult.setDurationMs(executeResult.getDurationMs());
        if (executeResult instanceof UpdateExecuteResult) {
            UpdateExecuteResult updateExecuteResult = (UpdateExecuteResult) executeResult;
            queryResult.setAffectedRows(updateExecuteResult.getAffectedRows());
        } else if (executeResult instanceof  ColumnBasedExecuteResult) {
            ColumnBasedExecuteResult columnBasedExecuteResult = (ColumnBasedExecuteResult) executeResult;
            if (Objects.nonNull(columnBasedExecuteResult.getData())) {
                queryResult.setResultRows((long) columnBasedExecuteResult.getData().size());
            } else {
                queryResult.setResultRows(0L);
            }
        }
        queryLogPO.setResult(JSONObject.toJSONString(queryResult));
        queryLogMapper.insertSelective(queryLogPO);

    }

    @Override
    public List<Query> listQuery(Long userId) {
        AssertUtils.notNull(userId, "userId");
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("user_id", userId);
        // This column list leaves out content and config. Queries returned here therefore carry no
        // query text, and convert2Query leaves their config null.
        queryWrapper.select("id", "name", "user_id", "dir_id", "type", "updater", "sort_no",
                "gmt_create", "creator", "gmt_update", "updater", "datasource_id");
        List<QueryPO> queryPOS = queryMapper.selectListByQuery(queryWrapper);
        return queryPOS.stream().map(this::convert2Query)
                .collect(Collectors.toList());
    }

    private Query convert2Query(QueryPO queryPO) {
        Query query =  new Query();
        BeanUtils.copy(queryPO, query);
        // A blank stored config leaves the Query's config null rather than an empty object.
        if (StringUtils.isNotBlank(queryPO.getConfig())) {
            query.setConfig(JSONObject.parseObject(queryPO.getConfig()));
        }
        return query;
    }

    @Override
    public List<QueryLog> listLast100QueryLog(Long queryId, Long userId) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("creator", userId);
        queryWrapper.eq("query_id", queryId);
        queryWrapper.limit(queryCountLimit);
        // Gives the newest logs first, capped at queryCountLimit and filtered by both creator and
        // query id.
        queryWrapper.orderBy("gmt_create", false);
        return queryLogMapper.selectListByQuery(queryWrapper).stream()
                .map(queryLogPO -> {
                    QueryLog queryLog = new QueryLog();
                    BeanUtils.copy(queryLogPO, queryLog);
                    // Parses the JSON summary written by saveQueryLog back into a QueryResult.
                    queryLog.setResult(JSONObject.parseObject(queryLogPO.getResult(), QueryLog.QueryResult.class));
                    return queryLog;
                }).collect(Collectors.toList());
    }

    @Override
    public PageInfo<QueryHistory> pageQueryHistory(Long id, PageCondition page) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("query_id", id);
        queryWrapper.select("id", "query_id", "gmt_create", "creator");
        // The count is taken before ordering and limit are added, so the total covers all history
        // of the query; the same wrapper is then reused for the page. Page entries omit content,
        // while getQueryHistoryById returns the full row.
        int count = (int)queryHistoryMapper.selectCountByQuery(queryWrapper);
        queryWrapper.orderBy("gmt_create", false);
        queryWrapper.limit(page.offset(), page.getPageSize());
        List<QueryHistory> queryHistories = queryHistoryMapper.selectListByQuery(queryWrapper).stream().map(queryHistoryPO -> {
            QueryHistory qh = new QueryHistory();
            BeanUtils.copy(queryHistoryPO, qh);
            return qh;
        }).collect(Collectors.toList());
        return PageInfo.build(page, queryHistories, count);
    }

    @Override
    public List<Query> listByDir(Long id, String dirId) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("user_id", id);
        // A blank dirId selects root-level queries whose dir_id is NULL; a row storing an empty
        // string would not match.
        if (StringUtils.isBlank(dirId)) {
            queryWrapper.isNull("dir_id");
        } else {
            queryWrapper.eq("dir_id", dirId);
        }
        queryWrapper.select("id", "name", "user_id", "dir_id", "type", "updater", "sort_no",
                "gmt_create", "creator", "gmt_update", "updater", "datasource_id");
        List<QueryPO> queryPOS = queryMapper.selectListByQuery(queryWrapper);
        return queryPOS.stream().map(this::convert2Query).collect(Collectors.toList());
    }

    @Override
    public Query getQueryById(Long id) {
        QueryPO queryPO = queryMapper.selectOneById(id);
        if (queryPO != null) {
            return convert2Query(queryPO);
        }
        return null;
    }

    @Override
    public QueryHistory getQueryHistoryById(Long id) {
        QueryHistoryPO queryHistoryPO = queryHistoryMapper.selectOneById(id);
        if (queryHistoryPO != null) {
            QueryHistory qh = new QueryHistory();
            BeanUtils.copy(queryHistoryPO, qh);
            return qh;
        }
        return null;
    }

    @Override
    public void clearQueryHistory(Long userId, long historyClearTime) {
        QueryWrapper queryWrapper = new QueryWrapper();
        // historyClearTime is an age in milliseconds. Example: 86400000 deletes the user's history
        // rows created more than a day before now.
        Date date = DateUtils.plusMillSeconds(new Date(), -historyClearTime);
        queryWrapper.eq("creator", userId);
        queryWrapper.lt("gmt_create", date);
        queryHistoryMapper.deleteByQuery(queryWrapper);
    }

    @Override
    public List<CatalogNode> getTree(QueryQuery queryCond) {
        List<CatalogNode> queryDir = dirService.listDirCatalog(queryCond.getUserId(), "queryDir");
        // Only directories are keyed here, so only a directory can act as a parent. A duplicate
        // directory id makes toMap throw IllegalStateException.
        Map<String, CatalogNode> dirMaps = queryDir.stream().collect(Collectors.toMap(CatalogNode::getId, node -> node));
        List<Query> queries = listQuery(queryCond.getUserId());
        List<CatalogNode> queryNodes = queries.stream()
                .map(query -> {
                    CatalogNode node = new CatalogNode();
                    node.setId(String.valueOf(query.getId()));
                    node.setName(query.getName());
                    node.setOpenable(true);
                    node.setType("query");
                    String type = query.getType();
                    // Only the "databook" type gets a dedicated icon; every other type keeps the
                    // node's default.
                    if (Objects.equals(type, "databook")) {
                        node.setIcon(SupportIcons.databook.name());
                    }
                    node.setOpened(false);
                    if (Objects.nonNull(query.getDirId())) {
                        node.setParentId(query.getDirId());
                    }
                    // Node data is the Query from listQuery, which has no content or config.
                    node.setData(query);
                    node.setSortNo(query.getSortNo());
                    return node;
                }).collect(Collectors.toList());

        List<CatalogNode> queryTree = new ArrayList<>();
        // Children are appended to the same CatalogNode objects held in dirMaps, so nested
        // directories fill in whatever their order in the list. A node whose parent id matches no
        // known directory is placed at the root rather than dropped. Example: a query whose dirId
        // names a deleted directory shows at the top level.
        List<CatalogNode> allNodes = CollectionUtils.union(queryDir, queryNodes);
        for (CatalogNode catalogNode : allNodes) {
            if (StringUtils.isNotBlank(catalogNode.getParentId())) {
                CatalogNode parentNode = dirMaps.get(catalogNode.getParentId());
                if (parentNode != null) {
                    parentNode.getChildren().add(catalogNode);
                } else {
                    queryTree.add(catalogNode);
                }
            } else {
                queryTree.add(catalogNode);
            }
        }

        // Sorting runs only once, after every node has been attached.
        CatalogNodeUtils.sort(queryTree);
        return queryTree;
    }

    @Override
    public void deleteQueryDir(Long userId, String dirId) {
        QueryQuery query = new QueryQuery();
        query.setUserId(userId);
        List<CatalogNode> tree = getTree(query);
        CatalogNode dir = CatalogNodeUtils.findById(tree, dirId);
        // An unknown directory id returns quietly, so deleting twice does no harm.
        if (Objects.isNull(dir)) {
            return;
        }
        // Any node found from dir whose type is not "dir" makes the call fail with
        // DIR_IS_NOT_EMPTY, and in that case nothing is deleted.
        List<CatalogNode> queries = CatalogNodeUtils.findByCondition(CollectionUtils.singletonList(dir), d -> !Objects.equals(d.getType(), "dir"));
        if (CollectionUtils.isNotEmpty(queries)) {
            throw new ServiceException(ServiceErrorCode.DIR_IS_NOT_EMPTY, "dir is not empty");
        }
        List<CatalogNode> dirs = CatalogNodeUtils.findByCondition(CollectionUtils.singletonList(dir), d -> Objects.equals(d.getType(), "dir"));
        // Removal goes through DirService one id at a time: first the directory itself, then each
        // directory node collected below it.
        dirService.deleteDir(dir.getId());
        for (CatalogNode catalogNode : dirs) {
            dirService.deleteDir(catalogNode.getId());
        }
    }
}
