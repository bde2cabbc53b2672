/*
 * Writes exported rows to one file in a chosen format. create opens the file with either a
 * fastexcel workbook or a UTF-8 text writer, writeHeaders and writeDataRow add rows, flush pushes
 * out buffered output, and close finishes the file. The format decides which set of fields is in
 * use, so each method branches on it. Calls must start with create and end with close. The text
 * write methods wrap IOException in UncheckedIOException.
 */
package com.mellanix.baize.core.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;

/**
 * Writes rows of text values to a CSV, Excel or SQL file. In a SQL file each row is one
 * statement, and headers are a comment line.
 */
public class DataFileWriter {

    public enum Format {
        CSV,
        EXCEL,
        SQL
    }

    private final Format format;
    private final String filePath;
    private final String fileName;
    private Writer writer;
    private OutputStream excelStream;
    private Workbook workbook;
    private Worksheet worksheet;
    /**
     * Next Excel row index, starting at 0, so headers written first land in the top row.
     */
    private int excelRow;

    private DataFileWriter(Format format, String filePath, String fileName) {
        this.format = format;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /**
     * Opens filePath/fileName for writing, creating the folder; an Excel file's sheet is named
     * after the table.
     */
    public static DataFileWriter create(Format format, String filePath, String fileName, String tableName) throws IOException {
        DataFileWriter dataFileWriter = new DataFileWriter(format, filePath, fileName);
        File file = new File(filePath, fileName);
        // getAbsoluteFile gives a non-null parent even for a bare relative name, so the folder can
        // always be created before the file is opened.
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        if (format == Format.EXCEL) {
            dataFileWriter.excelStream = Files.newOutputStream(file.toPath());
            // The two strings are the application name and version that fastexcel records in the
            // workbook.
            dataFileWriter.workbook = new Workbook(dataFileWriter.excelStream, "baize", "1.0");
            // A null table name falls back to Sheet1.
            dataFileWriter.worksheet = dataFileWriter.workbook.newWorksheet(tableName == null ? "Sheet1" : tableName);
        } else {
            // CSV and SQL share this one UTF-8 writer and differ only in how each row is joined
            // into a line.
            dataFileWriter.writer = new BufferedWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8));
        }
        return dataFileWriter;
    }

    public void writeHeaders(List<String> headers) {
        if (format == Format.SQL) {
            // Headers become one comment line, so ["id", "name"] gives "-- id, name", and the line
            // cannot be read as a statement.
            writeLine("-- " + String.join(", ", headers));
        } else {
            writeDataRow(headers);
        }
    }

    /**
     * Writes one row; a null value is an empty cell.
     */
    public void writeDataRow(List<String> values) {
        switch (format) {
            case EXCEL -> {
                for (int i = 0; i < values.size(); i++) {
                    // Cells are placed by row and column index in the current row, which then
                    // advances.
                    worksheet.value(excelRow, i, values.get(i));
                }
                excelRow++;
            }
            // Values are joined with single spaces and no quoting, so each row's values must
            // already form the statement text.
            case SQL -> writeLine(String.join(" ", values));
            // Values are quoted only where needed and joined with commas; a line ends with \n, not
            // \r\n.
            default -> writeLine(String.join(",", values.stream().map(DataFileWriter::csvValue).toList()));
        }
    }

    private static String csvValue(String value) {
        if (value == null) {
            return "";
        }
        // Values with a comma, quote or line break get wrapped in quotes with inner quotes
        // doubled; for example, He said "hi" becomes "He said ""hi""".
        if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    private void writeLine(String line) {
        try {
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void flush() {
        try {
            if (format == Format.EXCEL) {
                // Pushes the Excel rows written so far out to the stream, and text output out of
                // its buffer.
                worksheet.flush();
            } else {
                writer.flush();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void close() {
        try {
            if (format == Format.EXCEL) {
                // finish completes the workbook and must run before the stream is closed; without
                // it the Excel file is left incomplete.
                workbook.finish();
                excelStream.close();
            } else {
                writer.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The folder of the file.
     */
    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
