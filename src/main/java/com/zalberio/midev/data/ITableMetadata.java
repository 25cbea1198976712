package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.util.PublicAPI;

import java.util.Map;

/**
 * Table-level metadata. It adds language support, cursor-property support, per-attribute index and
 * charset lookups, and a read-only flag to the feature collection metadata.
 */
@PublicAPI
public interface ITableMetadata extends IFeatureCollectionMetadata
{
    /**
     * Returns the supported languages for this resource and their capabilities.
     * @return supported languages
     */
    Map<ILanguage,ILanguageCapabilities> getSupportedLanguages();

	/**
	 * Returns the supported cursor properties for this resource and their
	 * supported values
	 * 
	 * @return supported cursor properties
	 */
	Map<CursorProperties, Object> getSupportedCursorProperties();
    
    /**
     * Checks if an attribute is indexed.
     * @param attributeName the name of the attribute
     * @return <code>true</code> if attribute is indexed; otherwise <code>false</code>
     * @throws NullPointerException if {@code attributeName} is <code>null</code>
     * @throws IllegalArgumentException if {@code attributeName} does not exist (may be case-insensitive)
     */
    boolean isIndexed( String attributeName );
    
    /**
     * Gets the {@link CharSet} for an attribute.
     * @param attributeName the name of the attribute
     * @return {@link CharSet}; <code>null</code> if {@link CharSet} could not be determined
     * @throws NullPointerException if {@code attributeName} is <code>null</code>
     * @throws IllegalArgumentException if {@code attributeName} does not exist (may be case-insensitive)
     * @throws IllegalArgumentException if attribute is not a string-based attribute
     */
    CharSet getCharSet( String attributeName );

    /**
     * Allows the default view for the underlying data source to be set.
     * @param defaultViewCrsExpression default CRS expression for view
     * @param defaultViewBounds default bounds for view
     */
    void setDefaultView(String defaultViewCrsExpression, Envelope defaultViewBounds);

    /**
     * Indicates whether table changes can be persisted.
     * @return <code>true</code> if table is read-only; otherwise <code>false</code>
     */
    boolean isReadOnly();
}
