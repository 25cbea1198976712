package com.zalberio.midev.data;

import com.zalberio.midev.feature.IKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A successful insert operation has a result count on successful table/catalog/raster operations or
 * an array of keys associated with the successful feature ins/upd/del operations.
 */
public final class InsertResponse
{
    /**
     * Never null: the constructor replaces a null list with an empty one.
     */
    private final List<IKey> m_keys;
    /**
     * May be null when only keys were supplied.
     */
    private final Long m_count;

    /**
     * Create a successful result count
     *
     * @param count result count
     */
    public InsertResponse(final Long count)
    {
        // The keys become an empty list.
        this(null, count);
    }

    /**
     * Create a successful key result
     *
     * @param keys keys associated with insert. {@code null} values will be converted to an empty collection.
     */
    public InsertResponse(final List<IKey> keys)
    {
        // The count stays null.
        this(keys, null);
    }

    /**
     * Create a successful result with keys and a result count. This is a variant for ingesters which carry out multiple
     * insert actions.
     *
     * @param keys keys associated with insert. {@code null} values will be converted to an empty collection.
     * @param count result count
     */
    public InsertResponse(final List<IKey> keys, final Long count)
    {
        // The list is kept by reference, not copied, so later changes to the caller's list show
        // through getKeys().
        m_keys = keys == null ? Collections.<IKey>emptyList() : keys;
        m_count = count;
    }

    /**
     * Get the keys associated with insert action. Will always return a non-null collection. An empty list will be
     * returned if no keys were created (eg. table/catalog/raster operations).
     *
     * @return list of keys associated with the insert
     */
    public List<IKey> getKeys()
    {
        return m_keys;
    }

    /**
     * Get user friendly (string-based) key names associated with insert action. Will always return a non-null
     * collection. An empty list will be returned if no keys were created (eg. table/catalog/raster operations).
     *
     * @return list of user friendly keys associated with the insert
     */
    public List<String> getStringKeys()
    {
        // Presized to the key count so the list never regrows, for example 3 keys produce 3
        // strings.
        final List<String> result = new ArrayList<>(m_keys.size());

        for (IKey key : m_keys)
        {
            // Relies on each key's toString() for the readable form.
            result.add(key.toString());
        }
        return result;
    }

    /**
     * Get the result count. May be {@code null} if no result count was created (eg. data operations)
     *
     * @return result count; may be {@code null}
     */
    public Long getCount()
    {
        return m_count;
    }
}
