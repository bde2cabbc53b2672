package com.mellanix.baize.core.entity;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A result of rows, each an array of column values in column order.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ColumnBasedExecuteResult extends ExecuteResult {

    private List<ResultColumn> columns;
    /**
     * Each array holds one row, its values at the same index as columns.
     */
    private List<Object[]> data;
}
