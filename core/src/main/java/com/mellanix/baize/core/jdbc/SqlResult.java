package com.mellanix.baize.core.jdbc;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A piece of SQL that was made, formatted or split.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SqlResult {

    /**
     * Statement text only; no bound parameters travel with it.
     */
    private String sql;
}
