// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.impl.cmd.task.dataquery.params;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/** A page of a user's tasks to query, its filters and order. */
public class ProcessDataEntityQueryParams {
    private final long userId;
    private final int pageIndex;
    private final int pageSize;
    private final String type;
    private final String orderBy;
    private String endType;
    private List<QFilter> qFilters = new ArrayList<>();

    public ProcessDataEntityQueryParams(long userId, int pageIndex, int pageSize, String type, String orderBy) {
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.type = type;
        this.orderBy = orderBy;
    }

    public long getUserId() {
        return userId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getType() {
        return type;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getEndType() {
        return endType;
    }

    public void setEndType(String endType) {
        this.endType = endType;
    }

    public List<QFilter> getqFilters() {
        return qFilters;
    }

    public void setqFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }
}
