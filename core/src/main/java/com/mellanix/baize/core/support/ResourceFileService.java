package com.mellanix.baize.core.support;

import com.mellanix.baize.core.entity.DownloadUrl;
import com.mellanix.baize.core.entity.ProgressInfo;
import com.mellanix.baize.core.entity.ResourceFileInfo;

import java.util.List;

/**
 * Downloads and keeps resource files, such as the drivers of data source types.
 */
public interface ResourceFileService {

    /**
     * Driver files kept for the given data source type.
     */
    List<ResourceFileInfo> listDriverFile(String type);

    ResourceFileInfo getDriverFile(Long id);

    void deleteFile(Long id);

    /**
     * Returns the progress of the download it starts.
     */
    ProgressInfo downloadDriverFile(DownloadUrl url);

    List<ResourceFileInfo> listResourceFiles(String resourceType);

    /**
     * Starts the download in the background and returns its progress at once.
     */
    ProgressInfo downloadResourceFile(String resourceType, DownloadUrl url);

    ProgressInfo getProgressInfo(String id);

    /**
     * Stops the download with that progress id.
     */
    void cancelDownload(String id);
}
