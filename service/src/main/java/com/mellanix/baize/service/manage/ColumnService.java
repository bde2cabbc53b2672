package com.mellanix.baize.service.manage;

import com.mellanix.baize.core.entity.Column;
import com.mellanix.baize.service.dao.query.ColumnQuery;

import java.util.List;

/**
 * 字段接口
 */
public interface ColumnService {

    /**
     * 根据条件查询所有字段
     * @param condition 查询条件
     * @return
     */
    List<Column> list(ColumnQuery condition);

    /**
     * 查询字段
     * @param columnId 字段 id
     * @return
     */
    Column getById(String columnId);

    /**
     * 新增字段
     * @param column 字段定义
     */
    void save(Column column);

    /**
     * 批量保存字段
     * @param columns 字段定义
     */
    void saveBatch(List<Column> columns);

    /**
     * 删除字段
     * @param columnIds 字段 id
     */
    int delete(List<String> columnIds);

}
