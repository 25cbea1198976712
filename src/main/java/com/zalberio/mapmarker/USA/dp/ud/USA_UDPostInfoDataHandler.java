package com.zalberio.mapmarker.USA.dp.ud;

import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.USA.dp.binary.USA_UDPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;

import java.io.IOException;
import java.util.Comparator;
import java.util.Properties;

/**
 * An implementation of the AbstractUDNonStreetDataHandler for post info
 * records.
 * 
 */
public class USA_UDPostInfoDataHandler extends AbstractUDNonStreetDataHandler
{

	/**
	 * The post info fetcher
	 */
	private USA_UDPostInfoFetcher	m_postInfoFetcher;

	/**
	 * <code>true</code> if the fake post info record has been returned
	 */
	protected boolean				m_returnedFakeRecord;

	/**
	 * Constructor which sets the post info index and data files paths and
	 * prepares to use them.
	 * @param dataProperties properties containing the path and name of the post
	 *          info index and data files
	 * @throws DataCreationException If errors occur opening the index or data
	 *           file
	 */
	public USA_UDPostInfoDataHandler(Properties dataProperties)
			throws DataCreationException
	{

		// Chains to the protected constructor so the base class gets the post info sort order
		// before the fetcher is opened.
		this(new MMJPostInfoRecordComparator());

		try
		{

			m_postInfoFetcher = new USA_UDPostInfoFetcher(dataProperties);

		}
		catch (DataDictionaryIntializationException e)
		{

			throw new DataCreationException(
					DataCreationException.POSTINFO_DATA_FILE, e);

		}

		// Reset here so a new handler can return the fake record exactly once.
		m_returnedFakeRecord = false;

	}

	/**
	 * Constructor which allows a custom comparator do be used.
	 * @param comparator
	 */
	protected USA_UDPostInfoDataHandler(Comparator comparator)
	{

		super(comparator);

	}

	/**
	 * Returns a post info record which matches the given post code.
	 * @param zip The post code of the post info record
	 * @return The post info record matching the given post code
	 * @throws DataSourceException if an exception occurs retrieving the post
	 *           info record
	 */
	public USA_PostInfoRecord getPostInfoRecord(String zip)
			throws DataSourceException
	{

		try
		{

			MMJPostInfoRecord mmjPostInfoRecord = m_postInfoFetcher
					.getPostInfoRecord(zip);

			// If no record matches the zip, null is returned and nothing is added to the record
			// set.
			if (mmjPostInfoRecord == null)
			{

				return null;

			}

			// Each matched record is kept, so repeated lookups of the same zip each add another
			// copy.
			addRecord(mmjPostInfoRecord);

			return (USA_PostInfoRecord) mmjPostInfoRecord.getRecord();

		}
		catch (IOException e)
		{

			DataCreationLogger.getLogger().logStackTrace(e);

			// All three lookup failures are mapped to the same code 13, so the cause is kept only
			// as the chained exception.
			throw new DataSourceException(DataSourceException.ACCESS,
					"Unable to access post info data.", e);

		}
		catch (LocalizationException e)
		{

			DataCreationLogger.getLogger().logStackTrace(e);

			throw new DataSourceException(DataSourceException.ACCESS,
					"Unable to access post info data.", e);

		}
		catch (MMJEDataCorruptedException e)
		{

			DataCreationLogger.getLogger().logStackTrace(e);

			throw new DataSourceException(DataSourceException.ACCESS,
					"Unable to access post info data.", e);

		}

	}

	/**
	 * Returns meta data from the post info data file beingaccessed by the data
	 * handler.
	 * @return The meta data of the post info data file.
	 */
	public MMJDataFileMetadata getPostInfoMetaData()
	{

		return m_postInfoFetcher.getMetaData();

	}

	/**
	 * Returns the next post info record in the list. If no post info records
	 * were returned, then a fake post info record set to be used for the
	 * process of building index files.
	 * @return The next post info record in the list
	 * @throws DataCreationException If an exception occurs accessing the post
	 *           info data
	 */
	public Object getNextDataRecord() throws DataCreationException
	{

		/* Get the next data record from the list */

		if (m_returnedFakeRecord)
		{

			// After the fake record has been handed out, this always signals the end of the data.
			return null;

		}

		// An empty record set still yields one record, so the index build gets at least the "not
		// found" key.
		if (this.getRecordCount() == 0)
		{

			/* Return a fake post info record */

			m_returnedFakeRecord = true;

			return makeFakePostInfoRecord();

		}

		return super.getNextDataRecord();

	}

	/**
	 * Returns a fake post info record which is used to build an index file
	 * containing only the "not found" key
	 * @return fake post info record object
	 */
	private Object makeFakePostInfoRecord()
	{

		// The postal code "-1" and the USA_PostalBase(-1) key together mark the "not found" entry.
		USA_PostInfoRecord record = new USA_PostInfoRecord();

		record.setPostalCode1("-1");

		MMJPostInfoRecord fake = new MMJPostInfoRecord(record,
				new PostInfoIndexKey(new USA_PostalBase(-1)));

		return fake;

	}

}
