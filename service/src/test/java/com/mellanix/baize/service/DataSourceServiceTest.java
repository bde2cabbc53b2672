/*
 * Exercises the data source service through the jdbc plugin against an H2 database named dstest,
 * kept by the base class as a data source of user 7. The tests cover source type listing,
 * connection forms and prompt docs, connection testing, saving under a duplicate name, update,
 * filtered listing and delete, placing a source in a folder of the tree, connecting and browsing
 * catalogs, reading plugin resources, and routing catalog events to their handlers.
 */
package com.mellanix.baize.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.mellanix.baize.common.exception.ServiceException;
import com.mellanix.baize.core.config4ui.CatalogNode;
import com.mellanix.baize.core.config4ui.CatalogNodeUtils;
import com.mellanix.baize.core.entity.ConnectResult;
import com.mellanix.baize.core.entity.DataSource;
import com.mellanix.baize.core.interaction.ActionEvent;
import com.mellanix.baize.core.interaction.ActionEventName;
import com.mellanix.baize.core.interaction.ActionResponse;
import com.mellanix.baize.service.dao.query.DataSourceQuery;
import com.mellanix.baize.service.exception.BizErrorCode;
import com.mellanix.baize.service.exception.ServiceErrorCode;
import com.mellanix.baize.service.manage.DirService;
import com.mellanix.baize.service.manage.dto.DataSourceComponent;
import com.mellanix.baize.service.manage.dto.SourceTypeDTO;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class DataSourceServiceTest extends PluginTestSupport {

    @Resource
    private DirService dirService;

    @Override
    protected String databaseName() {
        return "dstest";
    }

    @Test
    void sourceTypesFormsAndDocs() {
        // The first listed type is jdbc, and its icon path has the type/icon form that
        // getPluginResource reads.
        SourceTypeDTO type = dataSourceService.listSourceType().get(0);
        assertThat(type.getName()).isEqualTo("jdbc");
        assertThat(type.getIconUrl()).isEqualTo("jdbc/icon.svg");
        DataSourceComponent component = dataSourceService.getConfComponent("jdbc");
        // The values of the jdbc connection form hold exactly url, username and password.
        assertThat(component.getConnection()).containsOnlyKeys("url", "username", "password");
        // Prompt docs are grouped per language, by type and then by setting name; both zh and en
        // have them, and the English url text starts with JDBC URL.
        assertThat(dataSourceService.getPromptDocs("zh").get("jdbc")).containsKey("url");
        assertThat(dataSourceService.getPromptDocs("en").get("jdbc").get("url")).startsWith("JDBC URL");
    }

    @Test
    void testConnection() {
        assertThat(dataSourceService.testDataSourceConnection("jdbc", connectionParams())).isTrue();
        // A bad URL makes the test throw TEST_CONNECTION_ERROR instead of returning false, with
        // the URL tried in the message.
        assertThatThrownBy(() -> dataSourceService.testDataSourceConnection("jdbc", Map.of("url", "jdbc:h2:bad:x")))
                .isInstanceOfSatisfying(ServiceException.class, e -> {
                    assertThat(e.getErrorCode()).isEqualTo(BizErrorCode.TEST_CONNECTION_ERROR);
                    assertThat(e.getMessage()).contains("jdbc:h2:bad:x");
                });
    }

    @Test
    void saveUpdateListAndDelete() {
        // The stored connection settings come back equal to the ones the base class saved, the
        // empty password included.
        assertThat(dataSourceService.getConnectionConfig(datasourceId)).isEqualTo(connectionParams());
        DataSource duplicate = new DataSource();
        duplicate.setName(databaseName());
        duplicate.setType("jdbc");
        // Saving another source under a name already in use throws.
        assertThatThrownBy(() -> dataSourceService.save(duplicate, connectionParams())).isInstanceOf(ServiceException.class);

        DataSource other = new DataSource();
        other.setName("other");
        other.setType("jdbc");
        other.setUserId(8L);
        dataSourceService.save(other, connectionParams());
        // Reloaded by name to get the stored source with its id.
        other = dataSourceService.getByName("other");
        other.setName("renamed");
        dataSourceService.update(other);
        assertThat(dataSourceService.getById(other.getId()).getName()).isEqualTo("renamed");

        DataSourceQuery query = new DataSourceQuery();
        query.setUserId(8L);
        // Only user 8's sources, only the id and name fields, ordered by name descending and
        // limited to one row: the renamed source is the single match.
        query.setFieldsName(List.of("id", "name"));
        query.setOrderSql("name desc");
        query.setLimit(1);
        assertThat(dataSourceService.list(query)).extracting(DataSource::getName).containsExactly("renamed");

        dataSourceService.delete(other.getId());
        // After the delete a lookup by name returns null rather than throwing.
        assertThat(dataSourceService.getByName("renamed")).isNull();
    }

    @Test
    void treeAndFolders() {
        CatalogNode dir = new CatalogNode();
        dir.setName("folder");
        // saveDir gives the new folder its id on the node passed in, which the later calls use.
        dirService.saveDir(7L, "datasourceTree", dir);
        dataSourceService.updateDatasourceDir(datasourceId, dir.getId(), 1);
        DataSourceQuery query = new DataSourceQuery();
        query.setUserId(7L);
        // In user 7's tree the source now sits under its folder.
        CatalogNode folder = CatalogNodeUtils.findById(dataSourceService.getTree(query), dir.getId());
        assertThat(folder.getChildren()).extracting(CatalogNode::getName).containsExactly(databaseName());

        // A folder that still holds a source cannot be deleted and fails with DIR_IS_NOT_EMPTY.
        assertThatThrownBy(() -> dataSourceService.deleteDatasourceDir(7L, dir.getId()))
                .isInstanceOfSatisfying(ServiceException.class,
                        e -> assertThat(e.getErrorCode()).isEqualTo(ServiceErrorCode.DIR_IS_NOT_EMPTY));
        // A null dir moves the source out of the folder, after which the delete succeeds and the
        // user's datasourceTree has no folders left.
        dataSourceService.updateDatasourceDir(datasourceId, null, 1);
        dataSourceService.deleteDatasourceDir(7L, dir.getId());
        assertThat(dirService.listDirCatalog(7L, "datasourceTree")).isEmpty();
    }

    @Test
    void connectBrowseAndClose() throws Exception {
        sql("CREATE TABLE IF NOT EXISTS PUBLIC.T1 (ID INT, NAME VARCHAR(20))");
        // Connecting returns the top catalog nodes, among them the schema node whose id is PUBLIC.
        ConnectResult result = dataSourceService.connectDatasource(datasourceId);
        CatalogNode schema = CatalogNodeUtils.findById(result.getCatalogNodes(), "PUBLIC");
        // Expanding a schema node lists its tables; expanding the table node PUBLIC.T1 lists its
        // columns in their declared order.
        List<CatalogNode> tables = dataSourceService.getDatabaseCatalog(datasourceId, schema);
        assertThat(tables).extracting(CatalogNode::getName).contains("T1");
        CatalogNode t1 = CatalogNodeUtils.findById(tables, "PUBLIC.T1");
        assertThat(dataSourceService.getDatabaseCatalog(datasourceId, t1)).extracting(CatalogNode::getName)
                .containsExactly("ID", "NAME");
        assertThat(dataSourceService.getDatabaseTree(datasourceId)).extracting(CatalogNode::getId).contains("PUBLIC");

        // Closing reports true while the source is open and false when nothing is left to close.
        assertThat(dataSourceService.closeDatasource(datasourceId)).isTrue();
        assertThat(dataSourceService.closeDatasource(datasourceId)).isFalse();
        // An id with no data source fails with DATA_ERROR.
        assertThatThrownBy(() -> dataSourceService.connectDatasource(-1L))
                .isInstanceOfSatisfying(ServiceException.class,
                        e -> assertThat(e.getErrorCode()).isEqualTo(ServiceErrorCode.DATA_ERROR));
    }

    @Test
    void pluginResource() {
        // The resource comes back Base64 encoded; decoding gives the SVG text.
        String svg = new String(Base64.getDecoder().decode(dataSourceService.getPluginResource("jdbc/icon.svg")));
        assertThat(svg).startsWith("<svg");
        // A path containing .. and a file that is not served as a resource both throw.
        assertThatThrownBy(() -> dataSourceService.getPluginResource("jdbc/../icon.svg")).isInstanceOf(ServiceException.class);
        assertThatThrownBy(() -> dataSourceService.getPluginResource("jdbc/schema.sql")).isInstanceOf(ServiceException.class);
    }

    @Test
    void catalogEventsReachTheirHandlers() throws Exception {
        sql("CREATE TABLE IF NOT EXISTS PUBLIC.T2 (ID INT)");
        CatalogNode schema = new CatalogNode();
        schema.setType("schema");
        schema.setName("PUBLIC");
        schema.setId("PUBLIC");
        // Sends every known event name at a schema node: click, open and refresh return its
        // tables, close succeeds, and any other name gets a not supported message.
        for (ActionEventName name : ActionEventName.values()) {
            ActionResponse response = dataSourceService.onDatasourceEvent(datasourceId, new ActionEvent<>(name.name(), schema));
            switch (name) {
                case click, open, refresh -> assertThat((List<CatalogNode>) response.getData())
                        .extracting(CatalogNode::getName).contains("T2");
                case close -> assertThat(response.isSuccess()).isTrue();
                default -> assertThat(response.getMessage()).isEqualTo(name + " is not supported");
            }
        }
        // A name outside the enum is answered the same way instead of failing.
        assertThat(dataSourceService.onDatasourceEvent(datasourceId, new ActionEvent<>("drag", schema)).getMessage())
                .isEqualTo("drag is not supported");
    }
}
