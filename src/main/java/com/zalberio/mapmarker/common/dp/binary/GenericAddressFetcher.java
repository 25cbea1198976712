package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A class to make candidate addresses using a generic file format.
 * This should be sub-classed for any file-format specific stuff
 */
public class GenericAddressFetcher extends AbstractDataItemFetcher 
        implements IAddressFetcher {

    /**
     * The localization error dealing with bad string lookups, where
     * the data record references a frequent string that does not exist
     */
    public static final String ERROR_BAD_STRING_LOOKUP_INDEX
            = "exception.localization.bad.lookup.index";

    /**
     * Constructor
     * @param localSettings The localization settings
     * @param localStrings The localization strings
     */
    public GenericAddressFetcher(final Properties localSettings,
            final Properties localStrings) {
        super(localSettings, localStrings);
    }

    /**
     * build the retrieved candidates
     * @param candidates List of CandidateAddressIF's
     * @return An IRetrievedCandidates containing the candidates
     */
    public IRetrievedCandidates buildRetrievedCandidates(
            final List candidates) {
        return new CoreRetrievedCandidates(candidates);
    }

    /**
     * Create a new internal candidate for the street
     * @param street The StreetCandidateAddress
     * @param constraints The current IConstraints
     * @return the new InternalCandidateAddress
     */
    protected InternalCandidateAddress makeInternalCandidateAddress(
            final StreetCandidateAddress street,
            final IConstraints constraints) {
        return new InternalCandidateAddress(street);
    }

    /**
     * Create a new Segment
     * @return the new Segment
     */
    protected Segment makeSegment() {
        return new Segment();
    }

    /**
     * Create a new Range
     * @return the new Range
     */
    protected Range makeRange() {
        return new Range();
    }

    /**
     * Create a new RangeUnit
     * @return The new range unit
     */
    protected RangeUnit makeRangeUnit() {
        return new RangeUnit();
    }

    /**
     * Method to return the candidate addresses for 'in' this street
     * @param street The StreetCandidateAddress
     * @param file The SeekableDataInput to read from
     * @param metadata The current MMJDataFileMetadata
     * @param dict The current IDataDictionary
     * @param constraints The current IConstraints
     * @return List of candidate addresses
     * @throws LocalizationException If there are problems with localization
     * @throws IOException If there are problems with reading
     * @throws MMJEDataCorruptedException If the data is corrupted
     */
    public List makeStreetCandidates(
            final StreetCandidateAddress street,
            final SeekableDataInput file,
            final MMJDataFileMetadata metadata,
            final IDataDictionary dict,
            final IConstraints constraints)
            throws LocalizationException, IOException,
                MMJEDataCorruptedException {
        //_ A list to hold the candidates
        List candidates;
        //_ Position to the start of the segments

        file.seek(street.getSegmentBlockOffset());

        // Read the number of segments
        //_ The number of segments
        int segmentCount = file.readUnsignedShort();
        // The list is sized to the count read from the file, and each candidate gets exactly one
        // segment.
        candidates = new ArrayList(segmentCount);
        //_ The search order is fetched but not used here
        constraints.getDictionarySearchOrder();

        //_The most recently read Segment
        Segment lastSegment = null;

        // The segment count is an unsigned short, so it lies between 0 and 65535. With 0 the
        // method returns an empty list, and one candidate is produced per segment.
        for (int i = 0; i < segmentCount; i++) {
            //_ Create an internal candidate
            InternalCandidateAddress cand
                    = makeInternalCandidateAddress(street, constraints);
            // The vendor code is stored as its decimal string form.
            cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
            cand.setStreetOffset(street.getStreetOffset());

            // Add this to the list
            candidates.add(cand);

            //_ Create a new segment and add it to the candidate
            Segment segment = makeSegment();
            cand.setSegment(segment);
            
            //_ Read the segment from the file
            GenericSegment genericSegment = createSegmentObject();
            //_ The offset of this segment
            long segmentOffset = file.getFilePointer();
            // The offset is captured before read() moves the file pointer, so it names the start
            // of this segment's record.
            genericSegment.read(file, metadata);
            
            //_ Fill in details from the actual segment object
            populateSegmentFromData(segment, genericSegment,
                    segmentOffset, metadata, dict, lastSegment);
            
            populateSegmentHousePoints(segment, genericSegment, metadata);

            // lastSegment, lastRange and lastRangeUnit give each populate method the previously
            // built sibling. Keep the items in file order so that a subclass relying on the
            // previous value sees the right one.
            lastSegment = segment;

            //_ The number of ranges in the segment
            int rangeCount = genericSegment.getRangeCount();
            // A segment with no ranges still yields a candidate, just one without ranges.
            if (rangeCount != 0) {
                Range lastRange = null;
                for (int j = 0; j < rangeCount; j++) {
                    GenericRange genericRange = genericSegment.getRange(j);
                    Range range = makeRange();
                    range.setRangeNumber(j);
                    populateRangeFromData(range, genericRange, metadata,
                            dict, lastRange);
                    lastRange = range;
                    //_ Add the range to the segment
                    addRangeToSegment(segment, range, genericRange);

                    //_ The number of range units in the range
                    int unitCount = genericRange.getRangeUnitCount();
                    if (unitCount != 0) {
                        RangeUnit lastRangeUnit = null;
                        for (int k = 0; k < unitCount; k++) {
                            //_ Create a new range unit
                            GenericUnit genericUnit
                                    = genericRange.getRangeUnit(k);
                            RangeUnit unit = makeRangeUnit();
                            populateRangeUnitFromData(unit, genericUnit,
                                    metadata, dict, lastRangeUnit);
                            lastRangeUnit = unit;

                            //_ add the range unit to the range
                            range.addRangeUnit(unit);
                        }
                    }
                }
            }
        }
        return candidates;
    }

    /**
     * Get the street candidate address object
     * @return the StreetCandidateAddress
     */
    protected StreetCandidateAddress getStreetCandidateAddressObject() {
        return new StreetCandidateAddress();
    }

    /**
     * Make a street candidate address
     * @param street The data file street to use
     * @param streetOffset The offset of this street in the data file
     * @param metadata The current MMJDataFileMetadata
     * @param dict The current IDataDictionary
     * @param constraints The current IConstraints
     * @return The StreetCandidateAddress
     * @throws LocalizationException If there are problems with localization
     * @throws IOException If there are problems with reading
     */
    public StreetCandidateAddress makeStreetCandidateAddress(
            final IDataFileDataItem street,
            final long streetOffset,
            final MMJDataFileMetadata metadata,
            final IDataDictionary dict,
            final IConstraints constraints)
            throws LocalizationException, IOException {
        //_ Create the address
        StreetCandidateAddress address = getStreetCandidateAddressObject();
        //_ Add the data to it
        populateCandidateFromData(address, street, streetOffset, metadata);
        return address;
    }

    /**
     * Build the candidates referenced by an alternate data record.
     * A segment, range or unit number of -1 means all of them.
     * @param street The StreetCandidateAddress
     * @param file The SeekableDataInput to read from
     * @param record The AlternateDataRecord with the references
     * @param metadata The current MMJDataFileMetadata
     * @param dict The current IDataDictionary
     * @param constraints The current IConstraints
     * @return List of candidate addresses
     * @throws LocalizationException If there are problems with localization
     * @throws IOException If there are problems with reading
     * @throws MMJEDataCorruptedException If the data is corrupted
     */
    public List makeAlternateStreetCandidates(
            final StreetCandidateAddress street,
            final SeekableDataInput file,
            final AlternateDataRecord record,
            final MMJDataFileMetadata metadata,
            final IDataDictionary dict,
            final IConstraints constraints)
            throws LocalizationException, IOException,
                MMJEDataCorruptedException {
        //_ A list for the candidates
        List candList = new ArrayList();
        
        //_ Get the dictionary search order
        IDictionarySearchOrder order 
            = constraints.getDictionarySearchOrder();

        //_ Position to the start of the segments list
        file.seek(street.getSegmentBlockOffset());
        // Read the number of segments
        //_ The number of segments
        int segmentCount = file.readUnsignedShort();
        //_ The reference segment number
        int referencedSegment = record.getSegmentNumber();
        //_ If this should be done for all segments
        boolean allSegments = referencedSegment == -1;
        //_ If this should be done for all ranges
        boolean allRanges = false;
        //_ If this should be done for all units
        boolean allUnits = false;
        //_ The range number to reference
        int referencedRange = 0;
        //_ The unit number to reference
        int referencedUnit = 0;
        // A segment number of -1 implies all ranges and all units, and the record's range and unit
        // numbers are not read. A range number of -1 likewise implies all units.
        if (allSegments) {
            allRanges = true;
            allUnits = true;
        } else {
            //_ The range number to reference
            referencedRange = record.getRangeNumber();
            allRanges = referencedRange == -1;
            if (allRanges) {
                allUnits = true;
            } else {
                //_ The unit number to reference
                referencedUnit = record.getUnitNumber();
                allUnits = referencedUnit == -1;
            }
        }
        //_ The most recently read segment
        Segment lastSegment = null;

        for (int i = 0; i < segmentCount; i++) {
            //_ Read the segment from the file
            GenericSegment genericSegment = createSegmentObject();

            //_ The offset of the segment
            long segmentOffset = file.getFilePointer();
            // Every segment is read in full even when it is not referenced, because segments are
            // stored back to back and the next one starts where this read leaves the file pointer.
            // Skipping the read would put the following segments at the wrong position.
            genericSegment.read(file, metadata);

            //_ Create the segment from the data
            Segment segment = makeSegment();
            populateSegmentFromData(segment, genericSegment,
                    segmentOffset, metadata, dict, lastSegment);
            populateSegmentHousePoints(segment, genericSegment, metadata);

            lastSegment = segment;

            //_ Only add segments that we want to reference
            if (allSegments || (i == referencedSegment)) {
                //_ Create an internal segment for this
                InternalCandidateAddress cand
                        = makeInternalCandidateAddress(street, constraints);
                cand.setVendorCode(String.valueOf(metadata.getVendorCode()));
                cand.setStreetOffset(street.getStreetOffset());

                //_ Set the search order stuff
                //_ The search order is looked up with the
                //_ dictionary number plus one
                //_ The current dictionary id
                int dictNum = dict.getDictionaryNumber();
                // The dictionary priority is only set on alternate candidates.
                // makeStreetCandidates leaves both priorities untouched.
                cand.setDictionaryPriority(dictNum);
                if (order != null) {
                    //_ The user order preference
                    cand.setUserDictionaryPriority(
                            order.getSearchOrderForDictionary(dictNum + 1));
                } else {
                    cand.setUserDictionaryPriority(dictNum + 1);
                }

                //_ Set the segment offset to the record source plus
                //_ the segment index
                segment.setSegmentOffset(record.getDataRecordSource() + i);

                //_ Get the number of ranges
                int rangeCount = genericSegment.getRangeCount();

                Range lastRange = null;
                for (int j = 0; j < rangeCount; j++) {
                    //_ Read the range from the file
                    GenericRange genericRange = genericSegment.getRange(j);
                    //_ Make a new range
                    Range range = makeRange();
                    //_ Record the range number
                    range.setRangeNumber(j);
                    //_ Add the info from the file
                    populateRangeFromData(range, genericRange, metadata,
                            dict, lastRange);

                    lastRange = range;
                    //_ Only create this range if it is the
                    //_ one we are interested in
                    if (allRanges || (referencedRange == j)) {
                        //_ Get the number of range units
                        int unitCount = genericRange.getRangeUnitCount();
                        RangeUnit lastRangeUnit = null;
                        // Every unit is populated so that lastRangeUnit follows the full file
                        // order. The filter below only decides which units are attached to the
                        // range.
                        for (int k = 0; k < unitCount; k++) {
                            //_ Create the range unit
                            //_ Read the object from the file
                            GenericUnit genericUnit
                                    = genericRange.getRangeUnit(k);
                            
                            //_ Create an object
                            RangeUnit unit = makeRangeUnit();
                            //_ Add this to the data
                            populateRangeUnitFromData(unit, genericUnit,
                                    metadata, dict, lastRangeUnit);

                            lastRangeUnit = unit;
                            //_ Only add the unit if it is the one
                            //_ we are interested in
                            if (allUnits || (referencedUnit == k)) {
                                range.addRangeUnit(unit);
                            }
                        }
                        // Only ranges selected by the reference are attached. Unselected ranges
                        // are still populated so that lastRange stays in file order.
                        addRangeToSegment(segment, range, genericRange);
                    }
                }
                //_ Add the segment to the candidate
                cand.setSegment(segment);
                //_ Add the candidate to the list
                candList.add(cand);
            }
        }
        return candList;
    }

    /**
     * This method builds a browse address. The browse address will
     * contain details of all the ranges and range units in the street.
     * @param street The StreetCandidateAddress
     * @param file The open data file
     * @param metadata The current MMJDataFileMetadata
     * @param dict The current IDataDictionary
     * @param constraints The current IConstraints
     * @return The populated browse address
     * @throws LocalizationException If there are problems with localization
     * @throws IOException If there are problems reading the data
     * @throws MMJEDataCorruptedException If the data is corrupted
     */
    public InternalBrowseAddress makeBrowseAddress(
            final StreetCandidateAddress street,
            final SeekableDataInput file,
            final MMJDataFileMetadata metadata,
            final IDataDictionary dict,
            final IConstraints constraints)
            throws LocalizationException, IOException,
                MMJEDataCorruptedException {
        //_ Get the browse address
        InternalBrowseAddress browseAddr 
            = constraints.getHandler().getBrowseHelper().
                makeBrowseAddress(street);
                
        //_ The most recently read segment
        Segment lastSegment = null;

        //_Position to the start of the segment array
        file.seek(street.getSegmentBlockOffset());
        //_ The max number of segments
        int segmentCount = file.readUnsignedShort();
        // The vendor code is the same on every pass. It is set inside the loop, so with no
        // segments it is never set.
        for (int i = 0; i < segmentCount; i++) {
            //_ Update the vendor code
            browseAddr.setVendorCode(
                    String.valueOf(metadata.getVendorCode()));
            //_ Read in the segment
            GenericSegment genericSegment = createSegmentObject();

            //_ The offset for the segment
            long segmentOffset = file.getFilePointer();

            genericSegment.read(file, metadata);

            //_ Create an address object
            Segment segment = makeSegment();

            //_ Populate the details from the data
            populateSegmentFromData(segment, genericSegment, segmentOffset,
                    metadata, dict, lastSegment);
            populateSegmentHousePoints(segment, genericSegment, metadata);

            lastSegment = segment;

            //_ Get the 'existing' segment in the browse address
            Segment previousSegment = browseAddr.getMatchingSegment(segment);
            if (previousSegment == null) {
                //_ Add this segment
                browseAddr.addSegment(segment);
            } else {
                //_ Use the old segment
                segment = previousSegment;
            }

            //_ Get the range count
            int rangeCount = genericSegment.getRangeCount();
            Range lastRange = null;
            for (int j = 0; j < rangeCount; j++) {
                //_ Read the data object
                GenericRange genericRange = genericSegment.getRange(j);
                //_ Create a new range
                Range range = makeRange();
                //_ Set the range number
                range.setRangeNumber(j);
                //_ Add the details from the data file
                populateRangeFromData(range, genericRange, metadata,
                        dict, lastRange);
                lastRange = range;
                //_ Get the range units count
                int unitCount = genericRange.getRangeUnitCount();
                RangeUnit lastRangeUnit = null;
                for (int k = 0; k < unitCount; k++) {
                    //_ Read the generic object
                    GenericUnit genericUnit = genericRange.getRangeUnit(k);
                    //_ Make a new range unit
                    RangeUnit unit = makeRangeUnit();
                    //_ populate the unit from the data
                    populateRangeUnitFromData(unit, genericUnit, metadata,
                            dict, lastRangeUnit);
                    lastRangeUnit = unit;
                    //_ Add the unit to the range
                    range.addRangeUnit(unit);
                }
                //_ Add the range to the segment
                addRangeToSegment(segment, range, genericRange);
            }
        }
        return browseAddr;
    }

    /**
     * Build a browse address from the parts referenced by an alternate
     * data record. A segment, range or unit number of -1 means all of them.
     * @param street The StreetCandidateAddress
     * @param record The AlternateDataRecord with the references
     * @param file The open data file
     * @param metadata The current MMJDataFileMetadata
     * @param dict The current IDataDictionary
     * @param constraints The current IConstraints
     * @return The populated browse address
     * @throws LocalizationException If there are problems with localization
     * @throws IOException If there are problems reading the data
     * @throws MMJEDataCorruptedException If the data is corrupted
     */
    public InternalBrowseAddress makeAlternateBrowseAddress(
            final StreetCandidateAddress street,
            final AlternateDataRecord record,
            final SeekableDataInput file,
            final MMJDataFileMetadata metadata,
            final IDataDictionary dict,
            final IConstraints constraints)
            throws LocalizationException, IOException,
            MMJEDataCorruptedException {
        //_ new browse address
        InternalBrowseAddress browseAddr
            = constraints.getHandler().
                getBrowseHelper().makeBrowseAddress(street);

        //_ Move to the segment block position
        file.seek(street.getSegmentBlockOffset());

        // Read the number of segments
        int segmentCount = file.readUnsignedShort();

        Segment lastSegment = null;

        //_ The segment we will use as reference
        int referencedSegment = record.getSegmentNumber();
        //_ If this is done for all segments
        boolean allSegments = referencedSegment == -1;

        //_ The range we will use as reference
        int referencedRange = 0;
        //_ If this is done for all ranges
        boolean allRanges   = false;

        //_ The unit we will use as reference
        int referencedUnit  = 0;
        //_ If this should be done for all units
        boolean allUnits    = false;

        // Same cascade as the candidate version: -1 at one level forces "all" for every level
        // below it, and the lower reference numbers are then left at 0 and ignored.
        if (allSegments) {
            allRanges = true;
            allUnits = true;
        } else {
            referencedRange = record.getRangeNumber();
            allRanges = referencedRange == -1;

            if (allRanges) {
                allUnits = true;
            } else {
                referencedUnit = record.getUnitNumber();
                allUnits = referencedUnit == -1;
            }
        }

        for (int i = 0; i < segmentCount; i++) {
            //_ Read the generic segment
            GenericSegment genericSegment = createSegmentObject();

            long segmentOffset = file.getFilePointer();

            // The read must happen for every segment, wanted or not. Segments are packed one after
            // another, so the file pointer only reaches segment i + 1 after segment i has been
            // consumed.
            genericSegment.read(file, metadata);

            //_ Create an address object
            Segment segment = makeSegment();

            //_ Populate the details from the data
            populateSegmentFromData(segment, genericSegment, segmentOffset,
                    metadata, dict, lastSegment);
            populateSegmentHousePoints(segment, genericSegment, metadata);

            lastSegment = segment;

            //_ Check to see if this segment should be added or not
            if (allSegments || i == referencedSegment) {
                //_ If all we have is the reference to the
                //_ segment, then do a duplicate check
                if (allSegments) {
                    //_ Get the previous segment
                    Segment previousSegment
                        = browseAddr.getMatchingSegment(segment);
                    //_ If there is no previous segment, add this one
                    if (previousSegment == null) {
                        //_ Add this segment
                        browseAddr.addSegment(segment);
                    } else {
                        //_ Otherwise use the old segment
                        segment = previousSegment;
                    }
                } else {
                    //_ Otherwise, just add the segment to the address
                    browseAddr.addSegment(segment);
                }

                //_ Get the number of ranges
                int rangeCount = genericSegment.getRangeCount();

                Range lastRange = null;

                for (int j = 0; j < rangeCount; j++) {
                    //_ Read the rangeobject
                    GenericRange genericRange = genericSegment.getRange(j);

                    //_ Create a high level range object
                    Range range = makeRange();
                    //_ Record the range number
                    range.setRangeNumber(j);
                    //_ Add the data
                    populateRangeFromData(range, genericRange, metadata,
                            dict, lastRange);
                    lastRange = range;

                    //_ If this is the range of interest then add the
                    //_ range units
                    if (allRanges || (j == referencedRange)) {
                        //_ Get the range units count
                        int unitCount = genericRange.getRangeUnitCount();

                        RangeUnit lastRangeUnit = null;

                        // Every unit is populated so that lastRangeUnit follows the full file
                        // order, as in the candidate version.
                        for (int k = 0; k < unitCount; k++) {
                            //_ read the range unit
                            GenericUnit genericUnit
                                    = genericRange.getRangeUnit(k);

                            //_ Make an object
                            RangeUnit unit = makeRangeUnit();

                            //_ Populate from the data
                            populateRangeUnitFromData(unit, genericUnit,
                                    metadata, dict, lastRangeUnit);

                            lastRangeUnit = unit;

                            //_ No point in adding units that are not required
                            if (allUnits || (k == referencedUnit)) {
                                //_ Add this to the range
                                range.addRangeUnit(unit);
                            }
                        }

                        addRangeToSegment(segment, range, genericRange);
                    }
                }
            }
        }
        return browseAddr;
    }

    /**
     * Add the range to the segment, managing any exceptions
     * @param segment The Segment to add the range to
     * @param range Range to add to the segment 
     * @param genericRange GenericRange to read the flag from
     * @throws LocalizationException If the range cannot be added
     */
    protected void addRangeToSegment(final Segment segment, final Range range,
            final GenericRange genericRange)
            throws LocalizationException {
        // The flag passed to the segment comes from byte 2 of the range when it is present,
        // otherwise 0. A range-count overflow is rethrown as a LocalizationException, so callers
        // only deal with that type.
        try {
            //_ The flag is read from byte 2 and defaults to 0
            segment.addRange(range, genericRange.hasByte(2)
                    ? (int) genericRange.getByte(2)
                            : 0);
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            throw new LocalizationException(MMJETASEEx);
        }
    }

    /**
     * get the street data from the given file at the offset
     * @param file the file to open
     * @param ptr the offset to start from
     * @param metadata the file metadata
     * @return a List of streets
     * @throws IOException if a problem occurs
     * @throws MMJEDataCorruptedException if the underlying data is corrupted
     * @throws LocalizationException if there are problems with localization
     */
    public List getStreetData(final SeekableDataInput file, final long ptr,
            final MMJDataFileMetadata metadata)
            throws IOException, MMJEDataCorruptedException,
            LocalizationException {
        //_ A list for the streets
        List data = null;
        // With a null file nothing is read and null is returned rather than an empty list. With a
        // zero count an empty list is returned.
        if (file != null) {
            file.seek(ptr);
            //_ The number of streets at this entry
            int streetCount = file.readUnsignedShort();
            data = new ArrayList(streetCount);
            // Streets are stored consecutively after the count, and each read advances to the next
            // one. The offset is taken before the read so that it marks the start of that street.
            for (int i = 0; i < streetCount; i++) {
                //_ Read the street from the file
                GenericStreet street = createStreetObject();
                //_ Get the offset of the street in the file
                long streetOffset = file.getFilePointer();
                street.read(file, metadata);
                //_ Make an address object
                StreetCandidateAddress address
                        = getStreetCandidateAddressObject();
                //_ Populate the address
                populateCandidateFromData(address, street,
                        streetOffset, metadata);
                data.add(address);
            }
        }
        return data;
    }

    /**
     * Get a single street from the data file
     * @param file the file to open
     * @param offset the offset of the street
     * @param metadata the file metadata
     * @throws IOException If there are problems with reading
     * @throws MMJEDataCorruptedException if the data is corrupted
     * @throws LocalizationException If there are issues with localization
     * @return a StreetCandidateAddress
     */
    public StreetCandidateAddress getSingleStreet(final SeekableDataInput file,
            final long offset, final MMJDataFileMetadata metadata)
            throws IOException, MMJEDataCorruptedException,
                LocalizationException {
        //_ The GenericStreet from the file
        GenericStreet street = null;
        //_ If we have a file
        if (file != null) {
            //_ Create a street object
            street = createStreetObject();
            //_ Position to the start of the object
            file.seek(offset);
            //_ Read the address from the file
            street.read(file, metadata);
        }
        //_ The address
        StreetCandidateAddress address = getStreetCandidateAddressObject();
        //_ Populate the address
        populateCandidateFromData(address, street, offset, metadata);
        // The street's own offset is stored, not the position after the read.
        return address;
    }

    /**
     * Method to get alternate data from the file
     * @param file The file to use
     * @param offset The offset of the data
     * @param metadata The current metadata
     * @return the AlternateDataRecord
     * @throws IOException If there are problems
     */
    public AlternateDataRecord getAlternateData(final SeekableDataInput file,
            final long offset, final MMJDataFileMetadata metadata)
            throws IOException {
        //_ Create a new AlternateDataRecord
        AlternateDataRecord record = new AlternateDataRecord();
        // The record is read from exactly this offset. The caller's file pointer is left after the
        // record.
        file.seek(offset);
        //_ Read the file
        record.read(file);
        return record;
    }

    /**
     * Return a GenericStreet Instance
     * @return a GenericStreet Instance
     */
    protected GenericStreet createStreetObject() {
        return new GenericStreet();
    }

    /**
     * Return A GenericSegment Instance
     * @return A GenericSegment Instance
     */
    protected GenericSegment createSegmentObject() {
        return new GenericSegment();
    }

    /**
     * create a basic address from the given data
     * @param cand The StreetCandidateAddress
     * @param street The IDataFileDataItem from the file
     * @param streetOffset The offset of the street in the file
     * @param metadata the MMJDataFileMetadata
     * @throws LocalizationException If there are problems with localization
     * @throws IOException If there are problems with reading
     */
    protected void populateCandidateFromData(
            final StreetCandidateAddress cand,
            final IDataFileDataItem street,
            final long streetOffset,
            final MMJDataFileMetadata metadata)
            throws LocalizationException, IOException {
        populateAddressFromData(cand, street, streetOffset, metadata);
    }

    /**
     * Populate the address from the data
     * @param addr The Address to populate
     * @param street The IDataFileDataItem to get the data from
     * @param streetOffset the offset of the street
     * @param metadata The current MMJDataFileMetadata
     * @throws LocalizationException 
     *          If the index of the frequently used string is invalid
     */
    protected void populateAddressFromData(final Address addr,
            final IDataFileDataItem street,
            final long streetOffset,
            final MMJDataFileMetadata metadata)
            throws LocalizationException {
        //_ Get the generic street
        final GenericStreet genericStreet = (GenericStreet) street;
        // Both casts assume the concrete types GenericStreet and MMJComplexDataFileMetadata. Any
        // other implementation fails here with a ClassCastException.
        final MMJComplexDataFileMetadata complexMetadata 
            = (MMJComplexDataFileMetadata) metadata;

        //_ Set the name offset
        ((StreetCandidateAddress) addr).setStreetOffset(streetOffset);
        
        //_ Set the segment offset
        ((StreetCandidateAddress) addr).setSegmentBlockOffset(
                ((GenericStreet) street).getSegmentBlockOffset());
        
        /* 
         * the order is 
         * 0 GENERIC_FIELD_1_STRING_INDEX
         * 1 GENERIC_FIELD_2_STRING_INDEX
         * 2 GENERIC_FIELD_3_STRING_INDEX
         * 3 GENERIC_FIELD_4_STRING_INDEX
         * 4 PRE_ADDRESS_STRING_INDEX
         */
        
        if (genericStreet.hasString(0)) {
            addr.setGenericField1(GenericDataItemAccessor.getDataString(
                    0,
                            genericStreet));
        }
        if (genericStreet.hasString(1)) {
            addr.setGenericField2(GenericDataItemAccessor.getDataString(
                    1,
                    genericStreet));
        }
        if (genericStreet.hasString(2)) {
            addr.setGenericField3(GenericDataItemAccessor.getDataString(
                    2,
                    genericStreet));
        }
        if (genericStreet.hasString(3)) {
            addr.setGenericField4(GenericDataItemAccessor.getDataString(
                    3,
                    genericStreet));
        }
        if (genericStreet.hasString(4)) {
            addr.setPreAddress(GenericDataItemAccessor.getDataString(4, genericStreet));
        }
        
        /* the order is 
         * 5 PRE_DIRECTIONAL_STRING_INDEX
         * 6 PRE_THOROUGH_FARE_STRING_INDEX
         * 7 THOROUGH_FARE_STRING_INDEX
         * 8 POST_THOROUGH_FARE_STRING_INDEX
         * 9 POST_DIRECTIONAL_STRING_INDEX
         */
        
        if (genericStreet.hasByte(1)) {
            //_ Use the freqStrs to get the string
            addr.setMainAddress(complexMetadata.getFrequentStrings().
                    getFrequentString(0,
                            FrequentDataFileStrings.convertByteToIndex(
                                    GenericDataItemAccessor.getDataByte(
                                    1,
                                    genericStreet))));
        } else if (genericStreet.hasString(7)) {
            //_ use the string version as no frequent string
            addr.setMainAddress(GenericDataItemAccessor.getDataString(
                    7, genericStreet));
        }

        
        // Byte 0 indexes frequent-string table 1 and takes priority over string 6. Its index is
        // converted by convertByteToIndex before the lookup.
        if (genericStreet.hasByte(0)) {
            //_ Use the freqStrs to get the string
            addr.setPreThoroughfareType(complexMetadata.getFrequentStrings().
                    getFrequentString(
                            1,
                            FrequentDataFileStrings.convertByteToIndex(
                                    GenericDataItemAccessor.getDataByte(
                                            0,
                                    genericStreet))));
        } else if (genericStreet.hasString(6)) {
            //_ use the string version as no frequent string
            addr.setPreThoroughfareType(
                    GenericDataItemAccessor.getDataString(
                            6,
                    genericStreet));
        }

        

        // Byte 2 also uses table 1, the same table as the pre thoroughfare type, and takes
        // priority over string 8.
        if (genericStreet.hasByte(2)) {
            //_ Use the freqStrs to get the string
            addr.setPostThoroughfareType(complexMetadata.getFrequentStrings().
                    getFrequentString(
                            1,
                            FrequentDataFileStrings.convertByteToIndex(
                                    GenericDataItemAccessor.getDataByte(
                                            2,
                                    genericStreet))));
        } else if (genericStreet.hasString(8)) {
            //_ use the string version as no frequent string
            addr.setPostThoroughfareType(
                    GenericDataItemAccessor.getDataString(
                            8,
                    genericStreet));
        }
        
        if (genericStreet.hasString(10)) {
            addr.setPostAddress(GenericDataItemAccessor.getDataString(
                    10, genericStreet));
        }

        if (genericStreet.hasString(5)) {
            addr.setPreDirectional(GenericDataItemAccessor.getDataString(
                    5, genericStreet));
        }

        if (genericStreet.hasString(9)) {
            addr.setPostDirectional(GenericDataItemAccessor.getDataString(
                    9, genericStreet));
        }

        if (genericStreet.hasString(11)) {
            addr.setPostCode1(GenericDataItemAccessor.getDataString(
                    11,
                    genericStreet));
        }

        if (genericStreet.hasString(12)) {
            addr.setPostCode2(GenericDataItemAccessor.getDataString(
                    12,
                    genericStreet));
        }

        // The country always comes from the metadata, never from the street record.
        addr.setCountry(metadata.getCountry());

        if (genericStreet.hasString(13)) {
	        addr.setAreaName1(GenericDataItemAccessor.getDataString(
	                13,
	                genericStreet));
        } 
        if (genericStreet.hasString(14)) {
	        addr.setAreaName2(GenericDataItemAccessor.getDataString(
	                14,
	                genericStreet));
        }
        if (genericStreet.hasString(15)) {
	        addr.setAreaName3(GenericDataItemAccessor.getDataString(
	                15,
	                genericStreet));
        }
        if (genericStreet.hasString(16)) {
	        addr.setAreaName4(GenericDataItemAccessor.getDataString(
	                16,
	                genericStreet));
        }
    }

    /**
     * populate the house points for the segment
     * @param segment The Segment to populate
     * @param genericSegment The GenericSegment
     * @param metadata The current MMJDataFileMetadata
     * @throws IOException If there are issues with reading the file
     * @throws LocalizationException  If there are issues with
     * retrieving the string information
     */
    protected void populateSegmentHousePoints(final Segment segment,
            final GenericSegment genericSegment,
            final MMJDataFileMetadata metadata)
            throws IOException, LocalizationException {
        // Corrupted house point data is rethrown as a LocalizationException rather than
        // MMJEDataCorruptedException.
        try {
            segment.setHousePoints(genericSegment.getHousePoints(metadata));
        } catch (MMJEDataCorruptedException MMJEDCEx) {
            throw new LocalizationException(MMJEDCEx);
        }
    }

    /**
     * method to populate a segment with info from a
     * GenericSegment
     * @param segment The Segment to populate
     * @param genericSegment The GenericSegment
     * @param segmentOffset The offset of the segment in the data file
     * @param metadata The current MMJDataFileMetadata
     * @param dict The current IDataDictionary
     * @param lastSegment the most recently read segment
     * @throws LocalizationException 
     *      If there are problems with finding localization strings
     * @throws IOException If there are problems with reading the data
     */
    protected void populateSegmentFromData(final Segment segment,
            final GenericSegment genericSegment,
            final long segmentOffset,
            final MMJDataFileMetadata metadata,
            final IDataDictionary dict,
            final Segment lastSegment)
            throws LocalizationException, IOException {
        segment.setSegmentOffset(segmentOffset);
        
        /* the order is 
         * 0  LEFT_POSTCODE_1_STRING_INDEX
         * 1  RIGHT_POSTCODE_1_STRING_INDEX
         * 2  LEFT_POSTCODE_2_STRING_INDEX
         * 3  RIGHT_POSTCODE_2_STRING_INDEX
         * 4  LEFT_AREA_NAME_1_STRING_INDEX
         * 5  RIGHT_AREA_NAME_1_STRING_INDEX
         * 6  LEFT_AREA_NAME_2_STRING_INDEX
         * 7  RIGHT_AREA_NAME_2_STRING_INDEX
         * 8  LEFT_AREA_NAME_3_STRING_INDEX
         * 9  RIGHT_AREA_NAME_3_STRING_INDEX
         * 10 LEFT_AREA_NAME_4_STRING_INDEX
         * 11 RIGHT_AREA_NAME_4_STRING_INDEX
         */
        
        //_ A shared value applies to both sides
        if (genericSegment.hasString(14)) {
        	String s = GenericDataItemAccessor.getDataString(14, genericSegment);
        	segment.setLeftAreaName1(s);
        	segment.setRightAreaName1(s);
        } else {
        	if (genericSegment.hasString(5)) {
        		segment.setRightAreaName1(GenericDataItemAccessor.getDataString(5, genericSegment));
        	}
        	if (genericSegment.hasString(4)) {
        		segment.setLeftAreaName1(GenericDataItemAccessor.getDataString(4, genericSegment));
        	}
        }
        
        if (genericSegment.hasString(15)) {
        	String s = GenericDataItemAccessor.getDataString(15, genericSegment);
        	segment.setLeftAreaName2(s);
        	segment.setRightAreaName2(s);
        } else {
        	if (genericSegment.hasString(7)) {
        		segment.setRightAreaName2(GenericDataItemAccessor.getDataString(7, genericSegment));
        	} 
        	if (genericSegment.hasString(6)) {
        		segment.setLeftAreaName2(GenericDataItemAccessor.getDataString(6, genericSegment));        	
        	}
        }

        if (genericSegment.hasString(16)) {
        	String s = GenericDataItemAccessor.getDataString(16, genericSegment);
        	segment.setLeftAreaName3(s);
        	segment.setRightAreaName3(s);
        } else {
        	if (genericSegment.hasString(9)) {
        		segment.setRightAreaName3(GenericDataItemAccessor.getDataString(9, genericSegment));
        	}
        	if (genericSegment.hasString(8)) {
        		segment.setLeftAreaName3(GenericDataItemAccessor.getDataString(8, genericSegment));
        	}
        }


        if (genericSegment.hasString(17)) {
        	String s = GenericDataItemAccessor.getDataString(17, genericSegment);
        	segment.setLeftAreaName4(s);
        	segment.setRightAreaName4(s);
        } else {
          	if (genericSegment.hasString(11)) {
        		segment.setRightAreaName4(GenericDataItemAccessor.getDataString(11, genericSegment));
        	}
          	if (genericSegment.hasString(10)) {
        		segment.setLeftAreaName4(GenericDataItemAccessor.getDataString(10, genericSegment));
        	}
        }

        /* the order is 
         * 20 LEFT_ALT_AREA_NAME_3_STRING_INDEX              
         * 21 RIGHT_ALT_AREA_NAME_3_STRING_INDEX             
         * 22 LEFT_ALT_AREA_NAME_4_STRING_INDEX              
         * 23 RIGHT_ALT_AREA_NAME_4_STRING_INDEX             
         * 24 ALT_AREA_NAME_3_STRING_INDEX            
         * 25 ALT_AREA_NAME_4_STRING_INDEX
         */
        
        if (genericSegment.hasString(24)) {
        	String s = GenericDataItemAccessor.getDataString(24, genericSegment);
        	segment.setLeftAlternateAreaName3(s);
        	segment.setRightAlternateAreaName3(s);
        } else {
          	if (genericSegment.hasString(21)) {
        		segment.setRightAlternateAreaName3(GenericDataItemAccessor.getDataString(21, genericSegment));
        	}
          	if (genericSegment.hasString(20)) {
        		segment.setLeftAlternateAreaName3(GenericDataItemAccessor.getDataString(20, genericSegment));
        	}
        }

        if (genericSegment.hasString(25)) {
        	String s = GenericDataItemAccessor.getDataString(25, genericSegment);
        	segment.setLeftAlternateAreaName4(s);
        	segment.setRightAlternateAreaName4(s);
        } else {
          	if (genericSegment.hasString(23)) {
        		segment.setRightAlternateAreaName4(GenericDataItemAccessor.getDataString(23, genericSegment));
        	}
          	if (genericSegment.hasString(22)) {
        		segment.setLeftAlternateAreaName4(GenericDataItemAccessor.getDataString(22, genericSegment));
        	}
        }

        
        
        // For short names, 46–49 are shared by both sides. When a shared one is absent, 50–53 give
        // the left side and 54–57 the right side. For example, name 2 uses 47, else 51 on the left
        // and 55 on the right.
        String shortName = getStringValueOrNull(genericSegment, 46);
        if (shortName != null) {
            segment.setLeftShortAreaName1(shortName);
            segment.setRightShortAreaName1(shortName);
        } else {
        	shortName = getStringValueOrNull(genericSegment, 50);
            if (shortName != null) {
                segment.setLeftShortAreaName1(shortName);
            } 
        	shortName = getStringValueOrNull(genericSegment, 54);
            if (shortName != null) {
                segment.setRightShortAreaName1(shortName);
            } 
        }

        shortName = getStringValueOrNull(genericSegment, 47);
        if (shortName != null) {
            segment.setLeftShortAreaName2(shortName);
            segment.setRightShortAreaName2(shortName);
        } else {
        	shortName = getStringValueOrNull(genericSegment, 51);
            if (shortName != null) {
                segment.setLeftShortAreaName2(shortName);
            } 
        	shortName = getStringValueOrNull(genericSegment, 55);
            if (shortName != null) {
                segment.setRightShortAreaName2(shortName);
            } 
        }


        shortName = getStringValueOrNull(genericSegment, 48);
        if (shortName != null) {
            segment.setLeftShortAreaName3(shortName);
            segment.setRightShortAreaName3(shortName);
        } else {
        	shortName = getStringValueOrNull(genericSegment, 52);
            if (shortName != null) {
                segment.setLeftShortAreaName3(shortName);
            } 
        	shortName = getStringValueOrNull(genericSegment, 56);
            if (shortName != null) {
                segment.setRightShortAreaName3(shortName);
            } 
        }


        shortName = getStringValueOrNull(genericSegment, 49);
        if (shortName != null) {
            segment.setLeftShortAreaName4(shortName);
            segment.setRightShortAreaName4(shortName);
        } else {
        	shortName = getStringValueOrNull(genericSegment, 53);
            if (shortName != null) {
                segment.setLeftShortAreaName4(shortName);
            } 
        	shortName = getStringValueOrNull(genericSegment, 57);
            if (shortName != null) {
                segment.setRightShortAreaName4(shortName);
            } 
        }



        // A shared post code at 12 overrides 0/1, and one at 13 overrides 2/3.
        if (genericSegment.hasString(12)) {
        	String s = GenericDataItemAccessor.getDataString(12, genericSegment);
        	segment.setLeftPostCode1(s);
        	segment.setRightPostCode1(s);
        } else {
        	if (genericSegment.hasString(1)) {
        		segment.setRightPostCode1(GenericDataItemAccessor.getDataString(1, genericSegment));
        	}
        	if (genericSegment.hasString(0)) {
        		segment.setLeftPostCode1(GenericDataItemAccessor.getDataString(0, genericSegment));
        	}
        }
        

        if (genericSegment.hasString(13)) {
        	String s = GenericDataItemAccessor.getDataString(13, genericSegment);
        	segment.setLeftPostCode2(s);
        	segment.setRightPostCode2(s);
        } else {
        	if (genericSegment.hasString(3)) {
        		segment.setRightPostCode2(GenericDataItemAccessor.getDataString(3, genericSegment));
        	}
        	if (genericSegment.hasString(2)) {
        		segment.setLeftPostCode2(GenericDataItemAccessor.getDataString(2, genericSegment));
        	}
        }

        if (genericSegment.hasString(19)) {
            segment.setSegmentId(
                    GenericDataItemAccessor.getDataString(
                            19,
                            genericSegment));
        }

        // When both are present, the numeric id at long 3 replaces the string id from 19, because
        // it is set last.
        if (genericSegment.hasLong(3)) {
            //_ The segment id is stored as a long
            segment.setSegmentId(
                    String.valueOf(GenericDataItemAccessor.getDataLong(
                        3,
                        genericSegment)));
        }

        //_ Set the points
        segment.setPointsAsCompressed(genericSegment.getCompressedSegment());
    }

    /**
     * Get the range information from the data file
     * @param range The new Range to populate
     * @param genericRange The GenericRange to get the info from
     * @param metadata The current MMJDataFileMetadata
     * @param dict The current IDataDictionary
     * @param lastRange The last range that was read
     * @throws IOException If there are issues with reading the data
     * @throws LocalizationException If there is a problem with localization
     */
    protected void populateRangeFromData(final Range range,
            final GenericRange genericRange,
            final MMJDataFileMetadata metadata,
            final IDataDictionary dict,
            final Range lastRange)
            throws LocalizationException, IOException {
        //_ The range direction
        if (genericRange.hasByte(1)) {
            range.setRangeDirection(
                    GenericDataItemAccessor.getDataByte(
                            1,
                            genericRange));
        }

        //_ The odd/even identifier
        if (genericRange.hasByte(0)) {
            range.setOddEven(
                    GenericDataItemAccessor.getDataByte(
                            0,
                            genericRange));
        }

        if (genericRange.hasString(2)) {
            range.setPlaceName(
                    GenericDataItemAccessor.getDataString(
                            2,
                            genericRange));
        }
        
        // The "from" number is taken from the first field present, in the order unsigned byte 1,
        // unsigned short 1, int 0, long 0, string 1. The numeric forms are wrapped in a
        // ParsedNumber.
        if (genericRange.hasUnsignedByte(1)) {
            range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedByte(1, genericRange)));
        } else if (genericRange.hasUnsignedShort(1)) {
            range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedShort(1, genericRange)));
        } else if (genericRange.hasInteger(0)) {
            range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataInt(0, genericRange)));
        } else if (genericRange.hasLong(0)) {
            range.setFrom(new ParsedNumber(GenericDataItemAccessor.getDataLong(0, genericRange)));
        } else if (genericRange.hasString(1)) {
            range.setFrom(
                    GenericDataItemAccessor.getDataString(
                            1,
                            genericRange));
        }
        
        // The "to" number follows the same priority, using unsigned byte 2, unsigned short 2, int
        // 1, long 1, string 0.
        if (genericRange.hasUnsignedByte(2)) {
            range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedByte(2, genericRange)));
        } else if (genericRange.hasUnsignedShort(2)) {
            range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataUnsignedShort(2, genericRange)));
        } else if (genericRange.hasInteger(1)) {
            range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataInt(1, genericRange)));
        } else if (genericRange.hasLong(1)) {
            range.setTo(new ParsedNumber(GenericDataItemAccessor.getDataLong(1, genericRange)));
        } else if (genericRange.hasString(0)) {
            range.setTo(
                    GenericDataItemAccessor.getDataString(
                            0,
                            genericRange));
        }

        // The array of intermediate range records
        if (genericRange.hasBlob(0)) {
            range.setIntermediateRecordArray(
                    new GenericIINtermediateRangeRecord().getRecord(
                        GenericDataItemAccessor.getDataBlob(
                                0,
                                genericRange)));
        } else if (genericRange.hasBlob(1)) {
            byte[] blob = GenericDataItemAccessor.getDataBlob(
                    1,
                    genericRange);
            TAIntermediateRangeRecord taRec = new TAIntermediateRangeRecord(blob);
            range.setIntermediateRecordArray(taRec.getIntermediateDataRecords());
        }

        if (genericRange.hasBlob(2)) {
            //_ Set up the additional fields
            range.setAdditionalFields(BlobAdditionalFieldsFactory.createAdditionalFields(GenericDataItemAccessor.getDataBlob(2, genericRange)));
        }
    }

    /**
     * Populate the range unit with the data
     * @param unit The RangeUnit to populate
     * @param genericUnit The GenericUnit from the data
     * @param metadata The current MMJDataFileMetadata
     * @param dict The current IDataDictionary
     * @param lastUnit The last unit that was read
     * @throws LocalizationException If there are problems with localization
     * @throws IOException If there are problems with reading
     */
    protected void populateRangeUnitFromData(final RangeUnit unit,
            final GenericUnit genericUnit,
            final MMJDataFileMetadata metadata,
            final IDataDictionary dict,
            final RangeUnit lastUnit)
            throws LocalizationException, IOException {
        //_ The house low
        if (genericUnit.hasString(0)) {
            //_ Get the low
            unit.setLowUnit(
                    GenericDataItemAccessor.getDataString(
                            0,
                            genericUnit));
        }

        //_ The house high
        if (genericUnit.hasString(1)) {
            //_ Get the high
            unit.setHighUnit(
                    GenericDataItemAccessor.getDataString(
                            1,
                            genericUnit));
        }

        //_ The unit type
        if (genericUnit.hasString(2)) {
            //_ Get the type
            unit.setUnitType(
                    GenericDataItemAccessor.getDataString(
                            2,
                            genericUnit));
        }

        //_ The name
        if (genericUnit.hasString(3)) {
            //_ Get the name
            unit.setPlaceName(
                    GenericDataItemAccessor.getDataString(
                            3,
                            genericUnit));
        }

        if (genericUnit.hasBlob(0)) {
            unit.setAdditionalFields(BlobAdditionalFieldsFactory.createAdditionalFields(GenericDataItemAccessor.getDataBlob(0, genericUnit)));
        }
    }

    /**
     * Get the string value from the data object
     * @param item the IDataItem to get it from
     * @param key the key for the string lookup
     * @return the string value or null if it did not exist
     * @throws LocalizationException If there are problems during localization
     */
    protected String getStringValueOrNull(final GenericDataItem item,
            final int key)
            throws LocalizationException {
        // Returns null, not an empty string, when the key is absent. Callers rely on null to fall
        // back to the per-side values.
        if (item.hasString(key)) {
            return GenericDataItemAccessor.getDataString(key, item);
        }
        return null;
    }

}
