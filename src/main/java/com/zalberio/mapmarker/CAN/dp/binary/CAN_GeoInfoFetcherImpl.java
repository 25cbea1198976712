/*
 * Fetches Canadian geographic (province and city) candidates from a soundex-indexed binary data
 * set by giving GeoInfoFetcherImpl its Canadian parts. These parts are a pre-loaded data helper
 * that turns raw data items into CAN_GeoInfoRecord objects, a CAN_GeoInfoSoundexIndexFile named
 * geoinfo.sdx, and a key builder that maps an address's province (areaName1) and city (areaName3)
 * to index keys. Candidates returned by the superclass are then filtered so that only those with
 * nonzero precision reach the caller.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.CAN_GeoInfoRecord;
import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.CAN.CAN_InternalGeographicCandidate;
import com.zalberio.mapmarker.CAN.dp.binary.index.CAN_GeoInfoSoundexIndexFile;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class CAN_GeoInfoFetcherImpl extends GeoInfoFetcherImpl
{
  /**
   * Static, so one CAN_EnglishSoundex serves every instance; makeGeoInfoIndexKeys uses it to
   * reduce the city name to the soundex part of each province/city key.
   */
  private static final Soundex m_soundex = new CAN_EnglishSoundex();
  /**
   * Thirteen two-letter province and territory codes. When an address gives a city but no
   * province, makeGeoInfoIndexKeys builds one key per entry in this order. The list is wrapped as
   * unmodifiable at the end of the static block, so a later add throws
   * UnsupportedOperationException.
   */
  protected static List<String> Provinces = new ArrayList<String>();
  static
  {
    Provinces.add("AB");
    Provinces.add("BC");
    Provinces.add("MB");
    Provinces.add("NB");
    Provinces.add("NL");
    Provinces.add("NS");
    Provinces.add("NT");
    Provinces.add("NU");
    Provinces.add("ON");
    Provinces.add("PE");
    Provinces.add("QC");
    Provinces.add("SK");
    Provinces.add("YT");
    Provinces = Collections.unmodifiableList(Provinces);
  }

  public CAN_GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages) throws DataDictionaryIntializationException
  {
    super(dataPath, localSettings, localMessages);
  }

  /**
   * Asks the datadictionary implementation for a IDataAccessHelper reference of the appropriate type
   */
  protected IDataAccessHelper getDataAccessHelperType()
  {
    return new CAN_GeoInfoPreLoadedDataHelper(); 
  }
  
  /**
   * Returns a soundex index of the appropriate type.
   * @return GeoInfoSoundexIndexFile
   */
  protected IMapMarkerIndex getGeoInfoIndexType()
  {
    return new CAN_GeoInfoSoundexIndexFile();
  }
  /**
   * Define the required name of the index file for the particular implementation of the geoInfo
   * Data type
   * @return String
   */
  protected String getGeoInfoIndexFileName()
  {
    return "geoinfo.sdx";
  }
  /**
   * Takes in the standard address to match and generates an array of keys that will be used to
   * search the geoInfo index file
   */
  protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address addr, IConstraints constraints)
  {
    // cnt sizes the returned array and must match the number of keys built below. A province with
    // a city gives 2, a city alone gives 13, a province alone gives 1, and neither gives 0 and an
    // empty array.
    int cnt = 0;
    String areaName3 = addr.getAreaName3();
    String areaName1 = addr.getAreaName1();
    CAN_GeoSoundexKey cityOnlyKey = null;
    CAN_GeoSoundexKey provinceOnlyKey = null;
    CAN_GeoSoundexKey provCityKey = null;
    List<CAN_GeoSoundexKey> keyList = new ArrayList<CAN_GeoSoundexKey>();
    
    //Build up which keys to find
    //A province given adds a province-only key
    //A city given adds a key with the province and the city, or, if no province
    //was specified, one key per province with the given city name
    if (areaName1 != null)
    {
      // The province-only key pairs the province with a soundex set to first char 0 and value 0
      // rather than a city soundex.
      MiSoundexKey dummyKey = new MiSoundexKey();
      dummyKey.setFirstChar((char)0);
      dummyKey.setNumericValue(0);
      provinceOnlyKey = new CAN_GeoSoundexKey(areaName1, dummyKey);
      ++cnt;
    }
    
    if (areaName3 != null)
    {
      // The city is reduced to its soundex once, and that value is reused for every key built from
      // it.
      MiSoundexKey citySoundex = (MiSoundexKey)m_soundex.getSoundex(areaName3);
      if (areaName1 == null)
      {
        Iterator<String> provIterator = Provinces.iterator();
        while(provIterator.hasNext())
        {
          provCityKey = new CAN_GeoSoundexKey(provIterator.next(), citySoundex);
          keyList.add(provCityKey);
          ++cnt;
        }
      }
      else 
      {
        provCityKey = new CAN_GeoSoundexKey(areaName1, citySoundex);
        keyList.add(provCityKey);
        ++cnt;
      }      
    }
       
    //Copy provinceOnly and matching cities in keyList to return array.
    MapMarkerIndexKey[] keys = new MapMarkerIndexKey[cnt];
    int keycount = 0;
    if (provinceOnlyKey != null)
    {
      keys[keycount] = provinceOnlyKey;
      ++keycount;
    }
   
    // With a city, cnt is 2 (with a province) or 13 (without one); with no city, keyList is empty.
    // Every key built is therefore copied and the array is filled exactly.
    if (cnt > 1)
    {
      Iterator<CAN_GeoSoundexKey> itr = keyList.iterator();
      while (itr.hasNext())
        keys[keycount++] = itr.next();
    }
    
    return keys;
  }

  protected InternalGeographicCandidate makeInternalGeographicCandidate()
  {
    return new CAN_InternalGeographicCandidate();
  }  
  
  @Override
  public List getGeoInfoCandidates(Address addr, IConstraints constraints)
        throws IOException, LocalizationException, MMJEDataCorruptedException
  {
    List candidates = super.getGeoInfoCandidates(addr, constraints);
    
    // Returns null when the superclass returns null or an empty list, and otherwise a list that
    // may be empty. Each element must be a CAN_InternalGeographicCandidate, or the cast throws
    // ClassCastException.
    List outList = null;
    if (candidates != null && candidates.size() > 0)
    {
      outList = new ArrayList(candidates.size());
      
      Iterator it = candidates.iterator();
      while (it.hasNext())
      {
        CAN_InternalGeographicCandidate candidate = (CAN_InternalGeographicCandidate)it.next();
        if (candidate.getPrecision() != 0)
        {
          outList.add(candidate);
        }
      }
    }
    
    return outList;
  }
  
  /**
   * Inner class defines the specific dataAccessHelper for this data set.
   *
   */
  private class CAN_GeoInfoPreLoadedDataHelper implements IDataAccessHelper
  {
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper#getDataItemType()
     */
    public IDataFileDataItem getDataItemType()
    {
      return new GeoInfoDataItem();
    }
    
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper#getMetadataType()
     */
    public MMJDataFileMetadata getMetadataType()
    {
      return new MMJComplexDataFileMetadata();
    }
    /**
     * Returns the Geography Record 
     */
    @Override
    public Object makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata metadata) throws LocalizationException
    {
      GeoInfoRecord record = new CAN_GeoInfoRecord();
      
      GenericDataItem genericItem = (GenericDataItem)item;
      
      // A province byte code looked up in frequent-strings table 0 takes precedence over an inline
      // string. If neither is present, areaName1 stays unset.
      if (genericItem.hasByte(1))
        record.setAreaName1(((MMJComplexDataFileMetadata)metadata).getFrequentStrings().getFrequentString(0, GenericDataItemAccessor.getDataByte(1, genericItem)));
      else if (genericItem.hasString(0))
        record.setAreaName1(GenericDataItemAccessor.getDataString(0, genericItem));
      
      if (genericItem.hasString(2))
        record.setAreaName3(GenericDataItemAccessor.getDataString(2, genericItem));

      if (genericItem.hasString(6))
        record.setAltAreaName3(GenericDataItemAccessor.getDataString(6, genericItem));

      // Coordinates are stored as scaled integers and divided by powers of ten from the metadata;
      // x = -7569000 with getXPow10() = 5 gives -75.69. The point, and then the precision, are set
      // only when both coordinates are present.
      if (genericItem.hasLong(0))
      {
        long xCoord = GenericDataItemAccessor.getDataLong(0, genericItem);
        if (genericItem.hasLong(1))
        {
          long yCoord = GenericDataItemAccessor.getDataLong(1, genericItem);
          
          DirectPosition pnt = new DirectPosition(xCoord / Math.pow(10, metadata.getXPow10()), yCoord / Math.pow(10, metadata.getYPow10()));
          
          record.setPoint(pnt);
          
          if (genericItem.hasByte(0))
          {
            record.setPrecision(GenericDataItemAccessor.getDataByte(0, genericItem));
          }
        }
      }
      return record;
    }
  }
}
