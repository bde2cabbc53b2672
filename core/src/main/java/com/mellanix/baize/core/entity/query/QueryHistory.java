package com.mellanix.baize.core.entity.query;

import java.util.Date;

import lombok.Data;

/**
 * An earlier content of a saved query.
 */
@Data
public class QueryHistory {

    private Long id;
    /**
     * Id of the saved query this content belonged to.
     */
    private Long queryId;
    private String content;
    private Long creator;
    private Date gmtCreate;
}
