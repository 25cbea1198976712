package com.zalberio.midev.language.insert;

import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.language.IInsert;
import com.zalberio.midev.language.ILanguage;

import java.util.Objects;

public final class BulkInsert implements IInsert
{
    private final IFeatureCollection m_featureCollection;
    /**
     * A boxed Integer so that null can mean no commit interval; the value is not range-checked.
     */
    private final Integer m_commitInterval;

    /**
     * Stores a set of features to be inserted. No commit interval is set.
     * @param featureCollection Specifies a {@link IFeatureCollection FeatureCollection} instance to insert into the
     *                          database.
     */
    public BulkInsert(final IFeatureCollection featureCollection)
    {
        // A null commit interval means none was set.
        this(featureCollection, null);
    }

    /**
     * Stores a set of features to be inserted together with an optional commit interval.
     * @param featureCollection Specifies a {@link IFeatureCollection FeatureCollection} instance to insert into the
     *                          database.
     * @param commitInterval The number of rows to insert between commits; may be {@code null}.
     */
    public BulkInsert(final IFeatureCollection featureCollection, final Integer commitInterval)
    {
        // Only the collection is required; an empty collection is accepted.
        Objects.requireNonNull(featureCollection, "featureCollection");

        m_featureCollection = featureCollection;
        m_commitInterval = commitInterval;
    }

    @Override
    public ILanguage getLanguage()
    {
        return BulkInsertLanguage.getInstance();
    }

    public IFeatureCollection getFeatureCollection()
    {
        return m_featureCollection;
    }

    public Integer getCommitInterval()
    {
        return m_commitInterval;
    }
}
