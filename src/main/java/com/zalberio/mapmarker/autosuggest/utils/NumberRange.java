/*
 * Holds an inclusive integer range whose start never exceeds its end, since every setter enforces
 * this, and offers membership and overlap tests, in-order iteration over every value, and ordering
 * by start then end. All bound tests go through the private three-argument inRange, so both end
 * values count as inside.
 */
package com.zalberio.mapmarker.autosuggest.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A numeric range, uses two ints to represent the start and end of the range.
 * The range goes from start to end, with start and end being inclusive.
 */
public class NumberRange implements Iterable<Integer>, Comparable<NumberRange>
{
    //TBD use native or Integer ??
    private int start;
    private int end;

    public NumberRange(int start, int end)
    {
        setStartEnd(start, end);
    }

    public boolean inRange(int num)
    {
        return inRange(start, end, num);
    }

    public boolean isWithinRangeOf(int from, int to)
    {
        return inRange(from, to, start) && inRange(from, to, end);
    }

    public boolean isStartWithinRangeOf(int from, int to)
    {
        return inRange(from, to, start);
    }

    private final boolean inRange(int start, int end, int num)
    {
        return num >= start && num <= end;
    }

    /**
     * Are any part of this range within the range from-to
     * @param from
     * @param to
     * @return
     */
    public boolean intersects(int from, int to)
    {
        // The first test catches from or to falling inside this range, and the last catches this
        // range lying wholly inside from-to. For example, with this range 5-8 and from-to 1-10,
        // neither 1 nor 10 is in 5-8, but start 5 is in 1-10, so the result is true.
        if (inRange(from) || inRange(to))
            return true;
        return inRange(from, to, start);
    }

    public void setStartEnd(int start, int end)
    {
        if (start > end)
            throw new IllegalArgumentException("start value greater than end value");
        this.start = start;
        this.end = end;
    }

    /**
     * This is checked only against the current end. Moving 1-3 to 5-7 throws if setStart(5) is
     * called first, so call setEnd(7) first or use setStartEnd.
     */
    public void setStart(int start)
    {
        if (start > end)
            throw new IllegalArgumentException("start value greater than end value");
        this.start = start;
    }

    public int getStart()
    {
        return start;
    }

    public void setEnd(int end)
    {
        if (end < start)
            throw new IllegalArgumentException("start value greater than end value");
        this.end = end;
    }

    public int getEnd()
    {
        return end;
    }

    public int count()
    {
        return end-start+1;
    }

    public Iterator<Integer> iterator()
    {
        return new ReadOnlyIterator<Integer>() {
            // Iteration begins at start, and hasNext reads the end field on each call. For 3-5,
            // next yields 3, 4 and 5, then hasNext turns false when current reaches 6.
            int current = start;

            @Override
            public boolean hasNext() {
                return end >= current;
            }

            @Override
            public Integer next() {
                if (hasNext()) return current++;
                throw new NoSuchElementException();
            }

        };
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(15);
        sb.append(start);
        sb.append('-');
        sb.append(end);
        return sb.toString();
    }

    /**
     * Compare ranges by their start values. Ties are broken by comparing end values.
     */
    public int compareTo(NumberRange o)
    {
        // Only the sign of the result matters: 2-9 sorts before 3-4 because the starts differ, and
        // 3-4 sorts before 3-7 on the end.
        int d = this.start - o.start;
        if (d == 0)
            d = this.end - o.end;
        return d;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Both bounds are mixed in, the same fields equals compares, so ranges that are equal
        // share a hash code.
        final int prime = 31;
        int result = 1;
        result = prime * result + end;
        result = prime * result + start;
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NumberRange other = (NumberRange) obj;
        if (end != other.end)
            return false;
        if (start != other.start)
            return false;
        return true;
    }

}
