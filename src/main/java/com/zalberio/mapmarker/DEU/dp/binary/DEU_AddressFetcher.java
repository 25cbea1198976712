/*
 * Reads German street, segment, range and range-unit records from a binary data file and turns
 * them into candidate address objects. makeStreetCandidates seeks to a street's segment block,
 * reads a segment count, and reads each segment in turn. For each segment it fills a Segment, its
 * Ranges and their RangeUnits through the populate methods, then wraps the result in one or more
 * internal candidates. The m_APFetching flag is fixed at construction and picks the candidate
 * path; it is also passed to every street candidate and range this class creates. Numeric
 * postcodes are formatted to five digits by a per-thread NumberFormat.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.DEU_AddressUtils;
import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
import com.zalberio.mapmarker.DEU.DEU_Range;
import com.zalberio.mapmarker.DEU.DEU_StreetCandidateAddress;
import com.zalberio.mapmarker.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.BlobAdditionalFieldsFactory;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericIINtermediateRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.TAIntermediateRangeRecord;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * The DEU_AddressFetcher class extends the GenericAddressFetcher class and is concrete implementation for making and getting the
 * internal candidates and locating the address in the data file.
 */
public class DEU_AddressFetcher extends GenericAddressFetcher{
	/**
	 * Set once in the constructor. When true, makeStreetCandidates uses getAPCandiates; otherwise
	 * it uses getSegmentedCandiates. The flag is also passed to each DEU_StreetCandidateAddress
	 * and DEU_Range created here.
	 */
	private final boolean m_APFetching;
	/**
	 * One NumberFormat per thread, because NumberFormat instances are not thread safe. Each one
	 * prints exactly five integer digits with no grouping, so 1067 becomes "01067" and 10115 stays
	 * "10115". setMaximumIntegerDigits drops the high-order digits of longer values.
	 */
	private static final ThreadLocal<NumberFormat> POSTAL_FORMATTER =
			ThreadLocal.withInitial(() ->{
			NumberFormat format = NumberFormat.getInstance();
			format.setMinimumIntegerDigits(5);
			format.setMaximumIntegerDigits(5);
			format.setGroupingUsed(false);
			return format;
			});

	/**
	 * Constructs a DEU_AddressFetcher object with the given Properties objects.
	 *
	 * @param localSettings Contains the settings used in localization of error and warning messages and country specific mappings.
	 * @param localStrings  Contains the error and warning message strings used in localization of messages.
	 * @param isAPFetching  Whether address point candidates are fetched instead of segmented candidates.
	 */
	public DEU_AddressFetcher(Properties localSettings, Properties localStrings, boolean isAPFetching) {
		// The base class receives the localization settings and strings; this class only adds the
		// fetching mode.
		super(localSettings, localStrings);
		m_APFetching = isAPFetching;
	}

	/**
	 Returns a NumberFormat object to format a postal code with.
	 */
	public NumberFormat getPostalFormatter(){ return POSTAL_FORMATTER.get(); }

	/**
	 * Runs the base population first and the DEU separator step afterwards. Any separator key the
	 * base step already put into the additional fields is therefore overwritten here.
	 */
	@Override
	protected void populateCandidateFromData(StreetCandidateAddress cand, IDataFileDataItem street, long streetOffset,
										   MMJDataFileMetadata metadata) throws LocalizationException, IOException {
		super.populateCandidateFromData(cand, street, streetOffset, metadata);
		privatePopulateCandidateFromData(cand, street, streetOffset, metadata);
	}

	private void privatePopulateCandidateFromData(StreetCandidateAddress cand, IDataFileDataItem street,
												long streetOffset, MMJDataFileMetadata metadata) throws LocalizationException,
												IOException {
		// Separator entries go into the additional-fields map returned by the candidate. Only
		// separators present on the street record are put, so a street without them leaves the map
		// unchanged.
		HashMap adFields = cand.getAdditionalFields();
		// The cast expects a GenericStreet; any other IDataFileDataItem throws ClassCastException
		// here.
		GenericStreet genericStreet = (GenericStreet) street;
		// key 33: post separator character, key 32: pre separator character
		if(genericStreet.hasChar(33)){
			// Wraps the single char in a one-character String, so the map value is a String rather
			// than a Character.
			char [] postSeperator = new char[1];
			postSeperator[0] = GenericDataItemAccessor.getDataChar(33, genericStreet);
			adFields.put(DEU_ParseMainAddressRule.POST_SEPARATOR_CHAR, new String(postSeperator));
		}
		if(genericStreet.hasChar(32)){
			char [] preSeperator = new char[1];
			preSeperator[0] = GenericDataItemAccessor.getDataChar(32, genericStreet);
			adFields.put(DEU_ParseMainAddressRule.PRE_SEPARATOR_CHAR, new String(preSeperator));
		}
	}

	/** {@inheritDoc} */
	public InternalCandidateAddress makeInternalCandidateAddress()
	{
		return new DEU_InternalCandidateAddress();
	}

	/** {@inheritDoc} */
	protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress street, IConstraints constraints)
	{
		// The constraints argument is not used; the candidate is built from the street alone.
		return new DEU_InternalCandidateAddress(street);
	}

	/** {@inheritDoc} */
	protected StreetCandidateAddress getStreetCandidateAddressObject() {
		return new DEU_StreetCandidateAddress(m_APFetching);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List makeStreetCandidates(StreetCandidateAddress street, SeekableDataInput file, MMJDataFileMetadata metadata, IDataDictionary dict, IConstraints constraints) 
	throws LocalizationException, IOException, MMJEDataCorruptedException 
	{
		// The segment block starts with an unsigned short count (0 to 65535), followed by the
		// segment records back to back. The list is sized to the count, but the segmented path can
		// add more than one candidate per segment.
		long val = street.getSegmentBlockOffset();
		file.seek(val);
		int segmentCount = file.readUnsignedShort();
		List candidates = new ArrayList(segmentCount);
		if(m_APFetching) {
			getAPCandiates(street, file, metadata, dict, constraints, segmentCount, candidates);
		}else {
			getSegmentedCandiates(street, file, metadata, dict, constraints, segmentCount, candidates);
		}
		return candidates;
	}

	/**
	 * Builds candidates segment by segment. A segment with a null left postcode, or with equal
	 * left and right postcodes, gives one candidate that holds all of its ranges. A segment whose
	 * postcodes differ and that has ranges gives one candidate per range, each with its own copy
	 * of the segment. A segment whose postcodes differ but that has no ranges gives one candidate
	 * with the unchanged segment.
	 */
	private void getSegmentedCandiates(StreetCandidateAddress street, SeekableDataInput file, MMJDataFileMetadata metadata,
									   IDataDictionary dict, IConstraints constraints, int segmentCount, List candidates)
			throws IOException, MMJEDataCorruptedException, LocalizationException {
		String leftPostCode1 = null;
		String rightPostCode1 = null;
		InternalCandidateAddress cand = null;
		Segment lastSegment = null;
		for(int h = 0; h < segmentCount; ++h) 
		{
			Segment segment = makeSegment();

			GenericSegment genericSegment = createSegmentObject();
			// The offset is taken before read, which moves the file pointer to the next segment's
			// first byte. Segments must therefore be read strictly in order.
			long segmentOffset = file.getFilePointer();
			genericSegment.read(file, metadata);
			// Segment fields, including the postcodes tested below, are filled before the house
			// points are added.
			populateSegmentFromData(segment, genericSegment, segmentOffset, metadata, dict, lastSegment);
			populateSegmentHousePoints(segment, genericSegment, metadata);
			lastSegment = segment;

			leftPostCode1 = segment.getLeftPostCode1();
			rightPostCode1 = segment.getRightPostCode1();


			// A non-null left postcode with a null right postcode fails the equals test, so it
			// also takes the per-range path.
			if (leftPostCode1 != null){ // check if the postcodes match if so, it is a legacy case no need of different segment objects.
				if(!leftPostCode1.equals(rightPostCode1)){ // if post codes are different and there are ranges defined at candidate level
					// we need new segment object for each range mapping to the segment.
					int rc = genericSegment.getRangeCount();
					if(rc != 0){

						Range lastRange = null;
						for(int i = 0; i < rc; ++i) {
							if(!leftPostCode1.equals(rightPostCode1)){
								// Each range goes into a fresh Segment built from the populated
								// one, so every candidate gets its own segment with one range.
								Segment tempSegment = new Segment(segment);
								GenericRange genericRange = genericSegment.getRange(i);
								Range range = makeRange();
								range.setRangeNumber(i);
								populateRangeFromData(range, genericRange, metadata, dict, lastRange);
								lastRange = range;
								addRangeToSegment(tempSegment, range, genericRange);
								// Both sides of the copy end up with a single postcode. Take left
								// "10115" and right "10117": for i = 0 with a non-empty
								// getRanges(0), both sides become "10115". For i = 1 with a
								// non-empty getRanges(1), both become "10117". When the list is
								// empty, the choice flips: i = 0 gives "10117" and i = 1 gives
								// "10115".
								if(!(tempSegment.getRanges(i)).isEmpty()){
									if((i % 2) == 0)
										tempSegment.setRightPostCode1(leftPostCode1);
									else
										tempSegment.setLeftPostCode1(rightPostCode1);
								}else{
									if((i % 2) == 0)
										tempSegment.setLeftPostCode1(rightPostCode1);
									else
										tempSegment.setRightPostCode1(leftPostCode1);
								}

								// Reads this range's units from genericRange and appends them to
								// the same range object that was just passed to addRangeToSegment.
								getRangeUnit(metadata, dict, genericRange, range);
								// Every per-range candidate shares the street offset and vendor
								// code; only its segment differs.
								cand = makeInternalCandidateAddress(street, constraints);
								cand.setStreetOffset(street.getStreetOffset());
								cand.setSegment(tempSegment);
								cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
								candidates.add(cand);
							}
						}
						segment = null;
					}else{
						// No ranges to split on, so one candidate keeps the segment with its two
						// different postcodes.
						cand = makeInternalCandidateAddress(street, constraints);
						cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
						cand.setStreetOffset(street.getStreetOffset());
						candidates.add(cand);
						cand.setSegment(segment);
					}

				}else{
					// The candidate receives the segment object first; ranges are then added to
					// that same object, so the candidate is added to the list before its ranges
					// are filled.
					cand = makeInternalCandidateAddress(street, constraints);
					cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
					cand.setStreetOffset(street.getStreetOffset());
					candidates.add(cand);
					cand.setSegment(segment);
					int rc = genericSegment.getRangeCount();
					if(rc != 0){
						Range lastRange = null;
						// lastRange passes the previous range of this segment to
						// populateRangeFromData. It restarts at null for each segment.
						for(int i = 0; i < rc; ++i) {
							GenericRange genericRange = genericSegment.getRange(i);
							Range range = makeRange();
							range.setRangeNumber(i);
							populateRangeFromData(range, genericRange, metadata, dict, lastRange);
							lastRange = range;
							addRangeToSegment(segment, range, genericRange);
							getRangeUnit(metadata, dict, genericRange, range);
						}
					}
				}
			}else{
				// No left postcode: handled like the equal-postcode case, with one candidate
				// holding every range.
				cand = makeInternalCandidateAddress(street, constraints);
				cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
				cand.setStreetOffset(street.getStreetOffset());
				candidates.add(cand);
				cand.setSegment(segment);
				int rc = genericSegment.getRangeCount();
				if(rc != 0){
					Range lastRange = null;
					for(int i = 0; i < rc; ++i) {
						GenericRange genericRange = genericSegment.getRange(i);
						Range range = makeRange();
						range.setRangeNumber(i);
						populateRangeFromData(range, genericRange, metadata, dict, lastRange);
						lastRange = range;
						addRangeToSegment(segment, range, genericRange);
						getRangeUnit(metadata, dict, genericRange, range);
					}
				}
			}
		}

	}

	/**
	 * Address-point mode: one candidate per segment with all of its ranges, and no splitting by
	 * postcode. lastSegment is reset to null before each populate call, so populateSegmentFromData
	 * never receives the previous segment here.
	 */
	private void getAPCandiates(StreetCandidateAddress street, SeekableDataInput file, MMJDataFileMetadata metadata,
									   IDataDictionary dict, IConstraints constraints, int segmentCount, List candidates)
			throws IOException, MMJEDataCorruptedException, LocalizationException {
		Segment lastSegment;
		for (int h = 0; h < segmentCount; ++h) {
			GenericSegment genericSegment = createSegmentObject();
			long segmentOffset = file.getFilePointer();
			genericSegment.read(file, metadata);
			lastSegment = null;
			Segment segment = makeSegment();
			populateSegmentFromData(segment, genericSegment, segmentOffset, metadata, dict, lastSegment);
			populateSegmentHousePoints(segment, genericSegment, metadata);
			lastSegment = segment;
			InternalCandidateAddress cand = makeInternalCandidateAddress(street, constraints);
			cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
			cand.setStreetOffset(street.getStreetOffset());
			candidates.add(cand);
			cand.setSegment(segment);
			int rc = genericSegment.getRangeCount();
			if (rc != 0) {
				Range lastRange = null;
				for (int i = 0; i < rc; ++i) {
					GenericRange genericRange = genericSegment.getRange(i);
					Range range = makeRange();
					range.setRangeNumber(i);
					populateRangeFromData(range, genericRange, metadata, dict, lastRange);
					lastRange = range;
					addRangeToSegment(segment, range, genericRange);
					getRangeUnit(metadata, dict, genericRange, range);
				}
			}
		}
	}

	/**
	 * Reads genericRange's unit count and appends that many RangeUnits to range, in file order.
	 * Each unit receives the previous one through lastRangeUnit. A count of 0 leaves the range
	 * without units.
	 */
	private void getRangeUnit(MMJDataFileMetadata metadata, IDataDictionary dict, GenericRange genericRange, Range range)
			throws LocalizationException, IOException {
		int uc = genericRange.getRangeUnitCount();
		if(uc != 0)
		{

			RangeUnit lastRangeUnit = null;

			for(int j = 0; j < uc; ++j)
			{
				GenericUnit genericUnit = genericRange.getRangeUnit(j);
				RangeUnit unit = makeRangeUnit();
				populateRangeUnitFromData(unit, genericUnit, metadata, dict, lastRangeUnit);
				lastRangeUnit = unit;
				range.addRangeUnit(unit);
			}
		}
	}

	/**
	 * Fills the generic range fields first, then the DEU-only ones. The casts succeed because
	 * makeRange creates DEU_Range objects; a Range of any other class would throw
	 * ClassCastException.
	 */
	@Override
	protected void populateRangeFromData(Range range, GenericRange genericRange,
									   MMJDataFileMetadata metadata, IDataDictionary dict, Range lastRange)
	throws LocalizationException, IOException 
	{
		localPopulateRangeFromData(range,genericRange,metadata,dict,lastRange);
		
		// byte key 3: house number precision, long key 4: point id
		if(genericRange.hasByte(3))
			((DEU_Range)range).sethouseNumberPrecision(GenericDataItemAccessor.getDataByte(3,genericRange));
		if(genericRange.hasLong(4))
			((DEU_Range)range).setpointID(GenericDataItemAccessor.getDataLong(4, genericRange));
	}
	
	/**
	 * Copies range fields by typed key; metadata, dict and lastRange are not read here. The start
	 * number is taken from the first present field in this order: unsigned byte 1, unsigned short
	 * 1, int 0, long 0, string 1. The end number uses: unsigned byte 2, unsigned short 2, int 1,
	 * long 1, string 0. The string keys for start and end are swapped relative to the numeric
	 * ones. If none of the fields is present, that end of the range is not set.
	 */
	protected void localPopulateRangeFromData(Range range, GenericRange genericRange,
			   MMJDataFileMetadata metadata, IDataDictionary dict, Range lastRange)
	throws LocalizationException, IOException 
	{
         
		// The direction and odd/even flags are copied only when present; otherwise the range keeps
		// whatever DEU_Range sets at construction.
		if(genericRange.hasByte(1)) {
			byte dataByte = GenericDataItemAccessor.getDataByte(1,genericRange);
			range.setRangeDirection(dataByte);
		}

		if(genericRange.hasByte(0)) {
			byte dataByte = GenericDataItemAccessor.getDataByte(0,genericRange);
			range.setOddEven(dataByte);
		}
		if(genericRange.hasString(2)){
			range.setPlaceName(GenericDataItemAccessor.getDataString(2, genericRange));
		}
		if(genericRange.hasUnsignedByte(1)) {
			range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedByte(1,genericRange)));
		} else {
			if(genericRange.hasUnsignedShort(1)) {
				range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedShort(1,genericRange)));
			} else {
				if(genericRange.hasInteger(0)) {
					range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataInt(0,genericRange)));
				}else {
					if(genericRange.hasLong(0)){
						range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataLong(0,genericRange)));
					}else if(genericRange.hasString(1)){
						// String house numbers are first parsed into a ParsedNumber. If parsing
						// returns null, the raw string is stored through the String overload of
						// setFrom instead.
						String fromHnr = GenericDataItemAccessor.getDataString(1,genericRange);
						ParsedNumber number = DEU_AddressUtils.prepareParsedHnrfromString(fromHnr);
						if(number != null){
							range.setFrom(number);
						}
						else
							range.setFrom(fromHnr);
					
					}
				}
				}
			}
		// Intermediate records come from one of two blob formats. Blob 0 is decoded with
		// GenericIINtermediateRangeRecord and takes precedence; blob 1, decoded with
		// TAIntermediateRangeRecord, is read only when blob 0 is absent.
		if(genericRange.hasBlob(0)){
			byte[] blob = GenericDataItemAccessor.getDataBlob(0, genericRange);
			range.setIntermediateRecordArray((new GenericIINtermediateRangeRecord()).getRecord(blob));
			}
		else if(genericRange.hasBlob(1)) {
			byte[] blob = GenericDataItemAccessor.getDataBlob(1, genericRange);
			range.setIntermediateRecordArray((new TAIntermediateRangeRecord(blob)).getIntermediateDataRecords());
		}
		if(genericRange.hasUnsignedByte(2)) {
			range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedByte(2,genericRange)));
		} else{
			if(genericRange.hasUnsignedShort(2)) {
				range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedShort(2,genericRange)));
			}else {
				if(genericRange.hasInteger(1)) {
					range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataInt(1,genericRange)));
				}else if(genericRange.hasLong(1)) {
					range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataLong(1,genericRange)));
				}else if(genericRange.hasString(0)){
					// Same fallback as the start number: a parsed number if possible, otherwise
					// the raw string.
					String toHnr = GenericDataItemAccessor.getDataString(0,genericRange);
					ParsedNumber number = DEU_AddressUtils.prepareParsedHnrfromString(toHnr);
					if(number != null){
						range.setTo(number);
					}
					else
						range.setTo(toHnr);
				}
			}
		}
		// Blob 2 is decoded into the range's additional fields by the shared factory.
		if(genericRange.hasBlob(2)) {
			range.setAdditionalFields(BlobAdditionalFieldsFactory.createAdditionalFields(GenericDataItemAccessor.getDataBlob(2, genericRange)));
		}
	}
	
	/**
	 * Creates and returns a new range object associated with this segment.
	 */
	protected Range makeRange () 
	{
		// Every range created here is a DEU_Range, which the cast in populateRangeFromData relies
		// on.
		return new DEU_Range(m_APFetching);
	}

	/**
	 * Does not call the base implementation. The segment id is read from string 19 and then from
	 * long 3; when both exist, the long value is written last and wins.
	 */
	@Override
	protected void populateSegmentFromData(Segment segment, GenericSegment genericSegment, long segmentOffset,
											 MMJDataFileMetadata metadata, IDataDictionary dict, Segment lastSegment)
	throws LocalizationException, IOException 
	{
		localpopulateSegmentFromData(segment,genericSegment,segmentOffset,metadata,dict,lastSegment);
		if(genericSegment.hasString(19)) {
			segment.setSegmentId(GenericDataItemAccessor.getDataString(19, genericSegment));
		}
		if(genericSegment.hasLong(3))
			segment.setSegmentId(String.valueOf(GenericDataItemAccessor.getDataLong(3, genericSegment)));
	}
	
	/**
	 * Postcodes come first, then the geo record, then per-segment area names. A combined postcode
	 * field (short 32, int 32 or string 12) sets both sides to the same value. Otherwise the left
	 * side is taken from short 33, int 33 or string 0, and the right side from short 34, int 34 or
	 * string 1. Each side stays null if none of its fields is present. Numeric postcodes are
	 * padded to five digits, so 1067 becomes "01067".
	 */
	protected void localpopulateSegmentFromData(Segment segment, GenericSegment genericSegment, long segmentOffset,
			 MMJDataFileMetadata metadata, IDataDictionary dict, Segment lastSegment)
	throws LocalizationException, IOException 
	{
		String leftPostalCode1 = null;
		String rightPostalCode1 = null;
		// a single postcode for both sides, otherwise separate left and right postcodes
		if (genericSegment.hasShort(32)) {
			int postVal = GenericDataItemAccessor.getDataShort(32, genericSegment);
			leftPostalCode1 = format(postVal);
			rightPostalCode1 = leftPostalCode1;
		} else if (genericSegment.hasInteger(32)) {
			int postVal = GenericDataItemAccessor.getDataInt(32, genericSegment);
			leftPostalCode1 = format(postVal);
			rightPostalCode1 = leftPostalCode1;
		} else if (genericSegment.hasString(12)) {
			leftPostalCode1 = GenericDataItemAccessor.getDataString(12, genericSegment);
			rightPostalCode1 = leftPostalCode1;
		} else {
			if (genericSegment.hasShort(33)) {
				int postVal = GenericDataItemAccessor.getDataShort(33, genericSegment);
				leftPostalCode1 = format(postVal);
			} else if (genericSegment.hasInteger(33)) {
				int postVal = GenericDataItemAccessor.getDataInt(33, genericSegment);
				leftPostalCode1 = format(postVal);
			} else if (genericSegment.hasString(0)) {
				leftPostalCode1 = GenericDataItemAccessor.getDataString(0, genericSegment);
			}

			if (genericSegment.hasShort(34)) {
				int postVal = GenericDataItemAccessor.getDataShort(34, genericSegment);
				rightPostalCode1 = format(postVal);
			} else if (genericSegment.hasInteger(34)) {
				int postVal = GenericDataItemAccessor.getDataInt(34, genericSegment);
				rightPostalCode1 = format(postVal);
			} else if (genericSegment.hasString(1)) {
				rightPostalCode1 = GenericDataItemAccessor.getDataString(1, genericSegment);
			}
		}
		segment.setLeftPostCode1(leftPostalCode1);
		segment.setRightPostCode1(rightPostalCode1);

		//We won't override the areaName 3 if the geo id is present & valid, but if it is absent or invalid we cannot
		//be consider that user has specified a value even if there is a valid areaName 3. Similarly empty areanames 3
		//we must be consider the user having no intent to override so we can take the geo-id value.
		boolean allowOverrideAn3 = true; 
		// A geo record is looked up only when long 0 is present and the dictionary is not a user
		// dictionary. One record fills every area name and short area name on both sides, and it
		// is stored on the segment. Clearing allowOverrideAn3 keeps area name 3 from that record.
		if( genericSegment.hasLong(0) && !dict.isUserDictionary()) {
			long geoOffset = GenericDataItemAccessor.getDataLong(0, genericSegment);
				IGeoInfoFetcher geoFetcher = dict.getGeoInfoFetcher();
				GeoInfoRecord geoRecord = geoFetcher.getGeoInfoRecord(geoOffset);
				segment.setLeftAreaName3(geoRecord.getAreaName3());
				segment.setRightAreaName3(geoRecord.getAreaName3());
				segment.setLeftAreaName1(geoRecord.getAreaName1());
				segment.setRightAreaName1(geoRecord.getAreaName1());
				
				segment.setLeftAreaName2(geoRecord.getAreaName2());
				segment.setRightAreaName2(geoRecord.getAreaName2());
				segment.setLeftAreaName4(geoRecord.getAreaName4());
				segment.setRightAreaName4(geoRecord.getAreaName4());
				segment.setLeftShortAreaName1(geoRecord.getShortAreaName1());
				segment.setLeftShortAreaName2(geoRecord.getShortAreaName2());
				segment.setLeftShortAreaName3(geoRecord.getShortAreaName3());
				segment.setLeftShortAreaName4(geoRecord.getShortAreaName4());		
				segment.setRightShortAreaName1(geoRecord.getShortAreaName1());
				segment.setRightShortAreaName2(geoRecord.getShortAreaName2());
				segment.setRightShortAreaName3(geoRecord.getShortAreaName3());
				segment.setRightShortAreaName4(geoRecord.getShortAreaName4());		
			allowOverrideAn3 = false;
			segment.setGeoInfoRecord(geoRecord);
			
		}

		//Do first areaName
		List<String> leftRight = getLeftAndRightValues(14, 4, 5, genericSegment);
		// Area name 1 uses combined key 14, left key 4 and right key 5. A non-null value
		// overwrites the value from the geo record; a null leaves it in place.
		String value = leftRight.get(0);
		if(value != null) segment.setLeftAreaName1(value);
		value = leftRight.get(1);
		if(value != null) segment.setRightAreaName1(value);
		//Do second areaName
		leftRight = getLeftAndRightValues(15, 6, 7, genericSegment);
		value = leftRight.get(0);
		if(value != null) segment.setLeftAreaName2(value);
		value = leftRight.get(1);
		if(value != null) segment.setRightAreaName2(value);
		
		//just if the value wasnt obtained from the geo ref.
		if(allowOverrideAn3 ){
			// Keys 16, 8 and 9 are read only when no geo record was applied. Otherwise area name 3
			// stays exactly as the geo record set it.
			leftRight = getLeftAndRightValues(16, 8, 9, genericSegment);
			value = leftRight.get(0);
			if(value != null) segment.setLeftAreaName3(value);
			value = leftRight.get(1);
			if(value != null) segment.setRightAreaName3(value);
		}
		
		//Do fourth areaName
		leftRight = getLeftAndRightValues(17, 10, 11, genericSegment);
		value = leftRight.get(0);
		if(value != null) segment.setLeftAreaName4(value);
		value = leftRight.get(1);
		if(value != null) segment.setRightAreaName4(value);
		
		//do shortAreaName1
		leftRight = getLeftAndRightValues(46, 50, 54, genericSegment);
		value = leftRight.get(0);
		if(value != null) segment.setLeftShortAreaName1(value);
		value = leftRight.get(1);
		if(value != null) segment.setRightShortAreaName1(value);
		//do shortAreaName2
		leftRight = getLeftAndRightValues(47, 51, 55, genericSegment);
		value = leftRight.get(0);
		if(value != null) segment.setLeftShortAreaName2(value);
		value = leftRight.get(1);
		if(value != null) segment.setRightShortAreaName2(value);
		//do shortAreaName3
		leftRight = getLeftAndRightValues(48, 52, 56, genericSegment);
		value = leftRight.get(0);
		if(value != null) segment.setLeftShortAreaName3(value);
		value = leftRight.get(1);
		if(value != null) segment.setRightShortAreaName3(value);
		//do shortAreaName4
		leftRight = getLeftAndRightValues(49, 53, 57, genericSegment);
		value = leftRight.get(0);
		if(value != null) segment.setLeftShortAreaName4(value);
		value = leftRight.get(1);
		if(value != null) segment.setRightShortAreaName4(value);

		// Stores the segment's compressed points and the file offset captured before the segment
		// was read.
		segment.setPointsAsCompressed(genericSegment.getCompressedSegment());
		segment.setSegmentOffset(segmentOffset);
	}

	/**
	 * Handle the complications of having a single value or one value for the left and one for the right.
	 *	First checks the single field for a value
	 *  Reads the left and right fields if the single field has no value
	 * @param bothKey key for single field
	 * @param leftKey key for left field
	 * @param rightKey key for right field
	 * @param genericDataItem the data item the values are read from
	 * @return the left value in element zero and the right value in element one, unless single field is found then both are set
	 * @throws LocalizationException
	 */
	protected List<String> getLeftAndRightValues(int bothKey, int leftKey, int rightKey,GenericDataItem genericDataItem) throws LocalizationException{
		// The combined key wins. If it yields "Mitte", the result is ["Mitte", "Mitte"], and the
		// left and right keys are not read. Otherwise each side is read separately, so a left
		// value "A" with a null right value gives ["A", null]. The list always has two elements,
		// and either may be null.
		String right = null;
		String left = getStringValueOrNull(genericDataItem, bothKey);
		if(left != null){
			right = left;
		}
		else{
			left = getStringValueOrNull(genericDataItem, leftKey);
			right = getStringValueOrNull(genericDataItem, rightKey);
		}
		
		ArrayList<String> leftRight =  new ArrayList<String>(2);
		leftRight.add(left);
		leftRight.add(right);
		return leftRight;
	}
	
	/**
	 * Per-instance lock held around each postcode format call. This serializes formatting across
	 * threads that share one fetcher.
	 */
	private Object mutex = new Object();

	/**
	 * Accepts any Number; the int postcodes passed in are boxed to Integer. For example, 1067
	 * returns "01067".
	 */
	private String format(Number val) {
		String res;
		synchronized (mutex) {
			res = getPostalFormatter().format(val);
		}
		return res;
	}
}
