/*
 * Wraps a field value held as an array of address words, with optional alternate word arrays, and
 * gives it content-based equality, hashing, ordering and text. Equality and hashing both treat a
 * null alternate array and an empty one as the same.
 */
package com.zalberio.mapmarker.cgge.address;

import java.util.Arrays;

public class InternalFieldValue extends FieldValue<AddressWord[]> implements Comparable<InternalFieldValue>
{

    public InternalFieldValue(AddressWord[] fieldValue)
    {
        super(fieldValue);
    }

    public InternalFieldValue(AddressWord[] fieldValue,AddressWord[][] alternateNames)
    {
        super(fieldValue, alternateNames);
    }

    @Override
	public boolean equals(Object other)
    {
        if (!(other instanceof InternalFieldValue))
            return false;

        InternalFieldValue temp = (InternalFieldValue) other;

        // A null main value equals only another null main value; two present values must hold
        // equal words in the same order.
        if (m_fieldVal == null && temp.m_fieldVal != null)
            return false;

        if (m_fieldVal != null && temp.m_fieldVal == null)
            return false;

        if (m_fieldVal != null && temp.m_fieldVal != null
                && !Arrays.equals(m_fieldVal, temp.m_fieldVal))
            return false;

        // Null and zero-length alternate arrays both count as 0, so they are equal; otherwise each
        // alternate must match the one at the same position.
        int n1 = m_alternateValues == null ? 0 : m_alternateValues.length;
        int n2 = temp.m_alternateValues ==  null ? 0: temp.m_alternateValues.length;
        
        if (n1 == n2)
        {
            if (n1 == 0)
                return true;
            
            for (int ndx=0; ndx < n1; ++ndx)
            {
                if (!Arrays.equals(m_alternateValues[ndx], temp.m_alternateValues[ndx]))
                    return false;
            }
            
            return true;
        }

        return false;
    }

    /**
     * The alternate arrays are hashed by content, and a null or empty alternate array hashes the
     * same, matching equals.
     */
    @Override
	public int hashCode()
    {
        int value = 17;
        
        value = 31*value + (m_fieldVal == null ? 0 : Arrays.hashCode(m_fieldVal));
        value = 31 * value + (m_alternateValues == null || m_alternateValues.length == 0 ? 0 : Arrays.deepHashCode(m_alternateValues));
        
        return value;
    }

    @Override
	public int compareTo(InternalFieldValue other)
    {

        // A null main value sorts before a present one, and the main words are compared first and
        // decide the result unless they tie.
        if (m_fieldVal == null && other.m_fieldVal != null)
            return -1;

        if (m_fieldVal != null && other.m_fieldVal == null)
            return 1;

        if (m_fieldVal != null && other.m_fieldVal != null)
        {
            int diff = AddressWord.compareWords(m_fieldVal, other.m_fieldVal);

            if (diff != 0)
                return diff;
        }
        
        // Alternates are compared pairwise only when both sides have the same count. Otherwise the
        // side with fewer sorts first, so 1 alternate against 3 returns 1 - 3 = -2.
        int n1 = m_alternateValues == null ? 0 : m_alternateValues.length;
        int n2 = other.m_alternateValues ==  null ? 0: other.m_alternateValues.length;
        
        if (n1 == n2)
        {
            
            for (int ndx=0; ndx < n1; ++ndx)
            {
                int diff = AddressWord.compareWords(getAlternateValues()[ndx],other.getAlternateValues()[ndx]);
                
                if (diff != 0)
                    return diff;
            }
        }
        
        return n1 - n2;
    }

    @Override
	public String toString()
    {
        StringBuilder b = new StringBuilder();
        int len = getFieldValue() == null ? 0 : getFieldValue().length;
        for(int i = 0; i < len; i++)
        {
            // Only the main words are printed, each followed by a space, so the text ends with a
            // trailing space and leaves out the alternates.
            b.append(getFieldValue()[i].getWord()).append(" ");
        }
        return b.toString();
    }

    @Override
    protected boolean isEmpty(AddressWord[] value)
    {
        // An array with no words counts as empty, the same as null.
        return value == null || value.length == 0;
    }
}
