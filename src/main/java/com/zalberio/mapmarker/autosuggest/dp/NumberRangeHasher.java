/*
 * Encodes number ranges as an 8-bit mask in which each bit stands for one fixed band of numbers,
 * so two ranges, or a range and a number, can be checked for possible overlap with a single AND.
 * hash0 sets the bit of every band a range touches, the list form ORs these together, and
 * intersects and checkProbability test the bits.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.utils.NumberRange;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.List;

public class NumberRangeHasher
{
    /**
     * Entries 0 to 7 map to bits 0 to 7; the zero entry comes ninth and shares bit 7 (0x80) with
     * the top band.
     */
    private static NumberRange[] m_rangePerByte = new NumberRange[] 
    {   
            new NumberRange(1, 99),
            new NumberRange(100, 999),
            new NumberRange(1000, 4999),
            new NumberRange(5000, 9999),
            new NumberRange(10000, 49999),
            new NumberRange(50000, 99999),
            new NumberRange(100000, 999999),
            new NumberRange(1000000, Integer.MAX_VALUE),
            new NumberRange(0,0)
    };
    
    public byte hash(final NumberRange range)
    {
        return (byte)hash0(range);
    }
    
    
    public byte hash(final List<NumberRange> ranges)
    {
        int hash = 0;
        // An empty list yields 0, which intersects no other hash.
        if (!ListUtils.isEmpty(ranges))
        {
            for (NumberRange range : ranges)
                hash |= hash0(range);
        }
        return (byte)hash;
    }
    
    
    /**
     * True when hash1 and hash2 share at least one band bit.
     */
    public boolean intersects(final byte hash1, final byte hash2)
    {
        return (hash1 & hash2) != 0;
    }
    
    
    public boolean checkProbability(final byte hash, final int number)
    {
        // The number is treated as a one-point range; 150 sets only bit 1 (100 to 999), so the
        // result is true exactly when the hash has bit 1.
        return (hash & hash0(number,number)) > 0;
    }
    
    
    private int hash0(final NumberRange range)
    {
        return hash0(range.getStart(), range.getEnd());
    }
    
    
    private int hash0(final int start, final int end)
    {
        int hash = 0;
        for (int i = 0; i < 8; i++)
        {
            if (m_rangePerByte[i].intersects(start, end))
                hash |= 1 << i;
        }
        // remaining ranges (zero) share the most significant bit
        for (int i = 8; i < m_rangePerByte.length; i++)
        {
            if (m_rangePerByte[i].intersects(start, end))
                hash |= 0x80;
        }
        return hash;
    }    
}
