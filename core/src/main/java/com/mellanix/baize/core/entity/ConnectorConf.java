package com.mellanix.baize.core.entity;

/**
 * Connection settings of one plugin's source type; each plugin has its own kind.
 */
public interface ConnectorConf {
}
