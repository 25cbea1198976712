/*
 * Turns parsed street, segment, range, unit, post-info and geo-info records into data items,
 * building a street as a tree: buildStreetFromRecord fills a street item, then builds one segment
 * item per segment record, each segment builds its range items, and each range builds its unit
 * items. Each level calls the generic populate method first and then a subclass hook. Subclasses
 * can swap item types through the getXDataObject factories and adjust records through the compress
 * hooks. The generic populate and add methods cast items to the Generic types, so a factory
 * override must return a compatible type. Running counters are shared by all build calls on one
 * instance and are reported by getSummaryInfo.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Default implementation of MMJStreetBuilder.
 * @see MMJStreetBuilder
 */
public class GenericStreetBuilder extends MMJStreetBuilder {

	/**
	 * These four counters are never reset, so they hold totals since construction and are only
	 * read by getSummaryInfo. They are incremented at different points relative to building, as
	 * noted at each increment.
	 */
	protected long totalStreets = 0;
	protected long totalSegments = 0;
	protected long totalRanges = 0;
	protected long totalRangeUnits = 0;

	/** Constructor. */
	public GenericStreetBuilder() {
		super();
	}

	/**
	 * Subclasses should override all getXXXDataObject methods to return their
	 * specific implementation of the IDataFileDataItem.
	 * @see GenericStreet
	 */
	protected IDataFileDataItem getStreetDataObject(){
		// The result must be a GenericStreet or a subtype, because populateStreetInfo and
		// addSegmentToStreet cast to it.
		return new GenericStreet();
	}

	/**
	 * Subclasses should override all getXXXDataObject methods to return their
	 * specific implementation of the IDataFileDataItem.
	 * @see GenericSegment
	 */
	protected IDataFileDataItem getSegmentDataObject(){
		// The result must be a GenericSegment or a subtype, because populateSegmentInfo,
		// storeSegmentPoints, storeHousePoints, addRangeToSegment and addSegmentToStreet all cast
		// to it.
		return new GenericSegment();
	}

	/**
	 * Subclasses should override all getXXXDataObject methods to return their
	 * specific implementation of the IDataFileDataItem.
	 * @see GenericRange
	 */
	protected IDataFileDataItem getRangeDataObject(){
		// The result must be a GenericRange or a subtype, because populateRangeInfo,
		// addRangeToSegment and addRangeUnitToRange cast to it.
		return new GenericRange();
	}

	/**
	 * Subclasses should override all getXXXDataObject methods to return their
	 * specific implementation of the IDataFileDataItem.
	 * @see GenericUnit
	 */
	protected IDataFileDataItem getRangeUnitDataObject(){
		// The result must be a GenericUnit or a subtype, because populateRangeUnitInfo and
		// addRangeUnitToRange cast to it.
		return new GenericUnit();
	}

	/**
	 * Reads the data from the MultiSegmentStreet and builds a Street dataItem for the info.
	 */
	@Override
	public IDataFileDataItem buildStreetFromRecord(MultiSegmentStreet record, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		Iterator segmentIterator = null;
		MMJSegmentRecord segmentRecord = null;
		MMJSegmentRecord lastSegment = null;
		IDataFileDataItem segment = null;
		List segments = null;
		IDataFileDataItem street = null;

		// The count is taken before anything is populated, so a street whose population throws is
		// still counted. The generic fields are written before the subclass hook runs, so the hook
		// sees an item that already holds the base data.
		++totalStreets;
		// Create a street item.
		street = getStreetDataObject();
		// Populate the street's base data.
		populateStreetInfo(record, street, metadata);
		// Populate the street's local data.
		populateLocalStreetInfo(record, street, metadata);

		// Get segment records from street.
		segments = record.getSegments();
		// getSegments must return a non-null list; unlike the range and unit lists, it is iterated
		// without a null check. An empty list yields a street with no segments.
		segmentIterator = segments.iterator();
		while (segmentIterator.hasNext()){
			// This is a raw iterator, so every element must be an MMJSegmentRecord or the cast
			// throws ClassCastException.
			segmentRecord = (MMJSegmentRecord)segmentIterator.next();
			// compress segment data, if any.
			compressSegment(segmentRecord, lastSegment);
			// compressSegment gets the previous record before lastSegment moves on. For segments
			// A, B and C the calls are (A, null), (B, A) and (C, B). The segment is built after
			// compression, so any change a subclass makes to the record is what gets stored.
			lastSegment = segmentRecord;
			//build complete segment.
			++totalSegments;

			// Convert each segment record into a GenericSegment and populate with MMJSegmentRecord data.
			segment = buildSegmentFromRecord(segmentRecord, metadata);

			// Add segment to the complete street.
			addSegmentToStreet(street, segment);
		}

		// Segments are appended in list order, as they came from record.getSegments().
		return street;
	}

	/**
	 * Add the segment data item to the street data item.
	 * @param streetItem the street data item to store the segment data item on.
	 * @param segmentItem the segment data item to store in the street data item.
	 */
	 protected void addSegmentToStreet(IDataFileDataItem streetItem, IDataFileDataItem segmentItem){
		// Both casts throw ClassCastException if a factory override returns an unrelated type.
		GenericStreet street = (GenericStreet)streetItem;
		GenericSegment segment = (GenericSegment)segmentItem;
		street.addSegment(segment);
	 }

	/**
	 * Override this method to compress segment data, if desired.
	 */
	protected void compressSegment(MMJSegmentRecord segmentRecord, MMJSegmentRecord lastSegment) throws DataCreationException{
		// to be implemented by subclassing.
	}

	/**
	 * Runs after populateStreetInfo, so it can rely on the base fields already being written.
	 */
	protected void populateLocalStreetInfo(MultiSegmentStreet record, IDataFileDataItem street, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		//no op
	}


	/**
	 * record.getAddress() is dereferenced without a check, so a MultiSegmentStreet must carry an
	 * address.
	 */
	protected void populateStreetInfo(MultiSegmentStreet record, IDataFileDataItem item, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		Address address = record.getAddress();
		GenericStreet street = (GenericStreet)item;

		try {
			String temp = null;

			temp = address.getGenericField1();
		    // Both null and empty values are skipped, so a slot is left unset rather than set to
		    // "". Generic fields 1 to 4 go to string slots 0 to 3.
		    if(temp != null && temp.length() != 0){
		    	street.putString(0,temp);
		    }
		    temp = address.getGenericField2();
		     if(temp != null && temp.length() != 0){
		    	street.putString(1,temp);
		    }
		    temp = address.getGenericField3();
		    if(temp != null && temp.length() != 0){
		    	street.putString(2,temp);
		    }
		    temp = address.getGenericField4();
		    if(temp != null && temp.length() != 0){
		    	street.putString(3,temp);
		    }
		    temp = address.getPreAddress();
		    if(temp != null && temp.length() !=  0){
		    	street.putString(4,temp);
		    }
		    temp = address.getMainAddress();
		    // Main addresses are looked up in frequent-string table 0. A result of -1 means not
		    // found. Exactly one of byte slot 1 or string slot 7 is set. For example, a hit at
		    // index 5 writes convertIndexToByte(5) to byte 1 and leaves string 7 empty.
		    if(temp != null && temp.length() != 0){
		    	// frequent main-address strings are stored as a byte index instead of the text
		    	int mainAddressIndex = metadata.getFrequentStrings().getStringNumber(
		    									0,temp);
		    	if(mainAddressIndex != -1){
		    		street.putByte(1,
		    				FrequentDataFileStrings.convertIndexToByte(mainAddressIndex));
		    	}
		    	else{
		    		street.putString(7,temp);
		    	}
		    }
		    temp = address.getPreDirectional();
		    if(temp != null && temp.length() != 0){
		    	street.putString(5,temp);
		    }
		    // Pre-thoroughfare types use frequent-string table 1. A hit goes to byte slot 0;
		    // otherwise the text goes to string slot 6.
		    temp = address.getPreThoroughfareType();
		    if(temp != null && temp.length() != 0){
		    	int preTypeIndex = metadata.getFrequentStrings().getStringNumber(
		    										1,temp);
		    	if(preTypeIndex != -1){
		    		street.putByte(0,
		    				FrequentDataFileStrings.convertIndexToByte(preTypeIndex));
		    	}
		    	else{
		    		street.putString(6,temp);
		    	}
		    }
		    // Post types share table 1 with pre types, so one table entry can encode either. A hit
		    // goes to byte slot 2; otherwise the text goes to string slot 8.
		    temp = address.getPostThoroughfareType();
		    if(temp != null && temp.length() != 0){
		    	int postTypeIndex = metadata.getFrequentStrings().getStringNumber(
		    										1,temp);
		    	if(postTypeIndex != -1){
		    		street.putByte(2,
		    				FrequentDataFileStrings.convertIndexToByte(postTypeIndex));
		    	}
		    	else{
		    		street.putString(8,temp);
		    	}
		    }
		    temp = address.getPostDirectional();
		    if(temp != null && temp.length() != 0){
		    	street.putString(9,temp);
		    }
		    temp = address.getPostAddress();
		    if(temp != null && temp.length() != 0){
		    	street.putString(10,temp);
		    }
		}
		catch(MMJETypeArraySizeExceededException e){
		 // Any slot after the failing one is not written. The partly filled item never reaches the
		 // caller, because the failure is logged and rethrown tagged as a street record.
		 DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
		 DataCreationLogger.getLogger().logInternalError(e.getMessage());
		 DataCreationLogger.getLogger().logStackTrace(e);
		 throw new DataCreationException(DataCreationException.STREET_RECORD,e);
		}
	}

	/**
	 * For subclasses...
	 * Default implement is a no op.
	 */
	protected void populateLocalSegmentInfo(MMJSegmentRecord segmentRecord, IDataFileDataItem segmentItem, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		//no op
	}

	/**
	 * Each left/right pair is written through populateSegmentSideStrings with a (shared, left,
	 * right) key triple. Area names 1 to 4 map to shared keys 14 to 17 and side keys 4 to 11.
	 */
	protected void populateSegmentInfo(MMJSegmentRecord segmentRecord, IDataFileDataItem segmentItem,
			MMJComplexDataFileMetadata metadata) throws DataCreationException
	{
		GenericSegment segment = (GenericSegment)segmentItem;
		try {
			// Postal code 1 example: left "12345" and right "12345" write only key 12. Left
			// "12345" and right null write only key 0.
			populateSegmentSideStrings(segment, segmentRecord.getLeftPostalCode1(), segmentRecord.getRightPostalCode1() , 12, 0, 1 );
			populateSegmentSideStrings( segment, segmentRecord.getLeftPostalCode2(), segmentRecord.getRightPostalCode2(), 13, 2, 3 );
			populateSegmentSideStrings( segment, segmentRecord.getLeftAreaName1(), segmentRecord.getRightAreaName1(), 14, 4, 5 );
			populateSegmentSideStrings( segment, segmentRecord.getLeftAreaName2(), segmentRecord.getRightAreaName2(), 15, 6, 7 );
			populateSegmentSideStrings( segment, segmentRecord.getLeftAreaName3(), segmentRecord.getRightAreaName3(), 16, 8, 9 );
			populateSegmentSideStrings( segment, segmentRecord.getLeftAreaName4(), segmentRecord.getRightAreaName4(), 17, 10, 11 );

			// Only alternate area names 3 and 4 are stored here, using shared keys 24 and 25 and
			// side keys 20 to 23.
			populateSegmentSideStrings( segment, segmentRecord.getLeftAlternateAreaName3(), segmentRecord.getRightAlternateAreaName3(), 24, 20, 21 );
			populateSegmentSideStrings( segment, segmentRecord.getLeftAlternateAreaName4(), segmentRecord.getRightAlternateAreaName4(), 25, 22, 23 );

			// Short area names use shared keys 46 to 49, left keys 50 to 53 and right keys 54 to
			// 57, so the index step between a name and its sides is 4.
			populateSegmentSideStrings( segment, segmentRecord.getLeftShortAreaName1(), segmentRecord.getRightShortAreaName1(), 46, 50, 54);
			populateSegmentSideStrings( segment, segmentRecord.getLeftShortAreaName2(), segmentRecord.getRightShortAreaName2(), 47, 51, 55);
			populateSegmentSideStrings( segment, segmentRecord.getLeftShortAreaName3(), segmentRecord.getRightShortAreaName3(), 48, 52, 56);
			populateSegmentSideStrings( segment, segmentRecord.getLeftShortAreaName4(), segmentRecord.getRightShortAreaName4(), 49, 53, 57);

			// A null id stores nothing. An id that Long.parseLong accepts goes to long slot 3;
			// anything else goes to string slot 19. For example, "10234" becomes a long and "A17"
			// becomes a string.
			String segmentId = segmentRecord.getId();
			if(segmentId != null) {
				boolean storeSegmentIdAsLong = false;
				try{
					// Only NumberFormatException is caught here. An array-size failure from
					// putLong skips the string fallback and reaches the outer catch.
					segment.putLong(3, Long.parseLong(segmentId));
					storeSegmentIdAsLong = true;
				} catch(NumberFormatException e) {
					// non-numeric ids are expected; they are stored as a string below
				}

				//if segment id is non-numeric i.e. alphanumeric
				//store it as a string value
				if(!storeSegmentIdAsLong) {
						segment.putString(19, segmentId);
				}
			}

        }
        catch(MMJETypeArraySizeExceededException e){
        	// Failures are logged and rethrown tagged as a segment record. Pairs after the failing
        	// one are not written.
        	DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
		 	DataCreationLogger.getLogger().logInternalError(e.getMessage());
		 	DataCreationLogger.getLogger().logStackTrace(e);
		 	throw new DataCreationException(DataCreationException.SEGMENT_RECORD,e);
		}
	}

	/**
	 * For subclasses...
	 * Default implement is a no op.
	 */
	protected void populateLocalRangeInfo(MMJRangeRecord record, IDataFileDataItem rangeItem, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		//no op
	}

	/**
	 * getFromHouse and getToHouse are dereferenced without checks, so both must be non-null.
	 */
	protected void populateRangeInfo(MMJRangeRecord record, IDataFileDataItem rangeItem, MMJComplexDataFileMetadata metadata) throws DataCreationException{
    	GenericRange range = (GenericRange)rangeItem;
    	try{
			// numeric house numbers are stored in the smallest type that holds them
			if(record.getFromHouse().isPureNumeric()) {
				long fromHouse = record.getFromHouse().getAddressNumber();
				// Numeric house numbers take the smallest slot type whose range holds them. For
				// example, 42 goes to unsigned byte 1, 300 to unsigned short 1, -5 to int 0
				// (negatives fail both unsigned tests), and 5000000000 to long 0.
				if(fromHouse <= 255 && fromHouse >= 0) {
					range.putUnsignedByte(1, (short)fromHouse);
				}
				else if(fromHouse <= 65535 && fromHouse >= 0) {
					range.putUnsignedShort(1, (int)fromHouse);
				}
				else if(fromHouse <= Integer.MAX_VALUE && fromHouse >= Integer.MIN_VALUE) {
					// After the two unsigned tests, this branch catches negatives and values above
					// 65535 that fit in an int, so the cast never truncates.
					range.putInt(0, (int)fromHouse);
				}
				else {
					range.putLong(0,fromHouse);
				}
			}
			else {
				// store alphanumeric addresses as the concatenated AddrNum + Suffix string
				range.putString(1,record.getFromHouse().getCombinedAddressNumber());
			}

			// The same size ladder runs for the to-house, using unsigned byte and short slot 2 and
			// int and long slot 1. A non-numeric to-house goes to string slot 0, while a
			// non-numeric from-house goes to string slot 1.
			if(record.getToHouse().isPureNumeric()) {
				long toHouse = record.getToHouse().getAddressNumber();
				if(toHouse <= 255 && toHouse >= 0) {
					range.putUnsignedByte(2, (short)toHouse);
				}
				else if(toHouse <= 65535 && toHouse >= 0) {
					range.putUnsignedShort(2, (int)toHouse);
				}
				else if(toHouse <= Integer.MAX_VALUE && toHouse >= Integer.MIN_VALUE) {
					range.putInt(1, (int)toHouse);
				}
				else {
					range.putLong(1,toHouse);
				}
			}
			else {
				// store alphanumeric addresses as the concatenated AddrNum + Suffix string
				range.putString(0,record.getToHouse().getCombinedAddressNumber());
			}

		    // Only null is skipped here, so an empty place name is still written to string slot 2.
		    if(record.getPlaceName() != null)
			      range.putString(2, record.getPlaceName());

		    // The intermediate records are wrapped in a TAIntermediateRangeRecord and stored as
		    // bytes in blob slot 1. An IOException from building this blob or the
		    // additional-fields blob is caught below.
		    if(record.getIntermediateDataRecordArray() != null) {
		      AbstractIntermediateRangeRecord intm = new TAIntermediateRangeRecord(record.getIntermediateDataRecordArray());
		     range.putBlob(1, intm.getBytes());
		    }
			// These three flag bytes are always written. Byte 1 is 0 for ascending and 1
			// otherwise, byte 0 holds the odd/even code narrowed to a byte, and byte 2 is 0 for
			// left and 1 otherwise.
			range.putByte(1,(record.isAscending() ?(byte)0:(byte)1));
			range.putByte(0,(byte)record.getOddEven());
			range.putByte(2,(record.isLeft() ?(byte)0:(byte)1));

			if (record.hasAdditionalFields()) {
				range.putBlob(2, BlobAdditionalFieldsFactory.createBlob(record.getAdditionalFields()));
			}
	  	}
	  	catch(MMJETypeArraySizeExceededException e){
	  	 // Both exception types are logged and rethrown tagged as a range record, with the
	  	 // original as the cause.
	  	 DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
		 DataCreationLogger.getLogger().logInternalError(e.getMessage());
		 DataCreationLogger.getLogger().logStackTrace(e);
	  	 throw new DataCreationException(DataCreationException.RANGE_RECORD,e);
	  	}
	  	catch(IOException e){
      	 DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
      	 DataCreationLogger.getLogger().logInternalError(e.getMessage());
      	 DataCreationLogger.getLogger().logStackTrace(e);
      	 throw new DataCreationException(DataCreationException.RANGE_RECORD,e);
      	}
	}

	/**
	 * For subclasses...
	 * Default implement is a no op.
	 */
	protected void populateLocalRangeUnitInfo(MMJRangeUnitRecord record, IDataFileDataItem unitItem, MMJComplexDataFileMetadata metadata) throws DataCreationException
	{
		//no op
	}

	/**
	 * Use the {@link MMJRangeUnitRecord} data to populate the incoming GenericUnit
	 */
	protected void populateRangeUnitInfo(MMJRangeUnitRecord record, IDataFileDataItem unitItem, MMJComplexDataFileMetadata metadata) throws DataCreationException{
    	GenericUnit unit = (GenericUnit)unitItem;
    	try{
			// Each unit string is skipped only when null, so empty strings are written. Low goes
			// to slot 0, high to 1, type to 2 and place to 3.
			if(record.getLowUnit() != null)
				unit.putString(0,record.getLowUnit());

			if(record.getHighUnit() != null)
				unit.putString(1,record.getHighUnit());

			if(record.getUnitType() != null)
				unit.putString(2,record.getUnitType());

		    if(record.getPlaceName() != null)
				unit.putString(3,record.getPlaceName());

			// Additional fields, when present, become blob slot 0 of the unit, while ranges keep
			// theirs in blob slot 2.
			if (record.hasAdditionalFields()) {
				unit.putBlob(0,
						BlobAdditionalFieldsFactory.createBlob(
								record.getAdditionalFields()));
			}
	  	}
	  	catch(MMJETypeArraySizeExceededException e){
	  	 // Array-size failures are logged and rethrown tagged as a unit record.
	  	 DataCreationLogger.getLogger().logInternalError("Unable to populate unit data.");
		 DataCreationLogger.getLogger().logInternalError(e.getMessage());
		 DataCreationLogger.getLogger().logStackTrace(e);
	  	 throw new DataCreationException(DataCreationException.UNIT_RECORD,e);
	  	}
	  	catch(IOException IOEx){
      	 DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
      	 DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
      	 DataCreationLogger.getLogger().logStackTrace(IOEx);
      	 throw new DataCreationException(DataCreationException.RANGE_RECORD,IOEx);
      	}
	}

	/**
	 * Store the data from an MMJSegmentRecord into its
	 * GenericSegment form.
	 * @see com.zalberio.mapmarker.common.dp.binary.GenericSegment
	 * @return The GenericSegment.
	 */
	protected IDataFileDataItem buildSegmentFromRecord(MMJSegmentRecord segmentRecord, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		IDataFileDataItem segment = getSegmentDataObject();
		List addressRanges = null;
		MMJRangeRecord range = null;
		IDataFileDataItem rangeData = null;
		Iterator addressRangeIterator = null;
		MMJRangeRecord lastRange = null;

		// Segment fields come first, then the subclass hook, then the line points, then the house
		// points, and only then the ranges. Each step writes onto the same segment item.
		populateSegmentInfo(segmentRecord, segment, metadata);
		populateLocalSegmentInfo(segmentRecord, segment, metadata);
		storeSegmentPoints(segmentRecord, segment, metadata);
		storeHousePoints(segmentRecord, segment, metadata);

		// The addressRanges may be present in the segment.
		addressRanges = segmentRecord.getRanges();
		// A null range list and an empty one both give a segment with no ranges.
		if ( addressRanges != null ) {
			addressRangeIterator = addressRanges.iterator();
			while(addressRangeIterator.hasNext()){
				range = (MMJRangeRecord)addressRangeIterator.next(); // type cast
				// lastRange is a local variable, so the first range of every segment is compressed
				// against null, never against the last range of the previous segment.
				compressRange(range, lastRange);
				lastRange = range;
				rangeData = buildRangeFromRangeRecord(range,metadata);
				addRangeToSegment(segment, rangeData);
				// Unlike segments and units, a range is counted only after it has been built and
				// added, so a range whose build throws is not counted.
				++totalRanges;
			}
		}
		return segment;
	}

  /**
   * For subclasses...
   * Default implementation handles house points if <code>segmentRecord.isPointHouseSegment()==true</code>
   * @param segmentRecord MMJ segmentRecord object
   * @param segment GenericSegment object
   * @param metadata MMJDataFileMetadata object
   * @throws DataCreationException if exception occurs when storing house points on the GenericSegment object.
   */
  protected void storeHousePoints(MMJSegmentRecord segmentRecord, IDataFileDataItem segment, MMJDataFileMetadata metadata) throws DataCreationException {
    // House points are stored only when the segment is flagged as a point-house segment and its
    // list is non-null. Otherwise the segment has no house points.
    if (segmentRecord.isPointHouseSegment()) {
      List housePoints = segmentRecord.getPointHouseGeometry();
      if (housePoints != null){
    	// The list is copied into a DirectPosition array, so every element must be a
    	// DirectPosition or toArray throws ArrayStoreException. The X and Y power-of-ten factors
    	// come from the metadata.
    	try{
          ((GenericSegment)segment).setHousePoints( new NoModCompressedSegment((DirectPosition[])(housePoints.toArray(new DirectPosition[0])),
                                                                          metadata.getXPow10(),metadata.getYPow10()));
        } catch(IOException IOEx) {
        	// Unlike the populate methods, these failures are wrapped as segment-record errors
        	// without being logged first.
        	throw new DataCreationException(DataCreationException.SEGMENT_RECORD, IOEx);
        } catch (MMJEDataCorruptedException MMJEDCEx) {
        	//for NoModCompressedSegment constructor
        	throw new DataCreationException(DataCreationException.SEGMENT_RECORD, MMJEDCEx);
		} //end try-catch
      }
    }
  }

  /**
   * For subclasses...
   * Default implementation handles segmentRecord points
   */
  protected void storeSegmentPoints(MMJSegmentRecord segmentRecord, IDataFileDataItem segment, MMJDataFileMetadata metadata) throws DataCreationException{
    // A null list adds no points. Points are appended in list order, and each element must be a
    // DirectPosition.
    List points = segmentRecord.getPoints();
    if ( points != null ) {
      Iterator pointsIterator = points.iterator();
      while(pointsIterator.hasNext()){
        DirectPosition p = (DirectPosition) pointsIterator.next();
        ((GenericSegment)segment).addPoint( p );
      }
    }
  }

	/**
	 * Add the range item to the segment item
	 * @param segmentItem  The GenericSegment
	 * @param rangeItem The GenericRange
	 */
	protected void addRangeToSegment(IDataFileDataItem segmentItem, IDataFileDataItem rangeItem){
		// Both casts throw ClassCastException if a factory override returns an unrelated type.
		GenericSegment segment = (GenericSegment)segmentItem;
		GenericRange range = (GenericRange)rangeItem;
		segment.addRange(range);
	}

	/**
	 * Override this method to compress ranges, if desired.
	 */
	protected void compressRange(MMJRangeRecord rangeRecord, MMJRangeRecord lastRange) throws DataCreationException{
		// to be implemented by subclassing.
	}

	/**
	 * Build a range from an MMJRangeRecord
	 * @param record  The record used to extract data.
	 * @return The Generic range.
	 */
	protected IDataFileDataItem buildRangeFromRangeRecord(MMJRangeRecord record, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		IDataFileDataItem range = getRangeDataObject();
		MMJRangeUnitRecord unitRecord = null;
		MMJRangeUnitRecord lastUnit = null;
		IDataFileDataItem unit = null;
		Iterator unitIterator = null;
		// Range fields and the subclass hook run before any unit is built, so units are added to
		// an already populated range.
		populateRangeInfo(record, range, metadata);
		populateLocalRangeInfo(record, range, metadata);

		List units = record.getRangeUnits();
		// A null unit list leaves the range without units. lastUnit restarts at null for each
		// range, as with ranges per segment.
		if(units != null){
			unitIterator = units.iterator();
			while(unitIterator.hasNext()){
				unitRecord = (MMJRangeUnitRecord)unitIterator.next();
				compressRangeUnit(unitRecord, lastUnit);
				lastUnit = unitRecord;
				// Units are counted before they are built, so a unit whose build throws is still
				// counted.
				++totalRangeUnits;
				unit = buildRangeUnitFromRecord(unitRecord, metadata);
				addRangeUnitToRange(range, unit);
			}
		}
		return range;
	}

	/**
	 * Override this method to compress range units, if desired.
	 */
	protected void compressRangeUnit(MMJRangeUnitRecord rangeUnitRecord, MMJRangeUnitRecord lastRangeUnit) throws DataCreationException{
		// to be implemented by subclassing.
	}

	/**
	 * Add the generic unit to the generic range.
	 * @param rangeItem The generic range.
	 * @param unitItem The generic unit.
	 */
	protected void addRangeUnitToRange(IDataFileDataItem rangeItem, IDataFileDataItem unitItem){
		GenericRange range = (GenericRange)rangeItem;
		GenericUnit unit = (GenericUnit)unitItem;
		range.addRangeUnit(unit);
	}

	/**
	 * Read the data from an MMJRangeUnitRecord and convert to GenericUnit.
	 */
	protected IDataFileDataItem buildRangeUnitFromRecord(MMJRangeUnitRecord record, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		// The generic unit fields are written before the subclass hook runs, so the hook can rely
		// on them being present.
		IDataFileDataItem unit = getRangeUnitDataObject();
		populateRangeUnitInfo(record, unit, metadata);
		populateLocalRangeUnitInfo(record, unit, metadata);
		return unit;
	}

	/**
	 * Get the summary information for this builder.
	 */
	@Override
	public String getSummaryInfo(){
		// The counts cover every build call since this builder was created. Post-info and geo-info
		// items are not counted.
		StringBuffer buffer = new StringBuffer();
		buffer.append("\nGenericStreetBuilder Summary:");
		buffer.append("\n\tGenericStreet created: " + totalStreets );
		buffer.append("\n\tGenericSegments created: " + totalSegments);
		buffer.append("\n\tGenericRanges created: " + totalRanges);
		buffer.append("\n\tGenericRangeUnits created: " + totalRangeUnits);
		buffer.append("\n");
		return buffer.toString();
	}

	/**
	 * A PostInfoDataItem.
	 */
	protected IDataFileDataItem getPostInfoDataObject(){
		// The result must be a PostInfoDataItem or a subtype, because populatePostInfo casts to
		// it.
		return new PostInfoDataItem();
	}

	/**
	 * For subclasses...
	 */
	protected void populateLocalPostInfo(PostInfoRecord record, IDataFileDataItem postInfoItem, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		// no op.
	}

	/**
	 * Build a PostInfoDataItem from a PostInfoRecord.
	 */
	@Override
	public IDataFileDataItem buildPostInfoFromRecord(PostInfoRecord record, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		// The generic post-info fields are written before the subclass hook runs.
		IDataFileDataItem item = getPostInfoDataObject();
		populatePostInfo(record, item, metadata);
		populateLocalPostInfo(record, item, metadata);
		return item;
	}

	protected void populatePostInfo(PostInfoRecord record, IDataFileDataItem postInfoItem, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		PostInfoDataItem postInfo = (PostInfoDataItem)postInfoItem;
		try{
			String postalCode1 = record.getPostalCode1();
			// postalCode1 is required. Null is logged and thrown as a post-info error with no
			// cause, and this exception is not caught by the catch below. An empty string passes
			// the check.
			if(postalCode1 == null){
				DataCreationLogger.getLogger().logInternalError("PostInfoRecord does not " +
					"contain a postalCode1.");
				throw new DataCreationException(DataCreationException.POSTINFO_RECORD);
			}
			postInfo.putString(0, record.getPostalCode1());
			String postalCode2 = record.getPostalCode2();
			if(postalCode2 != null){
				postInfo.putString(1,postalCode2);
			}
			// Precision is always written to byte slot 0, even when it is zero.
			postInfo.putByte(0, record.getPrecision());

			/** begin convert Point to X & Y */
			DirectPosition centroid = record.getCentroid();
			// The centroid is optional. When present, X and Y are converted with the metadata's X
			// and Y factors into long slots 0 and 1, using the same helper as populateGeoInfo.
			if(centroid != null){
			  long xCoord = CompressedSegment.convertDoubleToLongAndRound(
					  centroid.getX(),
					metadata.getXPow10());
			  long yCoord = CompressedSegment.convertDoubleToLongAndRound(
					  centroid.getY(),
					metadata.getYPow10());
			  postInfo.putLong(0,xCoord);
			  postInfo.putLong(1,yCoord);
			}
			/** end Point conversion */

			String placeName = record.getGenericField1();
			// The value read from generic field 1 goes to string slot 6. Area names 1 to 4 below
			// go to slots 2 to 5, and short area names 1 to 4 go to slots 7 to 10, all skipped
			// only when null.
			if (placeName != null) {
			  postInfo.putString(6, placeName);
			}
            /**begin AreaNames*/
			String areaName1 = record.getAreaName1();
            if(areaName1 != null){
            	postInfo.putString(2,areaName1);
            }
      	    String areaName2 = record.getAreaName2();
            if(areaName2 != null){
            	postInfo.putString(3,areaName2);
            }
      	    String areaName3 = record.getAreaName3();
            if(areaName3 != null){
            	postInfo.putString(4,areaName3);
            }
      	    String areaName4 = record.getAreaName4();
            if(areaName4 != null){
            	postInfo.putString(5,areaName4);
            }
            /**end AreaNames */

            /**begin shortAreaNames*/
            String shortName = record.getShortAreaName1();
            if(shortName != null){
            	postInfo.putString(7, shortName);
            }
            shortName = record.getShortAreaName2();
            if(shortName != null){
            	postInfo.putString(8, shortName);
            }
            shortName = record.getShortAreaName3();
            if(shortName != null){
            	postInfo.putString(9, shortName);
            }
            shortName = record.getShortAreaName4();
            if(shortName != null){
            	postInfo.putString(10, shortName);
            }
            /**end shortAreaNames*/

			/** begin area ranking & ranking score */
			byte areaRank = record.getAreaRank();
			// A zero rank or score is treated as absent. Rank goes to byte slot 2 and score to
			// byte slot 1.
			if(areaRank != 0){
				postInfo.putByte(2, areaRank);
			}
			byte areaRankingScore = record.getAreaRankingScore();
			if(areaRankingScore != 0){
			  postInfo.putByte(1, areaRankingScore);
			}
			/** end area ranking & ranking score */
		}
		catch(MMJETypeArraySizeExceededException e){
		  // Failures are logged and rethrown tagged as a post-info record.
		  DataCreationLogger.getLogger().logInternalError("ERROR: Unable to " +
			  "build PostInfoDataItem.");
		  DataCreationLogger.getLogger().logInternalError(e.getMessage());
		  DataCreationLogger.getLogger().logStackTrace(e);
		  throw new DataCreationException(DataCreationException.POSTINFO_RECORD,e);
		}
	}

	/**
	 * For subclasses
	 */
	protected void populateLocalGeoInfo(GeoInfoRecord record, IDataFileDataItem geoInfoItem, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		//no op
	}

	/**
	 * The result must be a GeoInfoDataItem or a subtype, because populateGeoInfo casts to it.
	 */
	protected IDataFileDataItem getGeoInfoDataObject(){
		return new GeoInfoDataItem();
	}

	@Override
	public IDataFileDataItem buildGeoInfoFromRecord(GeoInfoRecord record, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		// The generic geo-info fields are written before the subclass hook runs.
		IDataFileDataItem item = getGeoInfoDataObject();
		populateGeoInfo(record, item, metadata);
		populateLocalGeoInfo(record, item, metadata);
		return item;
	}

	protected void populateGeoInfo(GeoInfoRecord record, IDataFileDataItem geoInfoItem, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		// Area name N is looked up in frequent-string table N-1. A hit goes to byte slot N;
		// otherwise the text goes to string slot N-1. For example, area name 2 found at index 3
		// writes convertIndexToByte(3) to byte 2 and leaves string 1 unset.
		FrequentDataFileStrings geoinfoFrequentStrings = metadata.getFrequentStrings();
        GeoInfoDataItem geoInfo = (GeoInfoDataItem)geoInfoItem;

        try{
            // frequent area names are stored as a byte index instead of the text
            int areaName1Index;
            if(record.getAreaName1() != null && record.getAreaName1().length() != 0){
            	areaName1Index = geoinfoFrequentStrings.getStringNumber(0, record.getAreaName1());
				if(areaName1Index != -1){
					geoInfo.putByte(1, FrequentDataFileStrings.convertIndexToByte(areaName1Index));
				}
				else{
					geoInfo.putString(0,record.getAreaName1());
				}
            }

            int areaName2Index;
            if(record.getAreaName2() != null && record.getAreaName2().length() != 0){
				areaName2Index = geoinfoFrequentStrings.getStringNumber(1, record.getAreaName2());
				if(areaName2Index != -1){
					geoInfo.putByte(2, FrequentDataFileStrings.convertIndexToByte(areaName2Index));
				}
				else{
					geoInfo.putString(1,record.getAreaName2());
				}
            }

		int areaName3Index;
            if(record.getAreaName3() != null && record.getAreaName3().length() != 0){
				areaName3Index = geoinfoFrequentStrings.getStringNumber(2, record.getAreaName3());
				if(areaName3Index != -1){
					geoInfo.putByte(3, FrequentDataFileStrings.convertIndexToByte(areaName3Index));
				}
				else{
					geoInfo.putString(2,record.getAreaName3());
				}
            }

			int areaName4Index;
            if(record.getAreaName4() != null && record.getAreaName4().length() != 0){
				areaName4Index = geoinfoFrequentStrings.getStringNumber(3, record.getAreaName4());
				if(areaName4Index != -1){
					geoInfo.putByte(4, FrequentDataFileStrings.convertIndexToByte(areaName4Index));
				}
				else{
					geoInfo.putString(3,record.getAreaName4());
				}
            }

            // Alternate area names are always stored as text, in string slots 4 to 7, with no
            // frequent-string lookup.
            if(record.getAltAreaName1() != null && record.getAltAreaName1().length() != 0){
            	geoInfo.putString(4,record.getAltAreaName1());
            }
            if(record.getAltAreaName2() != null && record.getAltAreaName2().length() != 0){
            	geoInfo.putString(5,record.getAltAreaName2());
            }
            if(record.getAltAreaName3() != null && record.getAltAreaName3().length() != 0){
            	geoInfo.putString(6,record.getAltAreaName3());
            }
            if(record.getAltAreaName4() != null && record.getAltAreaName4().length() != 0){
            	geoInfo.putString(7,record.getAltAreaName4());
            }

            // StringUtils.isEmpty is true for both null and "", the same test the explicit checks
            // above make. Short area names 1 to 4 land in string slots 13, 14, 9 and 12.
            if(!StringUtils.isEmpty(record.getShortAreaName1())) {
                geoInfo.putString(13,record.getShortAreaName1());
            }
            if(!StringUtils.isEmpty(record.getShortAreaName2())) {
                geoInfo.putString(14,record.getShortAreaName2());
            }
            if(!StringUtils.isEmpty(record.getShortAreaName3())) {
                geoInfo.putString(9,record.getShortAreaName3());
            }
            if(!StringUtils.isEmpty(record.getShortAreaName4())) {
                geoInfo.putString(12,record.getShortAreaName4());
            }

            if(record.getPostCode() != null && record.getPostCode().length() != 0){
			 geoInfo.putString(8,record.getPostCode());
            }
            // Post code count is written to int slot 0 only when positive.
            if(record.getPostCodeCount() > 0) {
              geoInfo.putInt(0,record.getPostCodeCount());
            }
            // A nonzero precision gates the point. The point is then dereferenced without a null
            // check, so such records must carry one. It is scaled with the metadata factors into
            // long slots 0 and 1.
            if(record.getPrecision() != 0) {
              geoInfo.putByte(0, record.getPrecision());
              DirectPosition pnt = record.getPoint();
              long xCoord = CompressedSegment.convertDoubleToLongAndRound(pnt.getX(), metadata.getXPow10());
              long yCoord = CompressedSegment.convertDoubleToLongAndRound(pnt.getY(), metadata.getYPow10());
              geoInfo.putLong(0, xCoord);
              geoInfo.putLong(1, yCoord);
            }
        }
        catch(MMJETypeArraySizeExceededException e){
            // Failures are logged and rethrown tagged as a geo-info record.
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to " +
            		"build GeoInfoDataItem.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(DataCreationException.GEOINFO_RECORD,e);
        }
	}

	/**
	 * Stores a left/right value pair once under bothKey when both sides are equal,
	 * otherwise each non-null side under its own key.
	 */
	protected void populateSegmentSideStrings( GenericDataItem item, String left, String right, int bothKey,
										 int leftKey, int rightKey ) throws MMJETypeArraySizeExceededException
	{
		if( left != null && right != null ){
			// Equality uses String.equals, so it is case-sensitive: "Main" and "main" are written
			// under separate side keys. When one side is null, the other always goes to its own
			// side key, never to bothKey. When both are null, nothing is written.
			if( left.equals( right ) ){
				item.putString( bothKey, left );
			}
			else{
				item.putString( leftKey, left );
				item.putString( rightKey, right );
			}
		}
		else{
			if( left != null ){
				item.putString( leftKey, left );
			}
			if( right != null ){
				item.putString( rightKey, right );
			}
		}
	}
}
