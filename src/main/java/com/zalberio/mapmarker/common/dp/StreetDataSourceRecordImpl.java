/*
 * Builds a street record from one named-field source record by splitting it into left and right
 * SAC sub records, an address sub record and a segment sub record, held in fields the base class
 * declares. Constructors either take prebuilt sub records, or map field keys onto the shared
 * record, or, given an intermediate data handler, build the segment through the protected make
 * methods. That last path reads the segment id, checks each side's indicator and status fields,
 * fetches intermediate house numbers only when a side may have them, and gives each side's
 * endpoints plus its intermediates, sorted by sequence number, to its range record.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An implementation of IStreetDataSourceRecord that is provided with all necessary sub records.
 */
public class StreetDataSourceRecordImpl extends AbstractStreetDataSourceRecord {
	/** Create a StreetDataSourceRecordImpl using default mappings. */
	public StreetDataSourceRecordImpl(INamedFieldDataSourceRecord record, ISegmentDataSourceRecord segment) {
		// The segment is used exactly as passed, so no intermediate house numbers are looked up on
		// this path.
		this(record, segment, "street_leftSac", "street_rightSac", "street_genericField1",
			 "street_genericField2", "street_genericField3", "street_genericField4",
			 "street_mainAddress", "street_alternateMainAddress");
	}
	
	/** Create a StreetDataSourceRecordImpl using the specified mappings. */
	public StreetDataSourceRecordImpl(INamedFieldDataSourceRecord record, ISegmentDataSourceRecord segment,
			String leftSacFieldKey, String rightSacFieldKey, 
			String genericField1FieldKey, String genericField2FieldKey, String genericField3FieldKey, String genericField4FieldKey, 
			String mainAddressFieldKey, String alternateMainAddressFieldKey) {
		// All three sub records read from the same record object; only the field keys differ
		// between them.
		this(new SacDataSourceRecordImpl(record, leftSacFieldKey),
			 new SacDataSourceRecordImpl(record, rightSacFieldKey),
			 new AddressDataSourceRecordImpl(record, genericField1FieldKey, genericField2FieldKey, genericField3FieldKey, genericField4FieldKey, 
					 						mainAddressFieldKey, alternateMainAddressFieldKey),
			 segment);
	}
	
	/** Create a new StreetDataSourceRecordImpl wrapping the specified records. */
	public StreetDataSourceRecordImpl(ISacDataSourceRecord leftSacRecord, ISacDataSourceRecord rightSacRecord, 
                                    IAddressDataSourceRecord addressRecord, ISegmentDataSourceRecord segmentRecord) {
        this.m_leftSacRecord = leftSacRecord;
        this.m_rightSacRecord = rightSacRecord;
        this.m_addressRecord = addressRecord;
        this.m_segmentRecord = segmentRecord;
    }
	
	/**
	 * The make methods are protected and overridable, so a subclass override runs here before that
	 * subclass's own field initializers have run.
	 */
	public StreetDataSourceRecordImpl(INamedFieldDataSourceRecord record, IIntermediateDataHandler intermediateData) throws DataSourceException {
		m_leftSacRecord = new SacDataSourceRecordImpl(record, "street_leftSac");
		m_rightSacRecord = new SacDataSourceRecordImpl(record, "street_rightSac");
		m_addressRecord = makeAddressDataSourceRecord(record);
		// Built last because it is the only step that consults intermediate data; a
		// DataSourceException from it leaves the constructor unfinished.
		m_segmentRecord = makeSegmentDataSourceRecord (record, intermediateData);	
	}
	
	protected IAddressDataSourceRecord makeAddressDataSourceRecord (INamedFieldDataSourceRecord record) {
		return new AddressDataSourceRecordImpl(record, "street_genericField1", "street_genericField2", "street_genericField3", "street_genericField4", 
												"street_mainAddress", "street_alternateMainAddress");
	}
	
	/**
	 * If "ta_id_column" is not mapped the id is null, and makeRangeDataSourceRecords then skips
	 * the intermediate lookup entirely.
	 */
	protected ISegmentDataSourceRecord makeSegmentDataSourceRecord(INamedFieldDataSourceRecord record, IIntermediateDataHandler intermediateData) throws DataSourceException {
		return new SegmentDataSourceRecordImpl(record, 
			makeRangeDataSourceRecords(record, intermediateData, getTAId(record, "ta_id_column")));
	}
	
	/**
	 * Returns null when the key is unmapped; otherwise the field's string value as stored, with no
	 * trimming or check for emptiness.
	 */
	protected String getTAId(INamedFieldDataSourceRecord record, String taIdFieldKey) throws DataSourceException {	
		if(record.hasField(taIdFieldKey)) {
			String fieldName = record.getFieldName(taIdFieldKey);
			return record.getFieldStringValue(fieldName);
		}
		else{
			return null;
		}
	}
	
	
	/**
	 * Orders records by ascending sequence number, for example 0, 2, 1 becomes 0, 1, 2; two equal
	 * numbers throw IllegalStateException, which makeRangeDataSourceRecords logs with the segment
	 * id and rethrows.
	 */
	private class IntermediateDataRecordSequenceNumberComparator implements Comparator<IIntermediateDataRecord> {
        public int compare(IIntermediateDataRecord record1, IIntermediateDataRecord record2) {
        	if (record1.getSeqNum() == record2.getSeqNum()) {
				System.out.println("record1 seqNum: " + record1.getSeqNum());
				System.out.println("record2 seqNum: " + record2.getSeqNum());
				throw new IllegalStateException("No two intermediate houses should have the same sequence number");
    				}
        	return record1.getSeqNum() - record2.getSeqNum();
        }
	};
	
	/**
	 * Always returns a two-element list, left range first and right range second; a side gets
	 * intermediates only when its own flag is set.
	 */
	protected ArrayList<IRangeDataSourceRecord> makeRangeDataSourceRecords(INamedFieldDataSourceRecord record, IIntermediateDataHandler intermediateData, String segmentID) throws DataSourceException{
		List<TAIntermediateRecord> intermediates = null;
		boolean bLeftIntermediates = false;
		boolean bRightIntermediates = false;
		boolean bSuccess = false;
		try {
			// Both a handler and a segment id are required; without either, both flags stay false
			// and both ranges are built from endpoints alone.
			if (intermediateData != null && segmentID != null) {
				bLeftIntermediates = possibleIntermediates(record, "street_leftRangeStatus", "street_leftIntermediateRangeIndicator");
				bRightIntermediates = possibleIntermediates(record, "street_rightRangeStatus", "street_rightIntermediateRangeIndicator");
				// One lookup serves both sides; getIntermediatesForSide later keeps only the
				// records whose side matches.
				if (bLeftIntermediates || bRightIntermediates) {
					intermediates = intermediateData.getIntermediateRecords(segmentID);
				}
			}
			// A null result becomes an empty list, so a flagged side still gets its from and to
			// endpoints as a two-entry array.
			if (intermediates == null) {
				intermediates = Collections.emptyList();
			}
			// Insertion order matters: index 0 is the left range and index 1 the right range.
			ArrayList<IRangeDataSourceRecord> ranges = new ArrayList<IRangeDataSourceRecord>(2);
			try {
				ranges.add(makeLeftRangeDataSourceRecord(record, bLeftIntermediates, intermediates));
				ranges.add(makeRightRangeDataSourceRecord(record, bRightIntermediates, intermediates));
				bSuccess = true;
				return ranges;	
			} catch (IllegalStateException ISEx) {
				// Only IllegalStateException, raised by the comparator on duplicate sequence
				// numbers, is logged in detail here before being rethrown.
				DataCreationLogger.getLogger().logError ("Unable to sort intermediate records for id: " + segmentID);
				DataCreationLogger.getLogger().logError (ISEx.getMessage());
				DataCreationLogger.getLogger().logStackTrace(ISEx);
				throw ISEx;
			}
		} finally {
			// bSuccess is set only after both ranges are built, so any exception, including a
			// DataSourceException for a missing endpoint house number, also logs this internal
			// error.
			if (!bSuccess) {
				DataCreationLogger.getLogger().logInternalError("Error with intermediate house numbers for segment id: " + segmentID);
			}
		}
	}
	
	/**
	 * The indicator is checked first: an indicator of 1 or a status of 5 means intermediates are
	 * possible; for example indicator 0 with status 5 gives true, and unmapped keys are skipped.
	 */
	protected boolean possibleIntermediates (INamedFieldDataSourceRecord record, String statusFieldKey, String hasIntermediatesFieldKey) throws DataSourceException {
		
		if (record.hasField(hasIntermediatesFieldKey)) {
			String fieldName = record.getFieldName(hasIntermediatesFieldKey);
			int value = record.getFieldIntValue(fieldName);
			if (value == 1) return true;
		}
		
		if (record.hasField(statusFieldKey)) {
			String fieldName = record.getFieldName(statusFieldKey);
			int value = record.getFieldIntValue(fieldName);
			if (value == 5) return true;
		}
		
		return false;
	}
	
	/**
	 * Sequence numbers on the chosen side must be distinct and must not equal 0 or the to-house's
	 * number, otherwise the sort throws IllegalStateException.
	 */
	protected TAIntermediateRecord[] getIntermediatesForSide(INamedFieldDataSourceRecord record, boolean bLeft, List<TAIntermediateRecord> intermediates, String fromHouseKey, String toHouseKey) throws DataSourceException {
		List<TAIntermediateRecord> allRecords = new ArrayList<TAIntermediateRecord>();
		allRecords.add(makeIntermediateHouse(record, bLeft, fromHouseKey, 0));
		allRecords.addAll(intermediates);
		// The size is read after the intermediates are added, so with 3 intermediates the
		// from-house gets 0 and the to-house gets 4, placing it last when the intermediate numbers
		// lie between.
		allRecords.add(makeIntermediateHouse(record, bLeft, toHouseKey, allRecords.size()));
		
		List<TAIntermediateRecord> sideRecords = new ArrayList<TAIntermediateRecord>();
		for(TAIntermediateRecord intermediate : allRecords) {
			if (intermediate.isLeft() == bLeft) {
				sideRecords.add(intermediate);
			}
		}
		Collections.sort(sideRecords, new IntermediateDataRecordSequenceNumberComparator());
		// Both endpoints are created with side bLeft, so they always survive the filter and
		// bracket the side's intermediates.
		return sideRecords.toArray(new TAIntermediateRecord[sideRecords.size()]);
	}
		
	/**
	 * Throws BAD_FIELD if the house key is unmapped or its value is empty, so a side flagged for
	 * intermediates needs both endpoint house numbers.
	 */
	protected TAIntermediateRecord makeIntermediateHouse(INamedFieldDataSourceRecord record, boolean bLeft, String houseKey, int sequence) throws DataSourceException {
		// create an intermediate data record for these endpoints.
		TAIntermediateRecord intermediate = new TAIntermediateRecord();
		// the list of records will be sorted by sequence number and passed to the range
		intermediate.setSeqNum((short) sequence);
		intermediate.setIsLeft(bLeft);
		if (record.hasField(houseKey)) {
			String houseNumber = record.getFieldStringValue(record.getFieldName(houseKey));
			if (!StringUtilities.isEmpty(houseNumber)){
				intermediate.setHnr(houseNumber);
			} else {
				throw new DataSourceException(DataSourceException.BAD_FIELD, houseKey + " field does not contain a house number for record");							
			}
		} else {
			throw new DataSourceException(DataSourceException.BAD_FIELD, houseKey + " field not mapped for record");				
		}
		return intermediate;
	}
	
	/**
	 * When the flag is false the range receives a null intermediate array rather than an empty
	 * one.
	 */
	protected IRangeDataSourceRecord makeLeftRangeDataSourceRecord(INamedFieldDataSourceRecord record, boolean bIntermediates, List<TAIntermediateRecord> intermediates) throws DataSourceException{
		TAIntermediateRecord[] leftIntermediates = null;
		if (bIntermediates) {
			leftIntermediates = getIntermediatesForSide(record, true, intermediates, "street_fromLeft", "street_toLeft");
		}
		return new RangeDataSourceRecordImpl(record, true, 
				makeLeftRangeUnitDataSourceRecord(record), leftIntermediates, "street_fromLeft", "street_toLeft", "street_leftRangeStatus", "street_leftPlaceName");
	}
	
	/**
	 * Each side carries exactly one unit record, built from that side's low, high, type and place
	 * name keys.
	 */
	protected ArrayList<IUnitDataSourceRecord> makeLeftRangeUnitDataSourceRecord(INamedFieldDataSourceRecord record){
		ArrayList<IUnitDataSourceRecord> units = new ArrayList<IUnitDataSourceRecord>(1);
		units.add(new UnitDataSourceRecordImpl(record, "street_leftLowUnit", "street_leftHighUnit", "street_leftUnitType","street_leftUnitPlaceName"));
		return units;
	}
	
	/**
	 * Mirrors the left side with the right keys and side false; the shared intermediate list is
	 * filtered to right-side records.
	 */
	protected IRangeDataSourceRecord makeRightRangeDataSourceRecord(INamedFieldDataSourceRecord record, boolean bIntermediates, List<TAIntermediateRecord> intermediates) throws DataSourceException{
		TAIntermediateRecord[] rightIntermediates = null;
		if (bIntermediates) {
			rightIntermediates = getIntermediatesForSide(record, false, intermediates, "street_fromRight", "street_toRight");
		}
		return new RangeDataSourceRecordImpl(record, false,
					makeRightRangeUnitDataSourceRecord(record), rightIntermediates, "street_fromRight", "street_toRight", "street_rightRangeStatus", "street_rightPlaceName");
	}
	
	protected ArrayList<IUnitDataSourceRecord> makeRightRangeUnitDataSourceRecord(INamedFieldDataSourceRecord record){
		ArrayList<IUnitDataSourceRecord> units = new ArrayList<IUnitDataSourceRecord>(1);
		units.add(new UnitDataSourceRecordImpl(record, "street_rightLowUnit", "street_rightHighUnit", "street_rightUnitType", "street_rightUnitPlaceName"));
		return units;
	}
	
	/**
	 * Appends both intermediate indicator keys, mapped to NONE, after the base class's sample
	 * properties.
	 */
	protected static void writeSampleProperties(PrintWriter writer) {
		AbstractStreetDataSourceRecord.writeSampleProperties(writer);
		writer.println("street_leftIntermediateRangeIndicator=NONE");
		writer.println("street_rightIntermediateRangeIndicator=NONE");
	}
}
