/*
 * Reads comma-separated text by giving a new CSV_DataSource to the standard raw data reader. It
 * also accepts configuration field names found in the inherited alternate-value maps, in
 * additionalFieldNames, or in a fixed list of address-range keys.
 */
package com.zalberio.mapmarker.autosuggest.dp.builder.reader.text;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataReader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.text.CSV_DataSource;

/**
 * A data reader for CSV (comma separated values) files.
 * 
 */
public class CSV_Reader extends StandardRawDataReader {

	/**
	 * Constructs a CSV_Reader
	 */
	public CSV_Reader() throws CGGEInternalException {
		// Declares CGGEInternalException, so callers have to handle it when creating a reader.
		super(new CSV_DataSource());
	}
	
	@Override
	protected boolean isValidAddressField(String fieldName) 
	{
		boolean isValid = ALT_LEFT_VALUES.keySet().contains(fieldName);
		isValid |= ALT_RIGHT_VALUES.keySet().contains(fieldName);
		isValid |= (additionalFieldNames != null && additionalFieldNames.containsKey(fieldName));
		
		if (isValid){
			return isValid;
		}
		// This fallback list holds nine address-range names; a name outside the maps and this list
		// is rejected.
		if (
				fieldName.equals("FromLeft")  ||
				fieldName.equals("ToLeft")  ||
				fieldName.equals("FromRight")  ||
				fieldName.equals("ToRight")  ||
				fieldName.equals("Sac") ||
				fieldName.equals("LeftSac") ||
				fieldName.equals("RightSac") ||
				fieldName.equals("IsSacFromFile") ||
				fieldName.equals("Combine_Alt_Vals_Delim")
		) {
			isValid = true;
		}
		
		return isValid;
	}

}
