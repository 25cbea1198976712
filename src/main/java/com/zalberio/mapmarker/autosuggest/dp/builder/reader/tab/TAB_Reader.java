/*
 * Reads TAB data by giving a new TAB_DataSource to the standard raw data reader. It also decides
 * which configuration field names count as valid: first the inherited alternate-value maps and
 * additionalFieldNames, then a fixed list that includes the TAB file key.
 */
package com.zalberio.mapmarker.autosuggest.dp.builder.reader.tab;

import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataReader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.tab.TAB_DataSource;

/**
 * A data reader for TAB (MapInfo) files.
 *
 */
public class TAB_Reader extends StandardRawDataReader {
	
	/**
	 * Configuration key for the TAB file, accepted by isValidAddressField.
	 */
	public static final String KEY_TAB_FILE = "TABFile";
	protected String dataName;
	/**
	 * Constructs a TAB_Reader
	 */
	public TAB_Reader()
	{
		// Each reader constructs its own data source instance.
		super(new TAB_DataSource());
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
		// Unlike the text readers' lists, this list also accepts KEY_TAB_FILE and the
		// LeftStruct/RightStruct names.
		if (
				fieldName.equals(KEY_TAB_FILE) ||
				fieldName.equals("FromLeft")  ||
				fieldName.equals("ToLeft")  ||
				fieldName.equals("FromRight")  ||
				fieldName.equals("ToRight")  ||
				fieldName.equals("LeftStruct")  ||
				fieldName.equals("RightStruct")  ||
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

	
	/**
	 * Private and assigned only here, so isReadRecordLeft always returns true.
	 */
	private boolean isRecordLeft = true;
	
	
	protected boolean isReadRecordLeft() {
		return isRecordLeft;
	}

}
