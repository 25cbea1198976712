/*
 * Extends the standard raw data reader over a JDBC source and widens the set of configuration
 * field names it accepts. isValidAddressField first accepts any name found in the inherited
 * alternate left and right value maps or in additionalFieldNames. Failing those, it accepts a
 * fixed list of connection, query, coordinate and address-range keys.
 */
package com.zalberio.mapmarker.autosuggest.dp.builder.reader.jdbc;

import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataReader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.AbstractJdbcRawDataSource;

/**
 * Reads raw address data from a JDBC data source.
 *
 */
public class AbstractJdbcRawDataReader extends StandardRawDataReader
{
	/**
	 * Constructor for AbstractJdbcRawDataReader
	 */
	protected AbstractJdbcRawDataReader(AbstractJdbcRawDataSource mapSource)
	{
		// The data source is passed straight to the superclass, and this class keeps no reference
		// of its own.
		super(mapSource);
	}

	@Override
	protected boolean isValidAddressField(String fieldName)
	{
		boolean isValid = ALT_LEFT_VALUES.keySet().contains(fieldName);
		isValid |= ALT_RIGHT_VALUES.keySet().contains(fieldName);
		// The null check lets a reader with no additional field names skip this lookup.
		isValid |= (additionalFieldNames != null && additionalFieldNames.containsKey(fieldName));

		if (isValid)
		{
			return isValid;
		}
		// Comparisons are exact and case-sensitive, so "FromLeft" is accepted but "fromleft" is
		// not.
		if (fieldName.equals("connection_url") ||
			fieldName.equals("user_id") ||
			fieldName.equals("password") ||
			fieldName.equals("select_statment") ||
			fieldName.equals("coordinate_system") ||
			fieldName.equals("FromLeft") ||
			fieldName.equals("ToLeft") ||
			fieldName.equals("FromRight") ||
			fieldName.equals("ToRight") ||
			fieldName.equals("Sac") ||
			fieldName.equals("LeftSac") ||
			fieldName.equals("RightSac") ||
			fieldName.equals("IsSacFromFile") ||
			fieldName.equals("Combine_Alt_Vals_Delim") ||
			fieldName.equals("GeometryName") ||
			fieldName.equals("where_clause")
			)
			isValid = true;

		return isValid;
	}
}
