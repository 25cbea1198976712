/*
 * Keeps the table-level properties shared by concrete table metadata: a description, a read-only
 * flag and supported cursor properties fixed at construction, plus a name set and a Metadata
 * object that start empty and are filled through their getters. Update, remove and add support are
 * all derived from isReadOnly, so a subclass that overrides that one method changes all three
 * answers together.
 */
package com.zalberio.midev.dp.common;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.IUpdateableTableMetadata;
import com.zalberio.midev.metadata.Metadata;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

public abstract class AbstractTableMetadata implements ITableMetadata, IUpdateableTableMetadata {
    private final Map<CursorProperties, Object> m_cursorProps;
    private final Metadata m_metadata;
    private final Collection<String> m_names;
    private final String m_description;
    private final boolean m_isReadOnly;

    protected AbstractTableMetadata(boolean isReadOnly, String description) {
        this(isReadOnly, description, null);
    }

    protected AbstractTableMetadata(boolean isReadOnly, String description, Map<CursorProperties, Object> cursorProperties) {
        m_description = description;
        // A null map is replaced by an immutable empty map, so getSupportedCursorProperties never
        // returns null; a non-null map is stored by reference.
        m_cursorProps = cursorProperties == null ? Collections.emptyMap() : cursorProperties;
        m_names = new HashSet<>();
        m_metadata = new Metadata();
        m_isReadOnly = isReadOnly;
    }

    @Override
    public Map<CursorProperties, Object> getSupportedCursorProperties() {
        return m_cursorProps;
    }

    /**
     * Returns the live set, so callers register names by adding to it, and a repeated name is
     * stored once.
     */
    public Collection<String> getNames() {
        return m_names;
    }

    public String getDescription() {
        return m_description;
    }

    public Metadata getMetadata() {
        return m_metadata;
    }

    @Override
    public boolean isReadOnly() {
        return m_isReadOnly;
    }

    @Override
    public boolean supportsUpdate() {
        return !isReadOnly();
    }

    public boolean supportsRemove() {
        return !isReadOnly();
    }

    public boolean supportsAdd() {
        return !isReadOnly();
    }
}
