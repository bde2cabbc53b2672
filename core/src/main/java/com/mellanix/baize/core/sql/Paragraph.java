package com.mellanix.baize.core.sql;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A piece of an editor's content: one statement, a comment or blank space.
 */
@Data
@AllArgsConstructor
public class Paragraph {

    private ParagraphType type;
    private String content;

    /**
     * Sql content is trimmed; Comment and Blank keep their exact text.
     */
    public enum ParagraphType {
        Sql,
        Comment,
        Blank
    }
}
