/**
 * Core model of baize: entities, the data source plugin SPI and the logic shared by plugins and
 * the service.
 */
module com.mellanix.baize.core {
    requires transitive com.mellanix.baize.common;
    // Transitive because fastjson types, such as JSONObject, appear in core's API.
    requires transitive fastjson;
    // JDBC types reach the modules that use core
    requires transitive java.sql;
    requires org.dhatim.fastexcel;
    requires org.slf4j;
    // Needed at compile time only; lombok is absent at run time.
    requires static lombok;

    exports com.mellanix.baize.core.config4ui;
    exports com.mellanix.baize.core.entity;
    exports com.mellanix.baize.core.entity.query;
    exports com.mellanix.baize.core.file;
    exports com.mellanix.baize.core.interaction;
    exports com.mellanix.baize.core.interaction.ui;
    exports com.mellanix.baize.core.jdbc;
    exports com.mellanix.baize.core.plugin;
    exports com.mellanix.baize.core.plugin.language;
    exports com.mellanix.baize.core.query;
    exports com.mellanix.baize.core.sql;
    exports com.mellanix.baize.core.support;

    // Lets code in this module look up DataSourcePlugin through ServiceLoader.
    uses com.mellanix.baize.core.plugin.DataSourcePlugin;
}
