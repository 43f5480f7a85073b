/*
 * Builds OffsetBasedPageRequest objects from optional offset and limit values. A missing limit
 * takes the default from the injected PagingConfig, and a missing offset becomes 0. One overload
 * applies the same rules to slice an in-memory list.
 */
package ai.micro.networkmonitor.util.paging;

import ai.micro.networkmonitor.config.PagingConfig;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * Used for initializing instances of {@link OffsetBasedPageRequest}
 */
@Component
public class Pagination {

    @Autowired
    private PagingConfig pagingConfig;

    /**
     * Without an offset, a given limit is ignored here: getPage(null, 20) yields offset 0 with the
     * configured default limit.
     */
    public OffsetBasedPageRequest getPage(Integer offset, Integer limit) {
        if (offset != null && limit != null) {
            return new OffsetBasedPageRequest(offset, limit);
        } else if (offset != null) {
            return new OffsetBasedPageRequest(offset, pagingConfig.getDefaultLimit());
        }
        return new OffsetBasedPageRequest(0, pagingConfig.getDefaultLimit());
    }

    public OffsetBasedPageRequest getFullPage(Integer total) {
        return new OffsetBasedPageRequest(0, total);
    }

    public OffsetBasedPageRequest getPage(Integer offset, Integer limit, Sort sort) {
        if (offset != null && limit != null) {
            return new OffsetBasedPageRequest(offset, limit, sort);
        } else if (offset != null) {
            return new OffsetBasedPageRequest(offset, pagingConfig.getDefaultLimit(), sort);
        } else if (limit != null) {
            // Only the Sort overload honours a limit given without an offset, so (null, 20, sort)
            // gives offset 0 and limit 20.
            return new OffsetBasedPageRequest(0, limit, sort);
        }
        return new OffsetBasedPageRequest(0, pagingConfig.getDefaultLimit(), sort);
    }


    /**
     * Returns a subList view of result. It throws IndexOutOfBoundsException when offset plus limit
     * passes the list size, for example offset 0 and limit 10 on five items.
     */
    public List<?> getPage(Integer offset, Integer limit, List<?> result) {
        if (offset != null && limit != null) {
            return result.subList(offset, offset + limit);
        } else if (offset != null) {
            return result.subList(offset, offset + pagingConfig.getDefaultLimit());
        }
        return result.subList(0, pagingConfig.getDefaultLimit());
    }

    public Integer getDefaultLimit() {
        return pagingConfig.getDefaultLimit();
    }
}
