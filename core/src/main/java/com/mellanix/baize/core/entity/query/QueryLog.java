/*
 * One run of a saved query: the content that ran and a summary of its outcome. The nested result
 * holds type, state, message and duration as in ExecuteResult, plus affected and result row
 * counts.
 */
package com.mellanix.baize.core.entity.query;

import java.util.Date;

import lombok.Data;

/**
 * One execution of a saved query and its outcome.
 */
@Data
public class QueryLog {

    private Long id;
    private Long queryId;
    private String content;
    private String type;
    private QueryResult result;
    private Long creator;
    private Date gmtCreate;

    @Data
    public static class QueryResult {
        private String executeType;
        private String state;
        private String stateMsg;
        private Long durationMs;
        private Long affectedRows;
        private Long resultRows;
    }
}
