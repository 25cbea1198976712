/*
 * Converts GNAF street, segment, range and unit data source records into MapMarker binary records.
 * It builds on the AUS street convertor: the factory overrides supply the GNAF record subclasses,
 * and each convert override runs the base conversion, or its own range variant, and then copies
 * GNAF-only fields such as reliability, original coordinates, PIDs, lot, level, mesh block and
 * address class. A reliability value goes to segments when it is outside 1 to 3 and to ranges only
 * when it is 1 to 3. A range with neither house nor lot numbers raises a private unchecked
 * exception that convert() turns into a null result. Place names and PIDs become alternate data
 * items carrying index keys.
 */
package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.AUS.dp.AUS_StreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJRangeRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJRangeUnitRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJSegmentRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJStreetRecord;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAdditionalFieldsDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateRangeDataSourceRecord;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts street data source records for the AUS GNAF dictionary.
 */
public class AUS_GNAFStreetDataSourceRecordConvertor extends AUS_StreetDataSourceRecordConvertor{

	
	/**
	 * Initializes the record convertor.
	 * @param soundex the soundex utility to use
	 * @param dataProperties the dictionary properties
	 * @param collator the collation key generator to use
	 * @param parser the parser to use
	 * @param parserConstraints the constraints to be used by the parser
	 * @throws DataCreationException if the convertor cannot be initialized
	 */
	public AUS_GNAFStreetDataSourceRecordConvertor(Soundex soundex, Properties dataProperties, CollationKeyGenerator collator,
			IParser parser, Constraints parserConstraints) throws DataCreationException {
		super(soundex, dataProperties, collator, parser, parserConstraints);
	}
	
	
	/**
	 * Converts a data source record into a MapMarker record for the data processor,
	 * with special GNAF rules.  If this record is a range only record and it has no
	 * lot number and has no ranges it will be skipped.
	 * <p>
	 * Returns null if the record should be skipped.
	 * @param inputData the record to be converted
	 * @throws DataCreationException if the conversion fails
	 * @return the record for the data processor to handle or null if the
	 * record should be skipped.
	 */
	@Override
	public Object convert(IDataSourceRecord inputData) throws DataCreationException{
		try{
			// NoGNAFRangesException is thrown only by convertRangeRecord in this class; being
			// unchecked, it passes through the base conversion unchanged and is caught here.
			return super.convert(inputData);
		}catch(NoGNAFRangesException NoGNAFREx){
			return null;
		}
	}
	
	/**
	 * convertSegmentRecord casts the base result to AUS_GNAFMMJSegmentRecord, so this factory must
	 * keep returning that subclass or the cast will fail.
	 */
	protected MMJSegmentRecord makeSegmentRecordType(){
		return new AUS_GNAFMMJSegmentRecord();
	}
	
	/**
	 * Returns false for 1, 2 and 3 and true for every other value, including 0 and negatives; for
	 * example 5 is accepted for a segment and 2 is rejected.
	 */
	private boolean validSegmentReliability(int reliability){
		switch(reliability){
			case 1:
			case 2:
			case 3:
				return false;
		}
		return true;
	}
	
	
	@Override
	protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord input, int sac, boolean convertLeft, boolean convertRight) throws DataSourceException{
		// A null from the base conversion means the segment is skipped, so no GNAF fields are
		// added.
		AUS_GNAFMMJSegmentRecord segment = (AUS_GNAFMMJSegmentRecord) super.convertSegmentRecord(input, sac, convertLeft, convertRight);
		if (segment == null){
			return null;
		}
		// The input must implement the GNAF segment interface; any other source record causes a
		// ClassCastException here.
		IAUS_GNAFSegmentDataSourceRecord sourceSegment = (IAUS_GNAFSegmentDataSourceRecord) input;
		if (sourceSegment.hasMeshBlock()){
			segment.setMeshBlock(sourceSegment.getMeshBlock());
		}
		if (sourceSegment.hasReliability()){
			int reliability = sourceSegment.getReliability();
			// Original point, geo containment and geo feature are copied only when the reliability
			// is accepted, while mesh block, locality PID and SA1 are copied whatever the
			// reliability.
			if (validSegmentReliability(reliability)){
				segment.setReliability((byte) reliability);
				if (sourceSegment.hasOriginalLongitude() && sourceSegment.hasOriginalLatitude() ){
					// makeLongPoint returns null when a coordinate cannot be parsed, so the
					// original point may be set to null.
					segment.setOriginalPoint(makeLongPoint(sourceSegment.getOriginalLongitude(), sourceSegment.getOriginalLatitude()));
				}
				if (sourceSegment.hasGeoContainment()){
					segment.setGeoContainment(sourceSegment.getGeoContainment());
				}
				if (sourceSegment.hasGeoFeature() ){
					segment.setGeoFeature(sourceSegment.getGeoFeature());
				}
			}
		}
		if (sourceSegment.hasLocalityPID()){
			segment.setLocalityPID(sourceSegment.getLocalityPID());
		}
		if (sourceSegment.hasSA1()){
			segment.setSA1(sourceSegment.getSA1());
		}
		return segment;
	}
	
	@Override
	protected void 
					addRangesToSegment(MMJSegmentRecord segment, ISegmentDataSourceRecord input, 
									int sac, boolean addLeft, boolean addRight) 
													throws DataSourceException{
		
		super.addRangesToSegment(segment, input, sac, addLeft, addRight);
		// The base method has already attached the converted ranges; this pass only adjusts them.
		List ranges = segment.getRanges();
		if (ranges == null || ranges.isEmpty()){
			return;
		}
		Iterator rangeIterator = ranges.iterator();
		while(rangeIterator.hasNext()){
			// The cast relies on makeRangeRecordType producing AUS_GNAFMMJRangeRecord instances.
			AUS_GNAFMMJRangeRecord range = (AUS_GNAFMMJRangeRecord) rangeIterator.next();
			List units = range.getRangeUnits();
			if (units != null && !units.isEmpty()){
				// only range only locations can have attributes
				range.removeRangeAttributes();
			}
		}
	}
	
	
	protected MMJRangeRecord makeRangeRecordType(){
		return new AUS_GNAFMMJRangeRecord();
	}
	
	/**
	 * Exact complement of the segment rule: true only for 1, 2 and 3, so any reliability value is
	 * accepted by exactly one of segments or ranges.
	 */
	private boolean validRangeReliability(int reliability){
		return ! (validSegmentReliability(reliability));
	}
	
	/**
	 * A modified version of the DataSourceRecordConvertor's convertRangeRecord
	 * method.  This allows for a range to contain a starting and ending lot
	 * number when a starting and ending house number are not present.
	 * <p>
	 * Converts a data source record into a range record for the data processor.
	 * Returns null if the record should be skipped.
	 * @param input the input data source record to be converted
	 * @param sac the SAC for the range
	 * @throws DataSourceException if an error occurs with the data source
	 * @return the record for the data processor to handle or null if the
	 * record should be skipped
	 */

	protected MMJRangeRecord modifiedConvertRangeRecord(IAUS_GNAFRangeDataSourceRecord input, int sac) throws DataSourceException{
		// Point data sources skip both the symmetry check and the range validation below; for
		// other sources a from without a to, or the reverse, is an error rather than a skip.
		if (!m_bPointDataSource) {
			// require symmetrical input
			if (input.hasFrom() != input.hasTo()){
				throw new DataSourceException(DataSourceException.UNMATCHED_FROM_TO);
			}
		}
		String from = input.getFrom();
		String to = input.getTo();
	
		boolean bUsedLotForHouse = false;
		if (!m_bPointDataSource){
			// When either end is missing or empty, the combined lot prefix, number and suffix
			// becomes both ends, giving a single-address range; with no lot parts either, the
			// range is skipped by returning null.
			if (!input.hasFrom() || !stringExists(input.getFrom())
				|| !input.hasTo() || !stringExists(input.getTo())){
					if (input.hasLotNumber() || input.hasLotPrefix() || input.hasLotSuffix()){
						from = AUS_AddressUtils.combineNonNullStrings(input.getLotPrefix(), input.getLotNumber(), input.getLotSuffix());
						to = from;
						bUsedLotForHouse = true;
					}
					else{
						// no range information at all.  skip
						return null;
					}	
				}
			
			// require valid from / to
			if (!isValidRange(from, to)){
				// Skipped ranges surface in convertRangeRecord as NoGNAFRangesException, which
				// drops the whole input record.
				return null;
			}
		}
		// input is valid so create range record
		MMJRangeRecord range = makeRangeRecordType();
		
		// The flag marks ranges whose house numbers came from the lot fields rather than real
		// house numbers.
		if (bUsedLotForHouse){
			AUS_GNAFMMJRangeRecord gnafRange = (AUS_GNAFMMJRangeRecord) range;
			gnafRange.setUsedLotForHouse(true);
		}
		range.setFromHouse(from);
		range.setToHouse(to);
		// getOddEven reads the input's own from and to values, not the lot-derived substitutes
		// assigned above.
		range.setOddEven(getOddEven(input));
		if (input.hasPlaceName() && stringExists(input.getPlaceName())){
			range.setPlaceName(input.getPlaceName());
		}	
		if (input.isLeft()){
			range.setLeft();
		}else{ // isRight
			range.setRight();
		}
		if (input instanceof IIntermediateRangeDataSourceRecord){
			IIntermediateDataRecord[] dataRecordArray = 
				((IIntermediateRangeDataSourceRecord) input).getIntermediateRecordArray();
			
			if (dataRecordArray != null){
				range.setIntermediateDataRecordArray(dataRecordArray);
			}
		}
		
		// an irregular parity range must have an intermediate record array;
		// otherwise fall back to both
		if (range.getOddEven() == 5
			&& range.getIntermediateDataRecordArray() == null){
				
			// Logging depends on m_logWrongStructTypeErrors, but the fallback to 0 that follows
			// happens either way.
			if(m_logWrongStructTypeErrors){
				DataCreationLogger.getLogger().logInternalError(
									"Input specified type as "
									+ "ODD_EVEN_IRREGULAR but no irregular house" 
									+ " numbers were loaded.  Range will be treated as "
									+ "ODD_EVEN_BOTH."
									+ " (sac=" + sac	
									+ ", isLeft=" + input.isLeft()
									+ ", from=" + input.getFrom()
									+ ", to=" + input.getTo()
									+ ")");
			}
			range.setOddEven(0); 
		}									
					
		// Must follow setPlaceName, because the GNAF override builds the place name key from the
		// range's place name.
		populateAlternateDataItems(range, input, sac);
		
		// add the location point if the range starts and ends with the same house
		if (range.getFromHouse() != null && !range.getFromHouse().isEmpty() && range.getFromHouse().equals(range.getToHouse())){
			// Only single-house ranges get a point; every lot fallback qualifies, since from and
			// to are then the same string.
			DirectPosition rangePoint = input.getPoint();
			if (rangePoint != null){
				range.setPoint(rangePoint);
				
			}
		}
		
		if (input instanceof IAdditionalFieldsDataSourceRecord && ((IAdditionalFieldsDataSourceRecord)input).hasAdditionalFields()){
			range.setAdditionalFields(((IAdditionalFieldsDataSourceRecord)input).getAdditionalFields());
		}		
		return range;
	}
	
	@Override
	protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord input, int sac) throws DataSourceException{
		
		IAUS_GNAFRangeDataSourceRecord rangeSource = (IAUS_GNAFRangeDataSourceRecord) input;
		
		// The cast holds because modifiedConvertRangeRecord creates its record through
		// makeRangeRecordType.
		AUS_GNAFMMJRangeRecord range = (AUS_GNAFMMJRangeRecord) modifiedConvertRangeRecord(rangeSource, sac);
		if (range == null){
			if (rangeSource != null && rangeSource.hasPID()){
				DataCreationLogger.getLogger().logInternalError("No range for PID: " + rangeSource.getPID());
			}
			// Throwing instead of returning null makes convert() return null for the whole record
			// rather than just omitting this range.
			throw new NoGNAFRangesException();
		}	
		
		// A reliability outside 1 to 3 clears the point set during range conversion; with no
		// reliability field the point is left as set.
		if (rangeSource.hasReliability()){
			int reliability = rangeSource.getReliability();
			if (validRangeReliability(reliability)){
				range.setReliability((byte) reliability);
				if (rangeSource.hasOriginalLongitude() && rangeSource.hasOriginalLatitude()){
					range.setOriginalPoint(makeLongPoint(rangeSource.getOriginalLongitude(), rangeSource.getOriginalLatitude()));
				}
				if (rangeSource.hasGeoContainment()){
					range.setGeoContainment(rangeSource.getGeoContainment());
				}
				if (rangeSource.hasGeoFeature()){
					range.setGeoFeature(rangeSource.getGeoFeature());
				}
			}else{
				range.setPoint(null);
			}
		}
		if (rangeSource.hasPID()){
			range.setPID(rangeSource.getPID());
		}
		if (rangeSource.hasPrimaryPID()){
			range.setPrimaryPID(rangeSource.getPrimaryPID());
		}
		if (rangeSource.hasConfidence()){
			range.setConfidence((byte) rangeSource.getConfidence());
		}
		if (rangeSource.hasGeocodeLevel()){
			range.setGeocodeLevel((byte) rangeSource.getGeocodeLevel());
		}
		if (rangeSource.hasLotNumber()){
			range.setLotNumber(rangeSource.getLotNumber());
		}
		if (rangeSource.hasLotPrefix()){
			range.setLotPrefix(rangeSource.getLotPrefix());
		}
		if (rangeSource.hasLotSuffix()){
			range.setLotSuffix(rangeSource.getLotSuffix());
		}
		if (rangeSource.hasAddressClass()){
			// The raw address class value is mapped through GNAFAddressClass before being stored.
			range.setAddressClass(GNAFAddressClass.getGNAFAddressClass(rangeSource.getAddressClass()));
		}
		if (rangeSource.hasParcelID()){
			range.setParcelID(rangeSource.getParcelID());
		}
		if (rangeSource.hasPBKey()){
			range.setPBKey(rangeSource.getPBKey());
		}
		return (MMJRangeRecord) range;
	}
	
	@Override
	protected void 
	populateAlternateDataItems(MMJRangeRecord range, IRangeDataSourceRecord input, int sac) throws DataSourceException{
		if (range == null){
			return;
		}
		// Uses the range's place name, which is only set when the input name exists, rather than
		// the input's raw value.
		if (input.hasPlaceName() && !StringUtils.isBlank(range.getPlaceName())){
			
			MapMarkerIndexKey searchKey = makeAlternateTypeSearchKey(range.getPlaceName(), sac);
			MapMarkerIndexKey browseKey = makeAlternateTypeBrowseKey(range.getPlaceName(), sac);
			// Returning here also skips the PID item below, so a failed soundex key leaves the
			// range with no alternate items.
			if (searchKey == null){
				DataCreationLogger.getLogger().logInternalError(
								"Unable to create soundex key for: " + range.getPlaceName());
				return;
			}
			// Item type 0 carries a place name with a soundex search key and a browse key, and its
			// alternate record has no ID set.
			AlternateDataRecord alternateDataRecord = new AlternateDataRecord();
			AlternateDataItem alternateItem 
							= new AlternateDataItem((byte) 0, 
											alternateDataRecord, searchKey, browseKey);
			range.addAlternateDataItem(alternateItem);					
		}
		
		// add PID
		IAUS_GNAFRangeDataSourceRecord rangeSource = (IAUS_GNAFRangeDataSourceRecord) input;
		if (rangeSource.hasPID() && !StringUtils.isBlank(rangeSource.getPID())){
			String PID = rangeSource.getPID();
			MiStringIndexKey key = new MiStringIndexKey(PID);
			AlternateDataRecord alternateDataRecord = new AlternateDataRecord(); 
			alternateDataRecord.setAlternateDataID(PID);
			// Item type 1 carries the PID as both a string index key and the alternate data ID,
			// with no browse key.
			AlternateDataItem alternateItem = new AlternateDataItem((byte) 1, alternateDataRecord, key, null);
			range.addAlternateDataItem(alternateItem);
		}
	}
	
	/**
	 * Wraps the soundex key with the SAC so place name lookups are scoped to the street area;
	 * returns null when no soundex key can be made.
	 */
	protected MapMarkerIndexKey makeAlternateTypeSearchKey(String soundexString, int sac){
		MiSoundexKey sndxKey = (MiSoundexKey) makeSoundexKey(soundexString);
		
		if (sndxKey == null){ return null; }
		
		return new MiSoundexStreetDataIndexKey(sac, sndxKey);
	}
	
	/**
	 * A status starting with "e" or "o", in any case, requests 2 or 1; any other or missing status
	 * requests 0, and the request is kept only if isRangeStatusValid agrees.
	 */
	@Override
	protected int getOddEven(IRangeDataSourceRecord input) throws DataSourceException{
		// use only the passed house numbers
		ParsedNumber from = new ParsedNumber(input.getFrom());
		ParsedNumber to = new ParsedNumber(input.getTo());
		int oddEvenBoth = 0;
		if (input.hasStatus()){
			if (input.getStatus().toLowerCase().startsWith("e")){
				oddEvenBoth = 2;
			}
			else if (input.getStatus().toLowerCase().startsWith("o")){
				oddEvenBoth = 1;
			}
		}
		if (isRangeStatusValid(from, to, oddEvenBoth)){
			return oddEvenBoth;
		}

		// if the house numbers line up, return this value
		if (from.compareTo(to) == 0){
			return from.isRangeOddEvenBoth();
		}

		// otherwise treat the range as both
		return 0;
	}
	
	/**
	 * For status 0 a range is valid only when its ends differ; otherwise both ends must have the
	 * same parity as the requested status.
	 */
	private boolean isRangeStatusValid(ParsedNumber from, ParsedNumber to, int oddEvenBoth){
		if (oddEvenBoth == 0){
			return !from.equals(to);
		}
		int fromOddEvenBoth = from.isRangeOddEvenBoth();
		return (fromOddEvenBoth == to.isRangeOddEvenBoth() && fromOddEvenBoth == oddEvenBoth);
	}
	
	protected MMJRangeUnitRecord makeRangeUnitRecordType(){
		return new AUS_GNAFMMJRangeUnitRecord();
	}
	
	/**
	 * Converts the input unit range into an record for the data processor.  Returns
	 * null if the record should be skipped.
	 * @param input the input data source record to be converted
	 * @param sac the sac of the range to which this unit range belongs
	 * @throws DataSourceException if an error occurs with the data source
	 */
	@Override
	protected MMJRangeUnitRecord convertRangeUnitRecord(IUnitDataSourceRecord input, int sac) throws DataSourceException{
		
		// The cast requires the input to implement the GNAF unit interface.
		IAUS_GNAFRangeUnitDataSourceRecord unitSource = (IAUS_GNAFRangeUnitDataSourceRecord) input;
		
		String lowUnit = null;
		String lowPrefix = null;
		String lowSuffix = null;
		String highUnit = null;
		String highPrefix = null;
		String highSuffix = null;
		String unitType = null;
		
		if (input.hasLowUnit() && stringExists(input.getLowUnit())) { lowUnit = input.getLowUnit(); }
		if (unitSource.hasLowUnitSuffix() && stringExists(unitSource.getLowUnitSuffix())) { lowSuffix = unitSource.getLowUnitSuffix(); }
		if (unitSource.hasLowUnitPrefix() && stringExists(unitSource.getLowUnitPrefix())) { lowPrefix = unitSource.getLowUnitPrefix(); }
		
		if (input.hasHighUnit() && stringExists(input.getHighUnit())) { highUnit = input.getHighUnit(); }
		if (unitSource.hasHighUnitSuffix() && stringExists(unitSource.getHighUnitSuffix())) { highSuffix = unitSource.getHighUnitSuffix(); }
		if (unitSource.hasHighUnitPrefix() && stringExists(unitSource.getHighUnitPrefix())) { highPrefix = unitSource.getHighUnitPrefix(); }
		
		if (input.hasUnitType() && stringExists(input.getUnitType())) { unitType = input.getUnitType(); }
		
		// Each of prefix, number and suffix stays null unless present and non-empty before being
		// combined into one unit string.
		lowUnit = AUS_AddressUtils.combineNonNullStrings(lowPrefix, lowUnit, lowSuffix);
		highUnit = AUS_AddressUtils.combineNonNullStrings(highPrefix, highUnit, highSuffix);
		
		// Invalid unit information does not skip the record at once, because level information
		// alone can still justify keeping it.
		boolean bValidUnitInfo = true;
		if (!isValidUnit(lowUnit, highUnit, unitType)){
			bValidUnitInfo = false;
		}
		
		// The cast relies on makeRangeUnitRecordType returning AUS_GNAFMMJRangeUnitRecord.
		AUS_GNAFMMJRangeUnitRecord unit = (AUS_GNAFMMJRangeUnitRecord) makeRangeUnitRecordType();
		
		if (bValidUnitInfo){
			unit.setLowUnit(lowUnit);
			unit.setHighUnit(highUnit);
			unit.setUnitType(unitType);
		}
		if (input.hasPlaceName() && stringExists(input.getPlaceName())){
			unit.setPlaceName(input.getPlaceName());
		}
		// Alternate items are built before the skip check, so they may be attached to a unit that
		// is then discarded.
		populateAlternateDataItems(unit, input, sac);
		if (unitSource.hasConfidence()){
			unit.setConfidence((byte) unitSource.getConfidence());
		}
		if (unitSource.hasGeocodeLevel()){
			unit.setGeocodeLevel((byte) unitSource.getGeocodeLevel());
		}
		if (unitSource.hasPID()){
			unit.setPID(unitSource.getPID());
		}
		if (unitSource.hasPrimaryPID()){
			unit.setPrimaryPID(unitSource.getPrimaryPID());
		}
		if (unitSource.hasLevelType()){
			unit.setLevelType(unitSource.getLevelType());
		}
		if (unitSource.hasLevelNumber()){
			unit.setLevelNumber(unitSource.getLevelNumber());
		}
		if (unitSource.hasLevelPrefix()){
			unit.setLevelPrefix(unitSource.getLevelPrefix());
		}
		if (unitSource.hasLevelSuffix()){
			unit.setLevelSuffix(unitSource.getLevelSuffix());
		}
		// The level types FL and L are cleared when no level number information exists, so they
		// cannot keep an otherwise empty unit alive.
		if (LEVEL_TYPES_REQUIRE_NUMBER.contains(unit.getLevelType()) && !unit.hasLevelNumberInfo()) {
			unit.setLevelType(null);
		}
		// The unit is skipped only when it has neither valid unit information nor any level
		// information.
		if (!bValidUnitInfo && !unit.hasLevelInfo()){
			// no unit and no level: skip
			return null;
		}
		if (input instanceof IAdditionalFieldsDataSourceRecord
			&& ((IAdditionalFieldsDataSourceRecord)input).hasAdditionalFields()){
			unit.setAdditionalFields(((IAdditionalFieldsDataSourceRecord)input).getAdditionalFields());
		}
		
		if (unitSource.hasAddressClass()){
			unit.setAddressClass(GNAFAddressClass.getGNAFAddressClass(unitSource.getAddressClass()));
		}
		if (unitSource.hasParcelID()){
			unit.setParcelID(unitSource.getParcelID());
		}

		if (unitSource.hasPBKey()){
			unit.setPBKey(unitSource.getPBKey());
		}
		return unit;
	}
	
	/**
	 * Same rules as the range version, but the place name key comes from the input's place name,
	 * because the unit's stored name may be unset.
	 */
	protected void 
	populateAlternateDataItems(MMJRangeUnitRecord unit, IUnitDataSourceRecord input, int sac) throws DataSourceException{
		if (unit == null){
			return;
		}
		if (input.hasPlaceName() && !StringUtils.isBlank(input.getPlaceName())){
			
			String placeName = input.getPlaceName();
			
			MapMarkerIndexKey searchKey = makeAlternateTypeSearchKey(placeName, sac);
			MapMarkerIndexKey browseKey = makeAlternateTypeBrowseKey(placeName, sac);
			if (searchKey == null){
				DataCreationLogger.getLogger().logInternalError(
								"Unable to create soundex key for: " + placeName);
				// As in the range version, this early return also leaves out the PID item.
				return;
			}
			AlternateDataRecord alternateDataRecord = new AlternateDataRecord();
			AlternateDataItem alternateItem 
							= new AlternateDataItem((byte) 0, 
											alternateDataRecord, searchKey, browseKey);
			unit.addAlternateDataItem(alternateItem);					
		}
		
		// add PID
		IAUS_GNAFRangeUnitDataSourceRecord unitSource = (IAUS_GNAFRangeUnitDataSourceRecord) input;
		if (unitSource.hasPID() && !StringUtils.isBlank(unitSource.getPID())){
			String PID = unitSource.getPID();
			MapMarkerIndexKey key = new MiStringIndexKey(PID);
			AlternateDataRecord alternateDataRecord = new AlternateDataRecord(); 
			alternateDataRecord.setAlternateDataID(PID);
			AlternateDataItem alternateItem = new AlternateDataItem((byte) 1, alternateDataRecord, key, null);
			unit.addAlternateDataItem(alternateItem);
		}
		
	}
	
	/**
	 * Removes spaces and decimal points, then parses the digits as a long, so "151.2093" becomes
	 * 1512093; the scale depends on how many decimals the input has, and "151.20" gives 15120.
	 */
	private LongPoint makeLongPoint(String longitude, String latitude){
		String fixedLongitude = fixCoordinate(longitude);
		String fixedLatitude = fixCoordinate(latitude);
		try{
			long longitudeValue = Long.parseLong(fixedLongitude);
			long latitudeValue = Long.parseLong(fixedLatitude);
			
			return new LongPoint(longitudeValue, latitudeValue);
		}catch(NumberFormatException NFEx){
			// A parse failure is logged and gives null instead of stopping the conversion.
			DataCreationLogger.getLogger().logInternalError(NFEx.getMessage());
			return null;
		}
	}
	
	/**
	 * Strips spaces and decimal points from a coordinate string.
	 */
	private String fixCoordinate(String coordinate){
		StringBuffer buffer = new StringBuffer();
		char[] chars = coordinate.toCharArray();
		for (int i =0; i < chars.length; i++){
			// Only spaces and periods are removed, so signs and any other characters stay and must
			// parse as part of the long.
			if (chars[i] != ' ' && chars[i] != '.'){
				buffer.append(chars[i]);
			}
		}
		return buffer.toString();
	}
	
	/**
	 * The level types that require a level number to be specified.
	 */
	private static final Set LEVEL_TYPES_REQUIRE_NUMBER;	
	static {
		// Level type codes are compared as stored, so lower-case values do not match.
		Set temp = new HashSet();
		
		temp.add("FL");
		temp.add("L");
		
		LEVEL_TYPES_REQUIRE_NUMBER = Collections.unmodifiableSet(temp);
	}
	
	@Override
	protected MMJStreetRecord makeStreetRecordType(){
		return new AUS_GNAFMMJStreetRecord();
	}
	
	@Override
	protected MMJStreetRecord 
	createStreetRecord(IStreetDataSourceRecord input, int leftSac, int rightSac) throws DataSourceException, DataCreationException{
		
		// The base method creates the record through makeStreetRecordType, so the later cast to
		// AUS_GNAFMMJStreetRecord holds.
		MMJStreetRecord record = super.createStreetRecord(input, leftSac, rightSac);
		if (record == null){
			return record;
		}
		// The GNAF street info is set only when street, type, suffix and type abbreviation are all
		// present; otherwise the record is returned without it.
		IGNAFOriginalStreetFieldsDataSourceRecord originalStreetRecord = (IGNAFOriginalStreetFieldsDataSourceRecord) input;
		if (originalStreetRecord.hasStreet()
			&& originalStreetRecord.hasStreetType()
			&& originalStreetRecord.hasStreetSuffix()
			&& originalStreetRecord.hasStreetTypeAbbrev()){
				
				((AUS_GNAFMMJStreetRecord) record).setGNAFStreetInfo(
							GNAFStreetHandler.getStreetInfo(originalStreetRecord.getStreet(), 
															originalStreetRecord.getStreetType(), 
															originalStreetRecord.getStreetTypeAbbrev(), 
															originalStreetRecord.getStreetSuffix(), 
															record.getAddress()));
		}
		return record;
	}

	/**
	 * Unchecked so it can pass through base class methods whose signatures declare only the
	 * checked data exceptions.
	 */
	private static class NoGNAFRangesException extends RuntimeException{
	}

}
