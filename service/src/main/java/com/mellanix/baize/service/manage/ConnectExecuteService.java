package com.mellanix.baize.service.manage;

import com.alibaba.fastjson.JSONObject;
import com.mellanix.baize.core.entity.ExecuteResult;
import com.mellanix.baize.core.entity.TableDataQuery;
import com.mellanix.baize.core.interaction.UITemplate;
import com.mellanix.baize.core.jdbc.SqlResult;
import com.mellanix.baize.core.plugin.ConnectionSession;
import com.mellanix.baize.core.plugin.language.LanguageConfig;
import com.mellanix.baize.core.sql.FormatOption;
import com.mellanix.baize.service.manage.dto.ExportTaskDTO;
import com.mellanix.baize.service.manage.dto.TaskStatusDTO;

import java.util.List;

/**
 * 连接执行器服务
 *
 */
public interface ConnectExecuteService {

    /**
     * 根据数据源id和sql内容执行sql
     *
     * @param session
     * @param datasourceId 数据源id
     * @param sql        sql
     * @return 执行结果
     */
    ExecuteResult execute(ConnectionSession session, Long datasourceId, String sql);

    /**
     * 支持数据分页的获取下一页数据
     *
     * @param session         连接会话
     * @param executeResultId 执行结果id
     * @return
     */
    ExecuteResult fetchNextResultData(ConnectionSession session, String executeResultId);

    /**
     * 查询表数据的sql语句
     *
     * @param session   连接会话
     * @param datasourceId 数据源id
     * @param query     查询表
     * @return
     */
    SqlResult createQueryTableSql(ConnectionSession session, Long datasourceId, TableDataQuery query);

    /**
     * 格式化 sql 内容
     *
     * @param session 连接会话
     * @param datasourceId 数据源id
     * @param content 文本内容
     * @param option  格式化配置
     * @return
     */
    SqlResult formatContent(ConnectionSession session, Long datasourceId, String content, FormatOption option);

    /**
     * 解析出可执行的sql单元
     *
     * @param session 连接会话
     * @param datasourceId 数据源id
     * @param content 
     * @return
     */
    List<SqlResult> splitExecutableParagraph(ConnectionSession session, Long datasourceId, String content);

    /**
     * 释放会话
     *
     * @param session
     */
    void releaseSession(ConnectionSession session, Long datasourceId);

    /**
     * 创建会话
     *
     * @param datasourceId 数据源id
     * @param session 连接会话
     * @return
     */
    ConnectionSession createSession(Long datasourceId, ConnectionSession session);

    /**
     * 执行多条SQL（用;分割的）
     *
     * @param session
     * @param datasourceId 数据源id
     * @param sql
     * @return
     */
    List<ExecuteResult> executeBatch(ConnectionSession session, Long datasourceId, String sql);

    /**
     * 获取语言配置
     *
     * @param datasourceId 数据源id
     * @param session 连接会话
     * @return
     */
    LanguageConfig getLanguageConfig(Long datasourceId, ConnectionSession session);

    /**
     * 执行组件函数调用
     *
     * @param datasourceId 数据源id
     * @param uiTemplate ui模板
     * @param fnName function Name
     * @param paramJson params
     * @return
     */
    Object invokeActionComponentMethod(Long datasourceId, UITemplate uiTemplate, String fnName, JSONObject paramJson);


    /**
     * Submits an export task for the session and returns a string id; that id is what
     * getRdsExportTask takes as its taskId.
     */
    String submitRdsExportTask(ConnectionSession session, ExportTaskDTO exportTask);

    /**
     * Looks up the status of a task previously returned by submitRdsExportTask, using its string
     * id.
     */
    TaskStatusDTO getRdsExportTask(String taskId);
}
