/*
 * Implements BaizeContext by keeping the Spring application context and environment it is given
 * through the two Aware setters.
 */
package com.mellanix.baize.service.context;

import com.mellanix.baize.core.support.BaizeContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

public class GenericBaizeContext implements BaizeContext, ApplicationContextAware, EnvironmentAware {
    private ApplicationContext applicationContext;
    private Environment environment;
    private Map<Class<?>, List<Object>> servicesMap;
    private DataSourcePluginManager sourcePluginManager;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
        // The services map is created here, not at construction, so it stays null until this
        // setter runs. Each further call replaces it with an empty ConcurrentHashMap.
        this.servicesMap = new ConcurrentHashMap<>();
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }
}
