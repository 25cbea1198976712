package com.zalberio.mapmarker.AUS.dp.postgresql.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeUnitDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IGNAFOriginalStreetFieldsDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A street data source record specific to Geocode AUS G-NAF
 * locale files.
 *
 */
public class GNAFStreetDataSourceRecord
                            extends StreetDataSourceRecordImpl
                            implements IGNAFOriginalStreetFieldsDataSourceRecord
{

   /**
    * Creates a street data source record specific to Geocode AUS G-NAF
    * locale files.
    * <p>
    * record is assumed to have all necessary fields
    * for a segment, range and unit, valid for
    * the life of this record.
    * <p>
    * @param record the record used for reading standard fields
    * @throws DataSourceException if implementation encounters a problem
    */
   public GNAFStreetDataSourceRecord(INamedFieldDataSourceRecord record)
      throws DataSourceException
      
   {
      // No intermediate data handler is supplied, and the overrides below ignore intermediate
      // data.
      super(
         record,
         (IIntermediateDataHandler) null);
      
      // store original address field values
      m_originalFields = new GNAFOriginalStreetFieldsDataSourceRecord(
                           record,
                           "street_street",
                           "street_streetType",
                           "street_streetSuffix",
                           "street_streetTypeAbbrev");
      
   }
   
   /**
    * Determines if there is a street field.
    * <p>
    * 
    * @return true if the street field exists
    * @throws DataSourceException if the implementation encounters a problem
    */
   public boolean hasStreet() throws DataSourceException
   {
      return m_originalFields.hasStreet();
   }

   /**
    * Gets the street field for this tree level.
    * <p>
    * 
    * @return the street name
    * @throws DataSourceException if the implementation encounters a problem
    */
   public String getStreet() throws DataSourceException
   {
      return m_originalFields.getStreet();
   }

   /**
    * Determines if there is a street type field.
    * <p>
    * @return true if the street type field exists
    * @throws DataSourceException if the implementation encounters a problem
    */
   public boolean hasStreetType() throws DataSourceException
   {
      return m_originalFields.hasStreetType();
   }

   
   /**
    * Gets the street type field for this tree level.
    * <p>
    * @return the street type
    * @throws DataSourceException if the implementation encounters a problem
    */
   public String getStreetType() throws DataSourceException
   {
      return m_originalFields.getStreetType();
   }

   /**
    * Determines if there is a street suffix field.
    * <p>
    * @return true if the street suffix field exists
    * @throws DataSourceException if the implementation encounters a problem
    */
   public boolean hasStreetSuffix() throws DataSourceException
   {
      return m_originalFields.hasStreetSuffix();
   }
   
   /**
    * Gets the street suffix field for this tree level.
    * <p>
    * @return the suffix value for this tree level
    * @throws DataSourceException if the implementation encounters a problem
    */
   public String getStreetSuffix() throws DataSourceException
   {
      return m_originalFields.getStreetSuffix();
   }
   
   /**
    * Determines if there is a street type abbreviation field.
    * <p>
    * @return true if the street type abbreviation field exists
    * @throws DataSourceException if the implementation encounters a problem
    */
   public boolean hasStreetTypeAbbrev() throws DataSourceException
   {
      return m_originalFields.hasStreetTypeAbbrev();
   }

   /**
    * Gets the street abbreviation field for this tree level.
    * <p>
    * @return the abbreviation value for this tree level
    * @throws DataSourceException if the implementation encounters a problem
    */
   public String getStreetTypeAbbrev() throws DataSourceException
   {
      return m_originalFields.getStreetTypeAbbrev();
   }


   /**
    * Override to create a segment with a single range based
    * on the full street address.
    * <p>
    * @param record implementation of INamedFieldDataSourceRecord
    * @param intermediateData intermediate data handler, unused
    * @return the segment data source record
    * @throws DataSourceException
    */
   protected ISegmentDataSourceRecord makeSegmentDataSourceRecord(INamedFieldDataSourceRecord record,
   												   IIntermediateDataHandler intermediateData)
      throws DataSourceException
   {
      // These two shared attribute objects must be assigned before makeLeftRangeDataSourceRecord
      // runs. That method, and the unit builder it calls, pass these fields into the range and
      // unit. Moving these assignments after that call would hand nulls to both.
      m_segmentAndRangeShared = new GNAFSegmentAndRangeAttributesDataSourceRecord(
         record,
         "street_reliability",
         "street_originalLongitude",
         "street_originalLatitude",
         "street_geoContainment",
         "street_geoFeature");
   
   	   // One instance is shared by the range and its unit, so both report identical PID,
   	   // confidence and related values.
   	   m_rangeAndUnitShared = new GNAFRangeAndUnitAttributesDataSourceRecord(record,
         "street_PID", //rangeRecord pid
         "street_confidence",
         "street_geocodeLevel",
         "street_primaryPID", // primary pid
         "street_addressClass", //addressClass
         "street_parcelID", //parcelID
         "street_pbkey" //pbkey
         );
         

      // Only a left range is built. The false and null arguments mean no intermediate records are
      // used.
      IRangeDataSourceRecord leftRangeRecord 
         = makeLeftRangeDataSourceRecord(
           record,
           false, // no intermediates
           null);
     
      // The capacity of 1 matches the single range that each street record produces.
      ArrayList<IRangeDataSourceRecord> ranges =
         new ArrayList<IRangeDataSourceRecord>(1);
      
      ranges.add(leftRangeRecord);

      // The segment is given the same shared object as the range, so reliability and coordinates
      // agree between the two levels.
      return new GNAFSegmentDataSourceRecord(
         record,
         "street_leftAreaName1",
         "street_leftAreaName2",
         "street_leftAreaName3",
         "street_leftAreaName4",
         "street_leftPostCode1",
         "street_leftPostCode2",          
         "street_rightAreaName1",
         "street_rightAreaName2",
         "street_rightAreaName3",
         "street_rightAreaName4",
         "street_rightPostCode1",
         "street_rightPostCode2",
         ranges,
         m_segmentAndRangeShared,
         new GNAFMeshBlockDataSourceRecord(
		 			record, 
		 			"street_meshBlock"),
         new GNAFLocalityPIDDataSourceRecord(
                        record,
                        "street_localityPID"),
		 new SA1DataSourceRecord(
				 	record,
				 	"street_SA1")
				 
         ); 
      
   }

   /**
    * Override to create the unit with a single range based
    * on the full street address.
    * <p>
    * @param record implementation of INamedFieldDataSourceRecord
    * @return a list holding the single left range unit data source record
    */
   protected ArrayList<IUnitDataSourceRecord> makeLeftRangeUnitDataSourceRecord(INamedFieldDataSourceRecord record) 
   {
      // The unit number, prefix and suffix keys are each passed twice, as both the low and the
      // high value. Each record therefore describes a single unit, not a span of units.
      IAUS_GNAFRangeUnitDataSourceRecord unit = new GNAFRangeUnitDataSourceRecord(
         record,
         "street_unitNumber",
         "street_unitNumber",
         "street_unitType",
         "street_placeName",
         "street_addFlds",
         "street_unitPrefix",
         "street_unitPrefix",
         "street_unitSuffix",
         "street_unitSuffix",
         m_rangeAndUnitShared,
         "street_unitLevelType",
         "street_unitLevelNumber",
         "street_unitLevelPrefix",
         "street_unitLevelSuffix"
         );
      
      // The list always holds exactly one unit.
      ArrayList<IUnitDataSourceRecord> units = new ArrayList<IUnitDataSourceRecord>();
      units.add(unit);
      return units;
   }

   /**
    * Override to create the auxiliary range.
    * record is assumed to have all necessary fields
    * for a range.  Valid for the life of this record
    * @param record data source record
    * @return range data source record
    * @throws DataSourceException if an exception occurs
    */
   protected IRangeDataSourceRecord makeLeftRangeDataSourceRecord(
      INamedFieldDataSourceRecord record,
	  boolean bIntermediates,  
      List<TAIntermediateRecord> intermediates)
      throws DataSourceException
   {
      // The start and end keys are the same address-number column, and parity is marked equal, so
      // the range covers a single address. This method reads m_segmentAndRangeShared and
      // m_rangeAndUnitShared, so it must run after makeSegmentDataSourceRecord has set them.
      return new GNAFRangeDataSourceRecord(
         record,
         
         "street_addressNumber", //start 
         "street_addressNumber", //end
         "street_leftRangeStatus",
         "street_placeName",
         "street_lotNumber",
         "street_lotPrefix",
         "street_lotSuffix",
         makeLeftRangeUnitDataSourceRecord(record),
         true, // isEqualParity
         m_segmentAndRangeShared,
         m_rangeAndUnitShared
      );
   }


   private IGNAFOriginalStreetFieldsDataSourceRecord m_originalFields;
   
   /**
    * These two fields are null until makeSegmentDataSourceRecord assigns them. They are not set in
    * this class's constructor.
    */
   private IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord m_segmentAndRangeShared;
   
   private IAUS_GNAFRangeAndUnitAttributesDataSourceRecord m_rangeAndUnitShared;
   
}
