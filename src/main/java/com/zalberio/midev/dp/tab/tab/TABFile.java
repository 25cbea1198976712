package com.zalberio.midev.dp.tab.tab;

import com.zalberio.midev.dp.tab.ind.IndexInfo;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.metadata.Metadata;

import java.util.Locale;

/**
 * The parsed content of a TAB file: its table type, data format, columns, character sets, index
 * numbers and metadata, plus the view or raster part for those table types. Instances are made
 * by {@link TABReader} through the static factories.
 */
public final class TABFile {

	/**
	 * Shared by every table type without columns of its own.
	 */
	private static final IAttributeDefinition[] NO_COLUMNS = new IAttributeDefinition[0];

	private final NativeType m_tabType;
	private final DBType m_dbType;
	private final CharSet m_charSet;
	private final CharSet m_dataCharSet;
	private final Metadata m_metadata;
	private final IAttributeDefinition[] m_columnInfo;
	private final IndexInfo m_indexInfo;
	private final ViewInfo m_viewInfo;
	private final RasterInfo m_rasterInfo;
	private final boolean m_isReadOnly;

	private TABFile(NativeType tabType, DBType dbType, CharSet charSet, CharSet dataCharSet, Metadata metadata,
			IAttributeDefinition[] columnInfo, IndexInfo indexInfo, ViewInfo viewInfo, RasterInfo rasterInfo,
			boolean isReadOnly) {
		m_tabType = tabType;
		m_dbType = dbType;
		m_charSet = charSet;
		m_dataCharSet = dataCharSet;
		m_metadata = metadata;
		m_columnInfo = columnInfo;
		m_indexInfo = indexInfo;
		m_viewInfo = viewInfo;
		m_rasterInfo = rasterInfo;
		m_isReadOnly = isReadOnly;
	}

	public static TABFile createSimpleTable(CharSet charSet, Metadata metadata, String description,
			IAttributeDefinition[] columnInfo, IndexInfo indexInfo, DBType dbType, CharSet dataCharSet,
			Locale dataLocale, boolean isReadOnly) {
		// Only simple tables take the caller's read-only flag. Every other factory makes a
		// read-only table.
		return new TABFile(NativeType.SIMPLE, dbType, charSet, dataCharSet, metadata, columnInfo, indexInfo, null,
				null, isReadOnly);
	}

	/**
	 * Seamless tables are always read only.
	 */
	public static TABFile createSeamlessRasterTable(CharSet charSet, Metadata metadata, String description,
			IAttributeDefinition[] columnInfo, IndexInfo indexInfo, DBType dbType, CharSet dataCharSet,
			Locale dataLocale) {
		return new TABFile(NativeType.SEAMED, dbType, charSet, dataCharSet, metadata, columnInfo, indexInfo, null,
				null, true);
	}

	/**
	 * A view has no columns of its own; they come from its two tables.
	 */
	public static TABFile createViewTable(CharSet charSet, Metadata metadata, String description,
			ViewInfo viewInfo) {
		// Views, rasters and the other table types below have no data format. They read data text
		// in the TAB file's own character set.
		return new TABFile(NativeType.VIEW, null, charSet, charSet, metadata, NO_COLUMNS, new IndexInfo(), viewInfo,
				null, true);
	}

	public static TABFile createRasterTable(CharSet charSet, Metadata metadata, String description,
			RasterInfo rasterInfo) {
		return new TABFile(NativeType.RASTER, null, charSet, charSet, metadata, NO_COLUMNS, new IndexInfo(), null,
				rasterInfo, true);
	}

	public static TABFile createGeoPackageTable(CharSet charSet, Metadata metadata, String description) {
		return new TABFile(NativeType.GPKG, null, charSet, charSet, metadata, NO_COLUMNS, new IndexInfo(), null, null,
				true);
	}

	public static TABFile createFdoTable(CharSet charSet, Metadata metadata, String description) {
		return new TABFile(NativeType.ODBC, null, charSet, charSet, metadata, NO_COLUMNS, new IndexInfo(), null, null,
				true);
	}

	/**
	 * A table of a type that is not understood; it has no table type, so no table handler accepts
	 * it.
	 */
	public static TABFile createEmptyTable(CharSet charSet, Metadata metadata, String description) {
		// The null table type alone marks the table as not understood.
		return new TABFile(null, null, charSet, charSet, metadata, NO_COLUMNS, new IndexInfo(), null, null, true);
	}

	public NativeType getTabType() {
		return m_tabType;
	}

	/**
	 * @return the data file format, or null for table types without a data file of their own
	 */
	public DBType getDbType() {
		return m_dbType;
	}

	/**
	 * @return the character set the TAB file itself is written in
	 */
	public CharSet getCharSet() {
		return m_charSet;
	}

	/**
	 * @return the character set of the text in the data file
	 */
	public CharSet getDataCharSet() {
		return m_dataCharSet;
	}

	public Metadata getMetadata() {
		return m_metadata;
	}

	public IAttributeDefinition[] getColumnInfo() {
		// The field array itself is returned, and NO_COLUMNS is shared between tables, so callers
		// must not change it.
		return m_columnInfo;
	}

	public IndexInfo getIndexInfo() {
		return m_indexInfo;
	}

	public ViewInfo getViewInfo() {
		// Null unless the table was made by createViewTable.
		return m_viewInfo;
	}

	public RasterInfo getRasterInfo() {
		// Null unless the table was made by createRasterTable.
		return m_rasterInfo;
	}

	public boolean isReadOnly() {
		return m_isReadOnly;
	}
}
