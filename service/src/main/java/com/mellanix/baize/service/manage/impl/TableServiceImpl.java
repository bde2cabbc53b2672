/*
 * Maps Table entities to and from TablePO rows through TableMapper, copying fields with BeanUtils
 * in both directions. String ids are turned into Long keys for the mapper, and a save writes a new
 * PO and then copies its id back so the caller's Table carries it afterwards.
 */
package com.mellanix.baize.service.manage.impl;

import com.mellanix.baize.core.entity.Table;
import com.mellanix.baize.service.dao.mapper.TableMapper;
import com.mellanix.baize.service.dao.po.TablePO;
import com.mellanix.baize.service.dao.query.TableQuery;
import com.mellanix.baize.service.manage.TableService;
import com.mellanix.baize.service.manage.dto.BeanUtils;
import com.mellanix.baize.service.manage.dto.CondUtils;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Keeps tables in bz_table.
 */
@Service
public class TableServiceImpl implements TableService {

    @Resource
    private TableMapper tableMapper;

    @Override
    public List<Table> list(TableQuery query) {
        return tableMapper.selectListByQuery(CondUtils.convert(query)).stream()
                .map(this::convert).collect(Collectors.toList());
    }

    @Override
    public Table getById(String id) {
        // Long.valueOf throws NumberFormatException for a null or non-numeric id such as "12a"
        // before the mapper is reached.
        TablePO tablePO = tableMapper.selectOneById(Long.valueOf(id));
        return tablePO == null ? null : convert(tablePO);
    }

    @Override
    public void save(Table table) {
        TablePO tablePO = new TablePO();
        BeanUtils.copy(table, tablePO);
        tableMapper.insertOrUpdateSelective(tablePO);
        // Copies the PO's id back, so a newly inserted table reports its key to the caller.
        table.setId(tablePO.getId());
    }

    @Override
    public void saveBatch(List<Table> tables) {
        // Saves one table at a time in list order, so each one gets its id set.
        tables.forEach(this::save);
    }

    @Override
    public int delete(List<String> ids) {
        return tableMapper.deleteBatchByIds(ids.stream().map(Long::valueOf).collect(Collectors.toList()));
    }

    private Table convert(TablePO tablePO) {
        Table table = new Table();
        BeanUtils.copy(tablePO, table);
        return table;
    }
}
