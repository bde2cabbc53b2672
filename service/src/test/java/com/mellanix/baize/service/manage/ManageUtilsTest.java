/*
 * Unit tests, run without a Spring context, for BeanUtils property copying and for PO2DDLGenerator
 * turning a PO class into a table definition. The BeanUtils cases cover JSON and map fields,
 * skipping nulls, boxing and failing setters. The generator case pins down the column list derived
 * from ColumnPO.
 */
package com.mellanix.baize.service.manage;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSONObject;
import com.mellanix.baize.core.entity.IsPrimaryKey;
import com.mellanix.baize.core.entity.UserAccessRecord;
import com.mellanix.baize.core.entity.query.Query;
import com.mellanix.baize.core.jdbc.ColumnDefinition;
import com.mellanix.baize.core.jdbc.TableDefinition;
import com.mellanix.baize.service.dao.po.ColumnPO;
import com.mellanix.baize.service.dao.po.QueryPO;
import com.mellanix.baize.service.dao.po.UserAccessRecordPO;
import com.mellanix.baize.service.manage.dto.BeanUtils;

import java.util.List;
import java.util.Map;

import lombok.Data;

import org.junit.jupiter.api.Test;

class ManageUtilsTest {

    @Test
    void beanUtilsConvertsJsonAndMapFieldsSkippingNulls() throws Exception {
        Query query = new Query();
        query.setConfig(JSONObject.parseObject("{\"a\":1}"));
        QueryPO po = new QueryPO();
        po.setContent("kept");
        // The source's content is null, so the copy must leave the target's "kept" value alone.
        BeanUtils.copy(query, po);
        assertThat(po.getContent()).isEqualTo("kept");
        // Copying back to Query restores the JSON config for each element of the list.
        assertThat(BeanUtils.copyListProperties(List.of(po, po), Query.class))
                .extracting(Query::getConfig).containsExactly(query.getConfig(), query.getConfig());

        UserAccessRecord record = new UserAccessRecord();
        record.setResourceContent(Map.of("b", 2));
        UserAccessRecordPO recordPO = new UserAccessRecordPO();
        // A Map field survives the round trip from entity to PO and back.
        BeanUtils.copy(record, recordPO);
        assertThat(BeanUtils.copyProperties(recordPO, UserAccessRecord.class).getResourceContent())
                .containsEntry("b", 2);
    }

    @Test
    void beanUtilsBoxesPrimitivesAndReportsFailedSetters() {
        Counted counted = new Counted();
        counted.setCount(3);
        Boxed boxed = new Boxed();
        // An int property is copied into an Integer property of the same name.
        BeanUtils.copy(counted, boxed);
        assertThat(boxed.getCount()).isEqualTo(3);
        // The only setter on Refusing throws, and the copy reports that as IllegalStateException.
        assertThatThrownBy(() -> BeanUtils.copy(boxed, new Refusing())).isInstanceOf(IllegalStateException.class);
    }

    @Test
    void ddlGeneratorParsesColumnPO() {
        TableDefinition table = new PO2DDLGenerator().parse(ColumnPO.class);
        assertThat(table.getName()).isEqualTo("bz_column");
        List<ColumnDefinition> columns = table.getColumns();
        // ColumnPO yields 21 columns in declared order, with id first and last_sync_time last.
        assertThat(columns).extracting(ColumnDefinition::getName).hasSize(21)
                .startsWith("id", "name", "datasource_id").endsWith("last_sync_time");
        assertThat(columns).extracting(ColumnDefinition::getType).startsWith("BIGINT", "VARCHAR")
                .contains("INTEGER", "BOOLEAN").endsWith("TIMESTAMP");
        // Positions are 1-based strings, so the twenty-first column has "21".
        assertThat(columns.get(20).getPosition()).isEqualTo("21");

        ColumnDefinition id = columns.get(0);
        // id is the only key: primary, at key position 1, not null and auto-incremented.
        assertThat(id.getIsKey()).isEqualTo(new IsPrimaryKey(true, 1));
        assertThat(id.getNotNull()).isTrue();
        assertThat(id.getOptions()).containsEntry("autoIncrement", "true");
        assertThat(columns.get(1).getIsKey()).isNull();
    }

    @Data
    public static class Counted {
        private int count;
    }

    @Data
    public static class Boxed {
        private Integer count;
    }

    /**
     * Has a setter but no getter, and that setter always throws.
     */
    public static class Refusing {
        public void setCount(int count) {
            throw new UnsupportedOperationException("read only");
        }
    }
}
