/*
 * Reads an ICANPostSource to its end. For each record, the merge recorder is asked for leftover
 * elements; where there are some, a builder turns the record and those elements into a street,
 * which the outputer writes. Counters track records read, records with leftovers and streets
 * converted, so read is at least leftovers and leftovers is at least converted. The counters are
 * never reset and add up across calls to process.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.merge.IMergeRecorder;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;

import java.util.Collection;

/**
 * The CANPost unmatched processor.
 * 
 *
 */
public class AbstractUnMatchedProcessor
{
	protected AbstractUnMatchedProcessor(ICANPostSource source, IMergeRecorder recorder, IUnMatchedStreetRecordBuilder streetBuilder,
																				IUnMatchedOutputer outputer, String province)
	{
		m_source = source;
		m_recorder = recorder;
		m_streetBuilder = streetBuilder;
		m_outputer = outputer;
		m_province = province;
	}

	/**
	 * Processes all records from the source.  For each record that still has
	 * leftover elements, a street is built from them and output.
	 */
	public void process() throws DataSourceException
	{
		// The loop ends when the source returns null, its end-of-records signal. A
		// DataSourceException from the source or the outputer stops the loop and propagates,
		// leaving the counters at the point reached.
		for (ICombinedRecord combinedRecord; (combinedRecord = m_source.getNextRecord()) != null;)
		{
			++m_recordsRead;
			
			// A null collection means nothing is left over, so the record is skipped. An empty but
			// non-null collection still counts as leftovers and goes to the builder.
			Collection availableElements = m_recorder.getAvailable(combinedRecord);
			if (availableElements != null)
			{
				++m_recordsWithLeftOvers;
				
				IStreetDataSourceRecord street = m_streetBuilder.buildStreet(combinedRecord, availableElements);
				// A null street from the builder is neither output nor counted as converted.
				if (street != null)
				{
					++m_recordsConverted;
					
					m_outputer.output(street);
				}
			}
		}
	}
	
	public int getRecordsRead() { return m_recordsRead; }
	public int getRecordsWithLeftOvers() { return m_recordsWithLeftOvers; }
	public int getRecordsConverted() { return m_recordsConverted; }

	private ICANPostSource m_source;
	private IMergeRecorder m_recorder;
	private IUnMatchedStreetRecordBuilder m_streetBuilder;
	private IUnMatchedOutputer m_outputer;
	private String m_province;
	
	private int m_recordsRead;
	private int m_recordsWithLeftOvers;
	private int m_recordsConverted;
}
