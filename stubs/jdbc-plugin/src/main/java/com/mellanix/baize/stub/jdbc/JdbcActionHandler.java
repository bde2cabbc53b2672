package com.mellanix.baize.stub.jdbc;

import com.mellanix.baize.core.config4ui.CatalogNode;
import com.mellanix.baize.core.interaction.ActionEvent;
import com.mellanix.baize.core.interaction.ActionEventName;
import com.mellanix.baize.core.interaction.ActionHandler;
import com.mellanix.baize.core.interaction.ActionManager;
import com.mellanix.baize.core.interaction.ActionResponse;
import com.mellanix.baize.core.interaction.UITemplate;
import com.mellanix.baize.core.interaction.ui.UIActionComponent;

/**
 * Stand-in plugin: browsing events answer a node's children from the database; closing is done;
 * editing events are not supported by a read-only browser.
 */
public class JdbcActionHandler implements ActionHandler, ActionManager {

    private final JdbcConnectExecutor executor;

    JdbcActionHandler(JdbcConnectExecutor executor) {
        this.executor = executor;
    }

    @Override
    public ActionHandler getActionHandler() {
        return this;
    }

    @Override
    public UIActionComponent getUIActionComponent(UITemplate uiTemplate) {
        if (TableListComponent.TEMPLATE.equals(uiTemplate.getName())) {
            return new TableListComponent(executor);
        }
        throw new IllegalArgumentException("no component for template " + uiTemplate.getName());
    }

    private ActionResponse children(ActionEvent<CatalogNode> event) {
        return new ActionResponse(true, null, executor.getSchemaCatalog(event.getData()));
    }

    private static ActionResponse unsupported(String event) {
        return new ActionResponse(false, event + " is not supported", null);
    }

    @Override
    public ActionResponse handle(ActionEvent<CatalogNode> event) {
        return unsupported(event.getEvent());
    }

    @Override
    public ActionResponse handleClick(ActionEvent<CatalogNode> event) {
        return children(event);
    }

    @Override
    public ActionResponse handleOpen(ActionEvent<CatalogNode> event) {
        return children(event);
    }

    @Override
    public ActionResponse handleRefresh(ActionEvent<CatalogNode> event) {
        return children(event);
    }

    @Override
    public ActionResponse handleClose(ActionEvent<CatalogNode> event) {
        return new ActionResponse(true, null, null);
    }

    @Override
    public ActionResponse handleEdit(ActionEvent<CatalogNode> event) {
        return unsupported(ActionEventName.edit.name());
    }

    @Override
    public ActionResponse handleDelete(ActionEvent<CatalogNode> event) {
        return unsupported(ActionEventName.delete.name());
    }

    @Override
    public ActionResponse handleCreate(ActionEvent<CatalogNode> event) {
        return unsupported(ActionEventName.create.name());
    }

    @Override
    public ActionResponse handleRename(ActionEvent<CatalogNode> event) {
        return unsupported(ActionEventName.rename.name());
    }

    @Override
    public ActionResponse handleOpenNewTab(ActionEvent<CatalogNode> event) {
        return unsupported(ActionEventName.openInNewTab.name());
    }

    @Override
    public ActionResponse handleDuplicate(ActionEvent<CatalogNode> event) {
        return unsupported(ActionEventName.duplicate.name());
    }

    @Override
    public ActionResponse handleEditConnection(ActionEvent<CatalogNode> event) {
        return unsupported(ActionEventName.editConnection.name());
    }

    @Override
    public ActionResponse handleCreateQuery(ActionEvent<CatalogNode> event) {
        return unsupported(ActionEventName.createQuery.name());
    }
}
