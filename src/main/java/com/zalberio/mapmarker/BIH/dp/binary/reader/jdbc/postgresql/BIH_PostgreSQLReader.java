/*
 * Adapts the PostgreSQL reader for BIH data by routing alternate lookup and value equality through
 * BIH_CommonReader.
 */
package com.zalberio.mapmarker.BIH.dp.binary.reader.jdbc.postgresql;

import com.zalberio.mapmarker.BIH.dp.binary.BIH_CommonReader;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_Reader;

public class BIH_PostgreSQLReader extends PostgreSQL_Reader {

	public BIH_PostgreSQLReader() throws CGGEInternalException {
		
	}
	
	/**
	 * Final, so subclasses cannot replace this digit-stripping step.
	 */
	@Override
	protected final String[] getAlternates(final String fieldName, String altValsDelim) {
		String[] value = super.getAlternates(fieldName, altValsDelim);
		// Unlike the tab reader, the two names come from getFieldValue calls on "Alt_LeftPostcode"
		// and "Alt_RightPostcode" rather than from properties.
		String altLeftPost = getFieldValue("Alt_LeftPostcode");
		String altRightPost = getFieldValue("Alt_RightPostcode");
		return BIH_CommonReader.getAlternates(fieldName, value, altLeftPost, altRightPost);
	}
	
	@Override
	protected boolean bothValuesSame(AddressFieldValue left, AddressFieldValue right) {
		return BIH_CommonReader.bothValuesSame(left, right);
	}
}
