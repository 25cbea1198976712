package com.zalberio.midev.grid.core;

import com.zalberio.midev.util.PublicAPI;

/**
 * The value of one grid cell.
 */
@PublicAPI
public final class GridData {

    /**
     * The type of a cell value.
     */
    public enum GridDataType {
        BYTE,
        INT,
        DOUBLE,
        STRING
    }

    private final GridDataType m_type;

    /**
     * A Byte, Integer, Double or String matching the type, or null for a cell without a value.
     */
    private final Object m_value;

    /**
     * @param type the type of the value.
     * @param value the value, of the java type matching the type; null for a cell without a value.
     */
    public GridData(GridDataType type, Object value) {
        m_type = type;
        m_value = value;
    }

    public GridDataType getType() {
        return m_type;
    }

    public boolean isNull() {
        return m_value == null;
    }

    public byte getByte() {
        // Any Number is narrowed whatever the type; a null value or a String throws.
        return ((Number) m_value).byteValue();
    }

    public int getInt() {
        return ((Number) m_value).intValue();
    }

    public double getDouble() {
        return ((Number) m_value).doubleValue();
    }

    public String getString() {
        // Works for every type; a cell without a value gives the text "null".
        return String.valueOf(m_value);
    }
}
