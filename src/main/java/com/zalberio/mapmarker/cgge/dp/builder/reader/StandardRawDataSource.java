/*
 * Base for raw-data sources that walk an input table row by row, each row held as a map of mapping
 * key to text value. Subclasses store the table's lowercased column names with setColumnInfo and
 * each row with setCurrentRow, and the field checks and getGeometryWKT then read that shared
 * state. The checks compare the keys of a loaded column-mapping Properties against those column
 * names and log each missing column. prepareSacMappings reads the SAC flags from the same
 * Properties, and static helpers convert between WKT text and DirectPosition arrays.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.midev.geometry.DirectPosition;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequenceFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.WKTWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StandardRawDataSource
	implements IRawDataSource
{
	static final Logger logger = LoggerFactory.getLogger(StandardRawDataSource.class);
	/**
	 * Keys are the input table's column names in lower case, which isFieldInTable relies on; only
	 * the keys are read here.
	 */
	private Map<String, Object> columnInfo;
	/**
	 * Current row as mapping key to text value; getGeometryWKT reads its geom.latitude and
	 * geom.longitude entries.
	 */
	private Map<String, String> currentRow;
	private String coordSysString;
	private boolean isSacFromFile;
	/**
	 * Set only by prepareSacMappings, when SAC comes from the file and no single Sac column is
	 * mapped.
	 */
	private boolean isLeftAndRightSac;
	private boolean possiblePointData;


	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}


	protected Map<String, Object> getColumnInfo()
	{
		return columnInfo;
	}


	protected void setColumnInfo(Map<String, Object> columnInfo)
	{
		this.columnInfo = columnInfo;
	}


	protected Map<String, String> getCurrentRow()
	{
		return currentRow;
	}


	protected void setCurrentRow(Map<String, String> currentRow)
	{
		this.currentRow = currentRow;
	}


	@Override
	public String getCoordSysString()
	{
		return coordSysString;
	}


	protected void setCoordSysString(String coordSysString)
	{
		this.coordSysString = coordSysString;
	}


	@Override
	public boolean isSacFromFile()
	{
		return isSacFromFile;
	}


	@Override
	public boolean isLeftAndRightSac()
	{
		return isLeftAndRightSac;
	}


	@Override
	public boolean isPossiblePointData()
	{
		return possiblePointData;
	}


	protected void setPossiblePointData(boolean possiblePointData)
	{
		this.possiblePointData = possiblePointData;
	}


	private void raiseError(String key, String columnName)
	{
		// Only logs and does not throw, so validation carries on and the callers report the
		// failure through their boolean result.
		DataBuilder.m_consoleLogger.info("Column \"" + columnName + "\" (key " + key + ") does not exist in the input table");
	}


	private String[] splitAlternateFieldNames(final String value)
	{
		String[] tokens = null;

		// Null or blank input yields null, not an empty array; tokens are not trimmed, so "A, B"
		// gives "A" and " B".
		if( value != null && value.trim().length() > 0 )
			tokens = value.split(",");

		return tokens;
	}


	private boolean isFieldInTable(final String name)
	{
		// A null name means the key has no mapping, which counts as present so that optional keys
		// pass.
		if( name == null )
			return true;

		// Lowercasing matches the lowercased column names; with no columnInfo set, every name is
		// reported missing.
		return columnInfo == null ? false : columnInfo.containsKey(name.toLowerCase());
	}


	/**
	 * Checks a single-column mapping, where value is the column name mapped to key and may be
	 * null.
	 */
	boolean checkMappedField(final String key, final String value) throws Exception
	{
		final boolean isValid = isFieldInTable(value);

		if( !isValid )
			raiseError(key, value);

		return isValid;
	}


	/**
	 * Value is a comma list of alternative columns, and each must exist; the first missing one is
	 * logged and ends the check, while a null or blank list passes.
	 */
	boolean checkMappedFields(final String key, final String value) throws Exception
	{
		final String[] cols = splitAlternateFieldNames(value);
		boolean isValid = true;

		if( cols != null )
		{
			for( final String c : cols )
			{
				isValid = isFieldInTable(c);

				if( !isValid )
				{
					raiseError(key, c);
					return false;
				}
			}
		}

		return true;
	}


	/**
	 * A field that is missing makes isValid false and short-circuits the remaining checks. The
	 * result is true only when every listed check reports its field as present.
	 */
	protected boolean confirmMappedFields(final Properties properties) throws Exception
	{
		boolean isValid = true;

		for( final String key : StandardRawDataReader.LEFT_ADDRESS_FIELDS.keySet() )
			isValid = isValid && checkMappedField(key, properties.getProperty(key));

		for( final String key : StandardRawDataReader.RIGHT_ADDRESS_FIELDS.keySet() )
			isValid = isValid && checkMappedField(key, properties.getProperty(key));

		for( final String key : StandardRawDataReader.ALT_LEFT_VALUES.keySet() )
			isValid = isValid && checkMappedFields(key, properties.getProperty(key));

		for( final String key : StandardRawDataReader.ALT_RIGHT_VALUES.keySet() )
			isValid = isValid && checkMappedFields(key, properties.getProperty(key));

		// LeftStruct and RightStruct use fixed key names rather than keys taken from one of the
		// key tables.
		isValid = isValid && checkMappedField("LeftStruct", properties.getProperty("LeftStruct"));
		isValid = isValid && checkMappedField("RightStruct", properties.getProperty("RightStruct"));

		// validate the additional fields
		if( StandardRawDataReader.additionalFieldNames != null && StandardRawDataReader.additionalFieldNames.size() > 0 )
		{
			for( final String key : StandardRawDataReader.additionalFieldNames.keySet() )
				isValid = isValid && checkMappedField(key, properties.getProperty(key));
		}

		return isValid;
	}


	/**
	 * Loads the user-defined column mappings based on the specified process.
	 *
	 * @param prop Properties object containing user-defined information about the input data
	 * @param type Type of column mapping to load
	 * @return Specific column mapping available for the user-specified type
	 * @throws CGGEInternalException if data is not available
	 */
	public static Properties loadColumnMappings(final Properties prop, final String type) throws CGGEInternalException
	{
		final String country = prop.getProperty("country");
		final String dn = prop.getProperty("dataName");
		final String dp = prop.getProperty("dataProviderName");

		// For example, country usa, dataName streets, provider abc and type Address give
		// /com/zalberio/mapmarker/usa/config/streets_abc_AddressColumnMapping.properties; a
		// missing property appears as the text null in the path.
		final String path = "/com/zalberio/mapmarker/" + country + "/config/" + dn + "_" + dp + "_" + type + "ColumnMapping.properties";
		final Properties properties = CGGEResourceBundle.getBundle(path);

		return properties;
	}


	protected final void prepareSacMappings(final Properties properties) throws InvalidSacException
	{
		// IsSacFromFile is mandatory and must be true or false in any letter case; anything else
		// throws before either flag changes.
		String value = (String)properties.get("IsSacFromFile");

		if( isEmpty(value) )
			throw new InvalidSacException("Mapping for \"IsSacFromFile\" must be specified");

		if( !value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false") )
			throw new InvalidSacException("Mapping for \"IsSacFromFile\" can only be " + "true" + " or " + "false");

		isSacFromFile = Boolean.parseBoolean(value);
		// With SAC from the file a single Sac column is enough; otherwise both LeftSac and
		// RightSac are required and the source is marked as having separate sides.
		if( isSacFromFile )
		{
			value = (String)properties.get("Sac");

			if( value == null || value.trim().length() == 0 )
			{
				value = (String)properties.get("LeftSac");

				if( value == null || value.trim().length() == 0 )
					throw new InvalidSacException("Mapping for \"LeftSac\" must be specified");

				value = (String)properties.get("RightSac");

				if( value == null || value.trim().length() == 0 )
					throw new InvalidSacException("Mapping for \"RightSac\" must be specified");

				isLeftAndRightSac = true;
			}
		}
	}


	/**
	 * Parses any WKT geometry and keeps only x and y of each coordinate, in the order JTS returns
	 * them: a POINT gives one position, a LINESTRING one per vertex, and malformed text throws
	 * ParseException.
	 */
	public static DirectPosition[] wktToDirectPositions(final String wkt) throws ParseException
	{
		final WKTReader reader = new WKTReader();
		final Geometry geom = reader.read(wkt);
		final Coordinate[] coords = geom.getCoordinates();
		final DirectPosition[] points = new DirectPosition[coords.length];

		for( int i = 0; i < coords.length; i++ )
			points[i] = new DirectPosition(coords[i].x, coords[i].y);

		return points;
	}


	public static String getWKT(final double x, final double y) throws ParseException
	{
		return WKTWriter.toPoint(new Coordinate(x, y));
	}


	public static String getWKT(final DirectPosition[] points) throws ParseException
	{
		String wkt;
		final Coordinate[] coords = new Coordinate[points.length];

		for( int i = 0; i < points.length; i++ )
			coords[i] = new Coordinate(points[i].getX(), points[i].getY());

		// One position gives a POINT and any other count a LINESTRING; an empty array also takes
		// the line-string branch.
		if( coords.length == 1 )
			wkt = WKTWriter.toPoint(coords[0]);
		else
		{
			final CoordinateSequence seq = CoordinateArraySequenceFactory.instance().create(coords);
			wkt = WKTWriter.toLineString(seq);
		}

		return wkt;
	}


	/**
	 * Combine geom.latitude and geom.longitude into a WKT Point.
	 *
	 * @return the WKT point, or null if either value is missing or not numeric
	 */
	protected String getGeometryWKT()
	{
		String wkt = null;
		final String slat = currentRow.get("geom.latitude");
		final String slong = currentRow.get("geom.longitude");

		// Both values must be plain decimals (optional minus, digits, optional fraction), so
		// "45.5" and "-73" pass, but "1e5", ".5" or "+3" make the result null.
		if( !StringUtils.isEmpty(slat) && slat.matches("\\-?[0-9]+(\\.[0-9]*)?") && !StringUtils.isEmpty(slong) && slong.matches("\\-?[0-9]+(\\.[0-9]*)?") )
		{
			final double dlat = Double.parseDouble(slat);
			final double dlong = Double.parseDouble(slong);
			// JTS x is longitude and y is latitude, so latitude 45.5 and longitude -73.6 give a
			// point with x -73.6 and y 45.5.
			final Coordinate coordinates = new Coordinate(dlong, dlat);
			wkt = WKTWriter.toPoint(coordinates);
		}

		return wkt;
	}


	/**
	 * Renames lookup keys to the exact spelling of a table column that matches them ignoring case,
	 * keeping their list of mapping keys; for example, column Street and key STREET move the entry
	 * to Street. Exact matches are left alone, and iterating a copy of the key set lets the map
	 * change inside the loop.
	 */
	public void fixFieldLookupCase(final String[] columnList, final Map<String, List<String>> fieldLookup)
	{
		final List<String> keys = new ArrayList<String>(fieldLookup.keySet());

		for( final String column : columnList )
			for( final String key : keys )
			{
				if( column.equals(key) )
					continue;

				if( column.equalsIgnoreCase(key) )
				{
					final List<String> value = fieldLookup.get(key);
					fieldLookup.put(column, value);
					fieldLookup.remove(key);
				}
			}
	}


	/**
	 * Prints each entry sorted by column name, padded or cut to 20 characters, to standard output,
	 * while the header and footer lines go to the debug log.
	 */
	public static void showFieldLookup(final Map<String, List<String>> fieldLookup)
	{
		logger.debug("-- FieldLookup --");
		final List<String> keys = new ArrayList<String>(fieldLookup.keySet());
		Collections.sort(keys);
		for( final String key : keys )
			System.out.printf("%-20.20s : %s\n", key, Arrays.toString(fieldLookup.get(key).toArray()));
		logger.debug("-----------------");
	}


	/**
	 * Null or whitespace-only text counts as empty.
	 */
	public static boolean isEmpty(final String s)
	{
		return s == null || s.trim().isEmpty();
	}
}
