/*
 * Adapts the tab reader for BIH data by routing alternate lookup and value equality through
 * BIH_CommonReader. The alternate post code names come from the reader's properties under the left
 * and right alternate post code keys.
 */
package com.zalberio.mapmarker.BIH.dp.binary.reader;

import com.zalberio.mapmarker.BIH.dp.binary.BIH_CommonReader;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.dp.builder.reader.TAB_Reader;

public class BIH_TabReader extends TAB_Reader {

	@Override
	protected String[] getAlternates(String fieldName) {
		String[] value = super.getAlternates(fieldName);
		String altLeftPost = m_properties.getProperty(KEY_ALT_LEFT_PC_COL_NAME);                                         
		String altRightPost = m_properties.getProperty(KEY_ALT_RIGHT_PC_COL_NAME);
		return BIH_CommonReader.getAlternates(fieldName, value, altLeftPost, altRightPost);
	}
	
	@Override
	protected boolean bothValuesSame(AddressFieldValue left, AddressFieldValue right) {
		return BIH_CommonReader.bothValuesSame(left, right);
	}
}
