package com.mellanix.baize.service.manage.impl;

import com.mellanix.baize.core.entity.Table;
import com.mellanix.baize.service.dao.query.TableQuery;
import com.mellanix.baize.service.manage.TableService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Every method returns null, zero or does nothing, so callers get no rows, no entity and a delete
 * count of 0.
 */
@Service
public class TableServiceImpl implements TableService {

    @Override
    public List<Table> list(TableQuery query) {
        return null;
    }

    @Override
    public Table getById(String id) {
        return null;
    }

    @Override
    public void save(Table table) {

    }

    @Override
    public void saveBatch(List<Table> tables) {

    }

    @Override
    public int delete(List<String> ids) {
        return 0;
    }
}
