package com.zalberio.mapmarker.AUS.dp.postgresql.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFLocalityPIDDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFMeshBlockDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.ISA1DataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.SegmentDataSourceRecordImpl;

import java.util.ArrayList;

/**
 * A segment data source record specific to Geocode AUS G-NAF
 * locale files.
 * <p>
 *
 */
public class GNAFSegmentDataSourceRecord
   extends SegmentDataSourceRecordImpl
   implements IAUS_GNAFSegmentDataSourceRecord
{
   /**
    * Creates a GNAF AUS data source record.
    * 
    * @param record field data source record implementation
    * @param leftAreaName1FieldKey field key to leftAreaName1, null ok
    * @param leftAreaName2FieldKey field key to leftAreaName2, null ok
    * @param leftAreaName3FieldKey field key to leftAreaName3, null ok
    * @param leftAreaName4FieldKey field key to leftAreaName4, null ok
    * @param leftPostCode1FieldKey field key to leftPostCode1, null ok
    * @param leftPostCode2FieldKey field key to leftPostcode2, null ok
    * @param rightAreaName1FieldKey field key to rightAreaName1, null ok
    * @param rightAreaName2FieldKey field key to rightAreaName2, null ok
    * @param rightAreaName3FieldKey field key to rightAreaName3, null ok
    * @param rightAreaName4FieldKey field key to rightAreaName4, null ok
    * @param rightPostCode1FieldKey field key to rightPostCode1, null ok
    * @param rightPostCode2FieldKey field key to rightPostcode2, null ok
    * @param ranges the ranges in this segment
    * @param segmentAndRangeShared shared interface for segment and range data
    * @param meshBlockRecord IAUS_GNAFMeshBlockDataSourceRecord for this street
    * @param localityPIDRecord interface to localityPID for this street
    * @param SA1Record interface to SA1 for this street
    */
   public GNAFSegmentDataSourceRecord(
      INamedFieldDataSourceRecord record,
      String leftAreaName1FieldKey,
      String leftAreaName2FieldKey,
      String leftAreaName3FieldKey,
      String leftAreaName4FieldKey,
      String leftPostCode1FieldKey,
      String leftPostCode2FieldKey,
      String rightAreaName1FieldKey,
      String rightAreaName2FieldKey,
      String rightAreaName3FieldKey,
      String rightAreaName4FieldKey,
      String rightPostCode1FieldKey,
      String rightPostCode2FieldKey,
      ArrayList ranges,
      IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord segmentAndRangeShared,
      IAUS_GNAFMeshBlockDataSourceRecord meshBlockRecord,
      IAUS_GNAFLocalityPIDDataSourceRecord localityPIDRecord,
      ISA1DataSourceRecord SA1Record
      )
   {
      // The trailing null fills the base constructor's last argument, which receives no value from
      // this class.
      super (
         record,
         ranges,
         leftAreaName1FieldKey,
         leftAreaName2FieldKey,
         leftAreaName3FieldKey,
         leftAreaName4FieldKey,
         leftPostCode1FieldKey,
         leftPostCode2FieldKey,
         rightAreaName1FieldKey,
         rightAreaName2FieldKey,
         rightAreaName3FieldKey,
         rightAreaName4FieldKey,
         rightPostCode1FieldKey,
         rightPostCode2FieldKey,
         null);

      // The four collaborators are stored without null checks. Each getter below dereferences one
      // directly, so a null argument fails only when that getter is first called.
      m_segmentAndRangeShared = segmentAndRangeShared;
      m_meshBlockRecord = meshBlockRecord;
      m_localityPIDRecord = localityPIDRecord;
      m_SA1Record = SA1Record;
   }

   /**
    * Gets the mesh block.
    * <p>
    * 
    * @return the mesh block id
    * @category IAUS_GNAFMeshBlockDataSourceRecord implementation
    * @throws DataSourceException
    */
   public long getMeshBlock() throws DataSourceException
   {
      // Mesh block values come from the separate mesh block record, not from the base segment
      // fields.
      return m_meshBlockRecord.getMeshBlock();
   }

   /**
    * Determines if there is a mesh block value.
    * <p>
    * 
    * @return true if a mesh block exists
    * @category IAUS_GNAFMeshBlockDataSourceRecord implementation
    * @throws DataSourceException
    */
   public boolean hasMeshBlock() throws DataSourceException
   {
      return m_meshBlockRecord.hasMeshBlock();
   }

   /**
    * Gets the reliability data field.
    * <p>
    * 
    * @return true if the reliability exists
    * @category IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord implementation
    * @throws DataSourceException if the implementation encounters a problem
    */
   public boolean hasReliability() throws DataSourceException
   {
      // The reliability, coordinate, containment and feature methods forward to the shared
      // segment-and-range object. The street builder passes that same object into the range, so
      // segment and range agree on these values.
      return m_segmentAndRangeShared.hasReliability();
   }
   
   /**
    * Gets the reliability value.
    * <p>
    * 
    * @return the reliability value
    * @category IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord implementation
    * @throws DataSourceException if the implementation encounters a problem
    */
   public int getReliability() throws DataSourceException
   {
      return m_segmentAndRangeShared.getReliability();
   }


   /**
    * Gets the original longitude data field.
    * <p>
    * 
    * @return true if the original longitude data field exists
    * @category IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord implementation
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasOriginalLongitude() throws DataSourceException
   {
      return m_segmentAndRangeShared.hasOriginalLongitude();
   }

   /**
    * Gets the original longitude value.
    * <p>
    * 
    * @return the original longitude value
    * @category IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord implementation
    * @throws DataSourceException if unable to get the original longitude
    */
   public String getOriginalLongitude() throws DataSourceException
   {
      return m_segmentAndRangeShared.getOriginalLongitude();
   }

/**
    * Determines if there is a original latitude data field.
    * <p>
    * 
    * @return true if the original latitude data field exists
    * @category IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord implementation
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasOriginalLatitude() throws DataSourceException
   {
      return m_segmentAndRangeShared.hasOriginalLatitude();
   }
   
   /**
    * Gets the original latitude value.
    * <p>
    * 
    * @return the original latitude
    * @category IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord implementation
    * @throws DataSourceException if unable to get the original latitude
    */
   public String getOriginalLatitude() throws DataSourceException
   {
      return m_segmentAndRangeShared.getOriginalLatitude();
   }

   /**
    * Determines if there is a geo containment data field.
    * <p>
    * 
    * @return true if the geo containment data field exists
    * @category IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord implementation
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasGeoContainment() throws DataSourceException
   {
      return m_segmentAndRangeShared.hasGeoContainment();
   }
   
   /**
    * Gets the geo containment value.
    * <p>
    * 
    * @return value indicated by the geo containment field
    * @category IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord implementation
    * @throws DataSourceException if unable to get the geo containment
    */
   public boolean getGeoContainment() throws DataSourceException
   {
      return m_segmentAndRangeShared.getGeoContainment();
   }

   /**
    * Determines if there is a geo feature value.
    * <p>
    * 
    * @return true if geo feature is present
    * @category IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord implementation
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasGeoFeature() throws DataSourceException
   {
      return m_segmentAndRangeShared.hasGeoFeature();
   }
   
   /**
    * Gets the geo feature, if present.
    * <p>
    * 
    * @return the geo feature
    * @category IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord implementation
    * @throws DataSourceException if unable to get the geo feature
    */
   public String getGeoFeature() throws DataSourceException
   {
      return m_segmentAndRangeShared.getGeoFeature();
   }

   /**
    * Determines if there is a localityPID value.
    * <p>
    * 
    * @return true if localityPID value is present
    * @category IAUS_GNAFLocalityPIDDataSourceRecord implementation
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasLocalityPID() throws DataSourceException
   {
      // The locality PID and SA1 methods forward to their own small records, each bound to a
      // single field key.
      return m_localityPIDRecord.hasLocalityPID();
   }

   /**
    * Gets the localityPID value if present.
    * <p>
    * 
    * @return the localityPID value
    * @category IAUS_GNAFLocalityPIDDataSourceRecord implementation
    * @throws DataSourceException if unable to get the localityPID value
    */
   public String getLocalityPID() throws DataSourceException
   {
      return m_localityPIDRecord.getLocalityPID();
   }

   /**
    * Determines if there is a Statistical Area Level 1 value.
    * <p>
    * 
    * @return true if SA1 is present
    * @category ISA1DataSourceRecord implementation
    * @throws DataSourceException if unable to read this record
    */
   public boolean hasSA1() throws DataSourceException
   {
      return m_SA1Record.hasSA1();
   }
   
   /**
    * Gets the SA1, if present.
    * <p>
    * 
    * @return the SA1
    * @category ISA1DataSourceRecord implementation
    * @throws DataSourceException if unable to get the SA1
    */
   public long getSA1() throws DataSourceException
   {
      return m_SA1Record.getSA1();
   }

   
   private IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord m_segmentAndRangeShared;
   private IAUS_GNAFMeshBlockDataSourceRecord m_meshBlockRecord;
   private IAUS_GNAFLocalityPIDDataSourceRecord m_localityPIDRecord;
   private final ISA1DataSourceRecord m_SA1Record;
}
