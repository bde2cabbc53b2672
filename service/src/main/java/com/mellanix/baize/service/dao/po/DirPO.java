package com.mellanix.baize.service.dao.po;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import lombok.Data;

/**
 * A folder of a user's tree; type tells which tree, such as datasourceTree or queryDir.
 */
@Data
@Table("bz_dir")
public class DirPO {

    /**
     * Set by the caller to a generated UUID.
     */
    @Id
    private String id;

    private String name;

    /**
     * Holds another DirPO id; a string, like dirId in DataSourcePO and QueryPO.
     */
    private String parentId;

    private Double sortNo;

    private Long userId;

    private String type;
}
