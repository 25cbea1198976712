package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.RangeCompressedInfo;
import com.zalberio.mapmarker.USA.RangeCompressionEncoder;
import com.zalberio.mapmarker.USA.RangeHouseZip4Info;
import com.zalberio.mapmarker.USA.SegmentCompressedInfo;
import com.zalberio.mapmarker.USA.SegmentCompressionEncoder;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.InvalidCustomDataTypeException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.StreetDataFileStatistics;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;
import java.util.List;

/**
 * The purpose of this class is to create the street data binary file.  This class is
 * responsible for getting data in the correct format so the binary file can be
 * generated. 
 */
public class USA_GenericStreetBuilder extends GenericStreetBuilder
{
  //The USA_SegmentCompressPostInfoFetcher object retreives compressed areas
  // from postinfo/geo info
  private USA_SegmentCompressPostInfoFetcher m_postInfoFetcher;
  
  //MapMarkerBinaryIndexFile objects for last line and urbanization lookup
  private MapMarkerBinaryIndexFile m_lastLineIndex;
  private MapMarkerBinaryIndexFile m_urbanizationIndex;

  /**
   * Sets the segment compression post info fetcher.
   */
  public void setPostInfoFetcher(USA_SegmentCompressPostInfoFetcher postInfoFetcher)
  {
    m_postInfoFetcher = postInfoFetcher;
  }
  
  /**
   * Sets the last line index.
   */
  public void setLastLineIndex(MapMarkerBinaryIndexFile lastLineIndex)
  {
    m_lastLineIndex = lastLineIndex;
  }
  
  /**
   * Sets the urbanization index.
   */
  public void setUrbanizationIndex(MapMarkerBinaryIndexFile urbanizationIndex)
  {
    m_urbanizationIndex = urbanizationIndex;
  }

  /**
   * Retrieves the street data object.
   */
  protected IDataFileDataItem getStreetDataObject()
  {
    // Each call returns a new item with its own USA_CustomDataHandler, so custom data from one
    // street never carries into the next.
    return new GenericStreet(new USA_CustomDataHandler());
  }
  
  /**
   * Gets the last line offset given a state and city.
   * @param   state  The state.
   * @param   city   The city.
   * @return  A long value of the last line offset.
   * @throws  DataCreationException
   */
  private long getLastLineOffset(String state, String city)
      throws DataCreationException
  {
    //Create the index key
    MiStringIndexKey key = new MiStringIndexKey(state.toUpperCase() +
        city.toUpperCase());
    
    //Attempt to retrieve the last line offset
    try
    {
      //Search the index
      MapMarkerIndexSingleValue value = (MapMarkerIndexSingleValue)
      m_lastLineIndex.search(key);
      
      //If value is null, return no offset
      if (value == null)
        return -1;
      //Otherwise, return the offset
      else
        return value.getOffset();
      
    }
    catch (IOException IOEx)
    {
      //Throw new USA data creation exception
      throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX, IOEx);
    }
  }
  
  /**
   * Prepares a segment record for compression, then compresses it.  The last
   * line offsets are set here, because they require access to the last line
   * index.  If this gets complex, it might be wise to refactor the last line
   * offset creation.
   */
  protected void compressSegment(MMJSegmentRecord segmentRecord,
      MMJSegmentRecord lastSegment)
      throws DataCreationException
  {
    //Invoke methods on objects
    ((USA_MMJSegmentRecord)segmentRecord).prepareForCompression(
        m_postInfoFetcher);
    ((USA_MMJSegmentRecord)segmentRecord).compressSegment(
        (USA_MMJSegmentRecord)lastSegment);
    
    //Fetch last line offsets. This should only be done for left/right
    //segments that have an area1 and area3 set
    if (segmentRecord.getLeftAreaName1() != null &&
        segmentRecord.getLeftAreaName3() != null)
    {
      ((USA_MMJSegmentRecord)segmentRecord).setLeftLastLineOffset(
          getLastLineOffset(segmentRecord.getLeftAreaName1(),
          segmentRecord.getLeftAreaName3()));
    }
    
    // The right side is checked on its own, so a segment can end up with a left offset only, a
    // right offset only, both, or neither.
    if (segmentRecord.getRightAreaName1() != null &&
        segmentRecord.getRightAreaName3() != null)
    {
      ((USA_MMJSegmentRecord)segmentRecord).setRightLastLineOffset(
          getLastLineOffset(segmentRecord.getRightAreaName1(),
          segmentRecord.getRightAreaName3()));
    }
  }

  /**
   * Retrieves the segment data object.
   */
  protected IDataFileDataItem getSegmentDataObject()
  {
    // Each call returns a new segment item with its own handler.
    return new GenericSegment(new USA_CustomDataHandler());
  }

  /**
   * Compress a range record.  Invoke the correct methods to prepare the record
   * for compression then compress.
   */
  protected void compressRange(MMJRangeRecord rangeRecord,
      MMJRangeRecord lastRange)
    throws DataCreationException
  {
    //Compress the range
    ((USA_MMJRangeRecord)rangeRecord).prepareForCompression(
        m_lastLineIndex, m_urbanizationIndex);
    ((USA_MMJRangeRecord)rangeRecord).compressRange(
        (USA_MMJRangeRecord)lastRange);
  }

  /**
   * Store segment points
   */
  protected void storeSegmentPoints(MMJSegmentRecord segmentRecord,
      IDataFileDataItem segmentItem, MMJDataFileMetadata metadata)
      throws DataCreationException
  {
    //Cast segment to generic segment
    GenericSegment segment = (GenericSegment) segmentItem;

    //Get the points
    List points = segmentRecord.getPoints();

    //If there are points, store them
    if (points != null)
    {
      // The list is copied into an array because USA_CompressedSegment takes an array. Each
      // element must be a DirectPosition, or the cast throws ClassCastException.
      DirectPosition []pnts = new DirectPosition[points.size()];

      for (int j = 0; j < pnts.length; ++j)
      {
        pnts[j] = (DirectPosition) points.get(j);
      }

      // Coordinates are compressed using the metadata's x and y powers of ten, so every segment in
      // a file shares one scale.
      USA_CompressedSegment compressed = new USA_CompressedSegment(pnts,
          metadata.getXPow10(), metadata.getYPow10());
      // An origin is set only when the record has one. Otherwise the compressed segment keeps its
      // own default.
      if (((USA_MMJSegmentRecord)segmentRecord).getOrigin() != null)
        compressed.setOrigin(((USA_MMJSegmentRecord) segmentRecord).getOrigin());

      try
      {
        // Points always occupy custom data slot 0 of type 1. A second call replaces or conflicts
        // with that slot.
        segment.putCustomData((byte) 1, 0, compressed);
      }
      catch (InvalidCustomDataTypeException e)
      {
        throw new USA_DataCreationException(USA_DataCreationException.SEGMENT_RECORD, e);
      }
      catch (MMJETypeArraySizeExceededException e)
      {
        throw new USA_DataCreationException(USA_DataCreationException.SEGMENT_RECORD, e);
      }
      
      // The point count is logged for both statistics arguments.
      StreetDataFileStatistics.getStreetFileStatisticsObject().logSegmentPointInfo(
          pnts.length, pnts.length);
    }
  }

  /**
   @todo implement the compression of range unit records.
   */
  protected void compressRangeUnit(MMJRangeUnitRecord rangeUnitRecord,
      MMJRangeUnitRecord lastRangeUnit)
    throws DataCreationException
  {
  }

  /**
   * Return the generic range object
   */
  protected IDataFileDataItem getRangeDataObject()
  {
    // Each call returns a new range item with its own handler.
    return new GenericRange(new USA_CustomDataHandler());
  }

  /**
   * Return the generic unit object
   */
  protected IDataFileDataItem getRangeUnitDataObject()
  {
    // Each call returns a new unit item with its own handler.
    return new GenericUnit(new USA_CustomDataHandler());
  }
  
  /**
   * Fill in the street info
   * @param record MultiSegmentStreet
   * @param item GenericStreet
   */
  protected void populateStreetInfo(MultiSegmentStreet record, IDataFileDataItem item,
      MMJComplexDataFileMetadata metadata)
      throws DataCreationException
  {
    //Cast street
    GenericStreet street = (GenericStreet) item;

    // Each address part is stored as a frequent-string index byte when it is in the table for its
    // category, and as a full string otherwise. getStringNumber returns -1 when the string is not
    // found.
    Address address = record.getAddress();
    
    try
    {
      String temp = address.getMainAddress();

      // An empty main address writes nothing, the same as a null one.
      if (temp != null && temp.length() != 0)
      {
        int mainAddressIndex = metadata.getFrequentStrings().getStringNumber(
            0, temp);
        if (mainAddressIndex != -1)
            street.putByte(1,
                  FrequentDataFileStrings.convertIndexToByte(mainAddressIndex));
        else
        {
          try
          {
            // A main address not in the frequent strings is stored compressed as custom data, not
            // as a plain string.
            street.putCustomData((byte)0, 0, USA_StringCompressor.compress(temp));
          }
          catch (InvalidCustomDataTypeException e)
          {
            throw new USA_DataCreationException(USA_DataCreationException.STREET_MAINADDRESS, e);
          }
        }
      }

      temp = address.getPreDirectional();
      
      // Directionals are checked only for null, so an empty directional still goes through the
      // lookup and may be stored.
      if (temp != null)
      {
        int preDirectionalIndex = metadata.getFrequentStrings().
          getStringNumber(2, temp);
        // Directional indices are converted with the USA table helper, while thoroughfare types
        // use the common helper.
        if (preDirectionalIndex != -1)
            street.putByte(33,
                USA_FrequentDataFileStrings.convertIndexToByte(preDirectionalIndex));
        else
          street.putString(5, temp);      
      }

      temp = address.getPreThoroughfareType();

      // Both thoroughfare types look up in the same category, 1, but store under different
      // properties.
      if (temp != null && temp.length() != 0)
      {
        int preTypeIndex = metadata.getFrequentStrings().getStringNumber(1, temp);
        if (preTypeIndex != -1)
          street.putByte(0, FrequentDataFileStrings.convertIndexToByte(preTypeIndex));
        else
          street.putString(6, temp);
      }

      temp = address.getPostThoroughfareType();

      if (temp != null && temp.length() != 0)
      {
        int postTypeIndex = metadata.getFrequentStrings().getStringNumber(1, temp);
        if (postTypeIndex != -1)
          street.putByte(2, FrequentDataFileStrings.convertIndexToByte(postTypeIndex));
        else
          street.putString(8, temp);
      }

      temp = address.getPostDirectional();
      
      if (temp != null)
      {
        int postDirectionalIndex = metadata.getFrequentStrings().
          getStringNumber(2, temp);
        if (postDirectionalIndex != -1)
          street.putByte(34,
              USA_FrequentDataFileStrings.convertIndexToByte(postDirectionalIndex));
        else
          street.putString(9, temp);
      }

      //Primary name
      temp = ((USA_MultiSegmentStreet)record).getPrimaryName();
      // The primary and original names are always stored compressed, with no frequent-string
      // lookup.
      if (temp != null)
      {
        try
        {
          street.putCustomData((byte) 0, 1, USA_StringCompressor.compress(temp));
        }
        catch (InvalidCustomDataTypeException e)
        {
          throw new USA_DataCreationException(USA_DataCreationException.STREET_RECORD, e);
        }
      }
      
      //Original name
      temp = ((USA_MultiSegmentStreet)record).getOriginalName();
      if (temp != null)
      {
        try
        {
          street.putCustomData((byte) 0, 2, USA_StringCompressor.compress(temp));
        }
        catch (InvalidCustomDataTypeException e)
        {
          throw new USA_DataCreationException(USA_DataCreationException.STREET_RECORD, e);
        }
      }
    }
    catch (MMJETypeArraySizeExceededException e)
    {
      DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
      DataCreationLogger.getLogger().logInternalError(e.getMessage());
      DataCreationLogger.getLogger().logStackTrace(e);
      throw new DataCreationException(DataCreationException.STREET_RECORD, e);
    }
    
  }
  
  /**
   * Writes both the left and right zip code to the segment.  If the zip code is under 65535,
   * an unsigned short is used.  If over 65535 but still within the domain of an integer, a normal
   * integer is used.  If the two zip codes are the same, then only one property is used.
   * @param leftZipCode  The left zip code of the segment.
   * @param rightZipCode The right zip code of the segment.
   * @param segment      The generic segment to write the zip codes out to.
   */
  protected void writeZipCodesToSegment(String leftZipCode, String rightZipCode,
      GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    // One shared value is written only when both codes are non-null and equal. A null side falls
    // through to the per-side writers, which skip nulls.
    if (leftZipCode != null && rightZipCode != null &&
        leftZipCode.equals(rightZipCode))
    {
      //Parse the zip code to determine actual integer value
      int zip = Integer.parseInt(leftZipCode);

      //If the zip code can be stored in an unsigned short, do so
      if (zip <= 65535)
        segment.putUnsignedShort(33, zip);
      //Otherwise, store it as an integer
      else
        segment.putInt(36, zip);
    }
    else
    {
      writeLeftZipCodeToSegment(leftZipCode, segment);
      writeRightZipCodeToSegment(rightZipCode,segment);
    }
  }
  
  /**
   * Writes the left zip code to the segment.  If the zip code is under 65535,
   * an unsigned short is used.  If over 65535 but still within the domain of an integer, a normal
   * integer is used.
   * @param zipCode  The left zip code of the segment.
   * @param segment      The generic segment to write the zip code out to.
   */
  protected void writeLeftZipCodeToSegment(String zipCode, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    // A null code writes nothing, so a segment with only one known zip gets only that side.
    if (zipCode != null)
    {
      
      //Parse the zip code to determine actual integer value
      int zip = Integer.parseInt(zipCode);

      //If the zip code can be stored in an unsigned short, do so
      if (zip <= 65535)
        segment.putUnsignedShort(34, zip);
      //Otherwise, store it as an integer
      else
        segment.putInt(37, zip);
    }
  }
  
  /**
   * Writes the right zip code to the segment.  If the zip code is under 65535,
   * an unsigned short is used.  If over 65535 but still within the domain of an integer, a normal
   * integer is used.
   * @param zipCode The right zip code of the segment.
   * @param segment      The generic segment to write the zip code out to.
   */
  protected void writeRightZipCodeToSegment(String zipCode, GenericSegment segment)
    throws MMJETypeArraySizeExceededException
  {
    if (zipCode != null)
    {      
      //Parse the zip code to determine actual integer value
      int zip = Integer.parseInt(zipCode);

      //If the zip code can be stored in an unsigned short, do so
      if (zip <= 65535)
        segment.putUnsignedShort(35, zip);
      //Otherwise, store it as an integer
      else
        segment.putInt(38, zip);
    }
  }
  
  /**
   * Writes the left and right zip codes as FIPS offsets to the segment.  If the FIPS offset is under 65535,
   * an unsigned short is used.  If over 65535 but still within the domain of an integer, a normal
   * integer is used.  If over those values, a long is used.  If the two offsets are the same, then only one
   * property is used.
   * @param leftZipFIPSOffset  The left zip FIPS offset of the segment.
   * @param rightZipFIPSOffset The right zip FIPS offset of the segment.
   * @param segment      The generic segment to write the zip offsets out to.
   */
  private void writeZipFIPSOffsetsToSegment(long leftZipFIPSOffset, long rightZipFIPSOffset,
      GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    //Determine if the FIPS offsets are equal
    if (leftZipFIPSOffset == rightZipFIPSOffset)
    {
      //If the zip FIPS offset is an unsigned short, use it
      if (leftZipFIPSOffset <= 65535)
        segment.putUnsignedShort(36, (int)leftZipFIPSOffset);
      //Otherwise if it's an integer, use that
      else if (leftZipFIPSOffset <= Integer.MAX_VALUE)
        segment.putInt(39, (int)leftZipFIPSOffset);
      //Otherwise, use a long
      else
        segment.putLong(33, leftZipFIPSOffset);
    }
    //Otherwise, write the FIPS values separately
    else
    {
      writeLeftZipFIPSOffsetToSegment(leftZipFIPSOffset, segment);
      writeRightZipFIPSOffsetToSegment(rightZipFIPSOffset,segment);      
    }    
  }
  
  /**
   * Writes the left zip FIPS offset to the segment.  If the zip FIPS offset is under 65535,
   * an unsigned short is used.  If over 65535 but still within the domain of an integer, a normal
   * integer is used.  If over that, a long is used.
   * @param zipFIPSOffset  The left zip FIPS offset of the segment.
   * @param segment      The generic segment to write the zip code out to.
   */
  private void writeLeftZipFIPSOffsetToSegment(long zipFIPSOffset, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    //If the zip FIPS offset is an unsigned short, use it
    if (zipFIPSOffset <= 65535)
      segment.putUnsignedShort(37, (int)zipFIPSOffset);
    //Otherwise if it's an integer, use that
    else if (zipFIPSOffset <= Integer.MAX_VALUE)
      segment.putInt(40, (int)zipFIPSOffset);
    //Otherwise, use a long
    else
      segment.putLong(34, zipFIPSOffset);            
  }
  
  /**
   * Writes the right zip FIPS offset to the segment.  If the zip FIPS offset is under 65535,
   * an unsigned short is used.  If over 65535 but still within the domain of an integer, a normal
   * integer is used.  If over that, a long is used.
   * @param zipFIPSOffset  The right zip FIPS offset of the segment.
   * @param segment      The generic segment to write the zip code out to.
   */
  private void writeRightZipFIPSOffsetToSegment(long zipFIPSOffset, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    //If the zip FIPS offset is an unsigned short, use it
    if (zipFIPSOffset <= 65535)
      segment.putUnsignedShort(38, (int)zipFIPSOffset);
    //Otherwise if it's an integer, use that
    else if (zipFIPSOffset <= Integer.MAX_VALUE)
      segment.putInt(41, (int)zipFIPSOffset);
    //Otherwise, use a long
    else
      segment.putLong(35, zipFIPSOffset);            
  }
  
  /**
   * Writes the left zip FIPS offset offset to the segment.
   * @param offsetOffset The left zip FIPS offset offset to set.
   * @param segment The generic segment to write the offset offset out to.
   */
  private void writeLeftZipFIPSOffsetOffset(short offsetOffset, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    //If the offset offset is a byte, use it
    if (offsetOffset <= 127 && offsetOffset >= -128)
      segment.putByte(38, (byte)offsetOffset);
    //Otherwise, use a short
    else
      segment.putShort(40, offsetOffset); 
  }
  
  /**
   * Writes the right zip FIPS offset offset to the segment.
   * @param offsetOffset The right zip FIPS offset offset to set.
   * @param segment The generic segment to write the offset offset out to.
   */
  private void writeRightZipFIPSOffsetOffset(short offsetOffset, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    //If the offset offset is a byte, use it
    if (offsetOffset <= 127 && offsetOffset >= -128)
      segment.putByte(39, (byte)offsetOffset);
    //Otherwise, use a short
    else
      segment.putShort(41, offsetOffset); 
  }
  
  /**
   * Writes the zip FIPS offset offsets to the segment.
   * @param leftOffsetOffset The left zip FIPS offset offset to set.
   * @param rightOffsetOffset The right zip FIPS offset offset to set.
   * @param segment     The generic segment to write the zip code out to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeZipFIPSOffsetOffsets(short leftOffsetOffset, short rightOffsetOffset,
      GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    //If the offset offsets are equal, use only one value
    if (leftOffsetOffset == rightOffsetOffset)
    {
      //If the offset offset is a byte, use it
      if (leftOffsetOffset <= 127 && leftOffsetOffset >= -128)
        segment.putByte(37, (byte)leftOffsetOffset);
      //Otherwise, use a short
      else
        segment.putShort(39, leftOffsetOffset);
    }
    //Otherwise, use both values
    else
    {
      writeLeftZipFIPSOffsetOffset(leftOffsetOffset,segment);
      writeRightZipFIPSOffsetOffset(rightOffsetOffset,segment);
    }    
  }
  
  /**
   * Handles getting the zip code data from a segment record and storing it within a segment.  The
   * optimal methods are used in order to save space.
   * @param segmentRecord The segment to get zip code info from.
   * @param segment       The generic segment to write info to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void handleZipCodeData(USA_MMJSegmentRecord segmentRecord, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    //First, retrieve the compressed info
    SegmentCompressedInfo compressedInfo = segmentRecord.getSegmentCompressedInfo();
    
    //Next, check if the left/right zip FIPS offsets are equal and right/left zip FIPS offsets
    //are equal.  If so, do nothing.
    if (compressedInfo.areLeftZipFIPSOffsetsEqual() && compressedInfo.areRightZipFIPSOffsetsEqual())
      return;
    
    //Check if zip FIPS data is not set on the segment
    if (!(segmentRecord.hasLeftZipFIPSOffset() || segmentRecord.hasRightZipFIPSOffset()))
    {
      //Write left/right zip codes to segment
      writeZipCodesToSegment(segmentRecord.getLeftPostalCode1(), segmentRecord.getRightPostalCode1(),
          segment);
    }
    //Check if neither the left nor right zip FIPS offsets are equal and the segment has both
    else if (!(compressedInfo.areLeftZipFIPSOffsetsEqual()) && !(compressedInfo.areRightZipFIPSOffsetsEqual()) &&
        segmentRecord.hasLeftZipFIPSOffset() && segmentRecord.hasRightZipFIPSOffset())
    {
      //Check if the segment has left/right zip FIPS offset offsets
      if (segmentRecord.hasLeftZipFIPSOffsetOffset() && segmentRecord.hasRightZipFIPSOffsetOffset())
      {
        //Write left/right zip FIPS offset offsets to segment
        writeZipFIPSOffsetOffsets(segmentRecord.getLeftZipFIPSOffsetOffset(), segmentRecord.getRightZipFIPSOffsetOffset(),
            segment);
      }
      //Check if the segment has no zip FIPS offset offsets
      else if (!segmentRecord.hasLeftZipFIPSOffsetOffset() && !segmentRecord.hasRightZipFIPSOffsetOffset())
      {
        //Write left/right zip FIPS offsets to segment
        writeZipFIPSOffsetsToSegment(segmentRecord.getLeftZipFIPSOffset(), segmentRecord.getRightZipFIPSOffset(), segment);
      }
      //Otherwise, just the left offset offset is set
      else if (segmentRecord.hasLeftZipFIPSOffsetOffset())
      {
        //Write left zip FIPS offset offset and right zip FIPS offset to segment
        writeLeftZipFIPSOffsetOffset(segmentRecord.getLeftZipFIPSOffsetOffset(), segment);
        writeRightZipFIPSOffsetToSegment(segmentRecord.getRightZipFIPSOffset(), segment);
      }
      //Otherwise, just the right offset offset is set
      else
      {
        //Write right zip FIPS offset offset and left zip FIPS offset to segment
        writeRightZipFIPSOffsetOffset(segmentRecord.getRightZipFIPSOffsetOffset(), segment);
        writeLeftZipFIPSOffsetToSegment(segmentRecord.getLeftZipFIPSOffset(), segment);        
      }
      
    }
    //Otherwise, if the left zip FIPS offsets are equal
    else if (compressedInfo.areLeftZipFIPSOffsetsEqual())
    {
      //Check if right zip FIPS offset offset is set
      if (segmentRecord.hasRightZipFIPSOffsetOffset())
      {
        //Write right zip FIPS offset offset
        writeRightZipFIPSOffsetOffset(segmentRecord.getRightZipFIPSOffsetOffset(), segment);
      }
      //Check if the right zip FIPS offset is set
      else if (segmentRecord.hasRightZipFIPSOffset())
      {
        //Write right zip FIPS offset
        writeRightZipFIPSOffsetToSegment(segmentRecord.getRightZipFIPSOffset(), segment);
        
      }
      //Otherwise, write the right zip code only
      else
      {
        //Write the right zip code
        writeRightZipCodeToSegment(segmentRecord.getRightPostalCode1(), segment);
      }
    }
    //Otherwise, if the right zip FIPS offsets are equal
    else if (compressedInfo.areRightZipFIPSOffsetsEqual())
    {
      //Check if left zip FIPS offset offset is set
      if (segmentRecord.hasLeftZipFIPSOffsetOffset())
      {
        //Write left zip FIPS offset offset
        writeLeftZipFIPSOffsetOffset(segmentRecord.getLeftZipFIPSOffsetOffset(), segment);
      }
      //Check if the left zip FIPS offset is set
      else if (segmentRecord.hasLeftZipFIPSOffset())
      {
        //Write left zip FIPS offset
        writeLeftZipFIPSOffsetToSegment(segmentRecord.getLeftZipFIPSOffset(), segment);
        
      }
      //Otherwise, write the left zip code only
      else
      {
        //Write the left zip code
        writeLeftZipCodeToSegment(segmentRecord.getLeftPostalCode1(), segment);
      }
    }
    //Otherwise, left zip FIPS offset is set
    else if (segmentRecord.hasLeftZipFIPSOffset())
    {
      //Check if left zip FIPS offset offset is set
      if (segmentRecord.hasLeftZipFIPSOffsetOffset())
      {
        //Write left zip FIPS offset offset
        writeLeftZipFIPSOffsetOffset(segmentRecord.getLeftZipFIPSOffsetOffset(), segment);
      }
      //Otherwise, write left zip FiPS offset
      else
      {
        //Write left zip FIPS offset
        writeLeftZipFIPSOffsetToSegment(segmentRecord.getLeftZipFIPSOffset(), segment);
      }
      
      //Write the right zip code
      writeRightZipCodeToSegment(segmentRecord.getRightPostalCode1(), segment);
    }
    //Otherwise, right zip FIPS offset is set
    else if (segmentRecord.hasRightZipFIPSOffset())
    {
      //Check if right zip FIPS offset offset is set
      if (segmentRecord.hasRightZipFIPSOffsetOffset())
      {
        //Write right zip FIPS offset offset
        writeRightZipFIPSOffsetOffset(segmentRecord.getRightZipFIPSOffsetOffset(), segment);
      }
      //Otherwise, write right zip FiPS offset
      else
      {
        //Write right zip FIPS offset
        writeRightZipFIPSOffsetToSegment(segmentRecord.getRightZipFIPSOffset(), segment);
      }
      //Write the left zip code
      writeLeftZipCodeToSegment(segmentRecord.getLeftPostalCode1(), segment);
      
    }
  }
  
  /**
   * Writes the left state FIPS to the segment as a byte.
   * @param stateFIPS The state FIPS to set.
   * @param segment   The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeLeftStateFIPS(byte stateFIPS, GenericSegment segment)
    throws MMJETypeArraySizeExceededException
  {
    segment.putByte(34,stateFIPS);
  }
  
  /**
   * Writes the right state FIPS to the segment as a byte.
   * @param stateFIPS The state FIPS to set.
   * @param segment   The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeRightStateFIPS(byte stateFIPS, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    segment.putByte(35,stateFIPS);
  }
  
  /**
   * Writes the left county FIPS to the segment.  If the county FIPS is a unsigned byte value, it is 
   * stored as a byte.  Otherwise, it is stored as a short.
   * @param countyFIPS  The county FIPS to set.
   * @param segment     The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeLeftCountyFIPS(short countyFIPS, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    // The county FIPS is an unsigned byte when it is at most 255, for example 001 or 255, and a
    // short above that, for example 510.
    if (countyFIPS <= 255)
      segment.putUnsignedByte(34,countyFIPS);
    else
      segment.putShort(34, countyFIPS);
  }
  
  /**
   * Writes the right county FIPS to the segment.  If the county FIPS is a unsigned byte value, it is 
   * stored as a byte.  Otherwise, it is stored as a short.
   * @param countyFIPS  The county FIPS to set.
   * @param segment     The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeRightCountyFIPS(short countyFIPS, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    if (countyFIPS <= 255)
      segment.putUnsignedByte(35,countyFIPS);
    else
      segment.putShort(35, countyFIPS);
  }
  
  /**
   * Writes the single state FIPS value to the segment as a byte.  This is 
   * used when left and right are the same.
   * @param stateFIPS The state FIPS to set.
   * @param segment   The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeSingleStateFIPSValue(byte stateFIPS, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    segment.putByte(33,stateFIPS);
  }
  
  /**
   * Writes the single county FIPS to the segment.  If the county FIPS is a unsigned byte value, it is 
   * stored as a byte.  Otherwise, it is stored as a short.  This is used when
   * the left/right values for county FIPS are the same.
   * @param countyFIPS  The county FIPS to set.
   * @param segment     The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeSingleCountyFIPSValue(short countyFIPS, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    if (countyFIPS <= 255)
      segment.putUnsignedByte(33,countyFIPS);
    else
      segment.putShort(33, countyFIPS);
  }
  
  /**
   * Writes the left census tract to the segment.  If the census tract is an unsigned short value,
   * it is stored as an unsigned short.  Otherwise, it is stored as an integer.
   * @param censusTract  The left census tract to set.
   * @param segment      The generic segment to write to.
   */
  private void writeLeftCensusTract(int censusTract, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    // A tract of up to 65535 is an unsigned short, for example 9501. A larger one is an int, for
    // example 950100.
    if (censusTract <= 65535)
      segment.putUnsignedShort(40,censusTract);
    else
      segment.putInt(34,censusTract);
  }
  
  /**
   * Writes the right census tract to the segment.  If the census tract is an unsigned short value,
   * it is stored as an unsigned short.  Otherwise, it is stored as an integer.
   * @param censusTract  The right census tract to set.
   * @param segment      The generic segment to write to.
   */
  private void writeRightCensusTract(int censusTract, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    if (censusTract <= 65535)
      segment.putUnsignedShort(41,censusTract);
    else
      segment.putInt(35,censusTract);
  }
  
  /**
   * Writes both the left and right census tract to the segment.  If the census tract is an unsigned short value,
   * it is stored as an unsigned short.  Otherwise, it is stored as an integer.  If
   * the two are equal, only one value is stored.
   * @param leftCensusTract  The left census tract to set.
   * @param rightCensusTract The right census tract to set.
   * @param segment      The generic segment to write to.
   */
  private void writeCensusTracts(int leftCensusTract, int rightCensusTract, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    // Equal tracts are stored once, using the same size rule as the per-side writers.
    if (leftCensusTract == rightCensusTract)
    {
      if (leftCensusTract <= 65535)
        segment.putUnsignedShort(39, leftCensusTract);
      else
        segment.putInt(33, leftCensusTract);
    }
    else
    {
      writeLeftCensusTract(leftCensusTract, segment);
      writeRightCensusTract(rightCensusTract, segment);      
    }
  }
  
  /**
   * Writes the left census tract offset to the segment/
   * @param offset  The left census tract offset to set.
   * @param segment The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeLeftCensusTractOffset(byte offset, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    segment.putByte(41, offset);
  }
  
  /**
   * Writes the right census tract offset to the segment/
   * @param offset  The right census tract offset to set.
   * @param segment The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeRightCensusTractOffset(byte offset, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    segment.putByte(42, offset);
  }
  
  /**
   * Writes both the left and right census tract offsets.
   * @param leftOffset  The left census tract offset to set.
   * @param rightOffset The right census tract offset to set.
   * @param segment     The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeCensusTractOffsets(byte leftOffset, byte rightOffset, 
      GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    // Equal tract offsets are stored once as one byte.
    if (leftOffset == rightOffset)
      segment.putByte(40, leftOffset);
    else
    {
      writeLeftCensusTractOffset(leftOffset, segment);
      writeRightCensusTractOffset(rightOffset, segment);
    }
  }
  
  /**
   * Writes both the left and right FIPS values to the segment.
   * @param leftStateFIPS   The left state FIPS to set.
   * @param rightStateFIPS  The right state FIPS to set.
   * @param leftCountyFIPS  The left county FIPS to set.
   * @param rightCountyFIPS The right county FIPS to set.
   * @param segment         The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeFIPS(byte leftStateFIPS, byte rightStateFIPS, short leftCountyFIPS, short rightCountyFIPS,
      GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    //If State/County FIPS's are equal, write as single value
    if (leftStateFIPS == rightStateFIPS && leftCountyFIPS == rightCountyFIPS)
    {
      writeSingleStateFIPSValue(leftStateFIPS,segment);
      writeSingleCountyFIPSValue(leftCountyFIPS,segment);
    }
    //Check if only the State FIPS's are equal
    else if (leftStateFIPS == rightStateFIPS)
    {
      writeSingleStateFIPSValue(leftStateFIPS,segment);
      writeLeftCountyFIPS(leftCountyFIPS,segment);
      writeRightCountyFIPS(rightCountyFIPS,segment);
    }
    else
    {
      writeLeftStateFIPS(leftStateFIPS,segment);
      writeRightStateFIPS(rightStateFIPS,segment);
      writeLeftCountyFIPS(leftCountyFIPS,segment);
      writeRightCountyFIPS(rightCountyFIPS,segment);
    }
  }
  
  /**
   * Writes a left string block to the segment as a string.
   * @param segment The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeLeftStringBlock(String block, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    if (block != null)
      segment.putString(34,block);
  }
  
  /**
   * Writes a right string block to the segment as a string.
   * @param segment The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeRightStringBlock(String block, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    if (block != null)
      segment.putString(33,block);
  }
  
  /**
   * Writes both left and right string blocks to the segment.  If the left and right
   * blocks equal each other, a single value is used.
   * @param leftBlock  The left block of the segment.
   * @param rightBlock The right block of the segment.
   * @param segment    The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeStringBlocks(String leftBlock, String rightBlock,
      GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    // A shared string is used only for two equal, non-null blocks. Otherwise each non-null side is
    // written on its own.
    if (leftBlock != null && rightBlock != null &&
        leftBlock.equals(rightBlock))
      segment.putString(35,leftBlock);
    else
    {
      writeLeftStringBlock(leftBlock, segment);
      writeRightStringBlock(rightBlock, segment);
    }
  }
  
  /**
   * Writes a left numeric block to the segment.  If the left block is an unsigned byte, it is stored as such.
   * Otherwise, it is stored as a short.
   * @param block       The left block to write.
   * @param segment     The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeLeftNumericBlock(short block, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    if (block <= 255)
      segment.putUnsignedByte(37,block);
    else
      segment.putShort(37,block);
  }
  
  /**
   * Writes a right numeric block to the segment.  If the right block is an unsigned byte, it is stored as such.
   * Otherwise, it is stored as a short.
   * @param block       The right block to write.
   * @param segment     The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeRightNumericBlock(short block, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    if (block <= 255)
      segment.putUnsignedByte(38,block);
    else
      segment.putShort(38,block);
  }
  
  /**
   * Writes both left and right numeric blocks to the segment.  If the left and right
   * blocks equal each other, a single value is used.  If the values are under 255, unsigned byte is
   * used.  Otherwise, a short is used.
   * @param leftBlock  The left block of the segment.
   * @param rightBlock The right block of the segment.
   * @param segment    The generic segment to write to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void writeNumericBlocks(short leftBlock, short rightBlock,
      GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    // Equal numeric blocks share one value. Up to 255 is an unsigned byte, for example 12, and
    // larger is a short, for example 1001.
    if (leftBlock == rightBlock)
    {
      if (leftBlock <= 255)
        segment.putUnsignedByte(36,leftBlock);
      else
        segment.putShort(36,leftBlock);
    }
    else
    {
      writeLeftNumericBlock(leftBlock, segment);
      writeRightNumericBlock(rightBlock, segment); 
    }
  }
  
  /**
   * Handles the left block portion of a segment record.  The left block is
   * either string or numeric.  The proper methods are called in order to
   * store the block data in the optimal form.
   * @param segmentRecord The segment record to get left block info from.
   * @param segment       The generic segment to write left block info to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void handleLeftBlock(USA_MMJSegmentRecord segmentRecord, GenericSegment segment)
    throws MMJETypeArraySizeExceededException
  {
    //Check if the block is a left numeric block
    if (segmentRecord.isLeftCensusBlockNumeric())
    {
      //Write the left numeric block only
      writeLeftNumericBlock(segmentRecord.getLeftNumericCensusBlock(), segment);
    }
    else
    {
      //Write the left string block
      writeLeftStringBlock(segmentRecord.getLeftCensusBlock(), segment);
    }
  }
  
  /**
   * Handles the right block portion of a segment record.  The right block is
   * either string or numeric.  The proper methods are called in order to
   * store the block data in the optimal form.
   * @param segmentRecord The segment record to get right block info from.
   * @param segment       The generic segment to write right block info to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void handleRightBlock(USA_MMJSegmentRecord segmentRecord, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    //Check if the block is a right numeric block
    if (segmentRecord.isRightCensusBlockNumeric())
    {
      //Write the right numeric block only
      writeRightNumericBlock(segmentRecord.getRightNumericCensusBlock(), segment);
    }
    else
    {
      //Write the right string block
      writeRightStringBlock(segmentRecord.getRightCensusBlock(), segment);
    }
  }
  
  /**
   * Handles the block portion of a segment record.  The block is
   * either string or numeric, left or right, a combination of both, or one alone.  In all
   * cases, the proper methods are called in order to store the block data in the
   * optimal form.
   * @param segmentRecord The segment record to get block info from.
   * @param segment       The generic segment to write block info to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void handleBlock(USA_MMJSegmentRecord segmentRecord, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    //Check if both left/right blocks are numeric
    if (segmentRecord.isLeftCensusBlockNumeric() && segmentRecord.isRightCensusBlockNumeric())
    {
      //Write both left and right numeric blocks
      writeNumericBlocks(segmentRecord.getLeftNumericCensusBlock(), segmentRecord.getRightNumericCensusBlock(),
          segment);      
    }
    //Check if the left block is numeric but the right isn't
    else if (segmentRecord.isLeftCensusBlockNumeric() && !segmentRecord.isRightCensusBlockNumeric())
    {
      //Write the left numeric block
      writeLeftNumericBlock(segmentRecord.getLeftNumericCensusBlock(), segment);
      
      //Write the right string block
      writeRightStringBlock(segmentRecord.getRightCensusBlock(), segment);
    }
    //Check if the right block is numeric but the left isn't
    else if (!segmentRecord.isLeftCensusBlockNumeric() && segmentRecord.isRightCensusBlockNumeric())
    {
      //Write the left string block
      writeLeftStringBlock(segmentRecord.getLeftCensusBlock(), segment);
      
      //Write the right numeric block
      writeRightNumericBlock(segmentRecord.getRightNumericCensusBlock(), segment);
    }
    //Otherwise, the blocks are both string
    else
    {
      //Write both left and right string blocks
      writeStringBlocks(segmentRecord.getLeftCensusBlock(),
          segmentRecord.getRightCensusBlock(), segment);
    }
  }
  
  /**
   * Handles the left tract/block portion of a segment record.  The tract is stored
   * as an offset or a value, depending on the values.  The block is
   * either string or numeric.  The proper methods are called in order to
   * store the tract/block data in the optimal form.
   * @param segmentRecord The segment record to get tract left/right data from.
   * @param segment       The generic segment to write left tract and block to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void handleLeftTractAndBlock(USA_MMJSegmentRecord segmentRecord, GenericSegment segment)
    throws MMJETypeArraySizeExceededException
  {
    SegmentCompressedInfo compressedInfo = segmentRecord.getSegmentCompressedInfo();
    
    // A left tract equal to the previous segment is not stored again. Only the block follows.
    if (!compressedInfo.areLeftTractsEqual())
    {
      //Determine if census tract offset is used
      if (segmentRecord.hasLeftCensusTractOffset())
      {
        //Write the left census tract offset
        writeLeftCensusTractOffset(segmentRecord.getLeftCensusTractOffset(), segment);
      }
      //Otherwise, census tract data is used
      else
      {
        //Write left census tract data
        writeLeftCensusTract(segmentRecord.getLeftCensusTract(), segment);
      }      
    }
    
    //Next, write the block
    handleLeftBlock(segmentRecord, segment);
  }
  
  /**
   * Handles the right tract/block portion of a segment record.  The tract is stored
   * as an offset or a value, depending on the values.  The block is
   * either string or numeric.  The proper methods are called in order to
   * store the tract/block data in the optimal form.
   * @param segmentRecord The segment record to get tract left/right data from.
   * @param segment       The generic segment to write right tract and block to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void handleRightTractAndBlock(USA_MMJSegmentRecord segmentRecord, GenericSegment segment)
  throws MMJETypeArraySizeExceededException
  {
    SegmentCompressedInfo compressedInfo = segmentRecord.getSegmentCompressedInfo();
    
    // A right tract equal to the previous segment is not stored again. Only the block follows.
    if (!compressedInfo.areRightTractsEqual())
    {
      //Determine if census tract offset is used
      if (segmentRecord.hasRightCensusTractOffset())
      {
        //Write the right census tract offset
        writeRightCensusTractOffset(segmentRecord.getRightCensusTractOffset(), segment);
      }
      //Otherwise, census tract data is used
      else
      {
        //Write right census tract data
        writeRightCensusTract(segmentRecord.getRightCensusTract(), segment);
      }      
    }
    
    //Next, write the block
    handleRightBlock(segmentRecord, segment);    
  }
  
  /**
   * Handles the tract/block portion of a segment record.  The tract is stored
   * as an offset or a value, depending on the values.  The block is
   * either string or numeric.  The proper methods are called in order to
   * store the tract/block data in the optimal form.
   * @param segmentRecord The segment record to get tract left/right data from.
   * @param segment       The generic segment to write left tract and block to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void handleTractAndBlock(USA_MMJSegmentRecord segmentRecord, GenericSegment segment)
    throws MMJETypeArraySizeExceededException
  {
    //First, retrieve the compressed info
    SegmentCompressedInfo compressedInfo = segmentRecord.getSegmentCompressedInfo();
    
    //Check if the segment doesn't have any left or right tract data
    if (!(segmentRecord.hasLeftCensusTract() || segmentRecord.hasRightCensusTract()))
    {
      //Do nothing
    }
    //Check if the segment has both left/right tract data
    else if (segmentRecord.hasLeftCensusTract() && segmentRecord.hasRightCensusTract())
    {
      //If one or both sets of census tracts aren't equal, handle census tracts
      if (!(compressedInfo.areLeftTractsEqual() && compressedInfo.areRightTractsEqual()))
      {
        //Check if neither tracts are equal
        if (!compressedInfo.areLeftTractsEqual() && !compressedInfo.areRightTractsEqual())
        {
          //Check if the offsets are present for both left/right range
          if (segmentRecord.hasLeftCensusTractOffset() && segmentRecord.hasRightCensusTractOffset())
          {
            //Write left/right census tract offsets
            writeCensusTractOffsets(segmentRecord.getLeftCensusTractOffset(), segmentRecord.getRightCensusTractOffset(), segment);
          }
          //Check if both data are present instead
          else if (!(segmentRecord.hasLeftCensusTractOffset()) && !(segmentRecord.hasRightCensusTractOffset()))
          {
            //Write left/right census tracts
            writeCensusTracts(segmentRecord.getLeftCensusTract(), segmentRecord.getRightCensusTract(), segment);
          }
          //Otherwise, only one section is present
          else
          {
            //Check if left is present
            if (segmentRecord.hasLeftCensusTractOffset())
            {
              //Write left census tract offset along with right census tract data
              writeLeftCensusTractOffset(segmentRecord.getLeftCensusTractOffset(), segment);
              writeRightCensusTract(segmentRecord.getRightCensusTract(),segment);
            }
            //Otherwise, just check if right is present
            else if (segmentRecord.hasRightCensusTractOffset())
            {
              //Write right census tract offset along with left census tract data
              writeLeftCensusTract(segmentRecord.getLeftCensusTract(), segment);
              writeRightCensusTractOffset(segmentRecord.getRightCensusTractOffset(), segment);
            }
          }
        }
        //Handle when left tracts are equal but right is not
        else if (compressedInfo.areLeftTractsEqual() && !(compressedInfo.areRightTractsEqual()))
        {
          //Check if the right has a census tract offset
          if (segmentRecord.hasRightCensusTractOffset())
          {
            //Write census tract offset
            writeRightCensusTractOffset(segmentRecord.getRightCensusTractOffset(), segment);
          }
          //Otherwise, write census tract data
          else
          {
            //Write census tract data
            writeRightCensusTract(segmentRecord.getRightCensusTract(), segment);
          }
        }
        //Handle when left tracts are not equal but right is
        else if (!(compressedInfo.areLeftTractsEqual()) && compressedInfo.areRightTractsEqual())
        {
          //Check if the left has a census tract offset
          if (segmentRecord.hasLeftCensusTractOffset())
          {
            //Write census tract offset
            writeLeftCensusTractOffset(segmentRecord.getLeftCensusTractOffset(), segment);
          }
          //Otherwise, write census tract data
          else
          {
            //Write census tract data
            writeLeftCensusTract(segmentRecord.getLeftCensusTract(), segment);
          }
        }      
      }

      //Next, write the blocks
      handleBlock(segmentRecord, segment);
      
    }
    //Otherwise, either the left/right tracts/blocks are present
    else if (segmentRecord.hasLeftCensusTract())
    {
      //Handle left tract and block
      handleLeftTractAndBlock(segmentRecord, segment);
    }
    else
    {
      //Handle right tract and block
      handleRightTractAndBlock(segmentRecord, segment);
    }
  }
  
  /**
   * Handles the left/right tract/block portion of a segment record.  The
   * tract/block data is stored in optimized forms depending on the values.  Proper
   * methods are called in order to store the data.
   * @param segmentRecord The segment record to get tract/block data from.
   * @param segment       The generic segment to write tract/block data to.
   * @throws MMJETypeArraySizeExceededException
   */
  private void handleCensusData(USA_MMJSegmentRecord segmentRecord, GenericSegment segment)
      throws MMJETypeArraySizeExceededException
  {
    //First, check if the left/right block data isn't present
    if (!(segmentRecord.hasLeftCensusBlock() || segmentRecord.hasRightCensusBlock()))
    {
      //Do nothing
    }
    //Check if both left and right data is present
    else if (segmentRecord.hasLeftCensusBlock() && segmentRecord.hasRightCensusBlock())
    {
      //First, check if FIPS offsets are present in the info
      if (!segmentRecord.isLeftFIPSIncludedInOffset() && !segmentRecord.isRightFIPSIncludedInOffset())
      {
        //Write FIPS data
        writeFIPS(segmentRecord.getLeftStateFIPS(), segmentRecord.getRightStateFIPS(),
            segmentRecord.getLeftCountyFIPS(), segmentRecord.getRightCountyFIPS(),
            segment);
      }
      //Otherwise, check if just the left FIPS is present
      else if (!segmentRecord.isLeftFIPSIncludedInOffset() && segmentRecord.isRightFIPSIncludedInOffset())
      {
        //Write left FIPS data
        writeLeftStateFIPS(segmentRecord.getLeftStateFIPS(), segment);
        writeLeftCountyFIPS(segmentRecord.getLeftCountyFIPS(), segment);
      }
      //Otherwise, check if just the right FIPS is present
      else if (segmentRecord.isLeftFIPSIncludedInOffset() && !segmentRecord.isRightFIPSIncludedInOffset())
      {
        //Write right FIPS data
        writeRightStateFIPS(segmentRecord.getRightStateFIPS(), segment);
        writeRightCountyFIPS(segmentRecord.getRightCountyFIPS(), segment);
      }

      //Next, write the tract/block portion
      handleTractAndBlock(segmentRecord, segment);      
    }
    //Otherwise, either the left/right are present
    else if (segmentRecord.hasLeftCensusBlock())
    {
      //Write left fips data if it isn't in offset
      if (!segmentRecord.isLeftFIPSIncludedInOffset())
      {
        //Write left FIPS data
        writeLeftStateFIPS(segmentRecord.getLeftStateFIPS(), segment);
        writeLeftCountyFIPS(segmentRecord.getLeftCountyFIPS(), segment);        
      }

      //Next, handle the left tract/block
      handleLeftTractAndBlock(segmentRecord, segment);
    }
    else if (segmentRecord.hasRightCensusBlock())
    {
      //Write right fips data if it isn't in offset
      if (!segmentRecord.isRightFIPSIncludedInOffset())
      {
        //Write right FIPS data
        writeRightStateFIPS(segmentRecord.getRightStateFIPS(), segment);
        writeRightCountyFIPS(segmentRecord.getRightCountyFIPS(), segment);        
      }

      //Next, handle the right tract/block
      handleRightTractAndBlock(segmentRecord, segment);
    }
  }
  
  /**
   * Fill in the segment info: the encoded compressed info, the zip code data,
   * the census/FIPS data and the left/right last line offsets.
   */
  protected void populateSegmentInfo(MMJSegmentRecord segmentRecord,
      IDataFileDataItem segmentItem,
      MMJComplexDataFileMetadata metadata)
      throws DataCreationException
  {
    //Cast to the US objects
    USA_MMJSegmentRecord usaRecord = (USA_MMJSegmentRecord) segmentRecord;
    GenericSegment segment = (GenericSegment) segmentItem;
    
    try
    {
      //Check the segment compressed info to determine the exact format for the
      //segment data
      SegmentCompressedInfo compressedInfo = usaRecord.getSegmentCompressedInfo();
      
      //Retrieve the encoded form of the compressed info
      byte encodedInfo = SegmentCompressionEncoder.encodeCompressedSegmentInfo(compressedInfo);
      
      //If the encoded info isn't 0, store it
      if (encodedInfo != 0)
        segment.putByte(36, encodedInfo); 
      
      //First, determine the zip code data
      handleZipCodeData(usaRecord,segment);
      
      //Next, handle any census tract/block data along with FIPS
      handleCensusData(usaRecord, segment);
      
      //Store the last line offset
      //If the last line offsets are the same, store as one value
      if (usaRecord.getLeftLastLineOffset() > 0 &&
          usaRecord.getLeftLastLineOffset() == usaRecord.getRightLastLineOffset())
        segment.putLong(0, usaRecord.getLeftLastLineOffset());
      //Otherwise, store left/right if they are greater than 0
      else if (usaRecord.getLeftLastLineOffset() > 0 ||
          usaRecord.getRightLastLineOffset() > 0)
      {
        // Each side is written only if it is positive, so a -1 from a failed index lookup never
        // reaches the file.
        if (usaRecord.getLeftLastLineOffset() > 0)
          segment.putLong(36, usaRecord.getLeftLastLineOffset());
        if (usaRecord.getRightLastLineOffset() > 0)
          segment.putLong(37, usaRecord.getRightLastLineOffset());
      }      
    }    
    catch (MMJETypeArraySizeExceededException e)
    {
      throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
    }    
  }
  
  /**
   * Writes the house numbers to to the range, depending on the circumstances.
   * @param record The USA range record.
   * @param range  The generic range to write to.
   */
  private void writeHouseNumbersToRange(USA_MMJRangeRecord record, GenericRange range)
      throws DataCreationException
  {
    //Retrieve the range house zip4 info
    RangeHouseZip4Info houseZip4Info = record.getRangeHouseZip4Info();
    
    try
    {
      //If the low house number is equal to the high, set only one
      if (record.areHousesEqual())
      {
        //Check if range low/high house info is set, in which case we have nothing to do
        if (houseZip4Info.hasLowHouseInfo())
          return;
        
        //If the low/high house is an offset, use it instead
        if (record.useLowHouseOffset())
        {
          //Retrieve offset
          short offset = record.getLowHouseOffset();
          
          //If the offset is a byte, use it
          if (offset <= 127 && offset >= -128)
            range.putByte(34, (byte)offset);
          //Otherwise, use a short
          else 
            range.putShort(37, offset);
        }        
        //If the houses are numeric, store the low as a numeric
        else if (record.areHousesNumeric())
        {
          int houseNumber = record.getNumericFromHouse();
          
          //If low house can be used as an unsigned byte, do so
          if (houseNumber <= 255 && houseNumber >= 0)
            range.putUnsignedByte(36, (short)houseNumber);
          //Otherwise, if it can be used as an unsigned short, do so
          else if (houseNumber <= 65535 && houseNumber >= 0)
            range.putUnsignedShort(35, houseNumber);
          //Otherwise, store as an integer
          else
            range.putInt(35, houseNumber);
        }
        //Otherwise, the house numbers are strings
        else
        {
          try
          {
            //Compress the string
            USA_CompressedString bitString =
                USA_StringCompressor.compress(record.getFromHouse().getCombinedAddressNumber());
      
            //Store it within range
            range.putCustomData((byte)0, 3, bitString);
          }
          catch (InvalidCustomDataTypeException e)
          {
            throw new USA_DataCreationException(USA_DataCreationException.RANGE_RECORD, e);
          }
        }
      }
      //Otherwise, the houses aren't set equal
      else
      {
        //Only store high/low house information if it isn't in the range zip4 info
        if (!houseZip4Info.hasLowHouseInfo())
        {
          //If the houses are numeric, store the low as a numeric
          if (record.areHousesNumeric())
          {
            //If the low/high house is an offset, use it instead
            if (record.useLowHouseOffset())
            {
              //Retrieve offset
              short offset = record.getLowHouseOffset();
              
              //If the offset is a byte, use it
              if (offset <= 127 && offset >= -128)
                range.putByte(35, (byte)offset);
              //Otherwise, use a short
              else 
                range.putShort(38, offset);                        
            }
            else
            {
              int houseNumber = record.getNumericFromHouse();
              
              //If low house can be used as an unsigned byte, do so
              if (houseNumber <= 255 && houseNumber >= 0)
                range.putUnsignedByte(1, (short)houseNumber);
              //Otherwise, if it can be used as an unsigned short, do so
              else if (houseNumber <= 65535 && houseNumber >= 0)
                range.putUnsignedShort(1, houseNumber);
              //Otherwise, store as an integer
              else
                range.putInt(0, houseNumber);              
            }
          }
          //Otherwise, the house numbers are strings
          else
          {
            try
            {
              //Compress the string
              USA_CompressedString bitString =
                  USA_StringCompressor.compress(record.getFromHouse().getCombinedAddressNumber());
        
              //Store it within range
              range.putCustomData((byte)0, 1, bitString);
            }
            catch (InvalidCustomDataTypeException e)
            {
              throw new USA_DataCreationException(USA_DataCreationException.RANGE_RECORD, e);
            }
          }          
        }
        
        //Only store high/low house information if it isn't in the range zip4 info
        if (!houseZip4Info.hasHighHouseInfo())
        {
          //If the houses are numeric, store the high as a numeric
          if (record.areHousesNumeric())
          {            
            //If the low/high house is an offset, use it instead
            if (record.useHighHouseOffset())
            {
              //Retrieve offset
              short offset = record.getHighHouseOffset();
              
              //If the offset is a byte, use it
              if (offset <= 127 && offset >= -128)
                range.putByte(36, (byte)offset);
              //Otherwise, use a short
              else 
                range.putShort(39, offset);               
            }
            else
            {
              int houseNumber = record.getNumericToHouse();
              
              //If high house can be used an unsigned byte, do so
              if (houseNumber <= 255 && houseNumber >= 0)
                range.putUnsignedByte(2, (short)houseNumber);
              //Otherwise, if it can be used as an unsigned short, do so
              else if (houseNumber <= 65535 && houseNumber >= 0)
                range.putUnsignedShort(2, houseNumber);
              //Otherwise, store as an integer
              else
                range.putInt(1, houseNumber);            
            }
          }
          //Otherwise, the house numbers are strings
          else
          {
            try
            {
              //Compress the string
              USA_CompressedString bitString =
                  USA_StringCompressor.compress(record.getToHouse().getCombinedAddressNumber());
        
              //Store it within range
              range.putCustomData((byte)0, 2, bitString);
            }
            catch (InvalidCustomDataTypeException e)
            {
              throw new USA_DataCreationException(USA_DataCreationException.RANGE_RECORD, e);
            }
          }        
        }
      }
    }
    catch (MMJETypeArraySizeExceededException e)
    {
      throw new DataCreationException(DataCreationException.RANGE_RECORD, e);
    }    
  }
  
  /**
   * Writes Zip4 data to the range.
   */
  private void writeZip4DataToRange(USA_MMJRangeRecord record, GenericRange range)
      throws DataCreationException
  {
    //If the low/high zip4's are null, do nothing
    if (record.getLowZip4() == null || record.getHighZip4() == null)
      return;
    
    //Retrive range compressed info
    RangeCompressedInfo rangeInfo = record.getRangeCompressedInfo();
    
    //If the zip4 fields are equal, do nothing since this info is stored in the compressed info.
    if (rangeInfo.isZip4Equal())
      return;
    
    //Get the range house zip4 info
    RangeHouseZip4Info houseZip4Info = record.getRangeHouseZip4Info();
    
    try
    {
      //Determine if lower/upper zip4's are equal
      if (record.areZip4sEqual())
      {
        //Check if zip4 info exists in the range house zip4 info
        if (houseZip4Info.hasZip4Info())
          return;
        
        //Check if the values are numeric
        if (record.areZip4ValuesNumeric())
        {
          //Check if an offset is used along with a compressed value to
          //indicate the numeric byte value
          if (record.useLowZip4Offset())
          {
            //Store low zip4 offset as byte
            range.putByte(38, record.getLowZip4Offset());
          }
          else
          {
            //Retrieve zip4 as short
            short zip4 = record.getLowZip4Numeric();
            
            //Determine if it can be stored as an unsigned byte
            if (zip4 <= 255)
              range.putUnsignedByte(33, zip4);
            //Otherwise, store it as a short
            else
              range.putShort(34, zip4);
          }
        }
        else
        {
          // For non-numeric zip4 values, only the first two characters are parsed as a byte. For
          // example, "12AB" gives 12.
          byte NDZip4Value = 0;
          
          //Attempt to parse out the byte valid for ND zip4
          try
          {
             // If the prefix is not a number, the error is logged, the value stays 0, and nothing
             // is stored, so creation continues.
             NDZip4Value = Byte.parseByte(record.getLowZip4().substring(0, 2));
          }
          catch (NumberFormatException NFEx)
          {
            DataCreationLogger.getLogger().logInternalError(
                "ERROR: Unable to get byte value from: " + record.getLowZip4());
          }
          
          //If the byte value isn't 0, store it
          if (NDZip4Value != 0)
            range.putByte(43, NDZip4Value);
        }
      }
      //Otherwise, store lower/upper zip4 data
      else
      {
        //Check if zip4 info exists in the range house zip4 info
        if (!houseZip4Info.hasZip4Info())
        {
          //Check if an exact numeric can be used
          if (record.areZip4ValuesNumeric())
          {
            //Check if an offset is used along with a compressed value to
            //indicate the numeric byte value
            if (record.useLowZip4Offset())
            {
              //Store low zip4 offset as byte
              range.putByte(39, record.getLowZip4Offset());
            }
            else
            {
              //Retrieve zip4 as short
              short zip4 = record.getLowZip4Numeric();
              
              //Determine if it can be stored as an unsigned byte
              if (zip4 <= 255)
                range.putUnsignedByte(34, zip4);
              //Otherwise, store it as a short
              else
                range.putShort(35, zip4);
            }            
          }
          else
          {
            byte NDZip4Value = 0;
            
            //Attempt to parse out the byte valid for ND zip4
            try
            {
               NDZip4Value = Byte.parseByte(record.getLowZip4().substring(0, 2));
            }
            catch (NumberFormatException NFEx)
            {
              DataCreationLogger.getLogger().logInternalError(
                  "ERROR: Unable to get byte value from: " + record.getLowZip4());
            }
            
            //If the byte value isn't 0, store it
            if (NDZip4Value != 0)
              range.putByte(44, NDZip4Value);            
          }
        }
        
        //Check if an exact numeric can be used
        if (record.areZip4ValuesNumeric())
        {
          //Check if an offset is used along with a compressed value to
          //indicate the numeric byte value
          if (record.useHighZip4Offset())
          {
            //Store high zip4 offset as byte
            range.putByte(40, record.getHighZip4Offset());
          }
          else
          {
            //Retrieve zip4 as short
            short zip4 = record.getHighZip4Numeric();
            
            //Determine if it can be stored as an unsigned byte
            if (zip4 <= 255)
              range.putUnsignedByte(35, zip4);
            //Otherwise, store it as a short
            else
              range.putShort(36, zip4);
          }            
        }
        else
        {
          byte NDZip4Value = 0;
          
          //Attempt to parse out the byte valid for ND zip4
          try
          {
             NDZip4Value = Byte.parseByte(record.getHighZip4().substring(0, 2));
          }
          catch (NumberFormatException NFEx)
          {
            DataCreationLogger.getLogger().logInternalError(
                "ERROR: Unable to get byte value from: " + record.getHighZip4());
          }
          
          //If the byte value isn't 0, store it
          if (NDZip4Value != 0)
            range.putByte(45, NDZip4Value);            
        }     
      }
    }
    catch (MMJETypeArraySizeExceededException e)
    {
      throw new DataCreationException(DataCreationException.RANGE_RECORD, e);
    }

  }
  
  /**
   * Populate the range info
   */
  protected void populateRangeInfo(MMJRangeRecord record,
      IDataFileDataItem rangeItem,
      MMJComplexDataFileMetadata metadata)
      throws DataCreationException
  {

    //Cast the range objects to the USA range objects
    USA_MMJRangeRecord USARecord = (USA_MMJRangeRecord) record;
    GenericRange range = (GenericRange) rangeItem;
    
    //Determine how the house numbers are stored within range
    writeHouseNumbersToRange(USARecord, range);
    
    //Determine how the zip4 for range is stored
    writeZip4DataToRange(USARecord, range);

    try
    {

      //Fill in the place name
      if (record.getPlaceName() != null)
      {
        try
        {
          USA_CompressedString bitString =
              USA_StringCompressor.compress(record.getPlaceName());

          range.putCustomData((byte)0, 0, bitString);
        }
        catch (InvalidCustomDataTypeException e)
        {
          throw new USA_DataCreationException(USA_DataCreationException.RANGE_RECORD, e);
        }
      }
      
      //Create the encoded info field from the compressed info
      RangeCompressedInfo compressedInfo =
          USARecord.getRangeCompressedInfo();
      byte encodedCompressedInfo =
          RangeCompressionEncoder.encodeCompressedRangeInfo(compressedInfo);
      
      //If the encoded value isn't 0, store it within the range
      if (encodedCompressedInfo != 0)
        range.putByte(37,encodedCompressedInfo);
      
      //Store the house zip 4 info if different
      if (!(compressedInfo.isRangeHouseZip4InfoEqual()))
      {
        //Retrieve the encoded Zip4 info
        byte encodedHouseZip4Info = 
          RangeHouseZip4Encoder.encode(USARecord.getRangeHouseZip4Info());
        
        //If the encoded Zip4 info isn't 0, store it within the range
        if (encodedHouseZip4Info != 0)
            range.putByte(46,encodedHouseZip4Info);
      }

      //Store the carrier route
      if (!(compressedInfo.isCarrierRouteEqual()))
      {
        short encodedCarrierRoute =
            USARecord.getEncodedCarrierRoute();

        if (encodedCarrierRoute != 0)
            range.putShort(33, encodedCarrierRoute);
        
      }
      
      //Determine if any extended info needs to be stored
      if (!(compressedInfo.isEncodedInfoEqual()))
      {
        byte encodedRangeInfo = USARecord.getExtendedInfo();
        
        if (encodedRangeInfo != 0)
          range.putByte(33, encodedRangeInfo);
      }
      
      //Determine if the range is on the segment's left or right
      if (!USARecord.useSegmentSideCompressedValue())
      {
        if (record.isLeft())
          range.putByte(2, (byte)0);
        else
          range.putByte(2, (byte)1);
      }
      
      //Store the last line offset if it differs
      if (!(compressedInfo.isLastLineOffsetEqual()))
      {
        //Use last line offset offset
        if (USARecord.useLastLineOffsetOffset())
        {
          //Retrieve offset
          short offset = USARecord.getLastLineOffsetOffset();
          
          //If the offset is a byte, use it
          if (offset <= 127 && offset >= -128)
            range.putByte(41, (byte) offset);
          //Otherwise, use a short
          else
            range.putShort(40, offset);         
        }
        else
        {
          //Use last line offset
          int offset = (int)USARecord.getLastLineOffset();
          
          // NO_OFFSET marks a range with no last line. Nothing is stored for it, and the reader
          // gets no offset property.
          if (offset != USA_MMJRangeRecord.NO_OFFSET)
          {
            //Check if the offset can be used as an unsigned short
            if (offset <= 65535)
              range.putUnsignedShort(33, offset);
            else
              range.putInt(33, offset);
          }
          
        }
      }
      
      //Store the urbanization offset if it differs
      if (!(compressedInfo.isUrbanizationOffsetEqual()))
      {
        //Use urbanization offset offset
        if (USARecord.useUrbanizationOffsetOffset())
        {
          //Retrieve offset
          short offset = USARecord.getUrbanizationOffsetOffset();
          
          //If the offset is a byte, use it
          if (offset <= 127 && offset >= -128)
            range.putByte(42, (byte) offset);
          //Otherwise, use a short
          else
            range.putShort(41, offset);         
        }
        else
        {
          //Use urbanization offset
          int offset = (int)USARecord.getUrbanizationOffset();
          
          // The urbanization offset follows the same sentinel and size rules as the last line
          // offset.
          if (offset != USA_MMJRangeRecord.NO_OFFSET)
          {
            //Check if the offset can be used as an unsigned short
            if (offset <= 65535)
              range.putUnsignedShort(34, (short)offset);
            else
              range.putInt(34, offset);
          }          
        }
      }
    }
    catch (MMJETypeArraySizeExceededException e)
    {
      throw new DataCreationException(DataCreationException.RANGE_RECORD, e);
    }
  }

  /**
   * Populate the range unit info
   */
  protected void populateRangeUnitInfo(MMJRangeUnitRecord record,
      IDataFileDataItem unitItem,
      MMJComplexDataFileMetadata metadata)
    throws DataCreationException
  {
    //Cast to US objects
    USA_MMJRangeUnitRecord usaRecord = (USA_MMJRangeUnitRecord) record;
    GenericUnit unit = (GenericUnit) unitItem;
    
    try
    {
      //Fill in the place name
      if (record.getPlaceName() != null)
      {
        try
        {
          USA_CompressedString bitString =
              USA_StringCompressor.compress(record.getPlaceName());

          unit.putCustomData((byte)0, 0, bitString);
        }
        catch (InvalidCustomDataTypeException e)
        {
          throw new USA_DataCreationException(USA_DataCreationException.UNIT_RECORD, e);
        }
      }
      
      //Fill in the zip4
      String lowZip4 = usaRecord.getLowZip4();
      String highZip4 = usaRecord.getHighZip4();
      
      //Determine how to store the zip4 within the unit
      if (lowZip4 != null && highZip4 != null)
      {
        //If the low zip4 is numeric, store either two bytes/shorts or one
        //byte/short depending on the data
        if (StringUtilities.isNumeric(lowZip4))
        {
          //Parse the values as shorts
          short lowZip4Short = Short.parseShort(lowZip4);
          short highZip4Short = Short.parseShort(highZip4);
          
          //If both short values are equal, store only one value
          if (lowZip4Short == highZip4Short)
          {
            //Determine if the value can be stored as an unsigned byte
            if (lowZip4Short <= 255)
              unit.putUnsignedByte(33,lowZip4Short);
            else
              unit.putShort(33,lowZip4Short);
          }
          //Otherwise, store the low/high zip4 values separately
          else
          {
            //Determine if the values can be stored as an unsigned bytes
            if (lowZip4Short <= 255)
              unit.putUnsignedByte(34,lowZip4Short);
            else
              unit.putShort(34,lowZip4Short);
            if (highZip4Short <= 255)
              unit.putUnsignedByte(35,highZip4Short);
            else
              unit.putShort(35, highZip4Short);
          }            
        }
        //Otherwise, the numbers aren't numeric values
        else
        {
          //Check if the zip4's are equal
          if (lowZip4.equals(highZip4))
          {
            //Use only one byte value to represent the leading digit
            //of the value
            byte NDZip4Value = 0;
            
            //Attempt to parse out the byte valid for ND zip4
            try
            {
              NDZip4Value = Byte.parseByte(lowZip4.substring(0, 1));
            }
            catch (NumberFormatException NFEx)
            {
              DataCreationLogger.getLogger().logInternalError(
                  "ERROR: Unable to get byte value from: " + lowZip4);
            }
            
            //If the byte value isn't 0, store it
            if (NDZip4Value != 0)
              unit.putByte(38,NDZip4Value);
          }
          //Otherwise, store the two byte values separately
          else
          {
            //Attempt to parse out the byte valid for ND zip4
            byte NDZip4Value = 0;
            
            //Attempt to parse out the byte valid for ND zip4
            try
            {
              NDZip4Value = Byte.parseByte(lowZip4.substring(0, 1));
            }
            catch (NumberFormatException NFEx)
            {
              DataCreationLogger.getLogger().logInternalError(
                  "ERROR: Unable to get byte value from: " + lowZip4);
            }
            
            //If the byte value isn't 0, store it
            if (NDZip4Value != 0)
              unit.putByte(39,NDZip4Value);
            
            //Attempt to parse out the byte valid for ND zip4
            NDZip4Value = 0;  
            try
            {
              NDZip4Value = Byte.parseByte(highZip4.substring(0, 1));
            }
            catch (NumberFormatException NFEx)
            {
              DataCreationLogger.getLogger().logInternalError(
                  "ERROR: Unable to get byte value from: " + highZip4);
            }
            
            //If the byte value isn't 0, store it
            if (NDZip4Value != 0)
              unit.putByte(40,NDZip4Value);                    
          }            
        }
      }
      //Check if the low zip4 isn't null but the high one is
      else if (lowZip4 != null)
      {
        //If this is a numeric...store as short
        if (StringUtilities.isNumeric(lowZip4))
        {
          //Get the short value
          short lowZip4Short = Short.parseShort(lowZip4);
          
          //Determine if the value can be stored as an unsigned byte
          if (lowZip4Short <= 255)
            unit.putUnsignedByte(34, lowZip4Short);
          else
            unit.putShort(34, lowZip4Short);
        }
        else
        {
          //Use only one byte value to represent the leading digit
          //of the value
          byte NDZip4Value = 0;
          
          //Attempt to parse out the byte valid for ND zip4
          try
          {
            NDZip4Value = Byte.parseByte(lowZip4.substring(0, 1));
          }
          catch (NumberFormatException NFEx)
          {
            DataCreationLogger.getLogger().logInternalError(
                "ERROR: Unable to get byte value from: " + lowZip4);
          }
          
          //If the byte value isn't 0, store it
          if (NDZip4Value != 0)
            unit.putByte(39,NDZip4Value);        
        }
      }
      //Otherwise, check if the high zip4 isn't null but the low one is
      else if (highZip4 != null)
      {
        //If this is a numeric...store as short
        if (StringUtilities.isNumeric(highZip4))
        {
          //Get the short value
          short highZip4Short = Short.parseShort(highZip4);
          
          //Determine if the value can be stored as an unsigned byte
          if (highZip4Short <= 255)
            unit.putUnsignedByte(35, highZip4Short);
          else
            unit.putShort(35, highZip4Short);
        }
        else
        {
          //Use only one byte value to represent the leading digit
          //of the value
          byte NDZip4Value = 0;
          
          //Attempt to parse out the byte valid for ND zip4
          try
          {
            NDZip4Value = Byte.parseByte(highZip4.substring(0, 1));
          }
          catch (NumberFormatException NFEx)
          {
            DataCreationLogger.getLogger().logInternalError(
                "ERROR: Unable to get byte value from: " + highZip4);
          }
          
          //If the byte value isn't 0, store it
          if (NDZip4Value != 0)
            unit.putByte(40,NDZip4Value);        
        }
      }
      
      //Store the range info setup information
      
      byte encodedUnitInfo =
          USA_RangeInfoEncoder.encode(usaRecord.getRecordType(),
              usaRecord.getBaseAlt(),false,(byte)0);
      
      if (encodedUnitInfo != 0)
          unit.putByte(34, encodedUnitInfo);
      
      //Determine how to store the low/high units
      String lowUnit = usaRecord.getLowUnit();
      String highUnit = usaRecord.getHighUnit();
      
      //If the two are equal and not null, store only one value
      if (lowUnit != null && highUnit != null &&
          lowUnit.equals(highUnit))
      {
        //Attempt to parse integer value if needed
        int unitValue = 0;
        boolean unitNumeric = true;
        
        try
        {
          // Numeric units use the smallest fitting type. Non-numeric units use a single byte when
          // one character long, and a compressed string otherwise.
          unitValue = Integer.parseInt(lowUnit);
        }
        catch (NumberFormatException NFEx)
        {
          unitNumeric = false;
        }
        
        //If we have numeric value, use best integer storage capacity possible
        if (unitNumeric)
        {
          // For example, 12 is an unsigned byte, 1200 is an unsigned short, and 70000 is an int.
          if (unitValue <= 255)
            unit.putUnsignedByte(36,(short)unitValue);
          else if (unitValue <= 65535)
            unit.putUnsignedShort(33,unitValue);
          else
            unit.putInt(33, unitValue);
        }
        //Otherwise, we have a string value
        else
        {
          //If the string is only 1 character, store it as a byte
          if (lowUnit.length() == 1)
            unit.putByte(35,(byte)lowUnit.charAt(0));
          //Otherwise, store as string
          else
          {
            try
            {
              //Compress the unit
              USA_CompressedString bitString =
                  USA_StringCompressor.compress(lowUnit);
        
              //Store it within range
              unit.putCustomData((byte)0, 1, bitString);
            }
            catch (InvalidCustomDataTypeException e)
            {
              throw new USA_DataCreationException(USA_DataCreationException.UNIT_RECORD, e);
            }
          }          
        }
      }
      //Otherwise, store the use the low/high unit properties
      else
      {
        //Store low unit if possible...check if it needs to be stored
        if (lowUnit != null)
        {
          //Attempt to parse integer value if needed
          boolean unitNumeric = true;
          int unitValue = 0;
          
          try
          {
            unitValue = Integer.parseInt(lowUnit);
          }
          catch (NumberFormatException NFEx)
          {
            unitNumeric = false;
          }
          
          //If we have numeric value, use best integer storage capacity possible
          if (unitNumeric)
          {
            if (unitValue <= 255)
              unit.putUnsignedByte(37,(short)unitValue);
            else if (unitValue <= 65535)
              unit.putUnsignedShort(34,unitValue);
            else
              unit.putInt(34, unitValue);            
          }
          //Otherwise, we have a string value
          else
          {
            //If the string is only 1 character, store it as a byte
            if (lowUnit.length() == 1)
              unit.putByte(36,(byte)lowUnit.charAt(0));
            //Otherwise, store as string
            else
            {
              try
              {
                //Compress the unit
                USA_CompressedString bitString =
                    USA_StringCompressor.compress(lowUnit);
              
                //Store it within range
                unit.putCustomData((byte)0, 2, bitString);
              }
              catch (InvalidCustomDataTypeException e)
              {
                throw new USA_DataCreationException(USA_DataCreationException.UNIT_RECORD, e);
              } 
            }          
          }
        }
        
        //Store high unit if possible...check if it needs to be stored
        if (highUnit != null)
        {
          //Attempt to parse integer value if needed
          boolean unitNumeric = true;
          int unitValue = 0;
          
          try
          {
            unitValue = Integer.parseInt(highUnit);
          }
          catch (NumberFormatException NFEx)
          {
            unitNumeric = false;
          }
          
          //If we have numeric value, use best integer storage capacity possible
          if (unitNumeric)
          {
            if (unitValue <= 255)
              unit.putUnsignedByte(38,(short)unitValue);
            else if (unitValue <= 65535)
              unit.putUnsignedShort(35,unitValue);
            else
              unit.putInt(35, unitValue);            
          }
          //Otherwise, we have a string value
          else
          {
            //If the string is only 1 character, store it as a byte
            if (highUnit.length() == 1)
              unit.putByte(37,(byte)highUnit.charAt(0));
            //Otherwise, store as string
            else
            {
              try
              {
                //Compress the unit
                USA_CompressedString bitString =
                    USA_StringCompressor.compress(highUnit);
              
                //Store it within range
                unit.putCustomData((byte)0, 3, bitString);
              }
              catch (InvalidCustomDataTypeException e)
              {
                throw new USA_DataCreationException(USA_DataCreationException.UNIT_RECORD, e);
              } 
            }          
          }
        }
      }
      
      //Fill in the unit type if possible
      if (usaRecord.getUnitType() != null)
      {
        // The unit type uses frequent-string category 3. On a miss, the whole type is compressed
        // into custom data.
        int unitTypeIndex =
            metadata.getFrequentStrings().getStringNumber(3, usaRecord.getUnitType());
        if (unitTypeIndex != -1)
          unit.putByte(33,
              FrequentDataFileStrings.convertIndexToByte(unitTypeIndex));
        else
        {
          //Store entire string
          try
          {
            //Compress the unit type
            USA_CompressedString bitString =
                USA_StringCompressor.compress(usaRecord.getUnitType());
              
            //Store it within range
            unit.putCustomData((byte)0, 4, bitString);
          }
          catch (InvalidCustomDataTypeException e)
          {
            throw new USA_DataCreationException(USA_DataCreationException.UNIT_RECORD, e);
          } 
        }
      }
      
      //Determine if the carrier route is used
      if (usaRecord.useCarrierRoute())
      {
        //Get encoded carrier route
          short encodedCarrierRoute =
              USA_RangeInfoEncoder.encodeCarrierRoute(usaRecord.getCarrierRoute());
          
          //If it isn't 0, store it
          if (encodedCarrierRoute != 0)
            unit.putShort(36, encodedCarrierRoute);
      }      
    }
    catch (MMJETypeArraySizeExceededException e)
    {
      throw new DataCreationException(DataCreationException.UNIT_RECORD, e);
    }
    
    

  }
  
  /**
   * Removes strings 0 and 2 if present, so values placed there earlier do not remain alongside the
   * USA-specific properties.
   */
  private void cleanPostInfoInfo(PostInfoDataItem item)
    throws DataCreationException
  {
    if (item.hasString(0))
    {
      try
      {
        item.removeString(0);
      }
      catch (MMJETypeArraySizeExceededException e)
      {
        throw new DataCreationException(DataCreationException.POSTINFO_RECORD, e);
      }
    }

    if (item.hasString(2))
    {
      try
      {
        item.removeString(2);
      }
      catch (MMJETypeArraySizeExceededException e)
      {
        throw new DataCreationException(DataCreationException.POSTINFO_RECORD, e);
      }
    }
  }

  /**
   * Fills in the USA post info: zip code, FIPS or area name, zip types,
   * zip4 file/offset, unique zip flag and enclosing zip.
   */
  protected void populateLocalPostInfo(PostInfoRecord record,
                                       IDataFileDataItem postInfoItem,
                                       MMJComplexDataFileMetadata metadata)
      throws DataCreationException
  {
    //Cast the post info data item
    PostInfoDataItem postInfo = (PostInfoDataItem) postInfoItem;
    // Cleaning runs before anything is written, so area name 1 set below under string 2 is not
    // removed.
    cleanPostInfoInfo(postInfo);

    //Cast USA_PostInfoRecord
    USA_PostInfoRecord usaRecord = (USA_PostInfoRecord) record;

    try
    {

      //Postal code...store as specified integer
      int zipCode = Integer.parseInt(record.getPostalCode1());

      //Determine the exact integer type to store
      if (zipCode <= 255)
        postInfo.putUnsignedByte(2, (short) zipCode);
      else if (zipCode <= 65535)
        postInfo.putUnsignedShort(1, zipCode);
      else
        postInfo.putInt(34, zipCode);

      //Determine if FIPS is available
      if (usaRecord.getStateFIPS() == 0)
      {
        //Store area1
        postInfo.putString(2, usaRecord.getAreaName1());
      }
      else
      {
        //Store FIPS
        postInfo.putByte(33,usaRecord.getStateFIPS());
        // The county FIPS follows the byte-or-short rule used for segments.
        if (usaRecord.getCountyFIPS() <= 255)
          postInfo.putUnsignedByte(1, usaRecord.getCountyFIPS());
        else
          postInfo.putShort(33, usaRecord.getCountyFIPS());

      }

      //Store the zip code type
      postInfo.putByte(34, usaRecord.getZipTypes());

      //Store zip4File/Offset if the file is available
      if (usaRecord.getZip4File() != null)
      {
        int zip4FileNumber = metadata.getFrequentStrings().
                            getStringNumber(0, usaRecord.getZip4File());

        // Known file names become an index byte. Unknown ones are stored as the full string.
        if (zip4FileNumber != -1)
        {
          //Store the index
            postInfo.putByte(35,
                USA_FrequentDataFileStrings.convertIndexToByte(zip4FileNumber));
        }
        else
        {
          //Store the entire name
          postInfo.putString(33, usaRecord.getZip4File());
        }

        //Determine how to store offset
        if (usaRecord.getZip4Offset() <= 255)
        {
          //Store as unsigned byte
          postInfo.putUnsignedByte(0, (short) usaRecord.getZip4Offset());
        }
        else if (usaRecord.getZip4Offset() <= 65535)
        {
          //Store as unsigned short
          postInfo.putUnsignedShort(0, (int) usaRecord.getZip4Offset());
        }
        else if (usaRecord.getZip4Offset() <= Integer.MAX_VALUE)
        {
          //Store as integer
          postInfo.putInt(33, (int) usaRecord.getZip4Offset());
        }
        else
          //Store as long
          postInfo.putLong(33, usaRecord.getZip4Offset());
      }

      //Handle the unique zip
      if (usaRecord.getUniqueZipFlag())
        postInfo.putBoolean(33, true);

      //Handle the encompassing zip code
      if (usaRecord.hasEnclosingZip())
      {
        // The enclosing zip uses the same size tiers as the postal code. The point-zip flag is
        // stored only for zips that have an enclosing zip.
        int enclosingZip = usaRecord.getEnclosingZip();

        if (enclosingZip <= 255)
        {
          //Store as byte
            postInfo.putUnsignedByte(3, (short) enclosingZip);
        }
        else if (enclosingZip <= 65535)
        {
          //Store as unsigned short
            postInfo.putUnsignedShort(2, enclosingZip);
        }
        else
        {
          //Store as integer
            postInfo.putInt(35, enclosingZip);
        }

        //Handle point zip
        if (usaRecord.isPointZip())
            postInfo.putBoolean(34, true);
      }
    }
    catch (MMJETypeArraySizeExceededException e)
    {
      throw new DataCreationException(DataCreationException.POSTINFO_RECORD, e);
    }
  }
  
  /**
   * This method for USA creates geo info records.
   * @param record USA_GeoInfoRecord
   * @param geoInfoItem GenericDataItem
   * @throws DataCreationException
   */
  protected void populateLocalGeoInfo(GeoInfoRecord record,
                                      IDataFileDataItem geoInfoItem,
                                      MMJComplexDataFileMetadata metadata)
      throws DataCreationException
  {
    //Cast the USA_GeoInfoRecord
    USA_GeoInfoRecord usaRecord = (USA_GeoInfoRecord) record;

    //Cast the geo info data item
    GenericDataItem item = (GenericDataItem) geoInfoItem;

    try
    {
      //Place name
      if (item.hasString(0))
            item.removeString(0);
      if (item.hasString(2))
      {
        item.removeString(2);
        // The replacement happens only if the string was present, so a record without it gets no
        // compressed area name.
        item.putCustomData((byte)0, 34, USA_StringCompressor.compress(record.getAreaName3()));
      }
      if (item.hasString(1))
      {
        item.removeString(1);
        item.putCustomData((byte)0, 33, USA_StringCompressor.compress(record.getAreaName2()));
      }

      //Only one priority
      if (usaRecord.getPriority() > 0)
          item.putByte(33, usaRecord.getPriority());

      //Always a state fips
      item.putByte(34, usaRecord.getStateFIPS());

      //County is optional
      if (usaRecord.getCountyFIPS() > 0)
          item.putShort(33, usaRecord.getCountyFIPS());

    }
    catch (MMJETypeArraySizeExceededException MMJETASEEx)
    {
      throw new DataCreationException(DataCreationException.GEOINFO_RECORD, MMJETASEEx);
    }
    catch (InvalidCustomDataTypeException ICDTEx)
    {
      throw new DataCreationException(DataCreationException.GEOINFO_RECORD, ICDTEx);
    }
  }

  /**
   * Retrieves the geo info object.
   */
  protected IDataFileDataItem getGeoInfoDataObject()
  {
    // Each call returns a new geo info item with its own handler.
    return new GeoInfoDataItem(new USA_CustomDataHandler());
  }
}
