package com.zalberio.midev.language.delete;

import com.zalberio.midev.language.IDelete;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.filter.IFilter;

/**
 * Immutable POJO describing a delete operation that deletes all rows matching a {@link com.zalberio.midev.language.filter.IFilter}
 */
public final class FilterDelete
    implements IDelete
{
    @Override
    public ILanguage getLanguage()
    {
        // The capabilities object of the same family returns this same singleton, so requests and
        // capabilities can be matched by language.
        return FilterDeleteLanguage.getInstance();
    }

    public IFilter getFilter()
    {
        return m_filter;
    }

    public Integer getCommitInterval()
    {
        return m_commitInterval;
    }

    /**
     * Neither argument is checked, so the filter and the commit interval may both be null.
     */
    public FilterDelete(final IFilter filter, final Integer commitInterval)
    {
        m_filter = filter;
        m_commitInterval = commitInterval;
    }

    private final IFilter m_filter;

    /**
     * If non-null, committing the delete transaction, and beginning a new transaction, should occur after every commitInterval features.
     */
    private final Integer m_commitInterval;
}
