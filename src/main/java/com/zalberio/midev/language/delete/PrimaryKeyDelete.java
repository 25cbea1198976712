package com.zalberio.midev.language.delete;

import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.language.IDelete;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.List;

/**
 * POJO describing a delete operation that deletes all rows identified as a list of primary keys.
 */
public final class PrimaryKeyDelete
    implements IDelete
{
    @Override
    public ILanguage getLanguage()
    {
        return PrimaryKeyDeleteLanguage.getInstance();
    }

    public List<IKey> getPrimaryKeys()
    {
        return m_keys;
    }

    public Integer getCommitInterval()
    {
        return m_commitInterval;
    }

    public PrimaryKeyDelete(List<IKey> keys, final Integer commitInterval)
    {
        // Only null is rejected; an empty key list is accepted.
        ArgumentValidator.assertNotNullReference("keys", keys);

        // The list is stored as given, not wrapped, so the caller can still change it, and callers
        // of getPrimaryKeys can modify it.
        m_keys = keys;
        m_commitInterval = commitInterval;
    }

    private final List<IKey> m_keys;

    /**
     * If non-null, committing the delete transaction, and beginning a new transaction, should occur after every commitInterval features.
     */
    private final Integer m_commitInterval;
}
