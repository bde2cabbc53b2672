/*
 * Kinds of table objects; table is the only kind defined.
 */
package com.mellanix.baize.core.entity;

public enum TableType {
    table
}
