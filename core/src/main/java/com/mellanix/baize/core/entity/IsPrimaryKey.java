package com.mellanix.baize.core.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Whether a column is part of the primary key, and its place in the key.
 */
@Data
@AllArgsConstructor
public class IsPrimaryKey {

    private boolean primaryKey;
    /**
     * Place of the column within a composite key.
     */
    private int sequence;
}
