/*
 * Reads tab-delimited text by giving the standard raw data reader a Text_DataSource set to
 * DSVFormat.TDF. Field-name validation accepts names from the inherited alternate-value maps, from
 * additionalFieldNames, or from a fixed list of address-range keys.
 */
package com.zalberio.mapmarker.autosuggest.dp.builder.reader.text;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataReader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.text.DSVFormat;
import com.zalberio.mapmarker.cgge.dp.builder.reader.text.Text_DataSource;

/**
 * A data reader for TSV (tab delimited) files.
 * 
 */
public class Text_Reader extends StandardRawDataReader {
	
	/**
	 * Constructs a Text_Reader
	 */
	public Text_Reader() throws CGGEInternalException {
		// The TDF format chooses tab-delimited parsing for the data source.
		super(new Text_DataSource(DSVFormat.TDF));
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
		// Only reached when no map matched; names are compared exactly, including case.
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
