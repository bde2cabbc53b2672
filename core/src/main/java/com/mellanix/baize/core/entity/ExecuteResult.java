/*
 * Base result of running one statement, made through Lombok's builder or setters; subclasses add
 * rows or an affected-row count.
 */
package com.mellanix.baize.core.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Outcome of running one statement.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ExecuteResult {

    private String id;
    /**
     * The statement that was run.
     */
    private String content;
    private ExecuteType executeType;
    private ExecuteState state;
    private String stateMsg;
    private Long durationMs;
    /**
     * Builder.Default keeps this empty list when the builder does not set popAlerts; without it a
     * built result would hold null.
     */
    @Builder.Default
    private List<PopAlert> popAlerts = new ArrayList<>();

    public enum ExecuteState {
        SUCCESS,
        FAILED,
        CANCELLED,
        UNKNOWN
    }

    public enum ExecuteType {
        QUERY,
        UPDATE
    }
}
