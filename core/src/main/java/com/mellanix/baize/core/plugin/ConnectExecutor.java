package com.mellanix.baize.core.plugin;

import com.mellanix.baize.core.config4ui.CatalogNode;
import com.mellanix.baize.core.entity.ConnectResult;
import com.mellanix.baize.core.entity.ConnectorConf;
import com.mellanix.baize.core.interaction.ActionManager;
import com.mellanix.baize.core.jdbc.ConnectionException;
import com.mellanix.baize.core.plugin.language.LanguageHandler;

import java.util.List;

/**
 * A plugin's handle on one data source.
 */
public interface ConnectExecutor {

    /**
     * Whether a connection with these settings can be made.
     *
     * @throws ConnectionException with the driver's error as cause when it cannot
     */
    boolean testConnection(ConnectorConf conf) throws ConnectionException;

    /**
     * Opens the data source; the result holds its top catalog nodes.
     */
    ConnectResult connect() throws ConnectionException;

    /**
     * The children of a catalog node; a null node gives the top nodes.
     */
    List<CatalogNode> getSchemaCatalog(CatalogNode catalogNode);

    /**
     * Holds one connection per session; see ConnectionPool.
     */
    ConnectionPool getConnectionPool();

    /**
     * A new session like the given one, which may be null; it carries an id.
     */
    ConnectionSession createSession(ConnectionSession session);

    /**
     * Formats the source's query text and gives its keywords to the editor.
     */
    LanguageHandler getLanguageHandler();

    /**
     * The catalog event handler and UI components of this source.
     */
    ActionManager actionManager();

    /**
     * Releases every connection.
     */
    void close();
}
