/*
 * Reads address records through the inherited PostgreSQL reader and adds up to four
 * alternate-language area names to each left and right address. For each level the _tha column is
 * read first, and the _thl column only if that returns null. A found value is stored under the
 * field name that additionalFieldNames maps the matching ALT_LANG_AREA_NAME key to. Both sides
 * follow the same steps with their own columns but share output keys, so left and right addresses
 * carry the same field names.
 */
package com.zalberio.mapmarker.THA.dp.builder.reader.postgresql;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_Reader;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * PostgreSQL reader that adds the alternate-language area names (THA, falling
 * back to THL) to each left and right address.
 */
public class THA_PostgreSQLReader extends PostgreSQL_Reader {
	/**
	 * Source column names, one per side and level; the _tha set is preferred, and the _thl set
	 * below is only the fallback.
	 */
	private static final String LEFT_AN1_THA = "left_area_name1_tha";
	private static final String RIGHT_AN1_THA = "right_area_name1_tha";
	private static final String LEFT_AN2_THA = "left_area_name2_tha";
	private static final String RIGHT_AN2_THA = "right_area_name2_tha";
	private static final String LEFT_AN3_THA = "left_area_name3_tha";
	private static final String RIGHT_AN3_THA = "right_area_name3_tha";
	private static final String LEFT_AN4_THA = "left_area_name4_tha";
	private static final String RIGHT_AN4_THA = "right_area_name4_tha";
	private static final String LEFT_AN1_THL = "left_area_name1_thl";
	private static final String RIGHT_AN1_THL = "right_area_name1_thl";
	private static final String LEFT_AN2_THL = "left_area_name2_thl";
	private static final String RIGHT_AN2_THL = "right_area_name2_thl";
	private static final String LEFT_AN3_THL = "left_area_name3_thl";
	private static final String RIGHT_AN3_THL = "right_area_name3_thl";
	private static final String LEFT_AN4_THL = "left_area_name4_thl";
	private static final String RIGHT_AN4_THL = "right_area_name4_thl";
	// output field names for alt lang fields.
	private static final String ALT_LANG_AREA_NAME1 = "ALT_LANG_AREA_NAME1";
	private static final String ALT_LANG_AREA_NAME2 = "ALT_LANG_AREA_NAME2";
	private static final String ALT_LANG_AREA_NAME3 = "ALT_LANG_AREA_NAME3";
	private static final String ALT_LANG_AREA_NAME4 = "ALT_LANG_AREA_NAME4";
	
	
	/**
	 * Only delegates to the inherited reader, whose setup may throw CGGEInternalException.
	 */
	public THA_PostgreSQLReader() throws CGGEInternalException {
		super();
	}

	/**
	 * get the next left address
	 * @param coords array of coordinates for the feature
	 * @return address object representing the left address
	 */
	@Override
	public RawAddress getNextLeftAddress( DirectPosition[] coords ) {
		// The inherited reader builds the address first, and the alternate names are then added
		// onto that object.
		RawAddress address = super.getNextLeftAddress(coords);
		String value = getFieldValue(LEFT_AN1_THA);
		// Only null triggers the fallback; any non-null value from the _tha column, empty text
		// included, is used as is.
		if (value == null) {
			value = getFieldValue(LEFT_AN1_THL);
		}
		// If both columns yield null, no field is set for this level.
		if (value != null) {
			// The output field name comes from the inherited additionalFieldNames map, with the
			// constant as the lookup key.
			address.setField(additionalFieldNames.get(ALT_LANG_AREA_NAME1), new AddressFieldValue(value));
		}
		
		// Levels 2 to 4 repeat the same fallback with their own columns and keys.
		value = getFieldValue(LEFT_AN2_THA);
		if (value == null) {
			value = getFieldValue(LEFT_AN2_THL);
		}
		if (value != null) {
			address.setField(additionalFieldNames.get(ALT_LANG_AREA_NAME2), new AddressFieldValue(value));
		}
		
		value = getFieldValue(LEFT_AN3_THA);
		if (value == null) {
			value = getFieldValue(LEFT_AN3_THL);
		}
		if (value != null) {
			address.setField(additionalFieldNames.get(ALT_LANG_AREA_NAME3), new AddressFieldValue(value));
		}
		
		value = getFieldValue(LEFT_AN4_THA);
		if (value == null) {
			value = getFieldValue(LEFT_AN4_THL);
		}
		if (value != null) {
			address.setField(additionalFieldNames.get(ALT_LANG_AREA_NAME4), new AddressFieldValue(value));
		}
		
		return address;
	}
	
	/**
	 * get the next right address
	 * @param coords array of coordinates for the feature
	 * @return address object representing the right address
	 */
	@Override
	public RawAddress getNextRightAddress( DirectPosition[] coords ) {
		// Mirrors the left side step for step, reading the right_ columns but writing to the same
		// ALT_LANG output keys.
		RawAddress address = super.getNextRightAddress(coords);
		String value = getFieldValue(RIGHT_AN1_THA);
		if (value == null) {
			value = getFieldValue(RIGHT_AN1_THL);
		}
		if (value != null) {
			address.setField(additionalFieldNames.get(ALT_LANG_AREA_NAME1), new AddressFieldValue(value));
		}
		
		value = getFieldValue(RIGHT_AN2_THA);
		if (value == null) {
			value = getFieldValue(RIGHT_AN2_THL);
		}
		if (value != null) {
			address.setField(additionalFieldNames.get(ALT_LANG_AREA_NAME2), new AddressFieldValue(value));
		}
		
		value = getFieldValue(RIGHT_AN3_THA);
		if (value == null) {
			value = getFieldValue(RIGHT_AN3_THL);
		}
		if (value != null) {
			address.setField(additionalFieldNames.get(ALT_LANG_AREA_NAME3), new AddressFieldValue(value));
		}
		
		value = getFieldValue(RIGHT_AN4_THA);
		if (value == null) {
			value = getFieldValue(RIGHT_AN4_THL);
		}
		if (value != null) {
			address.setField(additionalFieldNames.get(ALT_LANG_AREA_NAME4), new AddressFieldValue(value));
		}
		
		return address;
	}
}
