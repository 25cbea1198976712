package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.XWG.XWGSoundex;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_PostInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_PostInfoRecord;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_PostalBase;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_SoundexKey;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.utils.ISO3166;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * An indexer for postinfo.
 */
public class XWG_PostInfoIndexer 
{
	/**
	 * Constructor
	 */
	public XWG_PostInfoIndexer()
	{
		m_sndx = new XWGSoundex();
	}
	
    /**
     * Get a metadata type specific to PostInfo.
     * @see MMJComplexDataFileMetadata.
     * @return An empty metadata type that is specific to PostInfo to be populated from the data file.
     */	
	protected MMJComplexDataFileMetadata getMetadataType()
	{
		return new MMJComplexDataFileMetadata();
	}
	
	/**
	 * Given a postinfo data item, and a metadata type (which is used to determine
	 * the appropriate language (if any) for retrieving localized data), return an
	 * ArrayList of appropriate Soundex index keys.
	 * @param dataItem The PostInfo data item from which keys will be extracted.
	 * @param metadata The already-opened metadata necessary for de-localizing the data item.
	 * 		This information is required to determine country & language type.
	 * @return An array of PostInfo Soundex keys from the given data item.
	 * @throws DataCreationException Thrown if any error occurs.
	 */	
	protected ArrayList makeKeys(PostInfoDataItem dataItem, MMJComplexDataFileMetadata metadata) 
		throws DataCreationException 
	{
		// Create a record from the incoming data item.
		XWG_PostInfoRecord record = getRecord(dataItem, metadata);

		// Try to get the numeric country code from the data.
		int countryCodeNumber = -1;
		// XWG PostInfo already contains country info.
		String isoCountry = record.getCountry();
		// A null or unknown ISO3 country, or a non-numeric country number, leaves the code at -1
		// and the item is still indexed under that value.
		if (isoCountry != null)
		{
			ISO3166 countryCodeEnum = ISO3166.findCountryByISO3(isoCountry);
			if (countryCodeEnum != null)
			{
				try
				{
					// A NumberFormatException is logged only, not rethrown.
					countryCodeNumber = Integer.valueOf(countryCodeEnum.getCountryNumber());
				}
				catch (NumberFormatException e)
				{
					// Couldn't convert country code to an int.
					DataCreationLogger.getLogger().logError("Cannot find ISO code for country " + isoCountry);
				}
			}
		}

		// Get a set of unique Soundex keys.
		Set<ISoundexKey> keys = createKeySet(record);
		
		// Setup Soundex keys for indexing.
		// They must be wrapped by XWG_PostalBase, and have the keytype set
		// in order to be indexed.
		ArrayList<ISoundexKey> wrappedKeys = new ArrayList<ISoundexKey>(keys.size());
		// Set iteration order is unspecified, so keys are written to the temp index in no fixed
		// order; they are sorted later as a batch.
		for (ISoundexKey key : keys)
		{
			((XWG_SoundexKey)key).setKeyType((byte) 1);
			// The key type is set on the shared key object before wrapping, so the wrapper carries
			// type 1.
			wrappedKeys.add(new XWG_PostalBase((XWG_SoundexKey)key, countryCodeNumber));
		}
		
		return wrappedKeys;
	}
	
	/**
	 * Read the postinfo data file, creating Soundex keys and their associated data pointers for all items
	 * in the file. All references are written to a temporary index file for sorting later as a batch.
	 * @param postInfoBaseName The raw file base name for the postinfo data/index (no extension)
	 * @throws DataCreationException Thrown if an error occurs.
	 */	
	public void processPostInfoFile(String postInfoBaseName) throws DataCreationException
	{
		// Neither file is closed if an exception escapes before the final close block.
		RandomAccessFile dataFile = null;
		try
		{
			dataFile = new RandomAccessFile(postInfoBaseName+".jdr", "r");
		}
		catch (IOException e)
		{
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to open postinfo data file: " + postInfoBaseName+".jdr");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(e);
		}
		
		MMJComplexDataFileMetadata metadata = getMetadataType();
		try
		{
			metadata.read(dataFile);
		}
		catch (IOException e)
		{
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to read the postinfo metadata.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(e);
		}
		
		// try to open temorary index.
		RandomAccessFile tempIndex = null;
		try
		{
			// Opened "rw", so an existing .tdx file is reused and written from the start; old
			// bytes past the new end are not cut off.
			tempIndex = new RandomAccessFile(postInfoBaseName+".tdx", "rw");
		}
		catch (IOException e)
		{
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to create temporary index file for postinfo.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(e);
		}

		// From here on, we have a metadata of postinfo data, and the temp index ready for writing.
		// Now keep reading data items until the data file is EOF.
		long pos = -1;
		PostInfoDataItem dataItem=null;
		
		try
		{
			// The loop ends only by EOFException from reading past the data; any other failure
			// aborts the whole run.
			do
			{
				try
				{
					// The item's start offset is taken before reading, so it is the pointer stored
					// with each key.
					pos = dataFile.getFilePointer();
					dataItem = new PostInfoDataItem();
					try
					{
						dataItem.read(dataFile, metadata);
					}
					catch (MMJEDataCorruptedException me)
					{
						DataCreationLogger.getLogger().logInternalError("ERROR: Unable to read postinfo item at : " + pos);
						DataCreationLogger.getLogger().logInternalError(me.getMessage());
						DataCreationLogger.getLogger().logStackTrace(me);
						throw new DataCreationException(me);
					}
				}
				catch (EOFException EOFEx)
				{
					// Bail out of this loop.
					throw EOFEx;
				}
				catch (IOException e)
				{
					// Every other exception is bad.
					throw new DataCreationException(e);
				}

	
				// Create the keys.
				ArrayList keyList = makeKeys(dataItem, metadata);
				// An item that yields no keys, for example an empty postal code, stops the whole
				// indexing run.
				if (keyList != null && keyList.size() > 0)
				{
					// Write the keys to the temp index file
					for (int i=0; i<keyList.size(); i++)
					{
						try
						{
							((ISoundexKey)keyList.get(i)).write(tempIndex);
							// write out the data file pointer.
							tempIndex.writeLong(pos);
						}
						catch (IOException e)
						{
							throw new DataCreationException(e);
						}
					}
				}
				else
					// Something is wrong with the data...
				{
					DataCreationLogger.getLogger().logInternalError("ERROR: no keys for geoinfo data item @: " + pos);
					throw new DataCreationException("ERROR: no keys for geoinfo data item @: " + pos);
				}
			}
			while (true);
		}
		catch (EOFException dataeofex)
		{
			// The data file end was reached. 
			DataCreationLogger.getLogger().logStatus("Finished indexing geoinfo data file.");
		}
		
		// Done with the data file and the temp file.
		try
		{
			// If closing the data file fails, the temp index is not closed.
			dataFile.close();
			tempIndex.close();
		}
		catch (IOException e)
		{
			throw new DataCreationException(e);
		}
		DataCreationLogger.getLogger().logStatus("Finished creating temporary soundex index file.");
	}
	
	/**
	 * Convert a raw data item into a postinfo record.
	 * @param dataItem The raw postinfo data item.
	 * @param metadata The metadata of the postinfo data file.
	 * @return The record for the data item.
	 * @throws DataCreationException Thrown if the data item cannot be converted.
	 */
	protected XWG_PostInfoRecord getRecord(PostInfoDataItem dataItem, MMJComplexDataFileMetadata metadata)
		throws DataCreationException
	{
		try
		{
			return m_postInfoHelper.makeDataRecord(dataItem, metadata);
		}
		catch (LocalizationException e)
		{
			DataCreationLogger.getLogger().logError("Error converting data item into XWG_PostInfoRecord.");
			throw new DataCreationException(e);
		}
	}
		
	/**
	 * Given a data record, create a set of Soundex keys and return them.
	 * @param record The record to create keys from.
	 * @return A set of Soundex keys (XWG_SoundexKey type) for the data record.
	 */
	protected Set<ISoundexKey> createKeySet(XWG_PostInfoRecord record)
	{
		// A set, so one record never writes the same key twice.
		Set<ISoundexKey> keys = new HashSet<ISoundexKey>();
		
		// Create keys for each segment.
		keys.addAll(makeKeysForPostCode(record.getPostalCode1()));
		// we only use postcode1 for soundex...
		
		return keys;
	}
	
	/**
	 * Create a collection of Soundex keys for the given postal code.
	 * @param pCode The postal code which will be used to create keys.
	 * @return A collection of Soundex keys for the given postal code.
	 */	
	protected Collection<ISoundexKey> makeKeysForPostCode(String pCode)
	{
		// We will use a HashSet to guarantee we have only one key for each PostCode
		// there can be duplicates, particularly in postcodes that are not well-formed
		Set<ISoundexKey> delSet = new HashSet<ISoundexKey>();
	
		// Null or empty postal codes yield an empty set, which makes processPostInfoFile fail for
		// that item.
		if (!StringUtils.isEmpty(pCode))
		{
				ISoundexKey key = XWGSoundex.getStringKey(pCode);
				if (key != null)
				{
					delSet.add(key);
					// A key with a zero first character is still kept and only logged.
					if (((XWG_SoundexKey)key).getFirstChar() == 0)
						DataCreationLogger.getLogger().logInternalError("Null first char in string key! AreaName = " +pCode);
				}
				else
					DataCreationLogger.getLogger().logInternalError("Null string key created! AreaName: " +pCode);
		}
		return delSet;
	}
	
	// Member variables.
	/**
	 * Soundex generator.
	 */
	private Soundex m_sndx;
	
	/**
	 * Can translate a raw data item to a record of type PostInfoRecord
	 */
	private XWG_PostInfoPreLoadedDataHelper m_postInfoHelper = new XWG_PostInfoPreLoadedDataHelper();
}
