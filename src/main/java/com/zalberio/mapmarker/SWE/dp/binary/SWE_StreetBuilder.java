/*
 * Fills in the Swedish-specific parts of street, range, segment and geoinfo items that the generic
 * street builder creates. Each hook reads an input record and writes flags or values into numbered
 * fields on the output item. Segment building stores postcodes as numbers. If the exact-lookup
 * geoinfo index has been opened through initGeoInfoExactLookupIndex, segment building also
 * replaces the per-segment area strings with a single geoinfo offset. Area keys that the index
 * cannot find are collected in a static set that all builder instances share, and
 * getMissingGeoInfoKeys exposes that set.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SWE_StreetBuilder extends GenericStreetBuilder {

    /**
     * Stays null until initGeoInfoExactLookupIndex runs, and while it is null, segment building
     * skips every geoinfo lookup.
     */
    protected GeoInfoIndexFile m_geoIndex;
    /**
     * Static, so it gathers keys from every builder in the process; being a HashSet, a key seen on
     * many segments is kept once.
     */
    private static Set<String> m_missingGeoInfoKeys = new HashSet<>();
    protected SWE_GeoInfoPreLoadedDataHelper m_geoInfoHelper = new SWE_GeoInfoPreLoadedDataHelper();

    @Override
    protected void populateLocalStreetInfo(final MultiSegmentStreet record,
            final IDataFileDataItem street,
            final MMJComplexDataFileMetadata metadata) throws DataCreationException {
        // Street field 32 is set only when the POST_STREET_TYPE_SEPARATOR entry exists and is
        // non-null; the entry's value itself is never read.
        Address address = record.getAddress();

        try {
            if (address.hasAdditionalFields()) {
                HashMap h = address.getAdditionalFields();
                String pst = (String) h.get("POST_STREET_TYPE_SEPARATOR");

                if (pst != null) {
                    ((GenericStreet) street).putBoolean(32, true);
                }
            }
        }
        catch (MMJETypeArraySizeExceededException ex) {
            // Logs the whole address, then rethrows the array-size error wrapped, so one failing
            // street stops creation instead of being skipped.
            DataCreationLogger.getLogger().logError("Unable to add to the street: " + address.toString());
            throw new DataCreationException(ex);
        }
    }

    /**
     * Joins the four area names of one side with no separator, skipping nulls; for example "A",
     * "B", null, "C" gives "ABC", and four nulls give an empty string, which is what the geoinfo
     * index is searched with.
     */
    protected String buildAreaNameString(final MMJSegmentRecord record, boolean isLeft) {
        StringBuilder sb = new StringBuilder();

        String tmp = isLeft ? record.getLeftAreaName1() : record.getRightAreaName1();

        if (tmp != null) {
            sb.append(tmp);
        }
        tmp = isLeft ? record.getLeftAreaName2() : record.getRightAreaName2();

        if (tmp != null) {
            sb.append(tmp);
        }
        tmp = isLeft ? record.getLeftAreaName3() : record.getRightAreaName3();

        if (tmp != null) {
            sb.append(tmp);
        }
        tmp = isLeft ? record.getLeftAreaName4() : record.getRightAreaName4();

        if (tmp != null) {
            sb.append(tmp);
        }
        return sb.toString();
    }

    // When we use geoinfo, remove our fields that will duplicate the areaString
    private void removeCommonAreaStrings(final GenericSegment segment) throws MMJETypeArraySizeExceededException {
        removeSegmentString(segment, 14);
        removeSegmentString(segment, 15);
        removeSegmentString(segment, 16);
        removeSegmentString(segment, 17);
    }

    /**
     * Removing a field that is not present is not attempted, so callers can clear fields without
     * checking first; returns the removed string, or null.
     */
    private String removeSegmentString(final GenericSegment segment, final int field) throws MMJETypeArraySizeExceededException {
        if (segment.hasString(field)) {
            return segment.removeString(field);
        }
        return null;
    }

    @Override
    protected void populateLocalRangeInfo(final MMJRangeRecord record,
            final IDataFileDataItem rangeItem,
            final MMJComplexDataFileMetadata metadata) throws DataCreationException {
        // Only artificial ranges carry the single-house flag.
        if (((SWE_MMJRangeRecord) record).isArtificialRange()) {
            // The record must be an SWE_MMJRangeRecord, because the casts above and below fail on
            // any other type.
            final GenericRange range = (GenericRange) rangeItem;

            try {
                boolean bHouseCounts = ((SWE_MMJRangeRecord) record).isCountsAsSingleArtificialHouse();
                // Range field 32 holds the flag for both true and false, but only for artificial
                // ranges; other ranges leave it unset.
                range.putBoolean(32, bHouseCounts);
            }
            catch (MMJETypeArraySizeExceededException mate) {
                DataCreationLogger.getLogger().logInternalError("Unable to populate artificial range data.");
                DataCreationLogger.getLogger().logInternalError(mate.getMessage());
                DataCreationLogger.getLogger().logStackTrace(mate);
                throw new DataCreationException(DataCreationException.RANGE_RECORD, mate);
            }
        }
    }

    /**
     * Postcode handling runs first, then the geoinfo lookup. Both write to the same segment, and
     * any array-size or index I/O failure is wrapped as a SEGMENT_RECORD error.
     */
    protected void populateLocalSegmentInfo(final MMJSegmentRecord segmentRecord, final IDataFileDataItem segmentItem, final MMJComplexDataFileMetadata metadata) throws DataCreationException {
        // Need to set the postal code on the segment.
        final GenericSegment segment = (GenericSegment) segmentItem;

        try {
            // Grab left/right postcodes
            String leftPostCode1 = segmentRecord.getLeftPostalCode1();
            String rightPostCode1 = segmentRecord.getRightPostalCode1();

            //Determine postcode values
            int leftPost = 0;
            // Zero means "no usable postcode": a null code keeps 0, and a code that
            // Integer.parseInt rejects (such as one containing a space) also ends as 0. If the
            // left code parses but the right one fails, the left value is kept.
            int rightPost = 0;
            try {
                if (leftPostCode1 != null) {
                    leftPost = Integer.parseInt(leftPostCode1);
                }
                if (rightPostCode1 != null) {
                    rightPost = Integer.parseInt(rightPostCode1);
                }
            }
            catch (NumberFormatException nfe) {
                //Do nothing.
            }
            //If the left and right are both non-zero and equal, then ...
            if ((leftPost == rightPost) && (leftPost != 0)) {
                //Set segment postcode.
                removeSegmentString(segment, 12);
                // When both sides share one postcode, string fields 12, 0 and 1 are dropped and
                // the single numeric value goes to field 32.
                removeSegmentString(segment, 0);
                removeSegmentString(segment, 1);

                // Values below Short.MAX_VALUE are stored as a short, others as an int; for
                // example 11455 is written with putShort, and 41 250 would be written with putInt.
                if (leftPost < Short.MAX_VALUE) {
                    segment.putShort(32, (short) leftPost);
                }
                else {
                    segment.putInt(32, leftPost);
                }
            }
            else {
                //Set segment leftpostcode and rightpostcode.
                if (leftPost != 0) {
                    // Each side that has a postcode drops its own string field (0 for left, 1 for
                    // right) and stores the number in field 33 or 34; a side with 0 keeps its
                    // string field untouched.
                    removeSegmentString(segment, 0);

                    if (leftPost < Short.MAX_VALUE) {
                        segment.putShort(33, (short) leftPost);
                    }
                    else {
                        segment.putInt(33, leftPost);
                    }
                }

                if (rightPost != 0) {
                    removeSegmentString(segment, 1);

                    if (rightPost < Short.MAX_VALUE) {
                        segment.putShort(34, (short) rightPost);
                    }
                    else {
                        segment.putInt(34, rightPost);
                    }
                }
            }

            // Next, let's use the exact-lookup index to determine if it has the geoinfo key.
            if (m_geoIndex != null) {
                // Both keys are built even if empty; an empty key is still searched, but it is
                // never recorded as missing.
                String leftAreaNameKey = buildAreaNameString(segmentRecord, true);
                String rightAreaNameKey = buildAreaNameString(segmentRecord, false);

                // See if the geoinfo file has the keys.
                MapMarkerIndexSingleValue leftval = (MapMarkerIndexSingleValue) m_geoIndex.search(new MiStringIndexKey(leftAreaNameKey));
                MapMarkerIndexSingleValue rightval = (MapMarkerIndexSingleValue) m_geoIndex.search(new MiStringIndexKey(rightAreaNameKey));

                if ((leftval != null) && (rightval != null)
                        && (leftval.getOffset() != 0) && (leftval.getOffset() == rightval.getOffset())) {
                    //This is the same geography.
                    segment.putLong(0, leftval.getOffset());
                    // Only when both sides resolve to the same non-zero offset is that offset
                    // written to field 0 and the area-name fields cleared; in every other case the
                    // segment keeps its area strings.
                    removeCommonAreaStrings(segment);
                }
                else {
                    //Issue warnings
                    if (leftval == null) {
                        if (!StringUtils.isEmpty(leftAreaNameKey)) {
                            // A key that is not found is recorded together with its four source
                            // names and postcode, so the report shows which input produced the
                            // concatenated key.
                            m_missingGeoInfoKeys.add(leftAreaNameKey
                                    + " (" + segmentRecord.getLeftAreaName1()
                                    + "," + segmentRecord.getLeftAreaName2()
                                    + "," + segmentRecord.getLeftAreaName3()
                                    + "," + segmentRecord.getLeftAreaName4()
                                    + "," + segmentRecord.getLeftPostalCode1() + ")");
                        }
                    }
                    else {
                        // Reached when the left key was found but its offset is zero or differs
                        // from the right side's offset. It is logged immediately instead of being
                        // added to the missing-key set.
                        DataCreationLogger.getLogger().logInternalError(
                                "\n\nERROR: Unable to get offset for geoinfo record with left key: "
                                + leftAreaNameKey
                                + " (" + segmentRecord.getLeftAreaName1()
                                + "," + segmentRecord.getLeftAreaName2()
                                + "," + segmentRecord.getLeftAreaName3()
                                + "," + segmentRecord.getLeftAreaName4()
                                + "," + segmentRecord.getLeftPostalCode1() + ")");
                    }

                    if (rightval == null) {
                        if (!StringUtils.isEmpty(rightAreaNameKey)) {
                            m_missingGeoInfoKeys.add(rightAreaNameKey
                                    + " (" + segmentRecord.getRightAreaName1()
                                    + "," + segmentRecord.getRightAreaName2()
                                    + "," + segmentRecord.getRightAreaName3()
                                    + "," + segmentRecord.getRightAreaName4()
                                    + "," + segmentRecord.getRightPostalCode1() + ")");
                        }
                    }
                    else {
                        DataCreationLogger.getLogger().logInternalError(
                                "\n\nERROR: Unable to get offset for geoinfo record with right key: "
                                + rightAreaNameKey
                                + " (" + segmentRecord.getRightAreaName1()
                                + "," + segmentRecord.getRightAreaName2()
                                + "," + segmentRecord.getRightAreaName3()
                                + "," + segmentRecord.getRightAreaName4()
                                + "," + segmentRecord.getRightPostalCode1() + ")");
                    }
                }
            }
        }
        catch (MMJETypeArraySizeExceededException mate) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(mate.getMessage());
            DataCreationLogger.getLogger().logStackTrace(mate);
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, mate);
        }
        catch (IOException e) {
            DataCreationLogger.getLogger().logInternalError("Problem building generic segment.  Unable to lookup areaName in geoinfo.");
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
        }
    }

    protected void populateLocalGeoInfo(final GeoInfoRecord record, final IDataFileDataItem geoInfoItem, final MMJComplexDataFileMetadata metadata) throws DataCreationException {
        // Geoinfo items are filled entirely by the helper object, which this builder keeps for its
        // own lifetime.
        m_geoInfoHelper.populateLocalGeoInfo(record, geoInfoItem, metadata);
    }

    public void initGeoInfoExactLookupIndex(String dataSetPath) {
        try {
            m_geoIndex = new SWE_GeoInfoIndexFile();
            // The index file is expected to be named geoinfo.jdx directly under the data set path.
            m_geoIndex.open(StringUtilities.appendToPath(dataSetPath, "geoinfo.jdx"));
        }
        catch (IOException ex) {
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to open geoinfo files.");
            DataCreationLogger.getLogger().logInternalError(ex.getMessage());
            DataCreationLogger.getLogger().logStackTrace(ex);
            // Wrapped as unchecked, so callers that do not catch RuntimeException stop here
            // instead of building segments without geoinfo.
            throw new RuntimeException("ERROR: Unable to open geoinfo files.", ex);
        }
    }

    public static Set<String> getMissingGeoInfoKeys() {
        // Returns the live shared set itself, so entries that later segments add appear in it and
        // changes made by callers affect it.
        return m_missingGeoInfoKeys;
    }
}
