/*
 * Exercises the smaller manage services against the running context: the directory catalog,
 * settings and cache, user access records, md5, and the column, table and database stores. Each
 * test works under its own user or datasource id, so rows left by other tests stay out of its
 * lists and filters.
 */
package com.mellanix.baize.service.manage;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import com.mellanix.baize.common.page.PageCondition;
import com.mellanix.baize.core.config4ui.CatalogNode;
import com.mellanix.baize.core.entity.Column;
import com.mellanix.baize.core.entity.Database;
import com.mellanix.baize.core.entity.Setting;
import com.mellanix.baize.core.entity.Table;
import com.mellanix.baize.core.entity.UserAccessRecord;
import com.mellanix.baize.core.entity.UserPrincipal;
import com.mellanix.baize.core.support.SessionContext;
import com.mellanix.baize.service.dao.query.ColumnQuery;
import com.mellanix.baize.service.dao.query.DatabaseQuery;
import com.mellanix.baize.service.dao.query.TableQuery;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class ManageServicesTest {

    @Resource
    private DirService dirService;
    @Resource
    private CommonService commonService;
    @Resource
    private UserAccessRecordService accessService;
    @Resource
    private ToolService toolService;
    @Resource
    private ColumnService columnService;
    @Resource
    private TableService tableService;
    @Resource
    private DatabaseService databaseService;

    @Test
    void savesRenamesListsAndDeletesDirs() {
        CatalogNode dir = new CatalogNode();
        // The first save gives the node its id. Saving the same node again after renaming it
        // updates that dir rather than adding a second one.
        dirService.saveDir(650L, "queryDir", dir);
        dir.setName("renamed");
        dirService.saveDir(650L, "queryDir", dir);
        CatalogNode sub = new CatalogNode();
        sub.setParentId(dir.getId());
        dirService.saveDir(650L, "queryDir", sub);
        // A dir of another catalog type for the same user, which must not appear in the queryDir
        // listing.
        dirService.saveDir(650L, "otherDir", new CatalogNode());

        // The catalog holds every level, so the unnamed subdir shows up beside its parent as a
        // null name.
        assertThat(dirService.listDirCatalog(650L, "queryDir")).extracting(CatalogNode::getName)
                .containsExactlyInAnyOrder("renamed", null);
        assertThat(dirService.listSubDir(650L, dir.getId())).extracting(CatalogNode::getId).containsExactly(sub.getId());
        dirService.deleteDir(dir.getId());
        // Deleting the parent leaves its child in the catalog, so the delete does not cascade.
        assertThat(dirService.listDirCatalog(650L, "queryDir")).extracting(CatalogNode::getId).containsExactly(sub.getId());
    }

    @Test
    void keepsSettingsAndCache() {
        Setting setting = commonService.get(651L);
        // A user with no saved setting gets defaults: a 30-day history threshold held in
        // milliseconds, 2592000000.
        assertThat(setting.getEditor().getHistoryClearTimeThreshold()).isEqualTo(TimeUnit.DAYS.toMillis(30));
        // save reports one affected row both when it first stores the setting and when it
        // overwrites it.
        assertThat(commonService.save(setting)).isEqualTo(1);
        setting.getEditor().setHistoryClearTimeThreshold(7);
        assertThat(commonService.save(setting)).isEqualTo(1);
        assertThat(commonService.get(651L).getEditor().getHistoryClearTimeThreshold()).isEqualTo(7);

        commonService.putCache("k651", "v");
        assertThat(commonService.getCache("k651")).isEqualTo("v");
    }

    @Test
    void recordsAccessOncePerResourceLatestFirst() throws InterruptedException {
        SessionContext.setUser(new UserPrincipal(652L));
        String[] ids = {"r1", "r2", "r3", "r2"};
        for (int i = 0; i < ids.length; i++) {
            // Versions 0 to 3 give names n0 to n3, and r2 is recorded twice, at versions 1 and 3.
            // The sleep keeps the access times apart so the newest-first order is fixed.
            accessService.addUserAccessRecord(record(ids[i], i));
            Thread.sleep(5);
        }
        List<UserAccessRecord> all = accessService.listUserLatestAccessRecord(new PageCondition(1, 5), 652L);
        // One row is kept per resource, newest access first: r2, r3, r1. The repeat of r2 kept its
        // first name, n1, but took the content of version 3.
        assertThat(all).extracting(UserAccessRecord::getResourceName).containsExactly("n1", "n2", "n0");
        assertThat(all.get(0).getResourceContent()).containsEntry("v", 3);
        // Page 2 with a page size of 1 is the second row, which is r3.
        assertThat(accessService.listUserLatestAccessRecord(new PageCondition(2, 1), 652L))
                .extracting(UserAccessRecord::getResourceName).containsExactly("n2");

        // Each of the five required fields, nulled in turn on an otherwise full record, makes the
        // add throw IllegalArgumentException.
        for (Consumer<UserAccessRecord> omit : List.<Consumer<UserAccessRecord>>of(r -> r.setUserId(null),
                r -> r.setResourceId(null), r -> r.setResourceName(null), r -> r.setResourceType(null),
                r -> r.setResourceContent(null))) {
            UserAccessRecord incomplete = record("r4", 4);
            omit.accept(incomplete);
            assertThatIllegalArgumentException().isThrownBy(() -> accessService.addUserAccessRecord(incomplete));
        }
    }

    @Test
    void md5HashesNonBlankInput() {
        assertThat(toolService.md5("abc")).isEqualTo("900150983cd24fb0d6963f7d28e17f72");
        // Blank input gives an empty string, not a hash.
        assertThat(toolService.md5(" ")).isEmpty();
    }

    @Test
    void keepsColumns() {
        Column a = new Column();
        a.setIsNullable(true);
        Column b = new Column();
        // saveBatch fills in the ids, which the lookups below pass back as strings. delete returns
        // the number of rows removed.
        columnService.saveBatch(List.of(a, b));
        assertThat(columnService.getById(a.getId().toString()).getIsNullable()).isTrue();
        assertThat(columnService.list(new ColumnQuery())).extracting(Column::getId).contains(a.getId(), b.getId());
        assertThat(columnService.delete(List.of(a.getId().toString(), b.getId().toString()))).isEqualTo(2);
    }

    @Test
    void keepsTables() {
        Table a = new Table();
        a.setName("t691");
        Table b = new Table();
        tableService.saveBatch(List.of(a, b));
        assertThat(tableService.getById(a.getId().toString()).getName()).isEqualTo("t691");
        assertThat(tableService.list(new TableQuery())).extracting(Table::getId).contains(a.getId(), b.getId());
        assertThat(tableService.delete(List.of(a.getId().toString(), b.getId().toString()))).isEqualTo(2);
    }

    @Test
    void keepsDatabases() {
        Database a = new Database();
        a.setDatasourceId(692L);
        Database b = new Database();
        databaseService.saveBatch(List.of(b, a));
        // listByDatasourceId returns a single database, the one with datasource 692, and returns
        // null once it is deleted.
        assertThat(databaseService.listByDatasourceId("692").getId()).isEqualTo(a.getId());
        assertThat(databaseService.list(new DatabaseQuery())).extracting(Database::getId).contains(b.getId());
        databaseService.deleteByIds(List.of(a.getId().toString(), b.getId().toString()));
        assertThat(databaseService.listByDatasourceId("692")).isNull();
    }

    /**
     * Builds a complete record for user 652, with its name and content both derived from the
     * version.
     */
    private static UserAccessRecord record(String resourceId, int version) {
        UserAccessRecord record = new UserAccessRecord();
        record.setUserId(652L);
        record.setResourceId(resourceId);
        record.setResourceName("n" + version);
        record.setResourceType("table");
        record.setResourceContent(Map.of("v", version));
        return record;
    }
}
