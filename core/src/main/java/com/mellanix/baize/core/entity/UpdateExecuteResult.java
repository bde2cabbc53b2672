package com.mellanix.baize.core.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Result of a statement that changes rows.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UpdateExecuteResult extends ExecuteResult {

    /**
     * Rows the statement changed; boxed, so it may be null.
     */
    private Long affectedRows;
}
