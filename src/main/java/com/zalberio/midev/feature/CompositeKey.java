package com.zalberio.midev.feature;

import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of <code>IKey</code> which supports primary keys defined by one or more simple
 * attributes.
 *
 * The <code>String</code> representation of a <code>CompositeKey</code> is the concatenation of the
 * individual <code>String</code> representation enclosed by their lengths and colon (:) characters.
 * <p>
 * For example, if a <code>CompositeKey</code> instance is composed of:
 * <ol>
 * <li>The <code>IKey</code> whose <code>String</code> representation is 'a'.</li>
 * <li>The <code>IKey</code> whose <code>String</code> representation is 'xy'.</li>
 * <li>The <code>IKey</code> whose <code>String</code> representation is 'pqrs'.</li>
 * </ol>
 * </p>
 * <p>
 * The <code>String</code> representation of this example instance is "1:a:2:xy:4:pqrs"
 * </p>
 */
public final class CompositeKey implements IKey, Iterable<IKey>
{
    // ----- public CompositeKey(List<IKey>) -----
    /**
     * Creates the instance with the supplied keys.
     *
     * @param keys  Cannot be null or empty.
     */
    public CompositeKey(List<IKey> keys)
    {
        ArgumentValidator.assertNotNullReference("keys", keys);
        // The list must not be empty; toString trims a trailing character that only exists when at
        // least one key was appended.
        ArgumentValidator.assertNotOutOfRangeStrictMinimum("keys.size()", keys.size(), 0.0);
        // A defensive copy, so later changes to the caller's list do not change equality or the
        // hash code.
        m_keys = new ArrayList<IKey>(keys);
    }


    // ----- public String toString() -----
    @Override
    public String toString()
    {
        // Length prefixes keep keys containing ':' unambiguous. For keys "a" and "b:c" the result
        // is "1:a:3:b:c".
        StringBuilder sb = new StringBuilder();
        for (IKey key : m_keys) {
            String keyAsString = key.toString();
            sb.append(keyAsString.length());
            sb.append(':');
            sb.append(keyAsString);
            sb.append(':');
        }
        // Removes the final ':' separator.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }


    // ----- public boolean equals(Object) -----
    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        else if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        else {
            CompositeKey that = (CompositeKey)o;
            // Order matters: the same keys in a different order are not equal.
            if (!m_keys.equals(that.m_keys)) {
                return false;
            }
            return true;
        }
    }


    // ----- public int hashCode() -----
    @Override
    public int hashCode()
    {
        return m_keys.hashCode();
    }


    // ----- Iterable<IKey> -----
    @Override
    public Iterator<IKey> iterator()
    {
        // Read-only view, so remove() through the iterator cannot change the key.
        return Collections.unmodifiableList(m_keys).iterator();
    }


    // ----- private data -----
    // The simple keys which form the CompositeKey
    private final   List<IKey>  m_keys;
}
