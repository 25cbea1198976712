package com.zalberio.mapmarker.CAN.dp.merge.text.close;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.SourceRecordDataIDProvider;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchInputSource;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * Reads records from the logical close match input file
 * (saved from the SAMerger output), and constructs the appropriate merge records from them.
 */
public class CloseMatchInputSource implements ICloseMatchInputSource
	{
	
	// from the file
	private DataInputStream m_stream;
	
	// for keeping track of records
	private int m_recordNumber; // what record # we're reading
	
	
	/**
	 * Open the closeMatch input file from the temp file saved by the SAMerger,
	 * and identified by <code>closeMatchInputFile</code>.
	 */
	public void open(String closeMatchInputFile) throws DataSourceException
		{
		// open the stream
		try
			{
			closeStream();
			m_stream = new DataInputStream(new BufferedInputStream(new FileInputStream(closeMatchInputFile)));
			}
		catch (IOException IOEx)
			{
			throw new DataSourceException(DataSourceException.OPEN, IOEx);
			}
		
		// read the block info
		int blockCount;
		try
			{
			// The leading int is only logged; reading stops at end of file, not after this many
			// blocks.
			blockCount = m_stream.readInt();
			}
		catch (IOException IOEx)
			{
			closeStream();
			throw new DataSourceException(DataSourceException.ACCESS, IOEx);
			}
		
		// log the input file info
		DataCreationLogger.getLogger().logStatus("Opened closematch source: " + closeMatchInputFile);
		DataCreationLogger.getLogger().logStatus("\t" + blockCount + " blocks.");
		}
	
	/**
	 * Retrieves the next record to be merged from the input file,
	 * and constructs the appropriate merge record.
	 */
	public SingleSACMergeInputRecord getNextCloseMatchRecord() throws DataSourceException
		{
		// Incremented on every call, including the final call that hits end of file.
		m_recordNumber++;
		
		if (m_stream == null)
			return null;
		
		try
			{
			// get the block header info
			int recordCount = m_stream.readUnsignedByte();
			
			// set up to provide ID when reading records
			String ID = m_stream.readUTF();
			// The ID must be set before the records are read so each record read picks it up.
			SourceRecordDataIDProvider.getProvider().setCurrentID(ID);
		
			// read the records in this block
			Collection names = new LinkedHashSet();
			Collection segments = new LinkedList();
			int SAC = -1;
			String FSA = null;
			for (int i = 0; i < recordCount; i++)
				{
				StreetDataSourceRecord street = new StreetDataSourceRecord();
				street.read(m_stream);
				
				names.add(street.getMainAddress());
				
				SegmentDataSourceRecord segment = (SegmentDataSourceRecord)street.getSegment();
				
				addSegment(segments, segment);
				
				// SAC and FSA come from the first record only; an empty block yields SAC -1 and a
				// null FSA.
				if (i == 0)
					{
					SAC = street.getLeftSAC();
					FSA = street.getSegment().getLeftPostCode1();
					}
				}
			
			return new SingleSACMergeInputRecord(SAC, FSA, names, segments);
			}
		catch (EOFException EOF)
			{
			// End of file at any point, even partway through a block, is treated as no more
			// records.
			closeStream();
			return null;
			}
		catch (IOException IOEx)
			{
			throw new DataSourceException(DataSourceException.ACCESS, IOEx);
			}
		}
		
		// releases the current input stream, if any
		private void closeStream()
		{
			if (m_stream != null)
			{
				try
				{
					m_stream.close();
				}
				catch (IOException IOEx)
				{
				}
				m_stream = null;
			}
		}
		
		/**
		 * Segments match only when both point lists have the same length and equal points in the
		 * same order.
		 */
		private boolean test(SegmentDataSourceRecord segment1, SegmentDataSourceRecord segment2)
		{
			Iterator iter1 = segment1.getPoints().iterator();
			Iterator iter2 = segment2.getPoints().iterator();
			while(iter1.hasNext() && iter2.hasNext())
			{
				if(!iter1.next().equals(iter2.next()))
					return false;
			}
			if (iter1.hasNext() || iter2.hasNext()) {
				//if one is not at the end, things cannot match.
				return false;
			}
			return true;
		}
		
		//discard any segments that have identical geometry to another segment. Go with the first one we come across
		private void addSegment(Collection segments, SegmentDataSourceRecord segment) {
			// An empty collection takes the segment directly; otherwise the segment is added only
			// if no stored segment has identical geometry.
			if (segments.isEmpty()) {
				segments.add(segment);
			}
			else {
				Iterator it = segments.iterator();
				while(it.hasNext())	{
					if (test((SegmentDataSourceRecord) it.next(), segment)) {
						//one match is enough
						return;
						}
					}
			segments.add(segment);
			}
		}
	}
