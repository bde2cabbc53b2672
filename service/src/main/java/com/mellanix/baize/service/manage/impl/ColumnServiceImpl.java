/*
 * Converts Column entities to ColumnPO rows and back with BeanUtils.copy and leaves storage to
 * ColumnMapper; string ids from callers are parsed to Long before each id lookup or delete.
 */
package com.mellanix.baize.service.manage.impl;

import com.mellanix.baize.core.entity.Column;
import com.mellanix.baize.service.dao.mapper.ColumnMapper;
import com.mellanix.baize.service.dao.po.ColumnPO;
import com.mellanix.baize.service.dao.query.ColumnQuery;
import com.mellanix.baize.service.manage.ColumnService;
import com.mellanix.baize.service.manage.dto.BeanUtils;
import com.mellanix.baize.service.manage.dto.CondUtils;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Keeps columns in bz_column.
 */
@Service
public class ColumnServiceImpl implements ColumnService {

    @Resource
    private ColumnMapper columnMapper;

    @Override
    public List<Column> list(ColumnQuery query) {
        return columnMapper.selectListByQuery(CondUtils.convert(query)).stream()
                .map(this::convert).collect(Collectors.toList());
    }

    @Override
    public Column getById(String id) {
        // Long.valueOf throws NumberFormatException for a null or non-numeric id such as "abc".
        ColumnPO columnPO = columnMapper.selectOneById(Long.valueOf(id));
        return columnPO == null ? null : convert(columnPO);
    }

    @Override
    public void save(Column entity) {
        ColumnPO columnPO = new ColumnPO();
        BeanUtils.copy(entity, columnPO);
        columnMapper.insertOrUpdateSelective(columnPO);
        // The PO's id is copied back onto the entity after the mapper call, so a caller saving a
        // new column can read its key from the same object.
        entity.setId(columnPO.getId());
    }

    @Override
    public void saveBatch(List<Column> entities) {
        // Each entity goes through save on its own, so each one gets its id set back.
        entities.forEach(this::save);
    }

    @Override
    public int delete(List<String> ids) {
        // The ids are all parsed before the mapper runs, so one non-numeric id fails the whole
        // call before anything is deleted; otherwise the mapper's count is returned.
        return columnMapper.deleteBatchByIds(ids.stream().map(Long::valueOf).collect(Collectors.toList()));
    }

    private Column convert(ColumnPO columnPO) {
        Column column = new Column();
        BeanUtils.copy(columnPO, column);
        return column;
    }
}
