package com.mellanix.baize.core.plugin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the data source plugins of a folder: each jar gets its own class loader.
 */
public class PluginManagerWrapper {

    private static final Logger log = LoggerFactory.getLogger(PluginManagerWrapper.class);

    private final String pluginsDir;
    /**
     * Copy-on-write, so readers can walk the list while start adds to it.
     */
    private final List<DataSourcePlugin> dataSourcePlugins = new CopyOnWriteArrayList<>();

    public PluginManagerWrapper(String pluginsDir) {
        this.pluginsDir = pluginsDir;
    }

    /**
     * Loads the plugins of every jar in the folder, in file name order; a missing folder has none.
     */
    public void start() {
        // listFiles gives null when the folder is missing or is not a directory.
        File[] jars = new File(pluginsDir).listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            log.warn("plugins dir {} can not be read", pluginsDir);
            return;
        }
        // Sorting makes loading order, and so list order, the same on every run.
        Arrays.sort(jars);
        for (File jar : jars) {
            try {
                // One loader per jar, parented to core's loader so plugins share the SPI types
                // rather than their own copies.
                URLClassLoader classLoader = new URLClassLoader(new URL[]{jar.toURI().toURL()},
                        PluginManagerWrapper.class.getClassLoader());
                for (DataSourcePlugin plugin : ServiceLoader.load(DataSourcePlugin.class, classLoader)) {
                    // the loader also sees the application's plugins: keep only the jar's own
                    if (plugin.getClass().getClassLoader() == classLoader) {
                        log.info("load plugin {} from {}", plugin.sourceType().getName(), jar);
                        dataSourcePlugins.add(plugin);
                    }
                }
            } catch (MalformedURLException e) {
                log.error("load plugin {} error", jar, e);
            }
        }
    }

    public List<DataSourcePlugin> getDataSourcePlugins() {
        // A read-only view that also shows plugins added later.
        return Collections.unmodifiableList(dataSourcePlugins);
    }
}
