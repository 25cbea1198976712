package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.RangeCompressedInfo;
import com.zalberio.mapmarker.USA.RangeHouseZip4Info;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.IOException;

/** Class to represent a MapMarker/J range
 */
public class USA_MMJRangeRecord extends MMJRangeRecord
  {

  // zip+4 values; record type, LACS and BASE/ALT are encoded into the extended-info byte
  private String m_lowZip4 = null;
  private String m_highZip4 = null;
  private char m_recordType = 0;
  private boolean m_LACS = false;
  private boolean m_baseAlt = true;

  // carrier route is encoded into a 2-byte word
  private String m_carrierRoute = null;

  // the following attributes describe the range in terms of other ranges
  // on the same segment
  private byte m_extendedInfo = 0;
  private boolean m_extendedInfoEncoded = false;

  private boolean m_housesNumeric = false;
  private boolean m_numericHousesTested = false;
  private int m_numericFromHouse = 0;
  private int m_numericToHouse = 0;

  private short m_lowHouseOffset = 0;

  private boolean m_useLowHouseOffset = false;
  private short m_highHouseOffset = 0;
  private boolean m_useHighHouseOffset = false;

  private boolean m_housesEqual = false;
  private short m_encodedCarrierRoute = 0;
  private boolean m_carrierRouteEncoded = false;
  private RangeCompressedInfo m_compressedInfo = new RangeCompressedInfo();

  private RangeHouseZip4Info m_houseZip4Info = new RangeHouseZip4Info();

  private boolean m_zip4Numeric = false;
  private boolean m_testedZip4Numeric = false;
  private short m_numericLowZip4 = 0;
  private short m_numericHighZip4 = 0;

  private byte m_lowZip4Offset = 0;
  private boolean m_useLowZip4Offset = false;
  private byte m_highZip4Offset = 0;
  private boolean m_useHighZip4Offset = false;

  private boolean m_zip4sEqual = false;
  private boolean m_useSegmentSideCompressedValue = false;

  // variables used for compression of last-line keys
  static long NO_OFFSET = -1;
  static short NO_OFFSET_OFFSET = -1;
  private String m_lastLineKey = null;
  private String m_urbanizationKey = null;
  private long m_lastLineOffset = NO_OFFSET;
  private boolean m_lastLineOffsetDetermined = false;
  private short m_lastLineOffsetOffset = NO_OFFSET_OFFSET;

  private boolean m_useLastLineOffsetOffset = false;

  private long m_urbOffset = NO_OFFSET;
  private boolean m_urbOffsetDetermined = false;
  private short m_urbOffsetOffset = NO_OFFSET_OFFSET;

  private boolean m_useUrbOffsetOffset = false;


  // *************************************************************************
  // new cache for city/st offsets
  // *************************************************************************

  // ================================================================================
  private static class CityStateIndexCacheItem
    {
    private String m_key;
    private long m_offset;


    public CityStateIndexCacheItem(String key, long offset)
      {
      m_key = key;
      m_offset = offset;
      }

    public long getOffset()
      {
      return m_offset;
      }

    public boolean equals(CityStateIndexCacheItem item)
      {
      // Hash codes are compared first as a cheap way to reject keys that differ.
      if (m_key.hashCode() == item.m_key.hashCode())
        return (m_key.equals(item.m_key));

      return false;
      }

    }

  // static last line cache of cities and offsets to City/State index file
  private static CityStateIndexCacheItem[] m_lastLineCache = new CityStateIndexCacheItem[40];
  // static urb cache of urbanization keys and offsets to URB index file
  private static CityStateIndexCacheItem[] m_urbCache = new CityStateIndexCacheItem[40];

  // ***********************************************************
  // some basic gets/sets
  // ***********************************************************

  /** Sets the low zip+4. */
  public void setLowZip4(String lowZip4)
    {
    m_lowZip4 = lowZip4;
    }
  /** Gets the low zip+4. */
  public String getLowZip4()
    {
    return m_lowZip4;
    }

  /** Sets the high zip+4. */
  public void setHighZip4(String highZip4)
    {
    m_highZip4 = highZip4;
    }
  /** Gets the high zip+4. */
  public String getHighZip4()
    {
    return m_highZip4;
    }

  /** Sets the record type. */
  public void setRecordType(char recordType)
    {
    m_recordType = recordType;
    }
  /** Gets the record type. */
  public char getRecordType()
    {
    return m_recordType;
    }

  /** Sets the LACS flag. */
  public void setLACS(boolean LACS)
    {
    m_LACS = LACS;
    }
  /** Gets the LACS flag. */
  public boolean getLACS()
    {
    return m_LACS;
    }

  /** Sets the BASE/ALT flag. */
  public void setBaseAlt(boolean baseAlt)
    {
    m_baseAlt = baseAlt;
    }
  /** Gets the BASE/ALT flag. */
  public boolean getBaseAlt()
    {
    return m_baseAlt;
    }

  /** Sets the carrier route. */
  public void setCarrierRoute(String carrierRoute)
    {
    m_carrierRoute = carrierRoute;
    }
  /** Gets the carrier route. */
  public String getCarrierRoute()
    {
    return m_carrierRoute;
    }

  // ***********************************************************
  // methods used to determine offsets
  // ***********************************************************

  /** Gets the parameter byte containing encoded information. */
  public byte getExtendedInfo()
    {
    // The encoded byte is recomputed on every call because m_extendedInfoEncoded is never set
    // here, so later changes to record type, BASE/ALT, LACS or odd/even are always reflected.
    if (m_extendedInfoEncoded == false)
      m_extendedInfo = USA_RangeInfoEncoder.encode(getRecordType(), getBaseAlt(), getLACS(), (byte)getOddEven());
    return m_extendedInfo;
    }

  /** Tells whether the house from/to are both numeric. */
  public boolean areHousesNumeric()
    {
    // The test runs once; later changes to the from or to house are not seen. The numeric values
    // stay 0 unless both houses are pure numbers.
    if (m_numericHousesTested == false)
      {
      m_numericHousesTested = true;
      if (getFromHouse().isPureNumeric() && getToHouse().isPureNumeric())
        {
        m_housesNumeric = true;
        // The address number is narrowed to int, so the offsets below work in int range.
        m_numericFromHouse = (int)getFromHouse().getAddressNumber();
        m_numericToHouse = (int)getToHouse().getAddressNumber();
        }
      }
    return m_housesNumeric;
    }

  /** Gets the numeric from-house. Should be called only if the houses are numeric. */
  public int getNumericFromHouse()
    {
    return m_numericFromHouse;
    }

  /** Gets the numeric to-house. Should be called only if the houses are numeric. */
  public int getNumericToHouse()
    {
    return m_numericToHouse;
    }

  /** Gets the highest house number offset. */
  public short getHighHouseOffset()
    {
    return m_highHouseOffset;
    }

  /** Tells whether the high house offset should be used. */
  public boolean useHighHouseOffset()
    {
    return m_useHighHouseOffset;
    }

  /** Gets the lowest house number offset. */
  public short getLowHouseOffset()
    {
    return m_lowHouseOffset;
    }

  /** Tells whether the low house number offset should be used. */
  public boolean useLowHouseOffset()
    {
    return m_useLowHouseOffset;
    }

  /** Tells whether the "from" and "to" attributes of the range are identical. */
  public boolean areHousesEqual()
    {
    return m_housesEqual;
    }

  /** Gets the carrier route encoded into a 2-byte word. */
  public short getEncodedCarrierRoute()
    {
    // A null carrier route always encodes as 0, and compressRange treats 0 as "nothing to
    // compare".
    if (getCarrierRoute() != null)
      {
      if (m_carrierRouteEncoded == false)
        {
        m_carrierRouteEncoded = true;
        m_encodedCarrierRoute = USA_RangeInfoEncoder.encodeCarrierRoute(getCarrierRoute());
        }
      return m_encodedCarrierRoute;
      }
    else
      return 0;
    }

  /** Tells whether low and highZip4 are numeric.  Must get called first before returning
   *  zip4 to numeric format.*/
  public boolean areZip4ValuesNumeric()
    {
    // Parsed once and cached. Either value being null, or either failing Short.parseShort (for
    // example a non-digit or a value above 32767), leaves both treated as non-numeric, and the
    // numeric getters then return 0 or a partly parsed low value.
    if (m_testedZip4Numeric == false)
      {
      m_testedZip4Numeric = true;
      if (getLowZip4()!= null && getHighZip4() != null)
        {
        try
          {
          m_numericLowZip4 = Short.parseShort(getLowZip4());
          m_numericHighZip4 = Short.parseShort(getHighZip4());
          m_zip4Numeric = true;
          }
        catch (NumberFormatException NFEx)
          {
          m_zip4Numeric = false;
          }
        }
      }
    return m_zip4Numeric;
    }

  /** Gets the low zip code as a numeric value. */
  public short getLowZip4Numeric()
    {
    return m_numericLowZip4;
    }

  /** Gets the high zip code as a numeric value. */
  public short getHighZip4Numeric()
    {
    return m_numericHighZip4;
    }

  /** Gets the low zip+4 offset. */
  public byte getLowZip4Offset()
    {
    return m_lowZip4Offset;
    }

  /** Tells whether the low zip+4 offset should be used. */
  public boolean useLowZip4Offset()
    {
    return m_useLowZip4Offset;
    }

  /** Gets the high zip+4 offset. */
  public byte getHighZip4Offset()
    {
    return m_highZip4Offset;
    }

  /** Tells whether the high zip+4 offset should be used. */
  public boolean useHighZip4Offset()
    {
    return m_useHighZip4Offset;
    }

  /** Tells whether the low and high zip+4 are equal */
  public boolean areZip4sEqual()
    {
    return m_zip4sEqual;
    }

  /** Tells whether the segment-side compressed value is to be used */
  public boolean useSegmentSideCompressedValue()
    {
    return m_useSegmentSideCompressedValue;
    }

  /** Sets the last-line information, if any. */
  public void setLastLineKey(String lastLineKey)
    {
    m_lastLineKey = lastLineKey;
    }

  /** Gets the last-line index key for this segment, if any. */
  public String getLastLineKey()
    {
    return m_lastLineKey;
    }

  /** Sets the urbanization information, if any. */
  public void setUrbanizationKey(String urbanizationKey)
    {
    m_urbanizationKey = urbanizationKey;
    }

  /** Gets the urbanization index key for this segment, if any. */
  public String getUrbanizationKey()
    {
    return m_urbanizationKey;
    }

  // ===================================================================================
  private long searchCache(CityStateIndexCacheItem[] cache, String key)
    {
    // cater for empty cache initially
    for (byte i=0; i<cache.length && cache[i] != null; i++)
      {
      // cache[i] is compared to a String, so this calls Object.equals with a String argument
      // rather than the CityStateIndexCacheItem overload.
      CityStateIndexCacheItem matchedItem = null;
      if (cache[i].equals(key))
        {
        // move the accessed cache item to the front
        matchedItem = cache[i];
        // A hit is moved to slot 0 so that recently used keys are found first; the loop stops at
        // the first null slot, so used slots are always packed from the front.
        if (i > 0)
          {
          // we won't reinsert this cache item, but we'll move
          // elements 0..i-1 down to positions 1..i
          for (byte j=i; j>0; j--)
            cache[j] = cache[j-1];
          cache[0] = matchedItem;
          }
        // The offset stored for a hit is never NO_OFFSET, because only offsets found in the index
        // are inserted.
        return matchedItem.getOffset();
        }
      }
    return NO_OFFSET;
    }

  // -----------------------------------------------
  private void insertIntoCache(CityStateIndexCacheItem[] cache, String key, long offset)
    {
    CityStateIndexCacheItem newItem = new CityStateIndexCacheItem(key, offset);
    // Every slot shifts down one and the last item drops off, so the cache keeps the 40 most
    // recently inserted keys. The cache is static and unsynchronized, and it is shared by all
    // records.
    for (byte i=(byte)(cache.length-1); i>0; i--)
      cache[i] = cache[i-1];

    cache[0] = newItem;
    }

  // -----------------------------------------------
  private long searchLastLineCache(String key)
    {
    return searchCache(m_lastLineCache, key);
    }

  // -----------------------------------------------
  private void insertIntoLastLineCache(String key, long offset)
    {
    insertIntoCache(m_lastLineCache, key, offset);
    }

  // -----------------------------------------------
  private long searchUrbCache(String key)
    {
    return searchCache(m_urbCache, key);
    }

  // -----------------------------------------------
  private void insertIntoUrbCache(String key, long offset)
    {
    insertIntoCache(m_urbCache, key, offset);
    }

  /** Gets the last line offset, looking it up in the city/state index on the first call. */
  public long getLastLineOffset(MapMarkerBinaryIndexFile lastLineIndex) throws DataCreationException
    {
    if (m_lastLineOffsetDetermined == false)
      {
      // mark attempt to get the last line offset, whether successful or not
      m_lastLineOffsetDetermined = true;

      // if there is compression of last-line field, then search for the index key for this segment
      if (getLastLineKey() != null)
        {
        // ------------------------------------------------------------------
        // look for the key in the cache
        // ------------------------------------------------------------------
        String lastLineKey = getLastLineKey();
        long offset = searchLastLineCache(lastLineKey);
        if (offset != NO_OFFSET)
          {
          // use the cached offset
          m_lastLineOffset = offset;
          return m_lastLineOffset;
          }

        // ------------------------------------------------------------------
        // else read the index
        // ------------------------------------------------------------------
        MiStringIndexKey key = new MiStringIndexKey(getLastLineKey());
        MapMarkerIndexSingleValue value = null;
        try
          {
          value = (MapMarkerIndexSingleValue)lastLineIndex.search(key);
          }
        catch (IOException e)
          {
          // An IO failure is wrapped as error 400; the flag is already set, so a retry returns
          // NO_OFFSET instead of searching again.
          throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
          }
        if (value != null)
          {
          // if that key/value exists, then we have an offset
          m_lastLineOffset = value.getOffset();
          // -------------------------------------------------------------------------
          // add offset to the cache
          // -------------------------------------------------------------------------
          insertIntoLastLineCache(lastLineKey, m_lastLineOffset);
          }
        }
      }
    return m_lastLineOffset;
    }

  public long getUrbanizationOffset(MapMarkerBinaryIndexFile urbanizationIndex) throws DataCreationException
    {
    if (m_urbOffsetDetermined == false)
      {
      // mark attempt to get the urbanization offset, whether successful or not
      m_urbOffsetDetermined = true;

      // Without an urbanization index the offset stays NO_OFFSET, and because the flag is already
      // set, later calls with an index will not look it up.
      if (urbanizationIndex == null)
        return m_urbOffset;

      // if there is an urbanization key, then search for the index key for this segment
      if (getUrbanizationKey() != null)
        {
        String urbKey = getUrbanizationKey();
        long offset = searchUrbCache(urbKey);
        if (offset != NO_OFFSET)
          {
          // use the cached offset
          m_urbOffset = offset;
          return m_urbOffset;
          }

        // else read the index
        MiStringIndexKey key = new MiStringIndexKey(getUrbanizationKey());
        MapMarkerIndexSingleValue value = null;
        try
          {
          value = (MapMarkerIndexSingleValue)urbanizationIndex.search(key);
          }
        catch (IOException e)
          {
          // The urbanization lookup reports IO failures with its own USA-specific error, 3004.
          throw new USA_DataCreationException(USA_DataCreationException.CITYURB_INDEX, e);
          }
        if (value != null)
          {
          // if that key/value exists, then we have an offset
          m_urbOffset = value.getOffset();
          insertIntoUrbCache(urbKey, m_urbOffset);
          }
        }

      }
    return m_urbOffset;
    }

  /**
   * Returns only the value that the index-taking overload cached; before that overload has run it
   * is NO_OFFSET.
   */
  public long getLastLineOffset()
    {
    return m_lastLineOffset;
    }

  public boolean hasLastLineOffset()
    {
    return (m_lastLineOffset != NO_OFFSET);
    }

  public long getUrbanizationOffset()
    {
    return m_urbOffset;
    }

  public boolean hasUrbanizationOffset()
    {
    return (m_urbOffset != NO_OFFSET);
    }

  /** Gets the last line offset offset. */
  public short getLastLineOffsetOffset()
    {
    return m_lastLineOffsetOffset;
    }

  /** Tells whether the last line offset offset should be used. */
  public boolean useLastLineOffsetOffset()
    {
    return m_useLastLineOffsetOffset;
    }

  /** Gets the urbanization offset offset. */
  public short getUrbanizationOffsetOffset()
    {
    return m_urbOffsetOffset;
    }

  /** Tells whether the urbanization offset offset should be used. */
  public boolean useUrbanizationOffsetOffset()
    {
    return m_useUrbOffsetOffset;
    }


  /**
   * Must run before compressRange, because compressRange reads the cached house, zip+4 and
   * last-line/urbanization values computed here.
   */
  public void prepareForCompression(MapMarkerBinaryIndexFile lastLineIndex, MapMarkerBinaryIndexFile urbanizationIndex) throws DataCreationException
    {
    // determine all information that can be calculated independently of other ranges

    if (getFromHouse() != null && getFromHouse().equals(getToHouse()))
      m_housesEqual = true;
    if (getLowZip4() != null)
      if (getLowZip4().equals(getHighZip4()))
        m_zip4sEqual = true;

    // For non-numeric houses, a parity that does not match what both houses report is cleared to
    // 0, which means no odd/even restriction.
    if (getOddEven() != 0 && !areHousesNumeric())
      {
      if ( getOddEven() != getFromHouse().isRangeOddEvenBoth()
        || getOddEven() != getToHouse().isRangeOddEvenBoth()
        )
        {
        // odd/even does not agree with both houses, so reset it
        setOddEven(0);
        }
      }

    // *************************************************************
    // Housenumber offset calculation
    // *************************************************************
    if (areHousesNumeric() && areHousesEqual() == false)
      {
      int housedifference = m_numericToHouse - m_numericFromHouse;
      // The high house is stored as a short offset from the low house only if the difference fits,
      // so 100 to 30100 gives 30000, but a difference of 40000 keeps the full value.
      if (housedifference <= Short.MAX_VALUE && housedifference >= Short.MIN_VALUE)
        {
        m_highHouseOffset = (short)housedifference;
        m_useHighHouseOffset = true;
        }
      }

    // *****************************************************************
    // ZIP4 offset calculation
    // *****************************************************************
    if (areZip4ValuesNumeric() && areZip4sEqual() == false)
      {
      // Both values are shorts, so the difference is at most 65535 in magnitude; only -128..127
      // fits the byte offset, so 1000 to 1100 gives 100, while 1000 to 1200 does not fit.
      short zip4Difference = (short)(m_numericHighZip4 - m_numericLowZip4);

      if (zip4Difference <= Byte.MAX_VALUE && zip4Difference >= Byte.MIN_VALUE)
        {
        m_highZip4Offset = (byte)zip4Difference;
        m_useHighZip4Offset = true;
        }
     }

    // ********************************************
    // City/state offset calculation
    // ********************************************
    getLastLineOffset(lastLineIndex);

    // ***********************************************
    // Urbanization key offset calculation
    // ***********************************************
    getUrbanizationOffset(urbanizationIndex);

    }

  /** Compresses the range relative to another range in the same segment. */
  public void compressRange(USA_MMJRangeRecord referenceRange)
    {
    if (referenceRange == null)
      return;

    // always set this compressed value, even if compression is not used
    m_useSegmentSideCompressedValue = true;

    if (getEncodedCarrierRoute() != 0)
      {
      if (getEncodedCarrierRoute() == referenceRange.getEncodedCarrierRoute())
        m_compressedInfo.setCarrierRouteEqual(true);
      }

    if (getExtendedInfo() != 0)
      {
      if (getExtendedInfo() == referenceRange.getExtendedInfo())
        m_compressedInfo.setEncodedInfoEqual(true);
      }

    if (getLowZip4() != null && getHighZip4() != null)
      {
      if (referenceRange.getLowZip4() != null)
        {
        if (referenceRange.getHighZip4() != null)
          {
          if (getLowZip4().equals(referenceRange.getLowZip4()) && getHighZip4().equals(referenceRange.getHighZip4()))
            {
            // both zip+4 values match the reference range
            m_compressedInfo.setZip4Equal(true);
            }
          else
            {
            if (areZip4ValuesNumeric() && referenceRange.areZip4ValuesNumeric())
              {
              // try fancy encoding of various tokens
              short zip4Diff = (short)(getLowZip4Numeric() - referenceRange.getLowZip4Numeric());
              switch (zip4Diff)
                {
                case -1:
                  m_houseZip4Info.setLowZip4MinusOne();
                  break;
                case 1:
                  m_houseZip4Info.setLowZip4PlusOne();
                  break;
                case 2:
                  m_houseZip4Info.setLowZip4PlusTwo();
                  break;
                default:
                  // check for use of byte offset
                  if (zip4Diff <= Byte.MAX_VALUE && zip4Diff >= Byte.MIN_VALUE)
                    {
                    m_lowZip4Offset = (byte)zip4Diff;
                    m_useLowZip4Offset = true;
                    }
                  break;
                }
              }
            }
          }
        }
      }


    if (areHousesNumeric() && referenceRange.areHousesNumeric())
      {
      // do low-house first
      int difference = m_numericFromHouse - referenceRange.m_numericFromHouse;
      switch (difference)
        {
        case 0:
          m_houseZip4Info.setLowHouseEqualsLow();
          break;
        case 1:
          m_houseZip4Info.setLowHousePlusOne();
          break;
        case 2:
          m_houseZip4Info.setLowHousePlusTwo();
          break;
        default:
          // check for use of short offset
          if (difference <= Short.MAX_VALUE && difference >= Short.MIN_VALUE)
            {
            m_lowHouseOffset = (short)difference;
            m_useLowHouseOffset = true;
            }
          break;
        }
      }

    // ****************************************************************************
    // high house relative to the reference high house
    // ****************************************************************************
    if (areHousesNumeric() && areHousesEqual() == false)
      {
      if (referenceRange.areHousesNumeric())
        {
        // now do high-house relative to ref-high-house
        int diff = getNumericToHouse() - referenceRange.getNumericToHouse();
        switch (diff)
          {
          case 1:
            m_houseZip4Info.setHighHousePlusOne();
            // Once a token encodes the high house, the offset from the low house is dropped so the
            // value is not written twice.
            m_useHighHouseOffset = false;
            m_highHouseOffset = 0;
            break;
          case 2:
            m_houseZip4Info.setHighHousePlusTwo();
            m_useHighHouseOffset = false;
            m_highHouseOffset = 0;
            break;
          }
        }

      // A high house exactly 98 above the low house gets its own token instead of a short offset,
      // but only when the high-house info is already set.
      if (m_houseZip4Info.hasHighHouseInfo() && useHighHouseOffset() && getHighHouseOffset() == 98)
        {
        m_houseZip4Info.setHighHouseLowPlus98();
        m_useHighHouseOffset = false;
        m_highHouseOffset = 0;
        }
      }

    // if both ranges carry house/zip4 info, check whether they encode to the same byte
    if (m_houseZip4Info.containsInfo() && referenceRange.getRangeHouseZip4Info().containsInfo())
      {
      // Equal encoded bytes let the house/zip+4 byte be left out for this range.
      byte lowZip4 = RangeHouseZip4Encoder.encode(m_houseZip4Info);
      byte refLowZip4 = RangeHouseZip4Encoder.encode(referenceRange.getRangeHouseZip4Info());

      if (lowZip4 == refLowZip4)
        m_compressedInfo.setRangeHouseZip4InfoEqual(true);
      }

    if (isLeft() == referenceRange.isLeft())
      m_compressedInfo.setSegmentSideEqual(true);

    // if both ranges have same last-line offset, set them as equal
    if (getLastLineOffset() != NO_OFFSET && getLastLineOffset() == referenceRange.getLastLineOffset())
      m_compressedInfo.setLastLineOffsetEqual(true);
    else if (getLastLineOffset() != NO_OFFSET && referenceRange.getLastLineOffset() != NO_OFFSET)
      {
      int offsetDiff = (int)(getLastLineOffset() - referenceRange.getLastLineOffset());
      if (offsetDiff <= Short.MAX_VALUE && offsetDiff >= Short.MIN_VALUE)
        {
        m_lastLineOffsetOffset = (short)offsetDiff;
        m_useLastLineOffsetOffset = true;
        }
      }

    // if both ranges have same urbanization offset, set them as equal
    if (getUrbanizationOffset() != NO_OFFSET && getUrbanizationOffset() == referenceRange.getUrbanizationOffset())
      m_compressedInfo.setUrbanizationOffsetEqual(true);
    else if (getUrbanizationOffset() != NO_OFFSET && referenceRange.getUrbanizationOffset() != NO_OFFSET)
      {

      int offsetDiff = (int)(getUrbanizationOffset() - referenceRange.getUrbanizationOffset());

      if (offsetDiff <= Short.MAX_VALUE && offsetDiff >= Short.MIN_VALUE)
        {
        m_urbOffsetOffset = (short)offsetDiff;
        m_useUrbOffsetOffset = true;
        }
      }
    }

  /** Gets the compression flags determined by compressRange(). */
  public RangeCompressedInfo getRangeCompressedInfo()
    {
    return m_compressedInfo;
    }

  /** Gets the RangeHouseZip4Info object calculated in the compressRange() method. */
  public RangeHouseZip4Info getRangeHouseZip4Info()
    {
    return m_houseZip4Info;
    }

  /** Swaps the from and to ParsedNumbers for this range. */
  public void swapFromAndTo()
    {
    ParsedNumber temp = m_fromHouse;
    m_fromHouse = m_toHouse;
    m_toHouse = temp;
    }

  public void switchSide()
    {
    // Flips only the side flag; the house order is left unchanged, and swapFromAndTo does that
    // separately.
    m_leftSide = !m_leftSide;
    }
  }
