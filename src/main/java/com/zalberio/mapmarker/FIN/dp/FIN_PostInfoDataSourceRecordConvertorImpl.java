/*
 * Adjusts converted postal-info records: a first postal code containing a space is trimmed against
 * the digit set, and any non-empty first code sets precision 3.
 */
package com.zalberio.mapmarker.FIN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class FIN_PostInfoDataSourceRecordConvertorImpl extends	PostInfoDataSourceRecordConvertorImpl
{
	/**
	 * Character set handed to StringUtilities.trimToChars.
	 */
	private static final String PCDIGITS = "1234567890";

	public FIN_PostInfoDataSourceRecordConvertorImpl(Properties dataProperties)
	{
		super(dataProperties);
	}

	protected PostInfoRecord makePostInfoRecord(IPostInfoDataSourceRecord input) throws DataSourceException
	{
		PostInfoRecord record = super.makePostInfoRecord(input);
		String postcode1 = record.getPostalCode1();
		if (!StringUtils.isEmpty(postcode1))
		{
			if (postcode1.indexOf(' ') >= 0)
			{
				postcode1 = StringUtilities.trimToChars(postcode1, PCDIGITS);
				record.setPostalCode1(postcode1);
			}
			// Set for every non-empty code, whether or not it was trimmed.
			record.setPrecision((byte) 3);
		}
		return record;
	}
}
