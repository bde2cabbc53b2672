package com.mellanix.baize.service.manage.impl;

import com.mellanix.baize.core.entity.Column;
import com.mellanix.baize.service.dao.query.ColumnQuery;
import com.mellanix.baize.service.manage.ColumnService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Every method is a placeholder: lists and lookups return null, saves do nothing, and delete
 * always reports 0 rows.
 */
@Service
public class ColumnServiceImpl implements ColumnService {
    @Override
    public List<Column> list(ColumnQuery query) {
        return null;
    }

    @Override
    public Column getById(String id) {
        return null;
    }

    @Override
    public void save(Column entity) {

    }

    @Override
    public void saveBatch(List<Column> entities) {

    }

    @Override
    public int delete(List<String> ids) {
        return 0;
    }
}
