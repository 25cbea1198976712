/*
 * Opens French GeoInfo data and builds the index keys used to look up area names. The constructor
 * first reads the GeoInfo file's metadata to set m_useOldDataFormat, then calls the inherited
 * init(), then opens the separate "geoinfo.jdx" string index. The factory overrides supply French
 * index, data-helper and candidate types, and throw when the data is in the old format.
 * makeGeoInfoIndexKeys turns an address's four area names into distinct soundex or string keys,
 * each wrapped as a multi-level index key.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.FRAFrenchSoundex;
import com.zalberio.mapmarker.FRA.FRA_IConstraints;
import com.zalberio.mapmarker.FRA.FRA_InternalGeographicCandidate;
import com.zalberio.mapmarker.FRA.dp.binary.index.FRA_GeoInfoIndexFile;
import com.zalberio.mapmarker.FRA.dp.binary.index.FRA_MultiLevelSoundexIndexKey;
import com.zalberio.mapmarker.FRA.dp.binary.index.FRA_ReadOnlyMultiLevelSoundexIndexFile;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Version of GeoInfoFetcherImpl that uses the FRA-specific GeoInfo index
 * and GeoInfo record implementation.
 * 
 */
public class FRA_GeoInfoFetcherImpl extends GeoInfoFetcherImpl 
{

 /**
  * Data whose metadata version compares below 4.5.0 is treated as the old format.
  */
 private final static MiVersion m_newGeoInfoDataFormatVersion = new MiVersion((byte)4,(byte)5,(byte)0);

 private final MMJComplexDataFileMetadata m_metadata;
 
 // true when the data predates the current GeoInfo data format
 private final boolean m_useOldDataFormat;
 
 protected final Soundex m_soundex = new FRAFrenchSoundex();  

 protected FRA_GeoInfoIndexFile m_geoInfoStringIndex;
 
 /**
 * Instantiates and initialises an instance
 *
 * @param dataPath The full path to the data source
 * @param localSettings Properties object with local settings
 * @param localMessages Properties object with local internationalised messages
 * @throws DataDictionaryIntializationException if an error occurs
 */
 public FRA_GeoInfoFetcherImpl(String dataPath,Properties localSettings, Properties localMessages) throws DataDictionaryIntializationException
 {
 super(dataPath,localSettings,localMessages,false);

 m_metadata = new MMJComplexDataFileMetadata();
 // The metadata comes from the main GeoInfo file under dataPath, not from either index file.
 String datapath = StringUtilities.appendToPath(dataPath,getGeoInfoFileName());
	try {
		initMetaData(datapath);
	} catch (IOException e) {
		throw new DataDictionaryIntializationException("exception.open.data.geoinfo",e); 
	}
	
	// For example, a 4.4.x file compares below 4.5.0 and sets the flag; 4.5.0 or later clears it.
	m_useOldDataFormat = m_metadata.getVersion().compareTo(m_newGeoInfoDataFormatVersion) < 0;
	
	// init() is called only after the format flag is assigned, and both factory overrides read
	// that flag.
	init();
	
	try
	{
		m_geoInfoStringIndex = new FRA_GeoInfoIndexFile();
		// This index is opened in addition to the "geoinfo.sdx" name returned by
		// getGeoInfoIndexFileName.
		m_geoInfoStringIndex.open(StringUtilities.appendToPath(dataPath,"geoinfo.jdx"));
	}
	catch(IOException ex)
	{
		throw new DataDictionaryIntializationException("exception.open.data.geoinfo",ex); 
	}
	
 }

 /**
  * Reads only the metadata block into m_metadata; the finally block closes the stream even when
  * read throws.
  */
 private void initMetaData(String datapath) throws IOException
 {
 	//open an input stream to the file
 	SeekableDataInput stream = new SeekableDataInputNIO(new File(datapath));
	try
	{
		//get the metadata from the file
		m_metadata.read(stream);
	}
	finally
	{
		stream.close();
	}
 }
 /**
  * Factory override
  */
protected IMapMarkerIndex getGeoInfoIndexType()
{
	if( m_useOldDataFormat )
	{
		// The override declares no checked exceptions, so the FatalDataAccessException is wrapped
		// in a RuntimeException.
		throw new RuntimeException(new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_UNSUPPORTED_FORMAT));
	}
	return new FRA_ReadOnlyMultiLevelSoundexIndexFile();
}
/**
* Factory override
*/
protected IDataAccessHelper getDataAccessHelperType()
{
	if( m_useOldDataFormat )
	{
		throw new RuntimeException(new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_UNSUPPORTED_FORMAT));
	}	
	return new FRA_GeoInfoPreLoadedDataHelper();
}

/**
 * @see com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl#getGeoInfoIndexFileName()
 */
protected String getGeoInfoIndexFileName()
{
	return "geoinfo.sdx";
}

/**
 * Builds at most four keys, one per non-empty area name. The HashSet drops keys that are equal, so
 * the array order follows set iteration rather than area-name order. If all four names are empty,
 * it returns an empty array.
 */
protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address currentAddress,IConstraints constraints)
{
	Set<MapMarkerIndexKey> keySet = new HashSet<MapMarkerIndexKey>();
	
	// The cast requires the caller to pass FRA_IConstraints; any other IConstraints throws
	// ClassCastException.
	final boolean useStringKeys= (((FRA_IConstraints)constraints).useStringKeys());
	FRA_SoundexKey key;
	if ((key = makeAreaNameKey(currentAddress.getAreaName1(),useStringKeys)) != null)
	{
		keySet.add(key);
	}
	if ((key = makeAreaNameKey(currentAddress.getAreaName2(),useStringKeys)) != null)
	{
		keySet.add(key);
	}
	if((key = makeAreaNameKey(currentAddress.getAreaName3(),useStringKeys)) != null)
	{
		keySet.add(key);
	}
	if((key = makeAreaNameKey(currentAddress.getAreaName4(),useStringKeys)) != null)
	{
		keySet.add(key);
	}
	MapMarkerIndexKey[] wrapped = keySet.toArray(new MapMarkerIndexKey[keySet.size()]);
	
	// Each set element is replaced in place by its multi-level wrapper, so the returned array
	// holds only FRA_MultiLevelSoundexIndexKey objects.
	for(int i = 0; i < wrapped.length; i++)
	{
		wrapped[i] = new FRA_MultiLevelSoundexIndexKey((FRA_SoundexKey)wrapped[i]);
	}
	
	return wrapped;
}

/**
 * Returns null for a null or empty name, or when the generator yields null. String keys come from
 * the static FRAFrenchSoundex.getStringKey; phonetic keys come from m_soundex. Either result must
 * be a FRA_SoundexKey, or the cast throws.
 */
private FRA_SoundexKey makeAreaNameKey(String areaName,boolean makeStringKey)
{
	if(!StringUtils.isEmpty(areaName))
	{
		FRA_SoundexKey key;
		if( makeStringKey )
		{
			key = (FRA_SoundexKey)FRAFrenchSoundex.getStringKey(areaName);				
		}
		else
		{
			key = (FRA_SoundexKey)m_soundex.getSoundex(areaName);
		}
		
		if(key != null)
		{
			return key;
		}
	}
	
	return null;
}


protected InternalGeographicCandidate makeInternalGeographicCandidate()
{
	return new FRA_InternalGeographicCandidate();
}

}
