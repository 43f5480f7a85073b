/*
 * Implements Spring Data's Pageable over a raw row offset and a limit, so a query can start at any
 * row rather than only at a page boundary. The fields never change after construction. Navigation
 * methods return new instances that move the offset by whole limits and keep the sort.
 */
package ai.micro.networkmonitor.util.paging;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * A Pageable whose offset is a row offset, not a page number times the page size.
 */
public class OffsetBasedPageRequest implements Pageable {

    private final int offset;
    private final int limit;
    private final Sort sort;

    public OffsetBasedPageRequest(int offset, int limit, Sort sort) {
        this.offset = offset;
        this.limit = limit;
        this.sort = sort;
    }

    public OffsetBasedPageRequest(int offset, int limit) {
        this(offset, limit, Sort.unsorted());
    }

    @Override
    public int getPageNumber() {
        // This is integer division: offset 25 with limit 10 reports page 2, though the query
        // starts at row 25. A limit of 0 throws ArithmeticException.
        return offset / limit;
    }

    @Override
    public int getPageSize() {
        return limit;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public Sort getSort() {
        return sort;
    }

    @Override
    public Pageable next() {
        return new OffsetBasedPageRequest(offset + limit, limit, sort);
    }

    @Override
    public Pageable previousOrFirst() {
        // hasPrevious needs a whole limit before the current offset, so offset 5 with limit 10
        // goes back to first() at row 0 rather than to -5.
        return hasPrevious() ? new OffsetBasedPageRequest(offset - limit, limit, sort) : first();
    }

    @Override
    public Pageable first() {
        return new OffsetBasedPageRequest(0, limit, sort);
    }

    @Override
    public Pageable withPage(int pageNumber) {
        // Page 3 with limit 10 starts at row 30, which drops any offset that was not a multiple of
        // the limit.
        return new OffsetBasedPageRequest(pageNumber * limit, limit, sort);
    }

    @Override
    public boolean hasPrevious() {
        return offset >= limit;
    }
}
