package com.mellanix.baize.core.plugin;

import com.mellanix.baize.core.entity.ConnectorConf;
import com.mellanix.baize.core.entity.ConnectorConfDescriber;
import com.mellanix.baize.core.entity.DataSource;
import com.mellanix.baize.core.entity.SourceType;

/**
 * A data source plugin, found through {@link java.util.ServiceLoader} in its own jar.
 */
public interface DataSourcePlugin<E extends ConnectExecutor> {

    SourceType sourceType();

    ConnectorConfDescriber getConnectorConfDescriber();

    /**
     * Prompt documents of the connection settings, or null.
     */
    PromptDoc getPromptDoc();

    /**
     * Makes the executor for one saved data source with its settings.
     */
    E getConnectExecutor(DataSource dataSource, ConnectorConf connectorConf);

    /**
     * The loader of the plugin's jar, which its resources are read from.
     */
    default ClassLoader getClassLoader() {
        // The jar's own loader when loaded by PluginManagerWrapper, which keeps only plugins of
        // that loader.
        return getClass().getClassLoader();
    }
}
