package com.mellanix.baize.core.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A file to download, with the source type it belongs to.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DownloadUrl {

    /**
     * Where the file is fetched from.
     */
    private String url;
    private String type;
}
