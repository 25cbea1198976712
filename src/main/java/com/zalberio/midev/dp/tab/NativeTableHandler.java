/*
 * Opens a native table of simple type by reading its TAB, DAT, MAP and index descriptors under a
 * read lock and packing the results into a NativeTable. openTable screens the TAB type,
 * openSimpleTable does the work, and the private helpers turn MAP header data into envelopes and
 * the DAT columns into an attribute definition collection. The MAP reader is used for bounds,
 * default view and geometry counts and is closed straight after. Without a MAP reader the spatial
 * values stay null and the counts stay zero.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.DataAccessException;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ReadWriteLock;
import com.zalberio.midev.data.ReadWriteLockFactory;
import com.zalberio.midev.dp.tab.dat.DATTableInfo;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.MapFileHeader;
import com.zalberio.midev.dp.tab.map.styles.AreaTABStyle;
import com.zalberio.midev.dp.tab.map.styles.Brush;
import com.zalberio.midev.dp.tab.map.styles.Font;
import com.zalberio.midev.dp.tab.map.styles.Pen;
import com.zalberio.midev.dp.tab.map.styles.PointTABStyle;
import com.zalberio.midev.dp.tab.map.styles.Symbol;
import com.zalberio.midev.dp.tab.tab.NativeType;
import com.zalberio.midev.dp.tab.tab.TABFile;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.filter.DistanceToEdge.DistanceToEdgeFilterCapability;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.style.IStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * @see com.zalberio.midev.dp.tab.ITableHandler
 *
 */
public final class NativeTableHandler implements ITableHandler {

	/**
	 * A null result means this handler does not open the given TAB type; only NativeType.SIMPLE is
	 * passed on.
	 */
	public IDataSourceTable openTable(
			NativeDataSource dataSource,
			NativeTableDefinition tableDefinition,
			TABFile fileTAB) {
		if (fileTAB.getTabType() != NativeType.SIMPLE) {
			return null;
		} else {
			return openSimpleTable(dataSource, tableDefinition, fileTAB);
		}
	}

	/**
	 * Takes a read lock on the table's file and releases it in the finally block, whether the
	 * build succeeds or throws. Every value handed to NativeTableMetadata is gathered while the
	 * lock is held.
	 */
	static IDataSourceTable openSimpleTable(
			NativeDataSource dataSource,
			NativeTableDefinition tableDefinition,
			TABFile fileTAB) {

		final String tableName = tableDefinition.getTableName();

		// The lock is taken before the try, so unlockRead runs only after lockRead has succeeded.
		final ReadWriteLock lock = ReadWriteLockFactory.createLock(tableDefinition.getFile());
		lock.lockRead();
		try {
			final DATReaderFactory datReaderFactory = new DATReaderFactory(tableDefinition, fileTAB);
			final DATTableInfo tableInfo = datReaderFactory.getTableInfo();

			// The TAB path is the definition's directory plus the table name plus ".tab", for
			// example "roads" gives roads.tab.
			final File tabFile = new File(tableDefinition.getDirectory(), tableName + ".tab");
			final NativeFileReaderFactory fileReaderFactory = new NativeFileReaderFactory(fileTAB, tabFile, datReaderFactory);

			fileTAB.getDbType();

			SpatialInfo spatialInfo = null;
			IStyle defaultStyle = null;
			Envelope bounds = null;
			Envelope defaultView = null;
			long pointCount = 0;
			long lineCount = 0;
			long areaCount = 0;
			long textCount = 0;
			// When this returns null, spatialInfo, bounds and defaultView stay null and all four
			// counts stay zero. The attribute list then leaves out the Obj and MI_Style columns.
			final MapFile mapFile = fileReaderFactory.createMAPReader(tableDefinition.isVolatile());
			if (mapFile != null) {
				try {
					bounds = NativeTableHandler.getBounds(mapFile);
					defaultView = NativeTableHandler.getDefaultView(mapFile);
					// The geometry column takes its spatial info from the bounds, so it carries
					// the MAP header's coordinate system.
					spatialInfo = bounds.getSpatialInfo();

					final MapFileHeader mapFileHeader = mapFile.getMapHeader();
					pointCount = mapFileHeader.getNumPointGeometries();
					lineCount = mapFileHeader.getNumLineGeometries();
					areaCount = mapFileHeader.getNumAreaGeometries();
					textCount = mapFileHeader.getNumTextGeometries();

				} finally {
					// Closed in finally, so the reader is released even if reading the header
					// throws.
					IOUtils.closeQuietly(mapFile);
				}
			}

			final boolean isReadOnly = fileTAB.isReadOnly();

			final AttributeDefinitionCollection attributeDefinitions = buildAttributeDefinitionCollection(
					tableInfo, spatialInfo, defaultStyle, isReadOnly);

			// A column counts as indexed only when an IND file exists and the TAB index info marks
			// that name. With no IND file the list stays empty. The Obj and MI_Style names are
			// checked like any other column.
			final List<String> indexedColumns = new ArrayList<String>();
			for (final IAttributeDefinition attributeDefinition : attributeDefinitions) {
				final String attributeName = attributeDefinition.getName();
				if (fileReaderFactory.hasINDFile() &&
						fileReaderFactory.getTABFile().getIndexInfo().isIndexed(attributeName)) {
					indexedColumns.add(attributeName);
				}
			}

			// Start as empty lists, so the metadata receives empty lists rather than null when
			// there is no MAP file.
			List<Pen> pens = Collections.emptyList();
			List<Brush> brushes = Collections.emptyList();
			List<Symbol> symbols = Collections.emptyList();
			List<Font> fonts = Collections.emptyList();
			List<AreaTABStyle> areaStyles = Collections.emptyList();
			List<PointTABStyle> pointStyles = Collections.emptyList();
			if (fileReaderFactory.hasMAPFile()) {
				pens = mapFile.getMapHeader().getPens();
				brushes = mapFile.getMapHeader().getBrushes();
				symbols = mapFile.getMapHeader().getSymbols();
				fonts = mapFile.getMapHeader().getFonts();
				areaStyles = mapFile.getMapHeader().getAreaStyles();
				pointStyles = mapFile.getMapHeader().getPointStyles();
			}

			Map<ILanguage, ILanguageCapabilities> languageCapabilities = NativeTableMetadata.DEFAULT_LANGUAGE_CAPABILITIES;
			// The shared default map is unmodifiable, so it is copied into a HashMap before the
			// put below, which would otherwise throw UnsupportedOperationException.
			languageCapabilities = new HashMap<ILanguage, ILanguageCapabilities>(languageCapabilities);

			// With a prepared geometry file, the filter capabilities are rebuilt from the current
			// ones with distance-to-edge added, and they replace the FilterLanguage entry.
			if (fileReaderFactory.hasPreparedGeometryFile()) {
				FilterCapabilities filterCapabilities = new FilterCapabilities.Builder(FilterCapabilities.getCapabilities(languageCapabilities))
						.setDistanceToEdgeFilterCapability(new DistanceToEdgeFilterCapability())
						.build();
				languageCapabilities.put(FilterLanguage.getInstance(), filterCapabilities);
			}

			// Wrapped again so callers of the metadata cannot change the map.
			languageCapabilities = Collections.unmodifiableMap(languageCapabilities);

			// Uses the full constructor, so the computed capabilities and the TAB read-only flag
			// take the place of the defaults.
			final NativeTableMetadata tableMetadata = new NativeTableMetadata(
					tableName,
					attributeDefinitions,
					fileTAB.getMetadata(),
					indexedColumns,
					fileTAB.getCharSet(),
					datReaderFactory.getRecordCount(),
					bounds,
					defaultView,
					pointCount,
					lineCount,
					areaCount,
					textCount,
					pens,
					brushes,
					symbols,
					fonts,
					fileTAB.getDataCharSet(),
					fileTAB.getDbType(),
					areaStyles,
					pointStyles,
                    languageCapabilities,
                    isReadOnly
			);

			return new NativeTable(dataSource, tableDefinition, tableMetadata, fileReaderFactory, tableInfo);
		} finally {
			lock.unlockRead();
		}
	}

	/**
	 * Pairs the MAP file's default view with the coordinate system from its header.
	 */
	private static Envelope getDefaultView(
		final MapFile mapFile) {
		final MapFileHeader mapFileHeader = mapFile.getMapHeader();
		final CoordSys csys = mapFileHeader.getCoordSys();
		return new Envelope(mapFile.getDefaultView(), SpatialInfo.create(csys));

	}

	/**
	 * Pairs the MAP file's bounds with the header's coordinate system; openSimpleTable reads the
	 * table's spatial info from this envelope.
	 */
	private static Envelope getBounds(
		final MapFile mapFile) {
		final MapFileHeader mapFileHeader = mapFile.getMapHeader();
		final CoordSys csys = mapFileHeader.getCoordSys();
		return new Envelope(mapFile.getBounds(), SpatialInfo.create(csys));
	}

    /**
     * Case-insensitive, so "obj", "MI_STYLE" and "mi_raster" all match.
     */
    private static boolean isReservedColumnName(final String colName) {
        return colName.equalsIgnoreCase("Obj") || colName.equalsIgnoreCase("MI_Style") || colName.equalsIgnoreCase("MI_RASTER");
    }

    /**
     * The order is Obj geometry, then MI_Style (both only when spatialInfo is non-null), then the
     * DAT columns by index. A null tableInfo yields only the spatial columns, or an empty
     * collection. Any DAT column with a reserved name aborts the whole build with
     * DataAccessException.
     */
    private static AttributeDefinitionCollection buildAttributeDefinitionCollection(
            final DATTableInfo tableInfo,
            final SpatialInfo spatialInfo,
            final IStyle defaultStyle,
            final boolean isReadOnly) {
        final List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>();
        if (spatialInfo != null) {
            // The geometry definition names "MI_Style" as its style column, which is the
            // definition added next.
            result.add(AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition("Obj", spatialInfo, true, isReadOnly, defaultStyle, "MI_Style"));
            result.add(AttributeDefinitionFactory.createStyleAttributeDefinition("MI_Style", isReadOnly, false, isReadOnly));
        }

        if (tableInfo != null) {
            for (int n = 0; n < tableInfo.getColumnCount(); n++) {
                final IAttributeDefinition attrDef = tableInfo.getColumnInfo(n);

                if (NativeTableHandler.isReservedColumnName(attrDef.getName())) {
                    throw new DataAccessException("Field name " + attrDef.getName() + " is a reserved name.");
                }

                result.add(attrDef);
            }
        }

        return new AttributeDefinitionCollection(result);
    }


}
