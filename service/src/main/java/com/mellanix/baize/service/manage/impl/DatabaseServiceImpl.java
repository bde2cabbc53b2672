/*
 * Stores and reads Database entities through DatabaseMapper, copying properties between Database
 * and DatabasePO with BeanUtils.copy. Ids that arrive as strings in listByDatasourceId and
 * deleteByIds are parsed with Long.valueOf, which throws NumberFormatException on non-numeric
 * input.
 */
package com.mellanix.baize.service.manage.impl;

import com.mellanix.baize.core.entity.Database;
import com.mellanix.baize.service.dao.mapper.DatabaseMapper;
import com.mellanix.baize.service.dao.po.DatabasePO;
import com.mellanix.baize.service.dao.query.DatabaseQuery;
import com.mellanix.baize.service.manage.DatabaseService;
import com.mellanix.baize.service.manage.dto.BeanUtils;
import com.mellanix.baize.service.manage.dto.CondUtils;
import com.mybatisflex.core.query.QueryWrapper;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Keeps databases in bz_database.
 */
@Service
public class DatabaseServiceImpl implements DatabaseService {

    @Resource
    private DatabaseMapper databaseMapper;

    @Override
    public List<Database> list(DatabaseQuery databaseQuery) {
        return databaseMapper.selectListByQuery(CondUtils.convert(databaseQuery)).stream()
                .map(this::convert).collect(Collectors.toList());
    }

    /**
     * The first database of the data source, or null.
     */
    @Override
    public Database listByDatasourceId(String datasourceId) {
        QueryWrapper queryWrapper = new QueryWrapper();
        // datasource_id is compared as a number, so the string id is parsed first.
        queryWrapper.eq("datasource_id", Long.valueOf(datasourceId));
        // No ordering is applied, so which row counts as first is left to the database.
        queryWrapper.limit(1);
        DatabasePO databasePO = databaseMapper.selectOneByQuery(queryWrapper);
        return databasePO == null ? null : convert(databasePO);
    }

    @Override
    public void save(Database database) {
        DatabasePO databasePO = new DatabasePO();
        BeanUtils.copy(database, databasePO);
        // Inserts when the PO has no id and updates otherwise, skipping null fields; the id is
        // then copied back so the caller sees the generated one.
        databaseMapper.insertOrUpdateSelective(databasePO);
        database.setId(databasePO.getId());
    }

    @Override
    public void saveBatch(List<Database> databases) {
        // Saves one item at a time, with a separate statement per database.
        databases.forEach(this::save);
    }

    @Override
    public void deleteByIds(List<String> ids) {
        databaseMapper.deleteBatchByIds(ids.stream().map(Long::valueOf).collect(Collectors.toList()));
    }

    private Database convert(DatabasePO databasePO) {
        Database database = new Database();
        BeanUtils.copy(databasePO, database);
        return database;
    }
}
