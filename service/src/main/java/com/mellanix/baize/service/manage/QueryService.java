package com.mellanix.baize.service.manage;

import com.mellanix.baize.common.page.PageCondition;
import com.mellanix.baize.common.page.PageInfo;
import com.mellanix.baize.core.config4ui.CatalogNode;
import com.mellanix.baize.core.entity.ExecuteResult;
import com.mellanix.baize.core.entity.query.Query;
import com.mellanix.baize.core.entity.query.QueryHistory;
import com.mellanix.baize.core.entity.query.QueryLog;
import com.mellanix.baize.service.dao.query.QueryQuery;

import java.util.List;

/**
 * 查询保存服务
 */
public interface QueryService {

    /**
     * 保存查询
     *
     * @param query 查询信息
     */
    void saveQuery(Query query);

    /**
     * 更新查询目录
     *
     * @param queryId  查询id
     * @param dir      所属目录
     * @param position 位置
     */
    void updateQueryDir(Long queryId, String dir, double position);

    /**
     * 删除查询
     * @param queryId 查询id
     */
    void deleteQuery(Long queryId);

    /**
     * 保存查询历史
     * @param queryHistory 查询历史
     */
    void saveQueryHistory(QueryHistory queryHistory);


    /**
     * Records the result of one execution against the query with the given id.
     */
    void saveQueryLog(Long queryId, ExecuteResult executeResult);

    /**
     * 查询用户的所有查询
     * @param userId  用户Id
     * @return 用户的所有查询
     */
    List<Query> listQuery(Long userId);

    /**
     * 获取查询的最后100条日志
     * @param queryId 查询id
     * @param userId  用户id
     * @return
     */
    List<QueryLog> listLast100QueryLog(Long queryId, Long userId);

    /**
     * 根据查询id获取查询信息
     * @param queryId 查询id
     * @return 查询信息
     */
    Query getQueryById(Long queryId);

    /**
     * 查询历史列表详情
     * @param historyId 查询历史id
     * @return 查询历史
     */
    QueryHistory getQueryHistoryById(Long historyId);

    /**
     * 清除用户早于给定时长的查询历史
     * @param userId            用户id
     * @param historyClearTime  保留时长（毫秒）
     */
    void clearQueryHistory(Long userId, long historyClearTime);

    /**
     * Builds the catalog tree of saved queries matching the condition.
     */
    List<CatalogNode> getTree(QueryQuery queryCond);


    /**
     * Removes an empty query directory of the given user, with its sub directories.
     */
    void deleteQueryDir(Long userId, String dirId);

    /**
     * Pages through the history of one saved query, newest first, using the page condition.
     */
    PageInfo<QueryHistory> pageQueryHistory(Long queryId, PageCondition pageCondition);

    /**
     * Lists a user's saved queries that sit under the given directory; a blank one means the top.
     */
    List<Query> listByDir(Long userId, String dirId);
}
