package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacData;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.SacData;
import com.zalberio.mapmarker.common.dp.binary.SacMetadata;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This implementation of IGeo2SacData class
 * holds the private mapping tables required for a FRA_DataManager
 *
 * ie.
 * Map-1==> FRA_GeoBase (soundex keys) ==> SacData
 * Map-2==> FRA_GeoBase (string keys)  ==> SacData
 */
public class FRA_Geo2SacData extends com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacData {

  //these are tables containing our Geo to Sac mapping tables
  private Map<IGeoBase,SacData> m_soundexMap;
  /**
   * Keys with key type 0 (soundex) go in m_soundexMap; all other keys go in m_stringMap.
   */
  private Map<IGeoBase,SacData> m_stringMap;


  /**
   * Construct a FRA_Geo2SacData object around a given dataPath
   *
   * @param gsRecord MMJGeo2SacRecord
   * @param sacM SacMetadata
   * @param dataPath String
   * @throws IOException
   * @throws MMJEDataCorruptedException
   */
  public FRA_Geo2SacData(MMJGeo2SacRecord gsRecord, SacMetadata sacM,
                         String dataPath) throws IOException, MMJEDataCorruptedException
  {
    super(gsRecord, sacM, dataPath);
  }

  /**
   * Once the SAC maps are completely loaded they are made unmodifiable,
   * retaining their contents.
   */
  protected void optimizeSacMap() {
      // Called after loading; any later put into either map throws UnsupportedOperationException.
      m_soundexMap = Collections.unmodifiableMap(m_soundexMap);
      m_stringMap = Collections.unmodifiableMap(m_stringMap);
  }

  /**
   * Initialize the SAC maps, sized from the number of records.
   */
  protected void initSacMap() {
      
     // Each map starts at half the record count with load factor 1.0, so if the records split
     // evenly between the two maps, neither needs to rehash. For example, 1000 records gives each
     // map a capacity of 500.
     m_soundexMap = new HashMap<IGeoBase,SacData>(getSize()/2,1.0f);
     m_stringMap = new HashMap<IGeoBase,SacData>(getSize()/2,1.0f);
  }

  /**
   * Add a map entry for a given GeoBase
   * @param base the base to add the map entry to
   * @param info the data to put for the given base
   */
  protected void addSacForGeoBase(final IGeoBase base,final SacData info) {
    // key type 0 is a soundex key, anything else goes to the string map
    if (((FRA_GeoBase)base).getKeyType() == 0) {
        // Adding a key that is already present replaces its SacData.
        m_soundexMap.put(base,info);
    }
    else {
        m_stringMap.put(base,info);
    }
  }

  /**
   * Get the SacData for a GeoBase
   *
   * @param base the base to search for
   *
   * @return the retrieved data, null if none found
   */
  public SacData getSacForGeoBase(final IGeoBase base) {
      // Area level ANY on the key is replaced for a moment to query levels 3 and 4, and then
      // restored; the key is changed in place, so it must not be shared between threads during
      // this call.
      FRA_GeoBase fraBase = (FRA_GeoBase)base;
      if (fraBase.getAreaLevel()==FRA_GeoBase.AREA_LEVEL_ANY) {
          // If GeoBase has area level ANY then get SACs at both levels 3 and 4
          fraBase.setAreaLevel(FRA_GeoBase.AREA_LEVEL_AN3);
          FRA_SacData sacs = (FRA_SacData)getSacsFromMap(fraBase);
          fraBase.setAreaLevel(FRA_GeoBase.AREA_LEVEL_AN4);
          FRA_SacData additionalSacs = (FRA_SacData)getSacsFromMap(fraBase);
          fraBase.setAreaLevel(FRA_GeoBase.AREA_LEVEL_ANY);
          
          if (sacs==null) {
              return additionalSacs;
          }
          else if (additionalSacs != null) {
              // Both levels are merged into a new object, so the stored map entries stay unchanged.
              FRA_SacData merged = new FRA_SacData();
              merged.addAll(sacs);
              merged.addAll(additionalSacs);
              sacs = merged;
          }
          return sacs;
      }
      return getSacsFromMap(fraBase);
  }

  /**
   * Get the SacData from the appropriate map
   * @param base the geobase to search for
   * @return the SacData object for the geobase
   */
  protected SacData getSacsFromMap(FRA_GeoBase base) {
     if (base.getKeyType() == 0) {
        return m_soundexMap.get(base);
     }
     else {
        return m_stringMap.get(base);
     }
  }

  /**
   * Add the provided record to the mapping tables
   *
   * @param record the data to add
   */
  protected void addSacDataForRecord(MMJGeo2SacRecord record) {
    // Records with the same key share one FRA_SacData, and each record adds its SAC and source to
    // it.
    FRA_SacData info = (FRA_SacData)getSacForGeoBase(record.getGeoBase());

    if (info == null) {
        // Create a sac data object to hold our data
        info = new FRA_SacData();
        addSacForGeoBase(record.getGeoBase(),info);
    }

    // add our sac to the sac structure
    // this contains info about Sources
    info.addSac(record.getSac(), ((FRA_Geo2SacRecord)record).getSource());
  }
}
