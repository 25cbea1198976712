package com.zalberio.mapmarker.CAN.dp.merge.text.close;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutputer;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Collects the records outputted by the close string matching rules and writes them
 * to the output file.
 */
public abstract class AbstractCloseMatchOutputer implements ICloseMatchOutputer
	{
	
	// Streams used to write the output file
	private RandomAccessDataStream m_stream;
	
	// Info about the output
	private int m_recordCount; // total # records output
	private int m_closeMatchCount;
	private int m_noMatchCount;
	private int m_unMergedCount;
	private Map m_rulesApplied = new TreeMap(); // key is the rule index, value is the count of matches


	protected AbstractCloseMatchOutputer()
		{
		}

	/**
	 * Opens the output file.
	 * <B>Note</B>: the output file <I>must</I> already exist, starting with the
	 * record count written into it.
	 */
	public void open(String outputPath, String province) throws IOException
		{
		// The file name is the output path plus the province with a "tdr" extension; open fails if
		// that file is absent, since the leading int must be read.
		m_stream = new RandomAccessDataStream(new File(StringUtilities.appendToPath(outputPath, province, "tdr")));
		
		// The first four bytes hold the count of records already in the file; new records are
		// added to this total so close can rewrite it.
		m_recordCount = m_stream.readInt();//reads the value already written into the stream
		
		DataCreationLogger.getLogger().logStatus("Initial record count: " + m_recordCount);
		
		// Without this seek, writes would start after the count and overwrite existing records.
		m_stream.seek(m_stream.length()); // MUST move the stream to the end for further writes.
		}

	/**
	 * Writes the updated record count to the start of the file, closes it,
	 * and logs the counts of the different types of records.
	 */
	public void close() throws IOException
		{
		// close is a no-op if open was never called or failed before the stream was created.
		if (m_stream != null)
			{
			// The count is rewritten in place at offset 0, so it must stay a fixed four-byte int.
			m_stream.seek(0);
			m_stream.writeInt(m_recordCount);
			m_stream.close();
			
			DataCreationLogger.getLogger().logStatus("Total output records: " + m_recordCount);
			
			DataCreationLogger.getLogger().logStatus("Total closeMatch output: " + m_closeMatchCount);
			DataCreationLogger.getLogger().logStatus("Total noMatched output: " + m_noMatchCount);
			DataCreationLogger.getLogger().logStatus("Total unMerged output: " + m_unMergedCount);
			
			DataCreationLogger.getLogger().logStatus("\n\nRules applied:\n");
			Set rulesSet = m_rulesApplied.entrySet();
			Iterator it = rulesSet.iterator();
			while (it.hasNext())
				{
				Map.Entry entry = (Map.Entry) it.next();
				DataCreationLogger.getLogger().logStatus("\trule # " + entry.getKey() + "\tcount: " + entry.getValue());
				}
			}
		}

	/**
	 * Outputs the individual output records from all the rules.
	 */
	public void output(ICloseMatchOutput output, int ruleNumber) throws DataSourceException
		{
		incrementRuleCount(ruleNumber);
		
		// increment the counts for various types of data
		m_closeMatchCount += output.getCloseMatches().size();
		// Close matches and no-matches are both counted and written here; unmerged records are
		// counted only through makeUnMatchedRecords.
		m_noMatchCount += output.getNoMatches().size();
		
		try
			{
			// closeMatch records, and records which were unable to merge
			output(output.getCloseMatches());
			output(output.getNoMatches());
			}
		catch (IOException IOEx)
			{
			// Write failures are wrapped with code 13, the same code used for read failures on the
			// input side.
			throw new DataSourceException(DataSourceException.ACCESS, IOEx);
			}
		}
	
	/**
	 * Collates and returns all the records for unmerged records.
	 */
	protected Collection makeUnMatchedRecords(SingleSACMergeInputRecord record)
		{
		List output = new LinkedList();
		
		Iterator it = record.getSegments().iterator();
		while (it.hasNext())
			{
			SegmentDataSourceRecord segment = (SegmentDataSourceRecord)it.next();
			
			// need to add all the street names from the unmerged record for each recorded segment
			Iterator nameIt = record.getStreetNames().iterator();
			// Only the first name for each segment is flagged; with two segments and three names,
			// six records are built and two carry the flag.
			boolean first = true; // first record gets addresses
			while (nameIt.hasNext())
				{
				StreetDataSourceRecord dsr = new StreetDataSourceRecord((String)nameIt.next(), record.getSAC(), first, segment);
				output.add(dsr);
				first = false;
				}
			}
		
		// Every record built here is counted as unmerged even if the caller never writes it.
		m_unMergedCount += output.size();
		
		return output;
		}
	
	/**
	 * Returns the number of unmerged records output so far.
	 */
	protected int getUnMergedCount()
		{
		return m_unMergedCount;
		}

	/**
	 * Writes the records to the current output stream, and increments the record count.
	 */
	protected void output(Collection streetRecords) throws IOException
		{
		// The record count grows before writing, so a failed write still leaves these records in
		// the header total.
		m_recordCount += streetRecords.size();
		output(streetRecords, m_stream);
		}
	
	/**
	 * Writes the set of StreetDataSourceRecords in the collection.
	 */
	protected void output(Collection streetRecords, DataOutput stream) throws IOException
		{
		Iterator it = streetRecords.iterator();
		while (it.hasNext())
			{
			StreetDataSourceRecord dsr = (StreetDataSourceRecord)it.next();
			dsr.write(stream);
			}
		}

	/**
	 * Keeps track of which rule was applied successfully, and how many times.
	 */
	private void incrementRuleCount(int ruleNumber)
		{
		Integer rule = new Integer(ruleNumber);
		// Keys are boxed rule indexes in a TreeMap, so the summary in close lists rules in
		// ascending order.
		IntHolder count = (IntHolder)m_rulesApplied.get(rule);
		if (count == null) // rule was not applied previously.
			{
			m_rulesApplied.put(rule, new IntHolder(1));
			}
		else
			{
			count.incrementValue();
			}
		}
	
	/**
	 * Used to keep track of which CloseMatch rule was applied successfully, and how often.
	 */
	private static class IntHolder
		{
		private int m_value;
		
		public IntHolder(int value)
			{
			m_value = value;
			}
		
		public int getValue()
			{
			return m_value;
			}
		
		public void incrementValue()
			{
			m_value++;
			}
		
		public String toString()
			{
			return String.valueOf(m_value);
			}
		}
	}
