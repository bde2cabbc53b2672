/*
 * Manages downloadable resource files, drivers among them, kept under a configured base path and
 * recorded in a table. downloadResourceFile starts a FileDownloader on a TaskService thread and
 * caches it by its progress id, so getProgressInfo and cancelDownload can find it while it is
 * being polled. A table row is inserted only when a download completes. Listing reads either the
 * table (listDriverFile) or the directory on disk (listResourceFiles). The constructor publishes
 * the instance through DriverFileServiceHolder, and the base path comes from the Spring
 * Environment captured in setApplicationContext.
 */
package com.mellanix.baize.service.manage.impl;

import com.alibaba.fastjson.JSONObject;
import com.mellanix.baize.common.exception.ServiceException;
import com.mellanix.baize.common.util.FileUtils;
import com.mellanix.baize.core.entity.DownloadUrl;
import com.mellanix.baize.core.entity.ProgressInfo;
import com.mellanix.baize.core.entity.ResourceFileInfo;
import com.mellanix.baize.core.support.DriverFileServiceHolder;
import com.mellanix.baize.core.support.FileDownloader;
import com.mellanix.baize.core.support.ResourceFileService;
import com.mellanix.baize.core.support.SessionContext;
import com.mellanix.baize.service.dao.mapper.ResourceFileInfoMapper;
import com.mellanix.baize.service.dao.po.ResourceFileInfoDO;
import com.mellanix.baize.service.manage.TaskService;
import com.mellanix.baize.service.manage.dto.BeanUtils;
import com.mellanix.baize.service.manage.dto.TaskThread;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.mybatisflex.core.query.QueryWrapper;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class ResourceFileServiceImpl implements ResourceFileService, ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(ResourceFileServiceImpl.class);

    private Environment environment;

    @Resource
    private TaskService taskService;

    @Resource
    private ResourceFileInfoMapper resourceFileInfoMapper;

    public static final String DRIVER_BIZ_CODE = "driver";

    /**
     * Entries expire 10 seconds after their last access. Progress must be polled at least that
     * often or lookups return null. Expiry drops only the handle; the download keeps running.
     */
    private final Cache<Long, FileDownloader> fileDownloaderMap = CacheBuilder.newBuilder().expireAfterAccess(Duration.ofSeconds(10)).build();

    public ResourceFileServiceImpl() {
        // The holder receives this instance while Spring is still constructing the bean, before
        // @Resource fields and the environment are injected.
        DriverFileServiceHolder.RESOURCE_FILE_SERVICE = this;
    }

    public List<ResourceFileInfo> listDriverFile(String type) {
        QueryWrapper queryWrapper = new QueryWrapper();
        // Returns only rows whose biz_code is "driver" and whose type matches the argument.
        queryWrapper.eq("biz_code", DRIVER_BIZ_CODE);
        queryWrapper.eq("type", type);
        return resourceFileInfoMapper.selectListByQuery(queryWrapper)
                .stream().map(this::convertToResourceFileInfo)
                .collect(Collectors.toList());
    }

    public ResourceFileInfo getDriverFile(Long id) {
        ResourceFileInfoDO resourceFileInfoDO = resourceFileInfoMapper.selectOneById(id);
        // A missing row raises an exception instead of returning null.
        if (resourceFileInfoDO == null) {
            throw new SecurityException("Driver is deleted");
        }
        return convertToResourceFileInfo(resourceFileInfoDO);
    }

    public void deleteFile(Long id) {
        ResourceFileInfoDO resourceFileInfoDO = resourceFileInfoMapper.selectOneById(id);
        if (resourceFileInfoDO == null) {
            return;
        }
        String filePath = resourceFileInfoDO.getFilePath();
        try {
            // A false result from FileUtils.deleteFile is only logged, and the row is still
            // removed. A thrown exception becomes a ServiceException, and the row is kept.
            if (FileUtils.deleteFile(filePath)) {
                log.info("delete file success : {}", filePath);
            } else {
                log.info("delete file failed : {}", filePath);
            }
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
        resourceFileInfoMapper.deleteById(id);
    }

    public ProgressInfo downloadDriverFile(DownloadUrl url) {
        return downloadResourceFile(DRIVER_BIZ_CODE, url);
    }

    public List<ResourceFileInfo> listResourceFiles(String resourceType) {
        Path resourceBasePath = Paths.get(getBasePath(), resourceType);
        // The directory is basePath/resourceType. If it is missing or not a directory, listFiles
        // returns null and the method returns an empty list. Subdirectories are listed like files.
        File[] files = resourceBasePath.toFile().listFiles();
        if (files != null) {
            return Arrays.stream(files).map(file -> {
                ResourceFileInfo resourceFileInfo = new ResourceFileInfo();
                resourceFileInfo.setFileName(file.getName());
                resourceFileInfo.setFilePath(file.getAbsolutePath());
                resourceFileInfo.setSize(file.length());
                return resourceFileInfo;
            }).collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }


    public ProgressInfo downloadResourceFile(String resourceType, DownloadUrl url) {
        // The file name is everything after the last '/'. Example: ".../lib/driver.jar" gives
        // "driver.jar". With no slash, lastIndexOf is -1 and the whole URL is used.
        int i = url.getUrl().lastIndexOf("/");
        String fileName = url.getUrl().substring(i + 1);
        Path resourceBasePath = Paths.get(getBasePath(), resourceType);
        File driverAbsPath = new File(resourceBasePath.toString(), fileName);
        FileDownloader fileDownloader = new FileDownloader(url.getUrl(), driverAbsPath.getPath());
        // The downloader is registered before the task is submitted, so the returned id can be
        // polled at once.
        fileDownloaderMap.put(fileDownloader.getProgressInfo().getId(), fileDownloader);
        taskService.execute(new TaskThread("Download-" + url.getUrl(), () -> {
            try {
                fileDownloader.executeDownload();
                // Only a COMPLETED download is persisted. The row reuses the progress id as its id
                // and the progress total as its size. Any other final status leaves no row.
                if (fileDownloader.getProgressInfo().getStatus() == ProgressInfo.Status.COMPLETED) {
                    ResourceFileInfo resourceFileInfo = new ResourceFileInfo();
                    resourceFileInfo.setId(fileDownloader.getProgressInfo().getId());
                    resourceFileInfo.setSize(fileDownloader.getProgressInfo().getTotal());
                    resourceFileInfo.setFileName(fileName);
                    resourceFileInfo.setFilePath(driverAbsPath.getAbsolutePath());
                    resourceFileInfo.setSourceUrl(url.getUrl());
                    resourceFileInfo.setMd5(fileDownloader.md5());
                    resourceFileInfo.setType(url.getType());
                    resourceFileInfo.setBizCode(resourceType);
                    resourceFileInfo.setGmtCreate(new Date());
                    resourceFileInfo.setGmtUpdate(new Date());
                    resourceFileInfo.setCreator(SessionContext.getUser().getId());
                    resourceFileInfo.setUpdater(SessionContext.getUser().getId());
                    log.info("download resource success : {}", JSONObject.toJSONString(resourceFileInfo));
                    resourceFileInfoMapper.insert(convertToDO(resourceFileInfo));
                }
            } catch (Exception e) {
                log.error("download resource error", e);
                fileDownloader.getProgressInfo().setStatus(ProgressInfo.Status.ERROR);
                fileDownloader.getProgressInfo().setErrorMsg(e.getMessage());
            }
        }));
        // Returns right away, before the download finishes; the caller polls with this object's
        // id.
        return fileDownloader.getProgressInfo();
    }

    private ResourceFileInfoDO convertToDO(ResourceFileInfo resourceFileInfo) {
        ResourceFileInfoDO resourceFileInfoDO = new ResourceFileInfoDO();
        BeanUtils.copy(resourceFileInfo, resourceFileInfoDO);
        return resourceFileInfoDO;
    }

    private ResourceFileInfo convertToResourceFileInfo(ResourceFileInfoDO resourceFileInfoDO) {
        ResourceFileInfo resourceFileInfo = new ResourceFileInfo();
        BeanUtils.copy(resourceFileInfoDO, resourceFileInfo);
        return resourceFileInfo;
    }

    private File getResourceDirectory(File baseUrl, String dirName) {
        File file = new File(baseUrl, dirName);
        if (!file.exists()) {
            return file;
        }
        int i = 0;
        do {
            file = new File(baseUrl, dirName + "_" + (i++));
        } while (file.exists());
        return file;
    }

    // Downloaders are cached under numeric ids; unparsable ids find nothing
    private FileDownloader findDownloader(String id) {
        if (id == null) {
            return null;
        }
        try {
            // Trimming lets an id such as " 42 " still match.
            return fileDownloaderMap.getIfPresent(Long.valueOf(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns null when the id is null, not numeric, or expired from the cache.
     */
    public ProgressInfo getProgressInfo(String id) {
        FileDownloader fileDownloader = findDownloader(id);
        if (fileDownloader == null) {
            return null;
        }
        return fileDownloader.getProgressInfo();
    }

    /**
     * Unknown or expired ids are ignored silently.
     */
    public void cancelDownload(String id) {
        FileDownloader fileDownloader = findDownloader(id);
        if (fileDownloader != null) {
            fileDownloader.cancel();
        }
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.environment = applicationContext.getEnvironment();
    }

    private String getBasePath() {
        // Every path built by this service is rooted at the "base.path" property.
        return environment.getProperty("base.path");
    }

    private String getDriverPath(String name) {
        return Paths.get(getBasePath(), "driver", name).toString();
    }
}
