package com.mellanix.baize.common.page;

/**
 * Page request: page numbers start at 1.
 */
public class PageCondition {

    /**
     * With the defaults, the request is the first page of 20 rows.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    public PageCondition() {
    }

    public PageCondition(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    /**
     * Rows to skip before this page; a page number below 1 counts as the first page.
     */
    public int offset() {
        // e.g. page 3 of size 20 skips 40 rows; page 0 skips none.
        return (Math.max(pageNo, 1) - 1) * pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }
}
