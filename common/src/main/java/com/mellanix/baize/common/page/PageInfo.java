/*
 * One page of results for a response: build copies the page number and size from the request
 * condition and stores the given rows and overall row count as they are.
 */
package com.mellanix.baize.common.page;

import java.util.List;

/**
 * One page of rows with the total count of all pages.
 */
public class PageInfo<T> {

    private int pageNo;
    private int pageSize;
    private long total;
    private List<T> list;

    /**
     * total is passed separately because list holds only this page's rows; for example, page 3 of
     * size 20 over 45 rows carries 5 rows and total 45.
     */
    public static <T> PageInfo<T> build(PageCondition page, List<T> list, long total) {
        PageInfo<T> pageInfo = new PageInfo<>();
        pageInfo.pageNo = page.getPageNo();
        pageInfo.pageSize = page.getPageSize();
        pageInfo.list = list;
        pageInfo.total = total;
        return pageInfo;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTotal() {
        return total;
    }

    public List<T> getList() {
        return list;
    }
}
