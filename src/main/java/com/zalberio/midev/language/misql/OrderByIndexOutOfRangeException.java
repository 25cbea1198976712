package com.zalberio.midev.language.misql;

/**
 * Thrown if the columns ordinal specified in an order by is invalid.
 */
public final class OrderByIndexOutOfRangeException extends RuntimeException {

    private final int m_index;
    private final int m_size;

    /**
     * The message treats valid offsets as 1-based, from 1 up to the size.
     */
    public OrderByIndexOutOfRangeException(int offset, int size) {
        super("Projection list offset (" + offset + ") specified in the ORDER BY clause is invalid.  Valid offset values are 1 to " + size);
        this.m_index = offset;
        this.m_size = size;
    }

    public int getIndex() {
        return m_index;
    }

    public int getSize() {
        return m_size;
    }
}
