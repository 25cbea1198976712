/*
 * Supplies SingleSACMergeInputRecord objects one at a time from either a tab file or a close-match
 * input, chosen once in init from the data source spec. For a tab file, each source row is wrapped
 * as a street record, tagged with its own ID when it has one, and built into a merge input record.
 * A record that splits into left and right halves is handed out over two calls. Callers construct
 * the handler, call init, then call getNextRecord repeatedly; on the tab path a null result means
 * the source is exhausted.
 */
package com.zalberio.mapmarker.CAN.gui;

import com.zalberio.mapmarker.CAN.dp.ICAN_IDDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.ICAN_StreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.MergeInputRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.MultiSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.SourceRecordDataIDProvider;
import com.zalberio.mapmarker.CAN.dp.merge.StreetNameGenerator;
import com.zalberio.mapmarker.CAN.dp.merge.text.OutputSegmentBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetNameReplacementProvider;
import com.zalberio.mapmarker.CAN.dp.merge.text.close.CloseMatchInputSource;
import com.zalberio.mapmarker.CAN.dp.tab.CAN_TabWithIDStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;

public class DataSourceHandler
{
	private String m_dataSourceSpec;
	private String m_province;
	
	/**
	 * Set only when init opens the close-match source; while false, getNextRecord takes the tab
	 * path.
	 */
	private boolean m_bUseCloseSource;
	
	private IDataSource m_source;
	private CloseMatchInputSource m_closeSource;
	/**
	 * Holds the right half of a split record between calls; while non-null, the next tab read
	 * returns it without touching the source.
	 */
	private SingleSACMergeInputRecord m_leftOver;
	
	private MergeInputRecordBuilder m_recordBuilder;
	
	public DataSourceHandler(String dataSourceSpec, String province)
	{
		m_dataSourceSpec = dataSourceSpec;
		m_province = province;
	}
	
	public void init() throws DataSourceException
	{
		System.out.println(m_dataSourceSpec);
		if (m_dataSourceSpec != null)
		{
			// Compares the last four characters ignoring case, so "streets.tab" and "STREETS.TAB"
			// both open as tab files, while any other spec, such as "input.txt", goes to the
			// close-match source.
			String testString = m_dataSourceSpec.substring(m_dataSourceSpec.length() - 4);
			System.out.println(testString);
			
			if (".TAB".equalsIgnoreCase(testString))
			{
				try
				{
					TabFileDataSource streetDataSource =
						new TabFileDataSource(FileUtilities.loadProperties("com.zalberio.mapmarker.CAN.gui.StandardTabSourceProps.properties"));
					m_source = streetDataSource;
						
					String[] streetDataSourceArgs = new String[1];
			
					streetDataSourceArgs[0] = m_dataSourceSpec;
					System.out.println("Opening tab data source: " + m_dataSourceSpec);
					streetDataSource.open(streetDataSourceArgs);

					// The record builder is created only on the tab path, after the source opens;
					// the close-match path never uses it.
					m_recordBuilder = new MergeInputRecordBuilder(new StreetNameGenerator(new StreetNameReplacementProvider(null), true),
						new OutputSegmentBuilder(m_province));
				}
				catch (IOException IOEx)
				{
					// A failure to load the properties reaches the caller as a
					// DataSourceException, while any other Throwable is printed to standard error
					// and init returns normally.
					throw new DataSourceException("Unable to load StandardTabSourceProps.properties");
				}
				catch (Throwable t)
				{  
					t.printStackTrace(System.err);
				}		
			}
			else
			{
				System.out.println("close source");
				
				// Open as a close match
				m_closeSource = new CloseMatchInputSource();
				m_closeSource.open(m_dataSourceSpec);
				m_bUseCloseSource = true;
			}
		}
	}	
		
	public SingleSACMergeInputRecord getNextRecord() throws DataSourceException
	{
		if (m_bUseCloseSource)
		{
			return getNextCloseRecord();
		}
		else
		{
			return getNextTabRecord();
		}
	}
	
	private SingleSACMergeInputRecord getNextCloseRecord() throws DataSourceException
	{
		return m_closeSource.getNextCloseMatchRecord();
	}
	
	private SingleSACMergeInputRecord getNextTabRecord() throws DataSourceException
	{
		// If have any leftovers return those
		if (m_leftOver != null)
		{
			SingleSACMergeInputRecord nextRecord = m_leftOver;
			// The field is cleared before returning so that the leftover is handed out exactly
			// once.
			m_leftOver = null;
			return nextRecord;
		}
			
		TabDataSourceRecordObjects recordObjects = (TabDataSourceRecordObjects)m_source.getNextDataSourceRecordObjects();
		if (recordObjects == null)
		{
			// A pending leftover has already been returned above, so ending with null here never
			// drops half of a split record.
			return null;
		}
		
		ICAN_StreetDataSourceRecord streetRecord = new CAN_TabWithIDStreetDataSourceRecord(recordObjects);
	 		
		// Use the record's own ID when it carries one
		if (((ICAN_IDDataSourceRecord)streetRecord).hasID())
	 	{
	 		// The ID is registered with the shared provider before makeRecord runs; rows without
	 		// an ID leave the provider's current ID unchanged.
	 		SourceRecordDataIDProvider.getProvider().setCurrentID(((ICAN_IDDataSourceRecord)streetRecord).getID());
	 	}
	 		 	
		IMergeInputRecord inputRecord = m_recordBuilder.makeRecord(streetRecord);
		if (inputRecord instanceof SingleSACMergeInputRecord)
		{
			return (SingleSACMergeInputRecord)inputRecord;
		}
		else
		{
			// Any record that is not single is treated as a MultiSACMergeInputRecord: its left
			// half is returned now and its right half is queued for the next call.
			m_leftOver = ((MultiSACMergeInputRecord)inputRecord).getRightRecord();
			return ((MultiSACMergeInputRecord)inputRecord).getLeftRecord();
		}
	}	
}
