package com.mellanix.baize.core.query;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Conditions every list query takes: the columns to read, the order and a row limit.
 */
@Data
public class BaseCond implements Serializable {

    /**
     * Kept at 1 so serialized conditions stay readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Column names to select; empty selects all.
     */
    private List<String> fieldsName;
    /**
     * ORDER BY text, such as "name desc".
     */
    private String orderSql;
    /**
     * Boxed, so it can be null besides zero.
     */
    private Integer limit;
}
