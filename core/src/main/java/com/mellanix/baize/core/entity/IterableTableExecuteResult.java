/*
 * Streams a query result in batches instead of holding every row. Rows come from an iterator over
 * an open cursor, and nextResult pulls up to batchSize of them into a batch that copies this
 * result's id, content, type, state and duration. Iteration calls nextResult while rows remain.
 * nextResult is synchronized, so concurrent calls take rows one batch at a time. The caller must
 * close this result to release the cursor.
 */
package com.mellanix.baize.core.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A query result read in batches from an open cursor, which is closed with this result.
 */
public class IterableTableExecuteResult extends ExecuteResult implements Iterable<IterableTableExecuteResult.BatchedColumnBasedExecuteResult>, AutoCloseable {

    private final List<ResultColumn> columns;
    private final Iterator<Object[]> rows;
    private final int batchSize;
    private final AutoCloseable cursor;

    public IterableTableExecuteResult(List<ResultColumn> columns, Iterator<Object[]> rows, int batchSize, AutoCloseable cursor) {
        this.columns = columns;
        this.rows = rows;
        this.batchSize = batchSize;
        this.cursor = cursor;
    }

    public List<ResultColumn> getColumns() {
        return columns;
    }

    /**
     * The next batch of at most batchSize rows; its hasNext tells whether rows remain.
     */
    public synchronized BatchedColumnBasedExecuteResult nextResult() {
        // With batchSize 100 and 250 rows, successive calls give 100, 100 and 50 rows. A batchSize
        // of 0 gives empty batches that consume no rows, and a negative one makes the ArrayList
        // constructor throw.
        List<Object[]> data = new ArrayList<>(batchSize);
        while (data.size() < batchSize && rows.hasNext()) {
            data.add(rows.next());
        }
        BatchedColumnBasedExecuteResult batch = new BatchedColumnBasedExecuteResult();
        batch.setId(getId());
        batch.setContent(getContent());
        batch.setExecuteType(getExecuteType());
        batch.setState(getState());
        batch.setDurationMs(getDurationMs());
        batch.setColumns(columns);
        batch.setData(data);
        // Read after filling, so a batch that took the last row reports false.
        batch.setHasNext(rows.hasNext());
        return batch;
    }

    /**
     * Iterates the batches that remain.
     */
    @Override
    public Iterator<BatchedColumnBasedExecuteResult> iterator() {
        return new Iterator<>() {
            @Override
            public boolean hasNext() {
                return rows.hasNext();
            }

            @Override
            public BatchedColumnBasedExecuteResult next() {
                // Checks rows first, so next on an exhausted result throws instead of returning an
                // empty batch.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return nextResult();
            }
        };
    }

    @Override
    public void close() throws Exception {
        // Closing the cursor is the only cleanup; close is declared to throw Exception, so callers
        // need try-with-resources or a catch.
        cursor.close();
    }

    /**
     * One batch of an iterable result.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class BatchedColumnBasedExecuteResult extends ColumnBasedExecuteResult {

        private boolean hasNext;
    }
}
