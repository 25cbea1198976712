package com.zalberio.midev.util;

import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.metadata.Metadata;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.CaseInsensitiveMap;

/**
 * The metadata for a table which stores indices on some columns.
 */
public final class TableMetadataDelegate
{
   
	/**
       * The attribute definitions for the queryable attributes.
       */
      private final AttributeDefinitionCollection m_attributeDefinitions;
      
      /**
       * The primary key metadata.
       */
      private final PrimaryKeyMetadata m_primaryKeyMetadata;
      
      /**
       * The description of the metadata.
       */
      private final String m_description;
      
      /**
       * The corresponding Metadata for this delegate.
       */
      private final Metadata m_metadata;
      
      /**
       * A collection of column names which have an index on them.
       */
      private final Collection<String> m_indexedColumns;
      
      /**
       * A mapping of column names to their corresponding CharSet.
       */
      private final Map<String, CharSet> m_charSets;
      
      /**
       * A mapping of geometry attribute names to their corresponding Envelope.
       */
      private final Map<String, Envelope> m_envelopes;
      
      /**
       * A mapping of geometry attribute names to the default view on the geometry.
       */
      private final Map<String, Envelope> m_defaultViews;
      
      /**
       * The record count for the table.
       */
      private final long m_recordCount;

      /**
       * Creates a TableMetadataDelegate. Column name lookups are case insensitive.
       * 
       * @param description
       *            A description of the attribute definitions, or
       *            <code>null</code> for none.
       * @param attributeDefinitions
       *            The resolved attribute definitions (or alias attribute definitions).
       * @param primaryKeyMetadata
       *            The primary key metadata.
       * @param metadata
       *            The resolved metadata (or alias metadata).
       * @param indexedColumns
       *            The names of the indexed columns. May be <code>null</code> or empty for none.
       * @param charSets
       *            A mapping of column name to CharSet.  May be <code>null</code> for none.
       * @param envelopes
       * 			A mapping of the geometry attribute name to Envelope.  May be <code>null</code> for none.
       * @param defaultViews 
       * 			A mapping of the geometry attribute name to their default view on the geometry.
       * 			May be <code>null</code>
       * @param recordCount
       * 			The record count for the schema, negative if unknown.
       */
      public TableMetadataDelegate(final String description, final AttributeDefinitionCollection attributeDefinitions, final PrimaryKeyMetadata primaryKeyMetadata, final Metadata metadata, 
    		  final Collection<String> indexedColumns, final Map<String, CharSet> charSets, final Map<String, Envelope> envelopes, 
    		  final Map<String, Envelope> defaultViews, final long recordCount)
      {
            m_attributeDefinitions = attributeDefinitions;
            
            m_primaryKeyMetadata = primaryKeyMetadata;
            m_description = description;
            m_metadata = metadata;
            // A null or empty collection yields an immutable empty set.
            if (CollectionUtils.isEmpty(indexedColumns))
            {
                  m_indexedColumns = Collections.emptySet();
            }
            else
            {
                  // Keys of a CaseInsensitiveMap make the set membership test case insensitive;
                  // the null values are unused.
                  final CaseInsensitiveMap<String, String> map = new CaseInsensitiveMap<String, String>();
                  for (final String indexedColumn : indexedColumns)
                  {
                        map.put(indexedColumn, null);
                  }
                  m_indexedColumns = map.keySet();
            }
            
            // Deal with possible null inputs.
            m_charSets = charSets == null ? Collections.<String,CharSet>emptyMap() : new CaseInsensitiveMap<String, CharSet>(charSets);
            // Copies into case-insensitive maps, so later changes to the caller's maps are not
            // seen, and lookups ignore case.
            m_envelopes = envelopes == null ? Collections.<String,Envelope>emptyMap() : new CaseInsensitiveMap<String, Envelope>(envelopes);
            m_defaultViews = defaultViews == null ? Collections.<String,Envelope>emptyMap() : new CaseInsensitiveMap<String, Envelope>(defaultViews);
            m_recordCount = recordCount;
      }

      /**
       * @param attributeName
       *            The attribute to obtain the attribute definition from.
       * @return The IAttributeDefinition.
       * @throws AttributeNotFoundException
       *             If the attributeName is not found.
       */
      public IAttributeDefinition getAttributeDefinition(final String attributeName)
      {
            // Throws AttributeNotFoundException before lookup, so this never returns null for an
            // unknown name.
            assertValidAttributeName(attributeName);
            return m_attributeDefinitions.get(attributeName);
      }

      public AttributeDefinitionCollection getAttributeDefinitions()
      {
            return m_attributeDefinitions;
      }

      /**
       * @return The description for this metadata.
       */
      public String getDescription()
      {
            return m_description;
      }

      /**
      * @return Returns the metadata.
      */
      public Metadata getMetadata()
      {
            return m_metadata;
      }

      /**
       * @return the primary key metadata.
       */
      public PrimaryKeyMetadata getPrimaryKeyMetadata()
      {
            return m_primaryKeyMetadata;
      }

      /**
       * @return whether the given attribute has an index on it.
       */
      public boolean isIndexed(final String attributeName)
      {
            assertValidAttributeName(attributeName);
            // An attribute may be valid yet not indexed; only unknown names throw.
            return m_indexedColumns.contains(attributeName);
      }
      
      /**
       * @return the CharSet of the given attribute, or null if none is known.
       */
      public CharSet getCharSet(final String attributeName)
      {
            assertValidAttributeName(attributeName);
            return m_charSets.get(attributeName);
      }
      
      /**
       * @return the Envelope of the given geometry attribute, or null if none is known.
       */
      public Envelope getEnvelope(final String geometryAttributeName){
            assertValidGeometryAttributeName(geometryAttributeName);
            return m_envelopes.get(geometryAttributeName);
      }
      
      /**
       * @return the default view of the given geometry attribute, or null if none is known.
       */
      public Envelope getDefaultView(final String geometryAttributeName){
            assertValidGeometryAttributeName(geometryAttributeName);
            return m_defaultViews.get(geometryAttributeName);
      }
      
      /**
       * @return the record count for the table.
       */
      public long getCount(){
    	  return m_recordCount;
      }
      
      /**
       * @return whether the record count is not negative.
       */
      public boolean isCountKnown(){
            // Zero counts as known; only negative values mean unknown.
            return m_recordCount >= 0;
      }
      
      /**
       * Asserts that the name represents a known attribute.
       * 
       * @param attributeName
       *            The attribute name.
       * @throws AttributeNotFoundException
       *             if the name is not an attribute.
       */
      public void assertValidAttributeName(final String attributeName)
      {
            if (!m_attributeDefinitions.contains(attributeName))
            {
                  throw new AttributeNotFoundException(attributeName);
            }
      }
      
      /**
       * Asserts that the name represents a valid attribute and references either a FEATURE_GEOMETRY or RASTER data type.
       * 
       * @param attributeName
       *            The attribute name.
       * @throws AttributeNotFoundException
       *             if the name is not an attribute.
       * @throws IllegalArgumentException
       *             if the attribute name does not refer to a Geometry attribute field.
       */
      public void assertValidGeometryAttributeName(final String attributeName){
            assertValidAttributeName(attributeName);
            final AttributeType dataType = m_attributeDefinitions.get(attributeName).getDataType();
            // RASTER attributes pass too, so envelopes and default views can be asked for raster
            // attributes.
            if (dataType != AttributeType.FEATURE_GEOMETRY && dataType != AttributeType.RASTER)
            {
                  throw new IllegalArgumentException("Attribute is not a geometry or raster attribute: " + attributeName);
            }
      }
}
