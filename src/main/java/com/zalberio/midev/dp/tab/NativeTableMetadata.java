/*
 * Holds the fixed metadata of an opened native table. Description, attribute definitions, primary
 * key, indexed columns, record count, bounds and default view go to a TableMetadataDelegate, with
 * the spatial values keyed by the Obj column. Geometry counts, style lists, char sets, DB type,
 * coordinate system and language capabilities are kept in fields. Every field is assigned only in
 * the constructor and setDefaultView throws, so values stay as built. Obj is the only geometry
 * column: most per-geometry count methods reject any other name.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.IUpdateableTableMetadata;
import com.zalberio.midev.dp.tab.map.styles.AreaTABStyle;
import com.zalberio.midev.dp.tab.map.styles.Brush;
import com.zalberio.midev.dp.tab.map.styles.Font;
import com.zalberio.midev.dp.tab.map.styles.Pen;
import com.zalberio.midev.dp.tab.map.styles.PointTABStyle;
import com.zalberio.midev.dp.tab.map.styles.Symbol;
import com.zalberio.midev.dp.tab.tab.DBType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.filter.AttributeFilterCapability;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.EnvelopeFilterCapability;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.language.filter.InListFilterCapability;
import com.zalberio.midev.language.filter.KeyFilterCapability;
import com.zalberio.midev.language.filter.NearestFilterCapability;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;
import com.zalberio.midev.util.TableMetadataDelegate;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An {@link com.zalberio.midev.data.ITableMetadata} implementation for {@link com.zalberio.midev.dp.tab.NativeTable}
 *
 */
final class NativeTableMetadata implements ITableMetadata, IUpdateableTableMetadata {

	/**
	 * Shared default capabilities: a FilterLanguage entry supporting envelope, nearest, key,
	 * in-list and attribute filters with every ComparisonOperator value. The map is unmodifiable,
	 * so NativeTableHandler copies it before adding to it.
	 */
	static final Map<ILanguage, ILanguageCapabilities> DEFAULT_LANGUAGE_CAPABILITIES;

	static {
		final FilterCapabilities filterCapabilities = new FilterCapabilities.Builder()
				.setEnvelopeFilterCapability(new EnvelopeFilterCapability())
				.setNearestFilterCapability(new NearestFilterCapability())
				.setKeyFilterCapability(new KeyFilterCapability())
				.setAttributeFilterCapability(AttributeFilterCapability.build(ComparisonOperator.values()))
				.setInListFilterCapability(new InListFilterCapability())
				.build();
		// Capacity 1 because only one language entry is stored.
		final Map<ILanguage, ILanguageCapabilities> caps = new HashMap<ILanguage, ILanguageCapabilities>(1);
		caps.put(FilterLanguage.getInstance(), filterCapabilities);
		DEFAULT_LANGUAGE_CAPABILITIES = Collections.unmodifiableMap(caps);
	}

	private final long m_numberOfPointGeometries;
	private final long m_numberOfLineGeometries;
	private final long m_numberOfAreaGeometries;
	private final long m_numberOfTextGeometries;
	private final TableMetadataDelegate m_delegate;
	private final CharSet m_charSet;
	private final CoordSys m_coordSys;
	private final List<Pen> m_pens;
	private final List<Brush> m_brushes;
	private final List<Symbol> m_symbols;
	private final List<Font> m_fonts;
	private final CharSet m_dataCharSet;
	private final DBType m_dbType;
	private final List<AreaTABStyle> m_areaStyles;
	private final List<PointTABStyle> m_pointStyles;
    /**
     * Not final, but assigned only in the constructor.
     */
    private Map<ILanguage, ILanguageCapabilities> m_languageCapabilities;
    private final boolean m_isReadOnly;

    /**
     * Convenience form that uses DEFAULT_LANGUAGE_CAPABILITIES and fixes the table as read-only
     * (true). Add, remove and update are then all reported unsupported.
     */
    NativeTableMetadata(final String description,
                        final AttributeDefinitionCollection attributeDefinitions,
                        final Metadata metadata,
                        final Collection<String> indexedColumns,
                        final CharSet charSet,
                        final long numberOfRecords,
                        final Envelope bounds,
                        final Envelope defaultView,
                        final long numberOfPointGeometries,
                        final long numberOfLineGeometries,
                        final long numberOfAreaGeometries,
                        final long numberOfTextGeometries,
                        final List<Pen> pens,
                        final List<Brush> brushes,
                        final List<Symbol> symbols,
                        final List<Font> fonts,
                        final CharSet dataCharSet,
                        final DBType dbType,
                        final List<AreaTABStyle> areaStyles,
                        final List<PointTABStyle> pointStyles) {
        this(description,
             attributeDefinitions,
             metadata,
             indexedColumns,
             charSet,
             numberOfRecords,
             bounds,
             defaultView,
             numberOfPointGeometries,
             numberOfLineGeometries,
             numberOfAreaGeometries,
             numberOfTextGeometries,
             pens,
             brushes,
             symbols,
             fonts,
             dataCharSet,
             dbType,
             areaStyles,
             pointStyles,
             DEFAULT_LANGUAGE_CAPABILITIES,
             true);
	}

    NativeTableMetadata(final String description,
                        final AttributeDefinitionCollection attributeDefinitions,
                        final Metadata metadata,
                        final Collection<String> indexedColumns,
                        final CharSet charSet,
                        final long numberOfRecords,
                        final Envelope bounds,
                        final Envelope defaultView,
                        final long numberOfPointGeometries,
                        final long numberOfLineGeometries,
                        final long numberOfAreaGeometries,
                        final long numberOfTextGeometries,
                        final List<Pen> pens,
                        final List<Brush> brushes,
                        final List<Symbol> symbols,
                        final List<Font> fonts,
                        final CharSet dataCharSet,
                        final DBType dbType,
                        final List<AreaTABStyle> areaStyles,
                        final List<PointTABStyle> pointStyles,
                        final Map<ILanguage, ILanguageCapabilities> languageCapabilities,
                        final boolean isReadOnly) {
		// Bounds and default view are stored under the single key "Obj". Collections.singletonMap
		// accepts null values, so a table with no MAP file gets an Obj entry whose value is null.
		m_delegate = new TableMetadataDelegate(
				description,
				attributeDefinitions,
				NativeDataProvider.PRIMARY_KEY_METADATA,
				metadata,
				indexedColumns,
                Collections.emptyMap(),
                Collections.singletonMap("Obj", bounds),
                Collections.singletonMap("Obj", defaultView),
				numberOfRecords);
		m_charSet = charSet;
		m_numberOfPointGeometries = numberOfPointGeometries;
		m_numberOfLineGeometries = numberOfLineGeometries;
		m_numberOfAreaGeometries = numberOfAreaGeometries;
		m_numberOfTextGeometries = numberOfTextGeometries;
		// Comes from the bounds; it stays null when there are no bounds, as for a table without a
		// MAP file.
		m_coordSys = bounds == null ? null : bounds.getSpatialInfo().getCoordSys();
		m_pens = pens;
		m_brushes = brushes;
		m_symbols = symbols;
		m_fonts = fonts;
		m_dataCharSet = dataCharSet;
		m_dbType = dbType;
		m_areaStyles = areaStyles;
		m_pointStyles = pointStyles;
        m_languageCapabilities = languageCapabilities;
        m_isReadOnly = isReadOnly;
	}

    /**
     * Returns the map as passed in; NativeTableHandler passes an unmodifiable one.
     */
    public Map<ILanguage, ILanguageCapabilities> getSupportedLanguages() {
        return m_languageCapabilities;
    }

	public Metadata getMetadata() {
		return m_delegate.getMetadata();
	}

	public boolean isIndexed(
		final String attributeName) {
		return m_delegate.isIndexed(attributeName);
	}

    /**
     * Ignores the attribute name and returns the data char set for every column. The
     * package-private getCharSet() returns the separate table char set.
     */
    public CharSet getCharSet(
            final String attributeName) {
        return m_dataCharSet;
    }

    /**
     * Always throws; the default view is fixed when the object is built.
     */
    public void setDefaultView(String geometryAttributeName, Envelope view) {
        throw new UnsupportedOperationException();
    }

	public boolean isCountKnown() {
		return m_delegate.isCountKnown();
	}

	public long getCount() {
		return m_delegate.getCount();
	}

	public Envelope getEnvelope(
		final String geometryAttributeName) {
		return m_delegate.getEnvelope(geometryAttributeName);
	}

	public Envelope getDefaultView(
		final String geometryAttributeName) {
		return m_delegate.getDefaultView(geometryAttributeName);
	}

	/**
	 * The predominant type is never reported: this returns false and getPredominantGeometryType
	 * returns null.
	 */
	public boolean isPredominantGeometryTypeKnown(final String geometryAttributeName) {
		return false;
	}

	public GeometryType getPredominantGeometryType(final String geometryAttributeName) {
		return null;
	}

	/**
	 * The name check runs first. The answer is TRUE for a count above zero and FALSE otherwise,
	 * never an unknown value; for example, a count of 0 gives FALSE.
	 */
	public MVL hasPointGeometries(final String geometryAttributeName) {
		assertGeometryColumnName(geometryAttributeName);
		return (m_numberOfPointGeometries > 0) ? MVL.TRUE : MVL.FALSE;
	}

	public long getNumberOfPointGeometries(final String geometryAttributeName) {
		assertGeometryColumnName(geometryAttributeName);
		return m_numberOfPointGeometries;
	}

	public MVL hasLineGeometries(final String geometryAttributeName) {
		assertGeometryColumnName(geometryAttributeName);
		return (m_numberOfLineGeometries > 0) ? MVL.TRUE : MVL.FALSE;
	}

	public long getNumberOfLineGeometries(final String geometryAttributeName) {
		assertGeometryColumnName(geometryAttributeName);
		return m_numberOfLineGeometries;
	}

	public MVL hasAreaGeometries(final String geometryAttributeName) {
		assertGeometryColumnName(geometryAttributeName);
		return m_numberOfAreaGeometries > 0 ? MVL.TRUE : MVL.FALSE;
	}

	public long getNumberOfAreaGeometries(final String geometryAttributeName) {
		assertGeometryColumnName(geometryAttributeName);
		return m_numberOfAreaGeometries;
	}

	public MVL hasTextGeometries(final String geometryAttributeName) {
		return (m_numberOfTextGeometries > 0) ? MVL.TRUE : MVL.FALSE;
	}

	public long getNumberOfTextGeometries(final String geometryAttributeName) {
		assertGeometryColumnName(geometryAttributeName);
		return m_numberOfTextGeometries;
	}

	public AttributeDefinitionCollection getAttributeDefinitions() {
		return m_delegate.getAttributeDefinitions();
	}

	public PrimaryKeyMetadata getPrimaryKeyMetadata() {
		return m_delegate.getPrimaryKeyMetadata();
	}

	/**
	 * No cursor properties are advertised.
	 */
	public Map<CursorProperties, Object> getSupportedCursorProperties() {
		return Collections.emptyMap();
	}

	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	/**
	 * Always an empty set.
	 */
	public Collection<String> getNames() {
		return Collections.emptySet();
	}

	public String getDescription() {
		return m_delegate.getDescription();
	}

	/**
	 * Add, remove and update all follow the read-only flag, so they are all true or all false
	 * together.
	 */
	public boolean supportsAdd() {
		return !isReadOnly();
	}

	public boolean supportsRemove() {
		return !isReadOnly();
	}

	public boolean supportsUpdate() {
		return !isReadOnly();
	}

	public CoordSys getCoordSys() {
		return m_coordSys;
	}

	/**
	 * The match ignores case, so "OBJ" passes and "geom" throws IllegalArgumentException. A null
	 * name throws NullPointerException from equalsIgnoreCase.
	 */
	private void assertGeometryColumnName(
		final String geometryAttributeName) {
		if (!geometryAttributeName.equalsIgnoreCase("Obj")) {
			throw new IllegalArgumentException(
				"Invalid geometry column: " + geometryAttributeName);
		}
	}

	/**
	 * The style lists are returned as stored; they are empty when the table has no MAP file.
	 */
	public List<Pen> getPens() {
		return m_pens;
	}

	public List<Brush> getBrushes() {
		return m_brushes;
	}

	public List<Symbol> getSymbols() {
		return m_symbols;
	}

	public List<Font> getFonts() {
		return m_fonts;
	}

	/**
	 * The table char set, not the per-column data char set returned by getCharSet(String).
	 */
	CharSet getCharSet() {
		return m_charSet;
	}

	public DBType getDbType() {
		return m_dbType;
	}

	public List<AreaTABStyle> getAreaStyles() {
		return m_areaStyles;
	}

	public List<PointTABStyle> getPointStyles() {
		return m_pointStyles;
	}
}
