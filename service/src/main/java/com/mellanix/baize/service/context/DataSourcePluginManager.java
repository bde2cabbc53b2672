/*
 * Loads data-source plugins from a directory on a background thread once Spring has injected this
 * bean, then serves lookups over them. afterPropertiesSet hands loadPlugins to a one-thread
 * executor. loadPlugins takes the directory from the plugins.dir property, or derives it from the
 * working directory, starts a PluginManagerWrapper and publishes it to a volatile field.
 * listSourceTypes and getByName read the plugin list from that published wrapper on each call.
 */
package com.mellanix.baize.service.context;

import com.mellanix.baize.common.concurrent.NameThreadFactory;
import com.mellanix.baize.common.exception.ServiceException;
import com.mellanix.baize.common.util.FileUtils;
import com.mellanix.baize.core.entity.SourceType;
import com.mellanix.baize.core.plugin.DataSourcePlugin;
import com.mellanix.baize.core.plugin.PluginManagerWrapper;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class DataSourcePluginManager implements InitializingBean {
    private final static Logger log = LoggerFactory.getLogger(DataSourcePluginManager.class);
    private List<DataSourcePlugin<?>> dataSourcePlugins;
    @Resource
    private Environment environment;

    /**
     * Volatile, so the wrapper written on the loader thread is seen by threads calling the lookup
     * methods.
     */
    private volatile PluginManagerWrapper pluginManagerWrapper;
    public List<SourceType> listSourceTypes(){
        List<DataSourcePlugin> dataSourcePlugins = pluginManagerWrapper.getDataSourcePlugins();
        return dataSourcePlugins.stream().map(DataSourcePlugin::sourceType).collect(Collectors.toList());
    }

    public DataSourcePlugin getByName(String name){
        List<DataSourcePlugin> dataSourcePlugins = pluginManagerWrapper.getDataSourcePlugins();
        for (DataSourcePlugin dataSourcePlugin : dataSourcePlugins) {
            // This is a linear scan, so with duplicate names the first plugin in the wrapper's
            // list wins. Objects.equals lets a null name match a source type whose name is null.
            if (Objects.equals(dataSourcePlugin.sourceType().getName(), name)){
                return dataSourcePlugin;
            }
        }
        throw new ServiceException("data source plugin " + name + " not exits");
    }


    private void loadPlugins(){
        log.info("start load plugins");
        String pluginsDir = environment.getProperty("plugins.dir");
        if (pluginsDir == null){
            // fall back to the plugins build output inside the source tree
            File file = new File("");
            String absolutePath = file.getAbsolutePath();
            // Cuts the working directory before its last baize: for /work/baize/service,
            // lastIndexOf gives 6 and workHome is /work/. With no baize in the path, lastIndexOf
            // gives -1 and substring throws.
            int indexOf = absolutePath.lastIndexOf("baize");
            String workHome = absolutePath.substring(0, indexOf);
            String[] files = "baize/plugins/plugins-dist/target/plugins/plugins".split("\\/");
            pluginsDir = FileUtils.getFilePath(new String[]{workHome, FileUtils.getFilePath(files)});
        }
        log.info("plugins dir : {}", pluginsDir);
        // Published only once started, so readers see null or a started wrapper.
        PluginManagerWrapper wrapper = new PluginManagerWrapper(pluginsDir);
        wrapper.start();
        pluginManagerWrapper = wrapper;
    }

    /**
     * Spring runs this after injection, so environment is set before loadPlugins reads it.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Single named thread so plugin loading does not block context startup; the executor is
        // shut down at once, so its thread ends when loading does.
        ExecutorService executorService = Executors.newFixedThreadPool(1, new NameThreadFactory("plugin-loader"));
        executorService.execute(this::loadPlugins);
        executorService.shutdown();
    }
}
