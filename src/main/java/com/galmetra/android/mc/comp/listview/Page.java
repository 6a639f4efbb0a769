/*
 * The constructor sets the page number and size. total and rows have no setters here and start as
 * 0 and null.
 */
package com.galmetra.android.mc.comp.listview;

import java.util.List;

public class Page<T> {
    private int pageNo;
    private int pageSize;
    private int total;
    private List<T> rows;
    public int getTotal() {
        return total;
    }
    public List<T> getRows() {
        return rows;
    }
    public Page(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
