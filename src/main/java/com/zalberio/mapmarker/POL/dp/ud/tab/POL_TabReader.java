/*
 * Post codes in the left and right address records that the inherited reader returns have all
 * their hyphens removed before the records are handed back.
 */
package com.zalberio.mapmarker.POL.dp.ud.tab;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.dp.builder.reader.TAB_Reader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.TAB_RecordAddress;
import com.zalberio.midev.geometry.DirectPosition;

public class POL_TabReader extends TAB_Reader {
	
	private static final String HYPHEN = "-";
	
	/**
	 * A null post code comes back as null; otherwise every hyphen is dropped, so "12-345" becomes
	 * "12345". The contains check skips replace when there is no hyphen.
	 */
	private String removeHyphenFormPostcode( String postcode ) {
		
		if( null != postcode && postcode.contains(HYPHEN) ) {
			postcode = postcode.replace(HYPHEN, "");
		}
		
		return postcode;
		
	}
	
	@Override
	public TAB_RecordAddress getNextLeftAddress( DirectPosition[] coordinates ) {
		
		TAB_RecordAddress leftAddress = super.getNextLeftAddress(coordinates);
		// The record's post code field is replaced with a new value built from the cleaned text.
		// The record must already have a post code field, because getField's result is
		// dereferenced with no null check.
		leftAddress.setField(FieldType.POST_CODE_FIELD_TYPE, new AddressFieldValue( removeHyphenFormPostcode( leftAddress.getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue() ) ));
		
		return leftAddress;
		
	}
	
	@Override
	public TAB_RecordAddress getNextRightAddress( DirectPosition[] coordinates ) {
		
		TAB_RecordAddress rightAddress = super.getNextRightAddress(coordinates);
		rightAddress.setField(FieldType.POST_CODE_FIELD_TYPE, new AddressFieldValue( removeHyphenFormPostcode( rightAddress.getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue() ) ));
		
		return rightAddress;
		
	}
	
}
