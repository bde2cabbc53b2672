package com.mellanix.baize.core.jdbc;

/**
 * An index of a table definition.
 */
public class IndexDefinition {
}
