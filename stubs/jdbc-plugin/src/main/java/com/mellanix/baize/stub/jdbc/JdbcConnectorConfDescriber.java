package com.mellanix.baize.stub.jdbc;

import com.alibaba.fastjson.JSON;
import com.mellanix.baize.core.config4ui.ComponentUtils;
import com.mellanix.baize.core.config4ui.MainComponentContainer;
import com.mellanix.baize.core.entity.ConnectorConf;
import com.mellanix.baize.core.entity.ConnectorConfDescriber;

import java.util.List;
import java.util.Map;

/**
 * Stand-in plugin: the form of url, username and password, stored as JSON.
 */
public class JdbcConnectorConfDescriber implements ConnectorConfDescriber {

    @Override
    public MainComponentContainer getTemplateComponent() {
        MainComponentContainer container = new MainComponentContainer();
        container.setComponents(List.of(
                new MainComponentContainer.Component("url", "URL", "text", "jdbc:"),
                new MainComponentContainer.Component("username", "Username", "text", null),
                new MainComponentContainer.Component("password", "Password", "password", null)));
        return container;
    }

    @Override
    public ConnectorConf readComponent(MainComponentContainer component) {
        Map<String, Object> values = ComponentUtils.readStructuredFromComponent(component);
        return JSON.parseObject(JSON.toJSONString(values), JdbcConnectorConf.class);
    }

    @Override
    public MainComponentContainer writeComponent(ConnectorConf conf) {
        MainComponentContainer container = getTemplateComponent();
        ComponentUtils.fillComponent(container, JSON.parseObject(JSON.toJSONString(conf)));
        return container;
    }

    @Override
    public ConnectorConf readJson(String json) {
        return JSON.parseObject(json, JdbcConnectorConf.class);
    }

    @Override
    public String writeJson(ConnectorConf conf) {
        return JSON.toJSONString(conf);
    }
}
