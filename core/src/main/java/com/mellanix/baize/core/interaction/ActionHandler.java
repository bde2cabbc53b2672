/*
 * Declares one method per named catalog event in ActionEventName, and handle for any other name.
 * Each method takes an event whose data is the CatalogNode acted on. Each returns an
 * ActionResponse with success, a message and data.
 */
package com.mellanix.baize.core.interaction;

import com.mellanix.baize.core.config4ui.CatalogNode;

/**
 * Answers the events of a data source's catalog; each named event has its own method, others go
 * to handle.
 */
public interface ActionHandler {

    ActionResponse handle(ActionEvent<CatalogNode> event);

    ActionResponse handleClick(ActionEvent<CatalogNode> event);

    ActionResponse handleOpen(ActionEvent<CatalogNode> event);

    ActionResponse handleEdit(ActionEvent<CatalogNode> event);

    ActionResponse handleDelete(ActionEvent<CatalogNode> event);

    ActionResponse handleClose(ActionEvent<CatalogNode> event);

    ActionResponse handleCreate(ActionEvent<CatalogNode> event);

    ActionResponse handleRename(ActionEvent<CatalogNode> event);

    /**
     * Serves the event named openInNewTab; the method's name differs from the enum constant's.
     */
    ActionResponse handleOpenNewTab(ActionEvent<CatalogNode> event);

    ActionResponse handleRefresh(ActionEvent<CatalogNode> event);

    ActionResponse handleDuplicate(ActionEvent<CatalogNode> event);

    ActionResponse handleEditConnection(ActionEvent<CatalogNode> event);

    ActionResponse handleCreateQuery(ActionEvent<CatalogNode> event);
}
