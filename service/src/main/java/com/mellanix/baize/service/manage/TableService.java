package com.mellanix.baize.service.manage;

import com.mellanix.baize.core.entity.Table;
import com.mellanix.baize.service.dao.query.TableQuery;

import java.util.List;

/**
 * 表接口
 */
public interface TableService {

    /**
     * 根据条件查询所有表格
     * @param condition 查询条件
     * @return
     */
    List<Table> list(TableQuery condition);

    /**
     * 查询表
     * @param tableId 表 id
     * @return
     */
    Table getById(String tableId);

    /**
     * 新增表
     * @param table 表定义
     */
    void save(Table table);

    /**
     * 批量保存表
     * @param tables 表定义列表
     */
    void saveBatch(List<Table> tables);

    /**
     * 删除表
     * @param tableIds 表id列表
     */
    int delete(List<String> tableIds);





}
