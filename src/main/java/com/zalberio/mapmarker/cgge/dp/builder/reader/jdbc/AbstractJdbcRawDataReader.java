/*
 * Reader for JDBC sources that widens which mapping keys count as valid address fields, adding the
 * connection and query settings of AbstractJdbcRawDataSource.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc;

import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataReader;

public class AbstractJdbcRawDataReader extends StandardRawDataReader
{
	protected AbstractJdbcRawDataReader(AbstractJdbcRawDataSource source)
	{
		super (source);
	}
	
	/**
	 * A key passes if it is an alternate left or right value key, an additional field name, or one
	 * of the fixed connection, query, address-range, SAC, delimiter and geometry keys; every
	 * comparison is exact and case-sensitive.
	 */
	@Override
	protected boolean isValidAddressField(String str)
	{
		boolean isValid = ALT_LEFT_VALUES.keySet().contains(str);
		isValid = isValid || ALT_RIGHT_VALUES.keySet().contains(str);
		isValid = isValid || additionalFieldNames != null && additionalFieldNames.containsKey(str);
		
		// Also allow key/value pairs for JDBC connection information lines
		if( !isValid		
			&& (str.equals(AbstractJdbcRawDataSource.KEY_CONNECTION_URL)		
			|| str.equals(AbstractJdbcRawDataSource.KEY_USER_ID)			
			|| str.equals(AbstractJdbcRawDataSource.KEY_PASSWORD)			
			|| str.equals(AbstractJdbcRawDataSource.KEY_SELECT_STATMENT)			
			|| str.equals(AbstractJdbcRawDataSource.KEY_COORD_SYSTEM)			

			|| str.equals("FromLeft")			
			|| str.equals("ToLeft")			
			|| str.equals("FromRight")			
			|| str.equals("ToRight")			
			|| str.equals("Sac")			
			|| str.equals("LeftSac")			
			|| str.equals("RightSac")			
			|| str.equals("IsSacFromFile")			

			|| str.equals("Combine_Alt_Vals_Delim")			

			|| str.equals("GeometryName")			
			|| str.equals(AbstractJdbcRawDataSource.KEY_SELECT_STATMENT_WHERE_CLAUSE)			
		))
			isValid = true;
		
		return isValid;
	}

}
