package com.zalberio.midev.data;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;
import com.zalberio.midev.util.TableMetadataDelegate;

import java.util.Collection;
import java.util.Map;

/**
 * Immutable view built only through Builder; the update-related methods either report defaults or
 * throw UnsupportedOperationException.
 */
public final class TableMetadata implements ITableMetadata, IUpdateableTableMetadata
{

    private final TableMetadataDelegate m_delegate;

    /**
     * Mutable companion to TableMetadata for creating TableMetadata instances.
     */
    public static final class Builder
    {

        private String m_description;
        private final AttributeDefinitionCollection m_attributeDefinitions;
        private PrimaryKeyMetadata m_primaryKeyMetadata;
        private Metadata m_metadata;
        private Collection<String> m_indexedColumns;
        private Map<String, CharSet> m_charSets;
        private Map<String, Envelope> m_envelopes;
        private Map<String, Envelope> m_defaultViews;
        /**
         * Defaults to 0, so a builder with no count set produces a known count of zero, not
         * unknown.
         */
        private int m_recordCount;

        /**
         * Constructor.
         *
         * @param attributeDefinitions the attribute definitions for the table.
         */
        public Builder(AttributeDefinitionCollection attributeDefinitions)
        {
            // Kept by reference, not copied; later changes to the collection are visible in built
            // instances.
            m_attributeDefinitions = attributeDefinitions;
        }

        /**
         * Returns the table description.
         *
         * @return the table description.
         */
        public String getDescription()
        {
            return m_description;
        }

        /**
         * Sets the table description.
         *
         * @param description the table description.
         */
        public void setDescription(String description)
        {
            m_description = description;
        }

        /**
         * Returns the attribute definitions.
         *
         * @return the attribute definitions.
         */
        public AttributeDefinitionCollection getAttributeDefinitions()
        {
            return m_attributeDefinitions;
        }

        /**
         * Returns the primary key meta-data.
         *
         * @return primary key meta-data.
         */
        public PrimaryKeyMetadata getPrimaryKeyMetadata()
        {
            return m_primaryKeyMetadata;
        }

        /**
         * Sets the primary key meta-data.
         *
         * @param primaryKeyMetadata the primary key meta-data.
         */
        public void setPrimaryKeyMetadata(PrimaryKeyMetadata primaryKeyMetadata)
        {
            m_primaryKeyMetadata = primaryKeyMetadata;
        }

        /**
         * Returns the arbitrary metadata associated to the table.
         *
         * @return the arbitrary metadata associated to the table.
         */
        public Metadata getMetadata()
        {
            return m_metadata;
        }

        /**
         * Sets the arbitrary metadata associated to the table.
         *
         * @param metadata the arbitrary metadata associated to the table.
         */
        public void setMetadata(Metadata metadata)
        {
            this.m_metadata = metadata;
        }

        /**
         * Returns the indexed columns for the table.
         *
         * @return the indexed columns for the table.
         */
        public Collection<String> getIndexedColumns()
        {
            return m_indexedColumns;
        }

        /**
         * Sets the indexed columns for the table.
         *
         * @param indexedColumns the indexed columns for the table.
         */
        public void setIndexedColumns(Collection<String> indexedColumns)
        {
            this.m_indexedColumns = indexedColumns;
        }

        /**
         * Returns the attribute character set data.
         *
         * @return the attribute character set data.
         */
        public Map<String, CharSet> getCharSets()
        {
            return m_charSets;
        }

        /**
         * Sets the attribute character set data.
         *
         * @param charSets the attribute character set data.
         */
        public void setCharSets(Map<String, CharSet> charSets)
        {
            this.m_charSets = charSets;
        }

        /**
         * Returns the envelope data (extent) for geometry attributes for the table.
         *
         * @return the envelope data (extent) for geometry attributes for the table.
         */
        public Map<String, Envelope> getEnvelopes()
        {
            return m_envelopes;
        }

        /**
         * Sets the envelope data (extent) for geometry attributes for the table.
         *
         * @param envelopes the envelope data (extent) for geometry attributes for the table.
         */
        public void setEnvelopes(Map<String, Envelope> envelopes)
        {
            this.m_envelopes = envelopes;
        }

        /**
         * Returns the default / initial views (extents) for geometry attributes for the table.
         *
         * @return the default / initial views (extents) for geometry attributes for the table.
         */
        public Map<String, Envelope> getDefaultViews()
        {
            return m_defaultViews;
        }

        /**
         * Sets the default / initial views (extents) for geometry attributes for the table.
         *
         * @param defaultViews the default / initial views (extents) for geometry attributes for the table.
         */
        public void setDefaultViews(Map<String, Envelope> defaultViews)
        {
            m_defaultViews = defaultViews;
        }

        /**
         * Returns the record count for the table. A value of -1 indicates an unknown count.
         *
         * @return the record count for the table.
         */
        public int getRecordCount()
        {
            return m_recordCount;
        }

        /**
         * Sets the record count for the table. A value of -1 indicates an unknown count.
         *
         * @param recordCount the record count for the table.
         */
        public void setRecordCount(int recordCount)
        {
            m_recordCount = recordCount;
        }

        /**
         * Creates a new TableMetadata instance with the data specified in this builder.
         *
         * @return a new TableMetadata instance.
         */
        public TableMetadata build()
        {
            // Any negative count below -1 is normalised to -1 (unknown), e.g. -5 becomes -1; this
            // also changes the builder's own stored value.
            if (m_recordCount < -1)
            {
                m_recordCount = -1;
            }

            // All collections are passed by reference, so reusing the builder after changing those
            // maps can affect earlier results.
            return new TableMetadata(
                    m_description,
                    m_attributeDefinitions,
                    m_primaryKeyMetadata,
                    m_metadata,
                    m_indexedColumns,
                    m_charSets,
                    m_envelopes,
                    m_defaultViews,
                    m_recordCount
            );
        }
    }

    private TableMetadata(String description, AttributeDefinitionCollection attributeDefinitions, PrimaryKeyMetadata primaryKeyMetadata, Metadata metadata, Collection<String> indexedColumns, Map<String, CharSet> charSets, Map<String, Envelope> envelopes, Map<String, Envelope> defaultViews, int recordCount)
    {
        m_delegate = new TableMetadataDelegate(description, attributeDefinitions, primaryKeyMetadata, metadata, indexedColumns, charSets, envelopes, defaultViews, recordCount);
    }

    public IAttributeDefinition getAttributeDefinition(String attributeName)
    {
        return m_delegate.getAttributeDefinition(attributeName);
    }

    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_delegate.getAttributeDefinitions();
    }

    public String getDescription()
    {
        return m_delegate.getDescription();
    }

    public Metadata getMetadata()
    {
        return m_delegate.getMetadata();
    }

    public PrimaryKeyMetadata getPrimaryKeyMetadata()
    {
        return m_delegate.getPrimaryKeyMetadata();
    }

    @Override
    public boolean isIndexed(String attributeName)
    {
        return m_delegate.isIndexed(attributeName);
    }

    @Override
    public CharSet getCharSet(String attributeName)
    {
        return m_delegate.getCharSet(attributeName);
    }

    public Envelope getEnvelope(String geometryAttributeName)
    {
        return m_delegate.getEnvelope(geometryAttributeName);
    }

    public Envelope getDefaultView(String geometryAttributeName)
    {
        return m_delegate.getDefaultView(geometryAttributeName);
    }

    public long getCount()
    {
        return m_delegate.getCount();
    }

    public boolean isCountKnown()
    {
        return m_delegate.isCountKnown();
    }

	@Override
	public boolean isReadOnly()
	{
		// Reports writable even though setDefaultView throws, so the supports* methods all return
		// true.
		return false;
	}

	@Override
	public void setDefaultView(String geometryAttributeName, Envelope view)
	{
		// Default views are fixed at build time.
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<CursorProperties, Object> getSupportedCursorProperties()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<ILanguage, ILanguageCapabilities> getSupportedLanguages()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Calling these unsupported accessors always throws; callers must not rely on them for this
	 * class.
	 */
	public Collection<String> getNames()
	{
		throw new UnsupportedOperationException();
	}

	public boolean isPredominantGeometryTypeKnown(String geometryAttributeName)
	{
		throw new UnsupportedOperationException();
	}

	public GeometryType getPredominantGeometryType(String geometryAttributeName)
	{
		throw new UnsupportedOperationException();
	}

	public MVL hasPointGeometries(String geometryAttributeName)
	{
		// Geometry content is never tracked here, so every geometry query answers UNKNOWN.
		return MVL.UNKNOWN;
	}

	public MVL hasLineGeometries(String geometryAttributeName)
	{
		return MVL.UNKNOWN;
	}

	public MVL hasAreaGeometries(String geometryAttributeName)
	{
		return MVL.UNKNOWN;
	}

	public MVL hasTextGeometries(String geometryAttributeName)
	{
		return MVL.UNKNOWN;
	}

	public boolean supportsAdd()
	{
		// All three supports* methods follow isReadOnly(), which is always false here.
		return !isReadOnly();
	}

	public boolean supportsRemove()
	{
		return !isReadOnly();
	}

	@Override
	public boolean supportsUpdate()
	{
		return !isReadOnly();
	}
}
