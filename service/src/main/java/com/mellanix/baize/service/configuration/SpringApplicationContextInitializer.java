/*
 * Spring calls initialize on this initializer before the context refreshes. It builds a
 * GenericBaizeContext tied to that context and its environment, then registers it as the singleton
 * named baizeContext.
 */
package com.mellanix.baize.service.configuration;

import com.mellanix.baize.service.context.GenericBaizeContext;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * <p>
 * <b>initializer of spring application</b>
 * </p>
 *
 */
public class SpringApplicationContextInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    /**
     * Initialize the given application context.
     * @param applicationContext the application to configure
     */
    @Override
    public void initialize(ConfigurableApplicationContext applicationContext) {
        GenericBaizeContext genericBaizeContext = new GenericBaizeContext();
        // These are set by hand because an object given to registerSingleton gets no Aware
        // callbacks from Spring.
        genericBaizeContext.setApplicationContext(applicationContext);
        genericBaizeContext.setEnvironment(applicationContext.getEnvironment());
        applicationContext.getBeanFactory().registerSingleton("baizeContext", genericBaizeContext);
    }
}
