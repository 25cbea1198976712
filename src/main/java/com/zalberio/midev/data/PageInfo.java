package com.zalberio.midev.data;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * A pagination request consists of providing the assignment of a page based feature collection for a cursor.
 */

public final class PageInfo implements Serializable
{
    /**
     * 1-based page number; the constructor rejects values below 1.
     */
    private final int m_pageIndex;
    /**
     * Zero is allowed and gives an empty page.
     */
    private final int m_recordsPerPage;

    /**
     * Create paging info
     *
     * @param pageIndex
     *            used to define the page index based on the number of
     *            recordsPerPage
     * @param recordsPerPage
     *            used to define the number of records of a page.
     * @throws IllegalArgumentException if {@code pageIndex} is less than 1 or {@code recordsPerPage} is less than 0.
     */
    public PageInfo(final int pageIndex, final int recordsPerPage)
    {
        // Uses Guava preconditions, which throw IllegalArgumentException with the offending value
        // in the message.
        Preconditions.checkArgument(pageIndex >= 1, "Specified pageIndex must be greater than or equal to 1: %s.", pageIndex);
        Preconditions.checkArgument(recordsPerPage >= 0, "Specified recordsPerPage must be greater than or equal to 0: %s.", recordsPerPage);
        m_pageIndex = pageIndex;
        m_recordsPerPage = recordsPerPage;
    }

    /**
     * @return pageIndex is used to define the page index based on the number of
     *         recordsPerPage.
     */
    public int getPageIndex()
    {
        return m_pageIndex;
    }

    /**
     * @return the recordsPerPage attribute is used to define the number of
     *         records of a page.
     */
    public int getRecordsPerPage()
    {
        return m_recordsPerPage;
    }

    /**
     * @return index of first record on page, 0-based
     */
    public int getStartIndex()
    {
        // 0-based offset, for example page 3 with 20 per page starts at 40. Large products
        // overflow int without any check.
        return (getPageIndex() - 1) * getRecordsPerPage();
    }

    /**
     * @return index just past the last record on page, 0-based
     */
    public int getEndIndex()
    {
        // Exclusive end, for example page 3 with 20 per page gives 60, so the page covers indexes
        // 40 through 59.
        return getStartIndex() + getRecordsPerPage();
    }

    /**
     * Static helper method to extract the page info used for a cursor. It can return
     * {@code null} if no page info was associated with that cursor.
     *
     * @param cursorProperties
     *            the properties used to execute a cursor.
     * @return the pageInfo if exists otherwise {@code null}
     */
    public static PageInfo getPageInfo(final Map<CursorProperties, Object> cursorProperties)
    {
        if (cursorProperties == null)
        {
            return null;
        }
        // The cast throws ClassCastException if PAGEABLE holds something other than a PageInfo. It
        // returns null when PAGEABLE is absent.
        return (PageInfo) cursorProperties.get(CursorProperties.PAGEABLE);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PageInfo pageInfo = (PageInfo) o;
        return m_pageIndex == pageInfo.m_pageIndex &&
                m_recordsPerPage == pageInfo.m_recordsPerPage;
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_pageIndex, m_recordsPerPage);
    }
}
