package com.galmetra.android.mc.comp.listview;

import java.util.List;

public class Page<T> {
    private int pageNo;
    private int pageSize;
    private int total;
    private List<T> rows;
    public int getPageNo() { return pageNo; }
    public void setPageNo(int pageNo) { this.pageNo = pageNo; }
    public int getPageSize() { return pageSize; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public List<T> getRows() { return rows; }
    public void setRows(List<T> rows) { this.rows = rows; }
    public Page() { }
    public Page(int pageNo, int pageSize) { this.pageNo = pageNo; this.pageSize = pageSize; }
}
