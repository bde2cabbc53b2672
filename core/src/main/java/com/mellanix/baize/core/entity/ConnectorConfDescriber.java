package com.mellanix.baize.core.entity;

import com.mellanix.baize.core.config4ui.MainComponentContainer;

/**
 * Turns a plugin's connection settings into and out of its form and its stored JSON.
 */
public interface ConnectorConfDescriber {

    /**
     * A new form with the default values.
     */
    MainComponentContainer getTemplateComponent();

    /**
     * Reads a filled form into settings; writeComponent turns settings back into a form.
     */
    ConnectorConf readComponent(MainComponentContainer component);

    MainComponentContainer writeComponent(ConnectorConf conf);

    /**
     * Reads settings from the JSON that writeJson gives.
     */
    ConnectorConf readJson(String json);

    String writeJson(ConnectorConf conf);
}
