package com.mellanix.baize.core.plugin;

import com.mellanix.baize.common.util.IdUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * A client's working session on a data source: the schemas it works in and its options, such as
 * segmentSeparator and continueOnFailed.
 */
@Data
public class ConnectionSession {

    /**
     * Each new session gets a fresh id at construction; setId can replace it.
     */
    private String id = IdUtils.generateUuid();
    private List<String> schemas;
    /**
     * Starts empty, never null on a new session.
     */
    private Map<String, Object> properties = new HashMap<>();

    public static ConnectionSession create(List<String> schemas) {
        ConnectionSession session = new ConnectionSession();
        session.setSchemas(schemas);
        return session;
    }
}
