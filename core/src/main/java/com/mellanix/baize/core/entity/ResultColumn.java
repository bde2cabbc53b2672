/*
 * Name and database type of one result column; column-based results use these to label their value
 * arrays.
 */
package com.mellanix.baize.core.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ResultColumn {

    private String name;
    /**
     * The database's type name.
     */
    private String type;
}
