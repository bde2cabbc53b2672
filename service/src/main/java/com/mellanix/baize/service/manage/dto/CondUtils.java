/*
 * Turns query condition objects into a MyBatis-Flex `QueryWrapper`: the base condition sets the
 * fields, order and limit, and the data-source overload adds a user filter on top of that.
 */
package com.mellanix.baize.service.manage.dto;

import com.mellanix.baize.common.util.CollectionUtils;
import com.mellanix.baize.common.util.StringUtils;
import com.mellanix.baize.core.query.BaseCond;
import com.mellanix.baize.service.dao.query.DataSourceQuery;
import com.mybatisflex.core.query.QueryWrapper;

import java.util.Objects;

public class CondUtils {

    public static QueryWrapper convert(DataSourceQuery query) {
        // The cast selects the `BaseCond` overload instead of calling this method again. The
        // `user_id` equality is added only when a user id is set.
        QueryWrapper queryWrapper = convert((BaseCond) query);
        queryWrapper.eq("user_id", query.getUserId(), Objects.nonNull(query.getUserId()));
        return queryWrapper;
    }

    /**
     * The selected fields, order and limit of any list query.
     */
    public static QueryWrapper convert(BaseCond query) {
        // Each clause is applied only when present. An empty field list leaves the default select,
        // and a blank order string adds no ordering.
        QueryWrapper queryWrapper = QueryWrapper.create();
        if(CollectionUtils.isNotEmpty(query.getFieldsName())) {
            queryWrapper.select(query.getFieldsName().toArray(new String[0]));
        }
        if(StringUtils.isNotBlank(query.getOrderSql())) {
            queryWrapper.orderBy(query.getOrderSql());
        }
        if(Objects.nonNull(query.getLimit())) {
            queryWrapper.limit(query.getLimit());
        }
        return queryWrapper;
    }

}
