/*
 * Answers editor requests about a data source's query language for a given session: formatting
 * content, and the keywords in its config.
 */
package com.mellanix.baize.core.plugin.language;

import com.mellanix.baize.core.jdbc.SqlResult;
import com.mellanix.baize.core.plugin.ConnectionSession;
import com.mellanix.baize.core.sql.FormatOption;

/**
 * Knows a data source's query language.
 */
public interface LanguageHandler {

    /**
     * Returns the formatted content wrapped in an SqlResult, with lines joined by the option's
     * line separator.
     */
    SqlResult formatParagraph(ConnectionSession session, String content, FormatOption option);

    LanguageConfig getLanguageConfig(ConnectionSession session);
}
