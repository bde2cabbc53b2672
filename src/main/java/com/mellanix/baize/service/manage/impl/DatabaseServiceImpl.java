package com.mellanix.baize.service.manage.impl;

import com.mellanix.baize.core.entity.Database;
import com.mellanix.baize.service.dao.query.DatabaseQuery;
import com.mellanix.baize.service.manage.DatabaseService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DatabaseServiceImpl implements DatabaseService {

    @Override
    public List<Database> list(DatabaseQuery databaseQuery) {

        return null;
    }

    @Override
    public Database listByDatasourceId(String datasourceId) {
        return null;
    }

    @Override
    public void save(Database database) {

    }

    @Override
    public void saveBatch(List<Database> databases) {

    }

    @Override
    public void deleteByIds(List<String> ids) {

    }
}
