package com.mellanix.baize.core.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits editor content into statements, comments and blanks.
 */
public class ParagraphUtils {

    /**
     * Splits at each separator outside quotes ('', "", ``, a doubled quote escaping itself) and
     * outside comments (-- to the line end, and block comments). Comments before a statement
     * form their own paragraph; comments inside a statement stay in it. Statements are trimmed
     * and hold no separator.
     */
    public static List<Paragraph> parseAndSplitContent(String content, char separator) {
        List<Paragraph> paragraphs = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean hasSql = false;
        boolean hasComment = false;
        int length = content.length();
        int i = 0;
        while (i < length) {
            char c = content.charAt(i);
            int end;
            // A -- comment runs through its newline, which stays in it; the last line may have
            // none.
            if (c == '-' && content.startsWith("--", i)) {
                end = content.indexOf('\n', i);
                end = end < 0 ? length : end + 1;
                // A comment is its own paragraph only before code; inside a statement it stays
                // part of the SQL.
                hasComment |= !hasSql;
            } else if (c == '/' && content.startsWith("/*", i)) {
                // An unclosed block comment takes the rest of the content.
                end = content.indexOf("*/", i + 2);
                end = end < 0 ? length : end + 2;
                hasComment |= !hasSql;
            } else if (c == separator) {
                // The separator itself is kept in no paragraph.
                addParagraph(paragraphs, current, hasSql, hasComment);
                hasSql = false;
                hasComment = false;
                i++;
                continue;
            } else if (Character.isWhitespace(c)) {
                end = i + 1;
            } else {
                if (!hasSql) {
                    // code starts: what came before it is a paragraph of its own
                    addParagraph(paragraphs, current, false, hasComment);
                    hasComment = false;
                    hasSql = true;
                }
                // A quoted run is copied whole, so comment marks in it are ignored.
                end = c == '\'' || c == '"' || c == '`' ? closingQuote(content, i, c) : i + 1;
            }
            current.append(content, i, end);
            i = end;
        }
        // Text after the last separator forms the final paragraph, even without a separator.
        addParagraph(paragraphs, current, hasSql, hasComment);
        return paragraphs;
    }

    /**
     * The index after the quote that closes the one at start, or the content's end.
     */
    private static int closingQuote(String content, int start, char quote) {
        int i = start + 1;
        while (i < content.length()) {
            if (content.charAt(i) == quote) {
                // A doubled quote escapes itself, so 'it''s' is one literal.
                if (i + 1 < content.length() && content.charAt(i + 1) == quote) {
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            i++;
        }
        // An unclosed quote runs to the end.
        return content.length();
    }

    private static void addParagraph(List<Paragraph> paragraphs, StringBuilder current, boolean hasSql, boolean hasComment) {
        // Empty text, as between two adjacent separators, gives no paragraph.
        if (current.length() == 0) {
            return;
        }
        Paragraph.ParagraphType type = hasSql ? Paragraph.ParagraphType.Sql
                : hasComment ? Paragraph.ParagraphType.Comment : Paragraph.ParagraphType.Blank;
        // For example, "a; b" gives Sql "a", Blank " ", Sql "b".
        paragraphs.add(new Paragraph(type, hasSql ? current.toString().trim() : current.toString()));
        current.setLength(0);
    }
}
