package com.zalberio.mapmarker.USA.dp.ud;

import com.zalberio.mapmarker.USA.dp.binary.UDLastLineRecord;
import com.zalberio.mapmarker.USA.dp.binary.UDLastLineRecordComparator;
import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.StringFrequencyTable;

import java.util.Iterator;

/**
 * User-defined USA data handler for last line records.
 */
public class USA_UDLastLineDataHandler extends AbstractUDNonStreetDataHandler
{

	/**
	 * Standard contructor which sets the comparator used to sort the last line
	 * data records.
	 */
	public USA_UDLastLineDataHandler()
	{
		// The comparator sets the sort order of the last line records kept in m_recordSet.
		super(new UDLastLineRecordComparator());
	}

	/**
	 * Retrieves an object containing the most frequently used state strings
	 * of the last line records, stored under type 0.
	 * @param maxFrequentStrings the maximum number of frequent strings to return
	 */
	public FrequentDataFileStrings getFrequentDataFileStrings(int maxFrequentStrings)
			throws DataCreationException
	{

		// The only string type registered is 0, which matches the addTypeStrings call below.
		FrequentDataFileStrings frequentStrings = new FrequentDataFileStrings(new int[]
		{ 0 });

		StringFrequencyTable areaName1Freq = new StringFrequencyTable();

		Iterator iterator = m_recordSet.iterator();

		while (iterator.hasNext())
		{

			UDLastLineRecord record = (UDLastLineRecord) iterator.next();

			// Only the state field counts toward frequency; no other last line field is added to
			// the table.
			areaName1Freq.addString(record.getState());

		}

		frequentStrings.addTypeStrings(0, areaName1Freq
				.getMostFrequentStrings(maxFrequentStrings));

		return frequentStrings;

	}

}
