/*
 * Reads street segments, house-number ranges and range units from a binary address data file and
 * turns them into candidate addresses, using the country-specific subclasses of segment, range and
 * candidate. makeStreetCandidates seeks to a street's segment block and reads the segment count.
 * One of two builders then walks the segments in file order: one yields a candidate per segment,
 * the other splits a segment whose two sides carry different postcodes into one candidate per
 * range. Segments, ranges and units are filled by populate methods that read optional typed fields
 * by key and fall back through other encodings in a fixed order. The constructor flag picks the
 * builder and is passed to every street candidate and range this fetcher creates.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.CHE_AddressUtils;
import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.CHE.CHE_Range;
import com.zalberio.mapmarker.CHE.CHE_StreetCandidateAddress;
import com.zalberio.mapmarker.CHE.parser.CHE_ParseMainAddressRule;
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
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class CHE_AddressFetcher extends GenericAddressFetcher {

     /**
      * Each thread gets its own formatter because a NumberFormat instance keeps mutable state
      * while formatting. It always prints exactly four integer digits with no grouping, so 800
      * becomes "0800", and a longer value keeps only its lowest four digits, so 12345 becomes
      * "2345".
      */
     private static final ThreadLocal<NumberFormat> POSTAL_FORMATTER = ThreadLocal.withInitial(() -> {
        NumberFormat format = NumberFormat.getInstance();
        format.setMinimumIntegerDigits(4);
        format.setMaximumIntegerDigits(4);
        format.setGroupingUsed(false);
        return format;
    });
     /**
      * Fixed for the fetcher's lifetime. When true, makeStreetCandidates builds one candidate per
      * segment and never splits by postcode; the same value is given to each
      * CHE_StreetCandidateAddress and CHE_Range made here.
      */
     private final boolean m_APFetching;

    public CHE_AddressFetcher(Properties localSettings, Properties localStrings, boolean isAPFetching) {
        super(localSettings, localStrings);
        m_APFetching = isAPFetching;
    }

    /**
     * Returns the calling thread's formatter, created the first time that thread asks; format also
     * calls this while holding the mutex.
     */
    public NumberFormat getPostalFormatter() {
        return POSTAL_FORMATTER.get();
    }

    @Override
    protected void populateCandidateFromData(StreetCandidateAddress cand, IDataFileDataItem street, long streetOffset,
            MMJDataFileMetadata metadata) throws LocalizationException, IOException {
        // The base fields are filled first, then the separator characters are added to the same
        // candidate's additional fields.
        super.populateCandidateFromData(cand, street, streetOffset, metadata);
        privatePopulateCandidateFromData(cand, street, streetOffset, metadata);
    }

    /**
     * Each separator is stored only when the street carries the matching char field; when the
     * field is missing, nothing is written under that key.
     */
    private void privatePopulateCandidateFromData(StreetCandidateAddress cand, IDataFileDataItem street, long streetOffset, MMJDataFileMetadata metadata) throws LocalizationException, IOException {

        HashMap adFields = cand.getAdditionalFields();
        GenericStreet genericStreet = (GenericStreet) street;
        if (genericStreet.hasChar(33)) {
            // The single char is wrapped in a one-element array so it can become a one-character
            // String for the map.
            char[] postSeperator = new char[1];
            postSeperator[0] = GenericDataItemAccessor.getDataChar(33, genericStreet);
            adFields.put(CHE_ParseMainAddressRule.POST_SEPARATOR_CHAR, new String(postSeperator));
        }
        if (genericStreet.hasChar(32)) {
            char[] preSeperator = new char[1];
            preSeperator[0] = GenericDataItemAccessor.getDataChar(32, genericStreet);
            adFields.put(CHE_ParseMainAddressRule.PRE_SEPARATOR_CHAR, new String(preSeperator));
        }
    }

    /**
     * Factory used where no street is given; it returns the country-specific candidate type.
     */
    public InternalCandidateAddress makeInternalCandidateAddress() {
        return new CHE_InternalCandidateAddress();
    }

    /**
     * The constraints argument is accepted for the override but not passed to the new candidate.
     */
    protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress street,
            IConstraints constraints) {
        return new CHE_InternalCandidateAddress(street);
    }

    /**
     * The street candidate is created with the same fetching flag that selects the builder.
     */
    protected StreetCandidateAddress getStreetCandidateAddressObject() {
        return new CHE_StreetCandidateAddress(m_APFetching);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public List makeStreetCandidates(StreetCandidateAddress street, SeekableDataInput file,
            MMJDataFileMetadata metadata, IDataDictionary dict,
            IConstraints constraints) throws LocalizationException, IOException, MMJEDataCorruptedException {

        // The segment block starts with an unsigned short count from 0 to 65535. Both builders
        // then read that many segments one after another from the position right after the count,
        // so nothing else may move the file pointer between these reads.
        long segmentBlockOffset = street.getSegmentBlockOffset();
        file.seek(segmentBlockOffset);
        int segmentCount = file.readUnsignedShort();
        // The count only sizes the list. The split builder can add more candidates than there are
        // segments, one per range.
        List candidates = new ArrayList(segmentCount);
        
        // The flag decides between one candidate per segment and the postcode-splitting path.
        if(m_APFetching){
            getAPCandiates(street, file, metadata, dict, constraints, segmentCount, candidates);
        }else{
            getSegmentedCandiates(street, file, metadata, dict, constraints, segmentCount, candidates);
        }
        // Every candidate from either builder gets its country adjusted before the list is
        // returned; a count of zero yields an empty list.
        Iterator candsIt = candidates.iterator();
        while (candsIt.hasNext()){
        	InternalCandidateAddress cand = (InternalCandidateAddress)candsIt.next();
        	CHE_AddressUtils.adjustCountry(cand);
        }

        return candidates;
    }


	/**
	 * Builds candidates for segments read in order. A segment whose postcodes agree, or whose left
	 * postcode is null, becomes one candidate. Otherwise each of its ranges becomes a candidate on
	 * a new segment object whose two sides are given one shared postcode.
	 */
	private void getSegmentedCandiates(StreetCandidateAddress street,
			SeekableDataInput file, MMJDataFileMetadata metadata,
			IDataDictionary dict, IConstraints constraints, int segmentCount, List candidates)
			throws IOException, MMJEDataCorruptedException,
			LocalizationException {
		String leftPostCode1 = null;
		String rightPostCode1 = null;
		InternalCandidateAddress cand = null;
		// Carried across iterations so each segment is populated with the segment read just before
		// it.
		Segment lastSegment = null;
		for(int h= 0; h < segmentCount; h++){
		    Segment segment = makeSegment();
		    GenericSegment genericSegment = createSegmentObject();
		    // The offset is taken before read, so it points at the start of this segment's record;
		    // read then advances the pointer to the next segment.
		    long segmentOffset = file.getFilePointer();
		    genericSegment.read(file, metadata);
		    populateSegmentFromData(segment, genericSegment, segmentOffset, metadata, dict, lastSegment);
		    populateSegmentHousePoints(segment, genericSegment, metadata);
		    lastSegment = segment;
		    leftPostCode1 = segment.getLeftPostCode1();
		    rightPostCode1 = segment.getRightPostCode1();
		    // A null left postcode also lands here, even when the right one is set. Example: left
		    // and right both "8001" give a single candidate holding all of the segment's ranges.
		    if(leftPostCode1 == null || leftPostCode1.equals(rightPostCode1)){
		        cand = makeInternalCandidateAddress(street, constraints);
		        cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
		        cand.setStreetOffset(street.getStreetOffset());
		        candidates.add(cand);
		        // The candidate is added to the list before its ranges are read, so the list order
		        // follows the file order of the segments.
		        cand.setSegment(segment);
		        int rc = genericSegment.getRangeCount();
		        if (rc != 0) {
					Range range;
					Range lastRange = null;
					// Each range is numbered by its index, populated with the previous range of
					// the same segment, attached to the segment and then given its units.
					for (int i = 0; i < rc; ++i) {
					    GenericRange genericRange = genericSegment.getRange(i);
					    range = makeRange();
					    range.setRangeNumber(i);
					    populateRangeFromData(range, genericRange, metadata, dict, lastRange);
					    lastRange = range;
					    addRangeToSegment(segment, range, genericRange);
					    getRangeUnit(metadata, dict, genericRange, range);
					}
		            }

		    }else{
		        // A split segment with no ranges yields one candidate holding the whole segment, as
		        // on the single-candidate path above.
		        int rc = genericSegment.getRangeCount();
		        if(rc == 0){
		            cand = makeInternalCandidateAddress(street, constraints);
		            cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
		            cand.setStreetOffset(street.getStreetOffset());
		            candidates.add(cand);
		            cand.setSegment(segment);
		            continue;
		        }
		        Range range;
		        Range lastRange = null;
		        // Reached only with a non-null left postcode that differs from the right one, so
		        // each range produces its own candidate.
		        for (int i = 0; i < rc; ++i) {

		            if(leftPostCode1.equals(rightPostCode1)){
		                continue;
		            }

		            // A new Segment is built from the original for each range, so the postcode
		            // changes below apply only to this range's candidate.
		            Segment tempSegment = new Segment(segment);
		            GenericRange genericRange = genericSegment.getRange(i);
		            range = makeRange();
		            range.setRangeNumber(i);
		            populateRangeFromData(range, genericRange, metadata, dict, lastRange);
		            lastRange = range;
		            addRangeToSegment(tempSegment, range, genericRange);
		            // Sets one side to the other side's postcode as read. Example with left "8001"
		            // and right "8002": range 0 with ranges gets right set to "8001", range 1 gets
		            // left set to "8002". When the ranges are empty the sides swap: range 0 gets
		            // left "8002", range 1 gets right "8001".
		            if(!tempSegment.getRanges(i).isEmpty()){
		                if(i%2 ==0){
		                    tempSegment.setRightPostCode1(leftPostCode1);
		                }else{
		                    tempSegment.setLeftPostCode1(rightPostCode1);
		                }
		            }else{//range empty
		                if(i%2 ==0){
		                    tempSegment.setLeftPostCode1(rightPostCode1);
		                }else{
		                    tempSegment.setRightPostCode1(leftPostCode1);
		                }
		            }
		            // The units are read after the postcode choice, and the candidate is created
		            // only once the range and its units are in place.
		            getRangeUnit(metadata, dict, genericRange,
							range);
		            cand = makeInternalCandidateAddress(street, constraints);
		            cand.setStreetOffset(street.getStreetOffset());
		            cand.setSegment(tempSegment);
		            cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
		            // One candidate is added per range index, so a segment with four ranges
		            // contributes four candidates.
		            candidates.add(cand);

		        }
		        segment = null;
		    }
		}
	}
	
	/**
	 * Builds exactly one candidate per segment, with no postcode split, and attaches every range
	 * and unit of that segment to the segment object held by the candidate.
	 */
	private void getAPCandiates(StreetCandidateAddress street,
			SeekableDataInput file, MMJDataFileMetadata metadata,
			IDataDictionary dict, IConstraints constraints, int segmentCount, List candidates)
			throws IOException, MMJEDataCorruptedException,
			LocalizationException {
		InternalCandidateAddress cand = null;
		for(int h= 0; h < segmentCount; h++){
		    GenericSegment genericSegment = createSegmentObject();
		    long segmentOffset = file.getFilePointer();
		    genericSegment.read(file, metadata);
		    Segment lastSegment = null;
		    Segment segment = makeSegment();
		    populateSegmentFromData(segment, genericSegment, segmentOffset, metadata, dict, lastSegment);
		    populateSegmentHousePoints(segment, genericSegment, metadata);
		    lastSegment = segment;
		    // The candidate is created and added before its ranges are read; the ranges are then
		    // attached to the same segment object that the candidate holds.
		    cand = makeInternalCandidateAddress(street, constraints);
		    cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
		    cand.setStreetOffset(street.getStreetOffset());
		    candidates.add(cand);
		    cand.setSegment(segment);
		    int rc = genericSegment.getRangeCount();
		    if (rc != 0) {
		                Range range;
		                Range lastRange = null;
		                // Ranges keep their file index as the range number, and each is populated
		                // with the range before it.
		                for (int i = 0; i < rc; ++i) {
		                    GenericRange genericRange = genericSegment.getRange(i);
		                    range = makeRange();
		                    range.setRangeNumber(i);
		                    populateRangeFromData(range, genericRange, metadata, dict, lastRange);
		                    lastRange = range;
		                    addRangeToSegment(segment, range, genericRange);
		                    getRangeUnit(metadata, dict, genericRange,
							range);
		            }
		        }
		}
	}

	/**
	 * Reads the range's unit count and attaches every unit in file order, populating each with the
	 * unit before it; a count of zero leaves the range without units.
	 */
	private void getRangeUnit(MMJDataFileMetadata metadata,
			IDataDictionary dict, GenericRange genericRange, Range range)
			throws LocalizationException, IOException {
		int uc =  genericRange.getRangeUnitCount();
		if (uc != 0) {
		                RangeUnit unit;
		                RangeUnit lastRangeUnit = null;
		                for (int j = 0; j < uc; ++j) {
		                GenericUnit genericUnit = genericRange.getRangeUnit(j);
		                unit = makeRangeUnit();
		                populateRangeUnitFromData(unit, genericUnit, metadata, dict, lastRangeUnit);
		                lastRangeUnit = unit;
		                range.addRangeUnit(unit);
			                }
		            }
	}

    /**
     * The casts to CHE_Range need every range to come from makeRange. The precision byte and the
     * point id are read only after the shared range fields have been filled.
     */
    @Override
    protected void populateRangeFromData(Range range, GenericRange genericRange, MMJDataFileMetadata metadata,
            IDataDictionary dict, Range lastRange) throws LocalizationException, IOException {
        localPopulateRangeFromData(range, genericRange, metadata, dict, lastRange);
        if (genericRange.hasByte(3)) {
            ((CHE_Range) range).sethouseNumberPrecision(GenericDataItemAccessor.getDataByte(3, genericRange));
        }
        if (genericRange.hasLong(4)) {
            ((CHE_Range) range).setpointID(GenericDataItemAccessor.getDataLong(4, genericRange));
        }

    }

    /**
     * Each house-number bound is taken from the first field present in a fixed order of encodings;
     * if none is present, that bound is left unset.
     */
    protected void localPopulateRangeFromData(Range range, GenericRange genericRange, MMJDataFileMetadata metadata, IDataDictionary dict, Range lastRange)
            throws LocalizationException, IOException {
        String fromHnr;
        String toHnr;
        ParsedNumber number;
        byte[] blob;
        if (genericRange.hasByte(1)) {
            range.setRangeDirection(GenericDataItemAccessor.getDataByte(1, genericRange));
        }
        if (genericRange.hasByte(0)) {
            range.setOddEven(GenericDataItemAccessor.getDataByte(0, genericRange));
        }
        if (genericRange.hasString(2)) {
            range.setPlaceName(GenericDataItemAccessor.getDataString(2, genericRange));
        }

        // The from bound is tried in this order: unsigned byte 1, unsigned short 1, int 0, long 0,
        // then string 1.
        if (genericRange.hasUnsignedByte(1)) {
            range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedByte(1, genericRange)));
        } else if (genericRange.hasUnsignedShort(1)) {
            range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedShort(1, genericRange)));
        } else if (genericRange.hasInteger(0)) {
            range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataInt(0, genericRange)));
        } else if (genericRange.hasLong(0)) {
            range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataLong(0, genericRange)));
        } else if (genericRange.hasString(1)) {
            fromHnr = GenericDataItemAccessor.getDataString(1, genericRange);
            // A string bound is kept as a ParsedNumber when the parser returns one, and as the raw
            // text when the parser returns null.
            number = CHE_AddressUtils.prepareParsedHnrfromString(fromHnr);
            if(number != null){
                range.setFrom(number);
            }else{
                range.setFrom(fromHnr);
            }
        }
        // Intermediate records come from blob 0 in the generic layout, or else from blob 1 through
        // TAIntermediateRangeRecord; blob 0 wins when both exist.
        if (genericRange.hasBlob(0)) {
            range.setIntermediateRecordArray((new GenericIINtermediateRangeRecord())
                    .getRecord(GenericDataItemAccessor.getDataBlob(0, genericRange)));
        } else if (genericRange.hasBlob(1)) {
            blob = GenericDataItemAccessor.getDataBlob(1, genericRange);
            range.setIntermediateRecordArray(
                    (new TAIntermediateRangeRecord(blob)).getIntermediateDataRecords());
        }
        // The to bound follows the same order with its own keys: unsigned byte 2, unsigned short
        // 2, int 1, long 1, then string 0.
        if (genericRange.hasUnsignedByte(2)) {
            range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedByte(2, genericRange)));
        } else if (genericRange.hasUnsignedShort(2)) {
            range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedShort(2, genericRange)));
        } else if (genericRange.hasInteger(1)) {
            range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataInt(1, genericRange)));
        } else if (genericRange.hasLong(1)) {
            range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataLong(1, genericRange)));
        } else if (genericRange.hasString(0)) {
            toHnr = GenericDataItemAccessor.getDataString(0, genericRange);
            number = CHE_AddressUtils.prepareParsedHnrfromString(toHnr);
            if(number != null){
                range.setTo(number);
            }else{
                range.setTo(toHnr);
            }
        }
        // Additional fields are set only when blob 2 exists; otherwise the range keeps whatever it
        // had.
        if (genericRange.hasBlob(2)) {
            range.setAdditionalFields(BlobAdditionalFieldsFactory.createAdditionalFields(GenericDataItemAccessor.getDataBlob(2, genericRange)));
        }
    }

    /**
     * Every range is a CHE_Range, which the casts in populateRangeFromData depend on.
     */
    protected Range makeRange() {
        return new CHE_Range(m_APFetching);
    }

    /**
     * When both a string id under key 19 and a long under key 3 exist, the long is written last
     * and becomes the segment id; with neither, the id is not set.
     */
    @Override
    protected void populateSegmentFromData(Segment segment, GenericSegment genericSegment, long segmentOffset,
            MMJDataFileMetadata metadata, IDataDictionary dict, Segment lastSegment) throws LocalizationException, IOException {
        localpopulateSegmentFromData(segment, genericSegment, segmentOffset, metadata, dict, lastSegment);
        if (genericSegment.hasString(19)) {
                    segment.setSegmentId(GenericDataItemAccessor.getDataString(19, genericSegment));
            }
        if (genericSegment.hasLong(3)) {
            segment.setSegmentId(String.valueOf(GenericDataItemAccessor.getDataLong(3, genericSegment)));
        }
    }

    /**
     * Fills postcodes, area names and short area names for both sides of a segment, then its
     * compressed points and start offset. Values from a geo record come first, and the segment's
     * own fields then replace them where present.
     */
    protected void localpopulateSegmentFromData(Segment segment, GenericSegment genericSegment, long segmentOffset,
            MMJDataFileMetadata metadata, IDataDictionary dict, Segment lastSegment) throws LocalizationException, IOException {
        int postVal;
        String leftPostalCode1 = null;
        String rightPostalCode1 = null;
        // A shared postcode in short 32, int 32 or string 12 goes to both sides. Left and right
        // are read separately only when none of these exists, and either side may then stay null.
        // Example: a short 800 under key 32 gives "0800" on both sides.
        if (genericSegment.hasShort(32)) {
            postVal = GenericDataItemAccessor.getDataShort(32, genericSegment);
            leftPostalCode1 = format(postVal);
            rightPostalCode1 = leftPostalCode1;
        } else if (genericSegment.hasInteger(32)) {
            postVal = GenericDataItemAccessor.getDataInt(32, genericSegment);
            leftPostalCode1 = format(postVal);
            rightPostalCode1 = leftPostalCode1;
        } else if (genericSegment.hasString(12)) {
            leftPostalCode1 = GenericDataItemAccessor.getDataString(12, genericSegment);
            rightPostalCode1 = leftPostalCode1;
        } else {
            // Left tries short 33, int 33, then string 0; right, below, tries short 34, int 34,
            // then string 1.
            if (genericSegment.hasShort(33)) {
                postVal = GenericDataItemAccessor.getDataShort(33, genericSegment);
                leftPostalCode1 = format(postVal);
            } else if (genericSegment.hasInteger(33)) {
                postVal = GenericDataItemAccessor.getDataInt(33, genericSegment);
                leftPostalCode1 = format(postVal);
            } else if (genericSegment.hasString(0)) {
                leftPostalCode1 = GenericDataItemAccessor.getDataString(0, genericSegment);
            }
            if (genericSegment.hasShort(34)) {
                postVal = GenericDataItemAccessor.getDataShort(34, genericSegment);
                rightPostalCode1 = format(postVal);
            } else if (genericSegment.hasInteger(34)) {
                postVal = GenericDataItemAccessor.getDataInt(34, genericSegment);
                rightPostalCode1 = format(postVal);
            } else if (genericSegment.hasString(1)) {
                rightPostalCode1 = GenericDataItemAccessor.getDataString(1, genericSegment);
            }
        }
        // Both sides are set even when null, replacing any postcode already on the segment.
        segment.setLeftPostCode1(leftPostalCode1);
        segment.setRightPostCode1(rightPostalCode1);

        String value;
        List<String> leftRight;

        // Cleared when a geo record supplies area name 3, so the segment's own area name 3 fields
        // cannot override it.
        boolean allowOverrideAn3 = true;

        // The geo lookup runs only for a long under key 0 with a dictionary that is not a user
        // dictionary; the same geo values go to both sides.
        if (genericSegment.hasLong(0) && !dict.isUserDictionary()) {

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

            // The record itself is kept on the segment as well as its copied names.
            segment.setGeoInfoRecord(geoRecord);

        }
        //area name 1 from the segment overwrites the value set by the geofile dictionary
        leftRight = getLeftAndRightValues(14, 4, 5, genericSegment);
        // A null from the segment keeps whatever the geo record set, while a non-null value
        // replaces it for that side only.
        value = leftRight.get(0);
        if(value != null){
            segment.setLeftAreaName1(value);
        }
        value = leftRight.get(1);
        if(value != null){
            segment.setRightAreaName1(value);
        }

        //area name 2 from the segment overwrites the value set by the geofile dictionary
        leftRight = getLeftAndRightValues(15, 6, 7, genericSegment);
        value = leftRight.get(0);
        if(value != null){
            segment.setLeftAreaName2(value);
        }
        value = leftRight.get(1);
        if(value != null){
            segment.setRightAreaName2(value);
        }


        // Area name 3 from the segment is applied only when no geo record was read, unlike the
        // other levels.
        if(allowOverrideAn3){
            leftRight = getLeftAndRightValues(16, 8, 9, genericSegment);
            value = leftRight.get(0);
            if(value != null){
                segment.setLeftAreaName3(value);
            }
            value = leftRight.get(1);
            if(value != null){
                segment.setRightAreaName3(value);
            }
        }
        //area name 4 from the segment overwrites the value set by the geofile dictionary
        leftRight = getLeftAndRightValues(17, 10, 11, genericSegment);
        value = leftRight.get(0);
        if(value != null){
            segment.setLeftAreaName4(value);
        }
        value = leftRight.get(1);
        if(value != null){
            segment.setRightAreaName4(value);
        }

        //short area name 1 from the segment overwrites the value set by the geofile dictionary
        leftRight = getLeftAndRightValues(46, 50, 54, genericSegment);
        // Short names follow the same rule, here with key 46 shared by both sides and keys 50 and
        // 54 per side.
        value = leftRight.get(0);
        if(value != null){
            segment.setLeftShortAreaName1(value);
        }
        value= leftRight.get(1);
        if(value != null){
            segment.setRightShortAreaName1(value);
        }

        //short area name 2 from the segment overwrites the value set by the geofile dictionary
        leftRight = getLeftAndRightValues(47, 51, 55, genericSegment);
        value = leftRight.get(0);
        if(value != null){
            segment.setLeftShortAreaName2(value);
        }
        value = leftRight.get(1);
        if(value != null){
            segment.setRightShortAreaName2(value);
        }


        //short area name 3 from the segment overwrites the value set by the geofile dictionary
        leftRight = getLeftAndRightValues(48, 52, 56, genericSegment);
        value = leftRight.get(0);
        if(value != null){
            segment.setLeftShortAreaName3(value);
        }
        value = leftRight.get(1);
        if(value != null){
            segment.setRightShortAreaName3(value);
        }

        //short area name 4 from the segment overwrites the value set by the geofile dictionary
        leftRight = getLeftAndRightValues(49, 53, 57, genericSegment);
        value = leftRight.get(0);
        if(value != null){
            segment.setLeftShortAreaName4(value);
        }
        value = leftRight.get(1);
        if(value != null){
            segment.setRightShortAreaName4(value);
        }


        // The compressed points and the start offset are stored last, after all the names.
        segment.setPointsAsCompressed(genericSegment.getCompressedSegment());
        segment.setSegmentOffset(segmentOffset);
    }

    /**
     * Returns a two-element list, left then right. A value under bothKey is used for both sides
     * and the per-side keys are not read; otherwise each side comes from its own key and may be
     * null. Example: keys 14, 4 and 5 with only key 5 set give [null, value].
     */
    protected List<String> getLeftAndRightValues(int bothKey, int leftKey, int rightKey,
            GenericDataItem genericDataItem) throws LocalizationException {
        String left;
        String right = null;
        left = getStringValueOrNull(genericDataItem, bothKey);
        if(left != null){
            right = left;
        }else{
            left = getStringValueOrNull(genericDataItem, leftKey);
            right = getStringValueOrNull(genericDataItem, rightKey);
        }
        List<String> leftRight = new ArrayList<>(2);
        leftRight.add(left);
        leftRight.add(right);
        return leftRight;
    }

    /**
     * Lock held around each postal format call, in addition to the formatter being per thread.
     */
    private Object mutex = new Object();

    /**
     * Pads or trims a numeric postcode to four digits with the calling thread's formatter; the int
     * arguments passed in are boxed to Integer.
     */
    private String format(Number val) {
        String res;
        synchronized (mutex) {
            res =  getPostalFormatter().format(val);
        }
        return res;
    }

}
