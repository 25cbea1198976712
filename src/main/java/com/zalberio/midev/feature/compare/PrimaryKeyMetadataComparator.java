/*
 * Compares primary key metadata with Objects.equals, or accepts any pair without looking at it,
 * depending on the flag fixed at construction. STRICT compares the keys, while IGNORE_KEY accepts
 * every pair, including a null against a non-null.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.PrimaryKeyMetadata;

import java.util.Objects;

public final class PrimaryKeyMetadataComparator implements IPrimaryKeyMetadataComparator
{
    public static final PrimaryKeyMetadataComparator STRICT = new PrimaryKeyMetadataComparator(true);
    public static final PrimaryKeyMetadataComparator IGNORE_KEY = new PrimaryKeyMetadataComparator(false);
    // when true the primary keys are compared, when false they are ignored
    private boolean m_ignorePrimaryKey;

    private PrimaryKeyMetadataComparator(boolean ignorePrimaryKey)
    {
        m_ignorePrimaryKey = ignorePrimaryKey;
    }

    @Override
    public boolean equals(PrimaryKeyMetadata o1, PrimaryKeyMetadata o2)
    {
        if(!m_ignorePrimaryKey)
            return true;
        return Objects.equals(o1, o2);
    }
}
