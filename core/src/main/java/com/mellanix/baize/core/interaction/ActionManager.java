package com.mellanix.baize.core.interaction;

import com.mellanix.baize.core.interaction.ui.UIActionComponent;

/**
 * What a connected data source offers the client: its event handler and its UI components.
 */
public interface ActionManager {

    /**
     * Answers the events of this data source's catalog nodes.
     */
    ActionHandler getActionHandler();

    /**
     * The component that serves the template.
     */
    UIActionComponent getUIActionComponent(UITemplate uiTemplate);
}
