/*
 * Holds the description of one attribute: name, data type, nullability, uniqueness, width,
 * decimals, read-only flag and a data-source metadata object. The protected constructors all chain
 * into the eight-argument one and fill in defaults. equals and hashCode cover all eight fields, so
 * two definitions are equal only when every field and the class match.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.util.ArgumentValidator;

public class AttributeDefinition implements IAttributeDefinition {
    private final String m_name;
    private final AttributeType m_type;
    private final boolean m_nullable;
    private final boolean m_unique;
    private final int m_width;
    private final int m_decimals;
    private final boolean m_readonly;
    private final Metadata m_dataSourceAttributeMetadata;

    /**
     * Every other constructor ends here; a null type throws, and the attribute name is included in
     * the argument label.
     */
    protected AttributeDefinition(
            String name,
            AttributeType type,
            boolean nullable,
            boolean unique,
            int width,
            int decimals,
            boolean readonly,
            Metadata dataSourceAttributeMetadata) {
        ArgumentValidator.assertNotNullReference("type for Attribute:" + name, type);
        m_name = name;
        m_type = type;
        m_nullable = nullable;
        m_unique = unique;
        m_width = width;
        m_decimals = decimals;
        m_readonly = readonly;
        // A missing metadata object is replaced by an empty Metadata, which lets equals, hashCode,
        // toString and getCopy call it without a null check.
        m_dataSourceAttributeMetadata = dataSourceAttributeMetadata == null ? new Metadata() : dataSourceAttributeMetadata;
    }

    protected AttributeDefinition(
            String name,
            AttributeType type,
            boolean nullable,
            boolean unique,
            int width,
            int decimals,
            boolean readonly) {
        this(name, type, nullable, unique, width, decimals, readonly, null);
    }

    protected AttributeDefinition(String name, AttributeType type, boolean nullable, boolean unique, boolean readonly) {
        // Width -1 and decimals 0 are the defaults when no size is given.
        this(name, type, nullable, unique, -1, 0, readonly);
    }

    protected AttributeDefinition(String name, AttributeType type) {
        // Shortest form: nullable, not unique, writable, width -1, decimals 0 and empty metadata.
        this(name, type, true, false, false);
    }

    protected AttributeDefinition(String name, AttributeType type, int width, int decimals) {
        // The sized form keeps the same flags as the two-argument constructor but takes width and
        // decimals.
        this(name, type, true, false, width, decimals, false);
    }

    public AttributeDefinition getCopy() {
        // Metadata is copied through Metadata.getCopy, while the name, the enum type and the
        // primitive fields are reused as they are.
        return new AttributeDefinition(m_name, m_type, m_nullable, m_unique, m_width, m_decimals, m_readonly,
                m_dataSourceAttributeMetadata.getCopy());
    }

    public String getName() {
        return m_name;
    }

    public AttributeType getDataType() {
        return m_type;
    }

    public boolean isNullable() {
        return m_nullable;
    }

    public boolean isUnique() {
        return m_unique;
    }

    public int getWidth() {
        return m_width;
    }

    public int getDecimals() {
        return m_decimals;
    }

    public boolean isReadOnly() {
        return m_readonly;
    }

    public Metadata getDataSourceAttributeMetadata() {
        return m_dataSourceAttributeMetadata;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // getClass is used rather than instanceof, so a subclass instance never equals a plain
        // AttributeDefinition even when all its fields match.
        if (o == null || getClass() != o.getClass())
            return false;

        AttributeDefinition that = (AttributeDefinition) o;

        // Primitive comparisons come first; metadata and name are compared with equals, and the
        // type by identity because it is an enum.
        if (m_decimals != that.m_decimals)
            return false;
        if (m_nullable != that.m_nullable)
            return false;
        if (m_readonly != that.m_readonly)
            return false;
        if (m_unique != that.m_unique)
            return false;
        if (m_width != that.m_width)
            return false;
        if (!m_dataSourceAttributeMetadata.equals(that.m_dataSourceAttributeMetadata))
            return false;
        if (!m_name.equals(that.m_name))
            return false;
        if (m_type != that.m_type)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same eight fields as equals, combined with the 31 multiplier, so equal
        // definitions give equal hashes; booleans contribute 1 or 0.
        int result = m_name.hashCode();
        result = 31 * result + m_type.hashCode();
        result = 31 * result + (m_nullable ? 1 : 0);
        result = 31 * result + (m_unique ? 1 : 0);
        result = 31 * result + m_width;
        result = 31 * result + m_decimals;
        result = 31 * result + (m_readonly ? 1 : 0);
        result = 31 * result + m_dataSourceAttributeMetadata.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "AttributeDefinition{"
                + "m_name='"
                + m_name
                + '\''
                + ", m_type="
                + m_type
                + ", m_nullable="
                + m_nullable
                + ", m_unique="
                + m_unique
                + ", m_width="
                + m_width
                + ", m_decimals="
                + m_decimals
                + ", m_readonly="
                + m_readonly
                + ", m_dataSourceAttributeMetadata="
                + m_dataSourceAttributeMetadata
                + '}';
    }
}
