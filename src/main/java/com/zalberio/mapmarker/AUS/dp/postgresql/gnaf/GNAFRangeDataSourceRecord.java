/*
 * Represents one side of a range from a GNAF named-field record, adding Australia-specific
 * attributes to the generic range behaviour of RangeDataSourceRecordImpl. Lot number, prefix and
 * suffix are read directly from the record through their own field keys. Reliability, original
 * coordinates, geo containment and geo feature come from a segment-and-range attribute object.
 * Confidence, geocode level, both PIDs, address class, parcel ID and PBKey come from a
 * range-and-unit attribute object. Both attribute objects are supplied by the caller and stored as
 * given, so each answer depends on how they were built.
 */
package com.zalberio.mapmarker.AUS.dp.postgresql.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.RangeDataSourceRecordImpl;

import java.util.ArrayList;

/**
 * Australia version.  
 *
 * This class supports the GNAF DB
 * (as opposed to the MapInfo UD data format)
 *
 * The Range IDataSourceRecord
 *
 * It also encapsulates the IAUS_GNAFRangeAndUnitAttributesDataSourceRecord
 * and the IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord
 * 
 */
public class GNAFRangeDataSourceRecord extends RangeDataSourceRecordImpl 
  implements IAUS_GNAFRangeDataSourceRecord
{
  
  /**
   * This is the same record handed to the superclass. It is kept here because the lot accessors
   * read it directly.
   */
  private INamedFieldDataSourceRecord m_record;
  /**
   * Source of reliability, original latitude and longitude, geo containment and geo feature.
   */
  private IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord m_segmentAndRangeShared;
  /**
   * Source of confidence, geocode level, PID, primary PID, address class, parcel ID and PBKey.
   */
  private IAUS_GNAFRangeAndUnitAttributesDataSourceRecord m_rangeAndUnitShared;
  /**
   * Field keys for the three lot values. Unlike the other attributes, these are resolved against
   * m_record in this class.
   */
  private String m_lotNumberFieldKey;
  private String m_lotSuffixFieldKey;
  private String m_lotPrefixFieldKey;
  

  /**
   * Constructor, as specified in RangeDataSourceRecordImpl
   */
  public GNAFRangeDataSourceRecord(
      INamedFieldDataSourceRecord record,      
      String fromFieldKey,
      String toFieldKey,
      String statusFieldKey,
      String placeNameFieldKey,
      String lotNumberFieldKey,
      String lotPrefixFieldKey,
      String lotSuffixFieldKey,
      ArrayList unitRecords,
      boolean isLeft,
      IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord segmentAndRangeShared,
      IAUS_GNAFRangeAndUnitAttributesDataSourceRecord rangeAndUnitShared
      )
  {
    // Arguments reach the superclass in its own order, not this constructor's: record, side flag,
    // unit records, a null, then the from, to, status and place name keys. Any reordering of
    // parameters here must keep that mapping intact.
    super(
        record,
        isLeft,
        unitRecords,
        null,
        fromFieldKey,
        toFieldKey,
        statusFieldKey,
        placeNameFieldKey
    );
    
    // Neither attribute object is checked. A null one only fails, with NullPointerException, when
    // a method that forwards to it runs.
    m_record = record;
    m_segmentAndRangeShared = segmentAndRangeShared;
    m_rangeAndUnitShared = rangeAndUnitShared;
    // Each key is assigned to the field of the same name; the fields are declared in a different
    // order, which does not matter.
    m_lotNumberFieldKey = lotNumberFieldKey;
    m_lotPrefixFieldKey = lotPrefixFieldKey;
    m_lotSuffixFieldKey = lotSuffixFieldKey;
      
  }

  
  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasReliability()
   */
  public boolean hasReliability() throws DataSourceException {
    // Pure forwarding: the has and get answers, including any sentinel or null, are exactly those
    // of the segment-and-range object.
    return m_segmentAndRangeShared.hasReliability();
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getReliability()
   */
  public int getReliability() throws DataSourceException {
    return m_segmentAndRangeShared.getReliability();
  }
  

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasConfidence()
   */
  public boolean hasConfidence() throws DataSourceException {
    // Forwards to the range-and-unit object. If that object is a
    // GNAFRangeAndUnitAttributesDataSourceRecord, a missing confidence field comes back as -2.
    return m_rangeAndUnitShared.hasConfidence();
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getConfidence()
   */
  public int getConfidence() throws DataSourceException {
    return m_rangeAndUnitShared.getConfidence();
  }


  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasGeocodeLevel()
   */
  public boolean hasGeocodeLevel() throws DataSourceException {
    return m_rangeAndUnitShared.hasGeocodeLevel();
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getGeocodeLevel()
   */
  public int getGeocodeLevel() throws DataSourceException {
    // Likewise, that class yields -1 for a geocode level with no mapped field name.
    return m_rangeAndUnitShared.getGeocodeLevel();
  }


  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasPID()
   */
  public boolean hasPID() throws DataSourceException {
    // PID and primary PID are both forwarded unchanged.
    return m_rangeAndUnitShared.hasPID();
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getPID()
   */
  public String getPID() throws DataSourceException {
    return m_rangeAndUnitShared.getPID();
  }


  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasPrimaryPID()
   */
  public boolean hasPrimaryPID() throws DataSourceException {
    return m_rangeAndUnitShared.hasPrimaryPID();
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getPrimaryPID()
   */
  public String getPrimaryPID() throws DataSourceException {
    return m_rangeAndUnitShared.getPrimaryPID();
  }


  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasOriginalLongitude()
   */
  public boolean hasOriginalLongitude()
      throws DataSourceException {
    // Longitude and latitude are returned as strings, with no parsing or range check in this
    // class.
    return m_segmentAndRangeShared.hasOriginalLongitude();
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getOriginalLongitude()
   */
  public String getOriginalLongitude()
      throws DataSourceException {
    return m_segmentAndRangeShared.getOriginalLongitude();
  }


  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasOriginalLatitude()
   */
  public boolean hasOriginalLatitude()
      throws DataSourceException {
    return m_segmentAndRangeShared.hasOriginalLatitude();
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getOriginalLatitude()
   */
  public String getOriginalLatitude()
      throws DataSourceException {
    return m_segmentAndRangeShared.getOriginalLatitude();
  }

  
  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasLotNumber()
   */
  public boolean hasLotNumber() throws DataSourceException {
    // The lot values bypass the attribute objects and use the record's hasField with this object's
    // own keys.
    return m_record.hasField(m_lotNumberFieldKey);
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getLotNumber()
   */
  public String getLotNumber() throws DataSourceException {
    // A null field name gives null; otherwise the record's string value is returned. Prefix and
    // suffix below follow the same steps.
    String fieldName = m_record.getFieldName(m_lotNumberFieldKey);
    if (fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    else
    {
      return null;
    }
  }


  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasLotPrefix()
   */
  public boolean hasLotPrefix() throws DataSourceException {
    return m_record.hasField(m_lotPrefixFieldKey);
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getLotPrefix()
   */
  public String getLotPrefix() throws DataSourceException {
    String fieldName = m_record.getFieldName(m_lotPrefixFieldKey);
    if (fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    else
    {
      return null;
    }
  }


  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasLotSuffix()
   */
  public boolean hasLotSuffix() throws DataSourceException {
    return m_record.hasField(m_lotSuffixFieldKey);
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getLotSuffix()
   */
  public String getLotSuffix() throws DataSourceException {
    String fieldName = m_record.getFieldName(m_lotSuffixFieldKey);
    if (fieldName != null)
    {
      return m_record.getFieldStringValue(fieldName);
    }
    else
    {
      return null;
    }
  }

  
  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasGeoContainment()
   */
  public boolean hasGeoContainment() throws DataSourceException 
  {
    // Geo containment is a boolean from the segment-and-range object, while geo feature is a
    // string from the same object.
    return m_segmentAndRangeShared.hasGeoContainment();
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getGeoContainment()
   */
  public boolean getGeoContainment() throws DataSourceException {
    return m_segmentAndRangeShared.getGeoContainment();
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasGeoFeature()
   */
  public boolean hasGeoFeature() throws DataSourceException {
    return m_segmentAndRangeShared.hasGeoFeature();
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getGeoFeature()
   */
  public String getGeoFeature() throws DataSourceException {
    return m_segmentAndRangeShared.getGeoFeature();
  }


  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasAddressClass()
   */
  public boolean hasAddressClass() throws DataSourceException {
    // The remaining attributes, address class, parcel ID and PBKey, are forwarded to the
    // range-and-unit object.
    return m_rangeAndUnitShared.hasAddressClass();
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getAddressClass()
   */
  public String getAddressClass() throws DataSourceException {
    return m_rangeAndUnitShared.getAddressClass();
  }


  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasParcelID()
   */
  public boolean hasParcelID() throws DataSourceException {
    return m_rangeAndUnitShared.hasParcelID();
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getParcelID()
   */
  public String getParcelID() throws DataSourceException {
    return m_rangeAndUnitShared.getParcelID();
  }


  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#hasPBKey()
   */
  public boolean hasPBKey() throws DataSourceException {
    return m_rangeAndUnitShared.hasPBKey();
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeDataSourceRecord#getPBKey()
   */
  public String getPBKey() throws DataSourceException {
    return m_rangeAndUnitShared.getPBKey();
  }
  
  
}
