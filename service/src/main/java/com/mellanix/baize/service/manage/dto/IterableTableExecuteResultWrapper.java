/*
 * Wraps a batched query result and counts the rows fetched so far, cutting off further batches
 * once a row threshold is reached.
 */
package com.mellanix.baize.service.manage.dto;

import com.mellanix.baize.common.util.CollectionUtils;
import com.mellanix.baize.core.entity.IterableTableExecuteResult;
import com.mellanix.baize.core.entity.PopAlert;
import lombok.Data;

import java.util.concurrent.atomic.AtomicLong;

@Data
public class IterableTableExecuteResultWrapper {

    private IterableTableExecuteResult result;
    private AtomicLong fetchDataSize;
    /**
     * A threshold of zero or less is stored as `Long.MAX_VALUE`, which means no limit.
     */
    private final long maxDataSizeThreshold;

    public IterableTableExecuteResultWrapper(IterableTableExecuteResult result,
                                             long maxDataSizeThreshold) {
        this.result = result;
        this.fetchDataSize = new AtomicLong(0);
        this.maxDataSizeThreshold = maxDataSizeThreshold <= 0 ? Long.MAX_VALUE : maxDataSizeThreshold;
    }

    /**
     * Fetches the next batch and adds its row count to the running total, where an empty batch
     * adds nothing. With a threshold of 1000 and batches of 400, the third call brings the total
     * to 1200. If the source still has more rows, a warning alert is attached and `hasNext` is
     * forced to false. The batch that crosses the threshold is still returned whole.
     */
    public IterableTableExecuteResult.BatchedColumnBasedExecuteResult nextResult() {
        var nextResult = result.nextResult();
        if(CollectionUtils.isNotEmpty(nextResult.getData())) {
            fetchDataSize.addAndGet(nextResult.getData().size());
        }

        if(fetchDataSize.get() >= maxDataSizeThreshold && nextResult.isHasNext()) {
            var dataExceedMaxDataSizeThreshold = PopAlert.alertI18n(PopAlert.Level.warning, "dataExceedMaxDataSizeThreshold");
            dataExceedMaxDataSizeThreshold.getProps().put("maxDataSizeThreshold", String.valueOf(maxDataSizeThreshold));
            nextResult.getPopAlerts().add(dataExceedMaxDataSizeThreshold);
        }
        nextResult.setHasNext(fetchDataSize.get() < maxDataSizeThreshold && nextResult.isHasNext());
        // Each batch carries the columns of the wrapped result.
        nextResult.setColumns(result.getColumns());
        return nextResult;
    }

}
