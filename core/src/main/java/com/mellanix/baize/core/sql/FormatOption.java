package com.mellanix.baize.core.sql;

import lombok.Data;

/**
 * How SQL is formatted.
 */
@Data
public class FormatOption {

    /**
     * Defaults to LF; set "\r\n" for CRLF output.
     */
    private String lineSeparator = "\n";
}
