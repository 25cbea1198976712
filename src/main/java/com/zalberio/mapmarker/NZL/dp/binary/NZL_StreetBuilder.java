/*
 * Adds locality-specific data to the street, segment, range and unit items that the inherited
 * street builder produces, storing each value under an integer key with putString, putShort,
 * putInt or putLong. buildStreetFromRecord lets the superclass build the street and then adds the
 * town and extra address fields. buildSegmentFromRecord fills postal codes and area names, either
 * once for both sides or once per side. It resolves area name 3 to a geoinfo offset through the
 * inherited m_geoIndex, then adds mesh blocks and points, and builds each range relative to the
 * range before it. The range and unit hooks split unit strings and copy mesh block, point and
 * identifier values. A size overflow is usually rethrown as DataCreationException, but in the
 * street build and in a geoinfo lookup I/O failure the process exits with status 1.
 */
package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_StreetBuilder;
import com.zalberio.mapmarker.NZL.NZL_AddressUtils;
import com.zalberio.mapmarker.NZL.parser.NZL_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.LongPoint;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NZL_StreetBuilder extends EMEA_StreetBuilder {
    /////////////////////////////////////////////////////////////////////////
    // Constant definitions
    /////////////////////////////////////////////////////////////////////////

    private static final class SideType {

        /**
         * These three instances are the only ones that can exist, because the constructor is
         * private. handleGeoInfoOffsetAndGenericAn3 compares them by reference to choose which
         * area name 3 keys get the fallback string.
         */
        private static final SideType LEFT_SIDE = new SideType("left");
        private static final SideType RIGHT_SIDE = new SideType("right");
        private static final SideType BOTH_SIDE = new SideType("both");

        /**
         * Holds the label that toString returns; no other code in this class reads it.
         */
        private String m_name;

        private SideType(String typeName) {
            m_name = typeName;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }


    /////////////////////////////////////////////////////////////////////////
    // Public interface
    /////////////////////////////////////////////////////////////////////////

    @Override
    public IDataFileDataItem buildStreetFromRecord(MultiSegmentStreet multiSegment,
                                                   MMJComplexDataFileMetadata metaData)
            throws DataCreationException {
        // The superclass builds the street, and this method only appends to it, so the cast to
        // GenericStreet assumes the superclass returned that type. Town is area name 4, and it is
        // stored under key 16 only when it is non-null and non-empty.
        GenericStreet street = (GenericStreet) super.buildStreetFromRecord(multiSegment, metaData);
        Address address = multiSegment.getAddress();
        try {
            // add town
            String town = address.getAreaName4();
            if (town != null && town.length() != 0) {
                street.putString(16, town);
            }

            // add local fields
            if (address.hasAdditionalFields()) {
                // Each additional field goes to its own key from 32 to 42. A field that is absent
                // or blank after trimming is skipped by putStringToStreet, so any of these keys
                // may be left unset.
                HashMap fields = address.getAdditionalFields();
                putStringToStreet(street, 32, fields, "address.start");
                putStringToStreet(street, 33, fields, "address.end");
                putStringToStreet(street, 34, fields, "address.common.pre.main");
                putStringToStreet(street, 35, fields, "address.common.post.st_type");
                putStringToStreet(street, 36, fields, "is.major.road");
                putStringToStreet(street, 37, fields, "pre_addr_common");
                putStringToStreet(street, 38, fields, "post_addr_common");
                putStringToStreet(street, 39, fields, "POST_MAIN_SEPARATOR");
                putStringToStreet(street, 40, fields, "POST_TT_SEPARATOR");
                putStringToStreet(street, 41, fields, "PRE_TT_SEPARATOR");
                putStringToStreet(street, 42, fields, "PRE_DIRECTIONAL_SEPARATOR");
            }
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            System.err.println("Unable to add to the street.");
            System.err.println("Attempting to add: " + address.toString());
            System.err.println(MMJETASEEx.getMessage());
            MMJETASEEx.printStackTrace(System.err);
            // A size overflow on the street is not turned into DataCreationException: it is
            // reported on standard error and the JVM is stopped, so callers never see a partial
            // street.
            System.exit(1);
        }
        return street;
    }

    /**
     * Looks up strKey in the raw map and casts the value to String, so a non-String value throws
     * ClassCastException. The value is trimmed before the emptiness check: "  Main " is stored as
     * "Main", while "   " is not stored at all.
     */
    private void putStringToStreet(GenericStreet street, int intKey, HashMap fields, String strKey) throws MMJETypeArraySizeExceededException {
        String value = (String) fields.get(strKey);
        value = (value == null) ? (null) : (value.trim());
        if (value != null && value.length() > 0) {
            street.putString(intKey, value);
        }
    }


    /////////////////////////////////////////////////////////////////////////
    // Utility functions.
    /////////////////////////////////////////////////////////////////////////

    /**
     * Build a generic segment from a MMJSegmentRecord and build the Ranges
     * too.
     */
    @Override
    protected IDataFileDataItem buildSegmentFromRecord(
            MMJSegmentRecord segmentRecord,
            MMJComplexDataFileMetadata metaData)
            throws DataCreationException {
        // We are going to at least have a valid segment to return as a
        // result.
        GenericSegment segment = (GenericSegment) getSegmentDataObject();

        // All put calls for postal codes and area names share this try block. An overflow anywhere
        // in it is logged and rethrown as a SEGMENT_RECORD DataCreationException, so later steps
        // such as point and range storage do not run for that segment.
        try {
            //postal code
            String leftPostalCode1 = segmentRecord.getLeftPostalCode1();
            String rightPostalCode1 = segmentRecord.getRightPostalCode1();
            // When both sides carry the same postal code, it is stored once under the shared keys
            // (32 or 12). Otherwise each non-null side gets its own keys: 33 or 0 for the left,
            // and 34 or 1 for the right.
            if (leftPostalCode1 != null && rightPostalCode1 != null &&
                    leftPostalCode1.equals(rightPostalCode1)) {
                // StringUtils.isNumeric accepts only digits, with no sign or decimal point, and
                // returns false for an empty string, so an empty code is stored as a string. A
                // parsed value can therefore never be negative.
                if (StringUtils.isNumeric(leftPostalCode1)) {
                    int postVal = Integer.parseInt(leftPostalCode1);
                    // The bounds are strict, so 8011 is stored as a short. The value 32767 is not
                    // less than Short.MAX_VALUE, so it falls through to putInt under the same key.
                    if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
                        segment.putShort(32, (short) postVal);
                    } else {
                        segment.putInt(32, postVal);
                    }
                } else {
                    segment.putString(12, leftPostalCode1);
                }
            } else {
                if (leftPostalCode1 != null) {
                    if (StringUtils.isNumeric(leftPostalCode1)) {
                        int postVal = Integer.parseInt(leftPostalCode1);
                        if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
                            segment.putShort(33, (short) postVal);
                        } else {
                            segment.putInt(33, postVal);
                        }
                    } else {
                        segment.putString(0, leftPostalCode1);
                    }
                }
                if (rightPostalCode1 != null) {
                    if (StringUtils.isNumeric(rightPostalCode1)) {
                        int postVal = Integer.parseInt(rightPostalCode1);
                        if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
                            segment.putShort(34, (short) postVal);
                        } else {
                            segment.putInt(34, postVal);
                        }
                    } else {
                        segment.putString(1, rightPostalCode1);
                    }
                }
            }

            //area name 1
            String leftAreaName1 = segmentRecord.getLeftAreaName1();
            String rightAreaName1 = segmentRecord.getRightAreaName1();
            // Area names 1, 2 and 4 follow the same pattern as the postal code. Equal values go to
            // one shared key (14, 15 or 17); otherwise each non-null side goes to its own key
            // (4/5, 6/7 or 10/11). This comparison is case-sensitive.
            if (leftAreaName1 != null && rightAreaName1 != null &&
                    leftAreaName1.equals(rightAreaName1)) {
                segment.putString(14, leftAreaName1);
            } else {
                if (leftAreaName1 != null) {
                    segment.putString(4, leftAreaName1);
                }
                if (rightAreaName1 != null) {
                    segment.putString(5, rightAreaName1);
                }
            }

            //area name 2
            String leftAreaName2 = segmentRecord.getLeftAreaName2();
            String rightAreaName2 = segmentRecord.getRightAreaName2();
            if (leftAreaName2 != null && rightAreaName2 != null &&
                    leftAreaName2.equals(rightAreaName2)) {
                segment.putString(15, leftAreaName2);
            } else {
                if (leftAreaName2 != null) {
                    segment.putString(6, leftAreaName2);
                }
                if (rightAreaName2 != null) {
                    segment.putString(7, rightAreaName2);
                }
            }

            //area name 4
            String leftAreaName4 = segmentRecord.getLeftAreaName4();
            String rightAreaName4 = segmentRecord.getRightAreaName4();
            if (leftAreaName4 != null && rightAreaName4 != null &&
                    leftAreaName4.equals(rightAreaName4)) {
                segment.putString(17, leftAreaName4);
            } else {
                if (leftAreaName4 != null) {
                    segment.putString(10, leftAreaName4);
                }
                if (rightAreaName4 != null) {
                    segment.putString(11, rightAreaName4);
                }
            }

            //area name 3 - store the generic area name or geoinfo offset
            String leftAreaName3 = segmentRecord.getLeftAreaName3();
            String rightAreaName3 = segmentRecord.getRightAreaName3();
            // With no geo index, area name 3 is stored as a string per side under keys 8 and 9.
            if (leftAreaName3 != null && rightAreaName3 != null) {
                // A geoinfo lookup is tried for both sides at once only when the two names match
                // ignoring case and the postal codes also match. The lookup uses only the
                // left-side names and postal code, so a shared result is written once for both
                // sides.
                if (m_geoIndex != null) {
                    if (leftAreaName3.equalsIgnoreCase(rightAreaName3) &&
                            isLeftRightPostalCode1Same(leftPostalCode1, rightPostalCode1)) {
                        handleGeoInfoOffsetAndGenericAn3(segment, leftAreaName1, leftAreaName2,
                                leftAreaName3, leftAreaName4, leftPostalCode1, SideType.BOTH_SIDE);
                    } else {
                        if (leftAreaName3 != null) {
                            segment.putString(8, leftAreaName3);
                        }
                        if (rightAreaName3 != null) {
                            segment.putString(9, rightAreaName3);
                        }
                    }
                } else {
                    segment.putString(8, leftAreaName3);
                    segment.putString(9, rightAreaName3);
                }
            } else if (leftAreaName3 != null) {
                // With only one side present, the lookup uses that side's own area names and
                // postal code. The side type limits any fallback string to key 8 for the left or
                // key 9 for the right.
                if (m_geoIndex != null) {
                    handleGeoInfoOffsetAndGenericAn3(segment, leftAreaName1, leftAreaName2,
                            leftAreaName3, leftAreaName4, leftPostalCode1, SideType.LEFT_SIDE);
                } else {
                    segment.putString(8, leftAreaName3);
                }
            } else if (rightAreaName3 != null) {
                if (m_geoIndex != null) {
                    handleGeoInfoOffsetAndGenericAn3(segment, rightAreaName1, rightAreaName2,
                            rightAreaName3, rightAreaName4, rightPostalCode1, SideType.RIGHT_SIDE);
                } else {
                    segment.putString(9, rightAreaName3);
                }
            }

            //Short An
            populateSegmentSideStrings(segment, segmentRecord.getLeftShortAreaName1(),
                    segmentRecord.getRightShortAreaName1(),
                    46, 50, 54);
            populateSegmentSideStrings(segment, segmentRecord.getLeftShortAreaName2(),
                    segmentRecord.getRightShortAreaName2(),
                    47, 51, 55);
            populateSegmentSideStrings(segment, segmentRecord.getLeftShortAreaName3(),
                    segmentRecord.getRightShortAreaName3(),
                    48, 52, 56);
            populateSegmentSideStrings(segment, segmentRecord.getLeftShortAreaName4(),
                    segmentRecord.getRightShortAreaName4(),
                    49, 53, 57);


        } catch (MMJETypeArraySizeExceededException e) {
            DataCreationLogger.getLogger().logInternalError(
                    "Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
        }

        // populateLocalSegmentInfo will insert the data specific to this locality
        populateLocalSegmentInfo(segmentRecord, segment, metaData);

        // store any points that are associated with the segment
        storeSegmentPoints(segmentRecord, segment, metaData);

        // store any house points
        storeHousePoints(segmentRecord, segment, metaData);

        // Stays null for the first range, so compressRange gets no predecessor for it. Each later
        // range is compressed against the record just before it in list order.
        MMJRangeRecord previousRangeRecord = null;
        // Add any Range records
        List addressRanges = segmentRecord.getRanges();
        if (addressRanges != null) {

            Iterator addressRangeIterator = addressRanges.iterator();

            while (addressRangeIterator.hasNext()) {
                MMJRangeRecord range = (MMJRangeRecord) addressRangeIterator.next();
                //Implement compression on number ranges.
                compressRange(range, previousRangeRecord);
                // The predecessor is updated after compression, so the next range is compared with
                // this range in its compressed form.
                previousRangeRecord = range;

                addRangeToSegment(segment, buildRangeFromRangeRecord(range, metaData));
                // Any range that has units resets the int values at keys 24, 43, 44 and 45 to
                // zero. An overflow here is printed and ignored, and the loop carries on with the
                // next range.
                if (range.getRangeUnits() != null) { //If there are range units, clear the address options
                    try {
                        segment.putInt(24, 0x0000);
                        segment.putInt(43, 0x0000);
                        segment.putInt(44, 0x0000);
                        segment.putInt(45, 0x0000);
                    } catch (MMJETypeArraySizeExceededException e) {
                        e.printStackTrace();
                    }
                }
                // totalRanges is an inherited counter that goes up by one for every range added,
                // across all segments built by this instance.
                totalRanges++;
            }
        }
        return segment;
    }


    /**
     * Populates the segment with the data specific to this locality.
     */
    protected void populateLocalSegmentInfo(MMJSegmentRecord segmentRecord,
                                            IDataFileDataItem segmentItem,
                                            MMJComplexDataFileMetadata metaData)
            throws DataCreationException {
        // Cast to GenericSegment
        GenericSegment segment = (GenericSegment) segmentItem;
        // Cast to NZL_MMJSegmentRecord
        NZL_MMJSegmentRecord record = (NZL_MMJSegmentRecord) segmentRecord;
        // The casts require that the record is an NZL_MMJSegmentRecord and the item is a
        // GenericSegment; any other type throws ClassCastException.
        String leftmeshBlock = record.getLeftMeshBlockId();
        String rightmeshBlock = record.getRightMeshBlockId();
        int uniqueIdentifier = record.getUniqueId();
        try {
            // Equal mesh blocks go to key 43 even when both are empty strings. When they differ,
            // only non-empty sides are stored: key 44 for the left and key 45 for the right.
            if (leftmeshBlock != null && rightmeshBlock != null &&
                    leftmeshBlock.equals(rightmeshBlock)) {
                segment.putString(43, leftmeshBlock);
            } else {
                if (leftmeshBlock != null && leftmeshBlock.length() != 0) {
                    segment.putString(44, leftmeshBlock);
                }
                if (rightmeshBlock != null && rightmeshBlock.length() != 0) {
                    segment.putString(45, rightmeshBlock);
                }
            }
            // A unique id of zero is treated as absent and is not written to key 46.
            if (uniqueIdentifier != 0) {
                segment.putInt(46, uniqueIdentifier);
            }
        } catch (MMJETypeArraySizeExceededException e) {
            DataCreationLogger.getLogger().logInternalError(
                    "Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
        }
    }

    /**
     * Two empty codes count as the same, one empty and one not count as different, and two
     * non-empty codes are compared ignoring case. Emptiness is decided by
     * NZL_AddressUtils.isEmpty.
     */
    private boolean isLeftRightPostalCode1Same(String left, String right) {
        if (NZL_AddressUtils.isEmpty(left)) {
            return NZL_AddressUtils.isEmpty(right);
        } else {
            if (NZL_AddressUtils.isEmpty(right)) {
                return false;
            } else {
                return left.equalsIgnoreCase(right);
            }
        }
    }


    /**
     * helper function to put an offset to the Geoinfo record or put string if its not in the geoinfo Database
     */

    private void handleGeoInfoOffsetAndGenericAn3(GenericSegment segment, String an1, String an2, String an3, String an4, String postalCode1, SideType sideType) throws DataCreationException {

        // Null area names become empty strings, and the names are joined in order 4, 3, 2, 1. For
        // example, an4 "A", an3 "B", an2 null and an1 "C" give "ABC". This is uppercased and
        // prefixed with the character 0, giving the search key "0ABC".
        try {
            String combinedKey = an4 == null ? "" : an4;
            combinedKey += (an3 == null ? "" : an3);
            combinedKey += an2 == null ? "" : an2;
            combinedKey += an1 == null ? "" : an1;
            MapMarkerIndexKey key = new MiStringIndexKey(0 + combinedKey.toUpperCase());
            MapMarkerIndexSingleValue val = (MapMarkerIndexSingleValue) m_geoIndex.search(key);

            // The fallback searches run only if the combined key found nothing. The first uses the
            // alias key built from area name 3 and the postal code, with a null code passed as "".
            // The second uses "0" plus area name 3 as it is, not uppercased. The error is logged
            // only after all three searches have failed.
            if (val == null) {
                key = new MiStringIndexKey(0 + EMEA_GeoInfoAliasKeyCreator.createKey(an3, postalCode1 == null ? "" : postalCode1));
                val = (MapMarkerIndexSingleValue) m_geoIndex.search(key);

                if (val == null) {
                    key = new MiStringIndexKey(0 + an3);
                    val = (MapMarkerIndexSingleValue) m_geoIndex.search(key);
                }

                if (val == null) {
                    DataCreationLogger.getLogger().logInternalError("\n\nUnable to locate a geoinfo record for: " + an3);
                    DataCreationLogger.getLogger().logInternalError("Address Info: " + segment.toString());
                    DataCreationLogger.getLogger().logInternalError("In postalCode1: " + postalCode1);
                }
            }

            // Only a positive offset is stored, at key 0. If a record is found with an offset of
            // zero or less, this method writes nothing: neither an offset nor the fallback string.
            if (val != null) {
                long geoOffset = val.getOffset();
                if (geoOffset > 0) {
                    segment.putLong(0, geoOffset);
                }
            } else {
                // When no record is found, the plain area name 3 string is written to the side
                // keys chosen by sideType: both 8 and 9, only 8, or only 9.
                if (sideType == SideType.BOTH_SIDE) {
                    segment.putString(8, an3);
                    segment.putString(9, an3);
                } else if (sideType == SideType.LEFT_SIDE) {
                    segment.putString(8, an3);
                } else if (sideType == SideType.RIGHT_SIDE) {
                    segment.putString(9, an3);
                }
            }
        } catch (MMJETypeArraySizeExceededException e) {
            DataCreationLogger.getLogger().logInternalError(
                    "Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
        } catch (IOException IOEx) {
            System.err.println("Problem building generic segment.  Unable to lookup areaName in geoinfo.");
            System.err.println(IOEx.getMessage());
            IOEx.printStackTrace(System.err);
            // An I/O failure while searching the geo index stops the JVM, so no segment is
            // returned and no DataCreationException is thrown.
            System.exit(1);
        }
    }

    /**
     * Implement a default populate routine
     */
    protected void populateRangeUnitInfo(MMJRangeUnitRecord record,
                                         IDataFileDataItem unitItem,
                                         MMJComplexDataFileMetadata metaData)
            throws DataCreationException {
        // Cast the rangeItem
        GenericUnit unit = (GenericUnit) unitItem;

        // Unit fields are written from the record after it has been changed. If the low unit is
        // null, the parsing is skipped, but any high unit, unit type or place name the record
        // already holds is still written under keys 1, 2 and 3.
        try {
            String value = record.getLowUnit();
            if (value != null) {
                // Extract the type from the string
                String unitType = NZL_AddressTerm.removeFlat(value, true);
                if (!StringUtils.isEmpty(unitType)) {
                    record.setUnitType(unitType);
                    // replaceAll treats unitType as a regular expression and removes every match
                    // in the value, not just the first one.
                    value = value.replaceAll(unitType, "").trim();
                }
                // A value such as "3-5" gives low "3" and high "5". A value with no dash, or with
                // nothing after it, is a single unit, so low and high are equal. Only the first
                // two parts of the split are used.
                if (value.indexOf('-') != -1)                   //we have a range
                {
                    String[] list = value.split("-", -1);
                    record.setLowUnit(list[0]);
                    // The split keeps empty trailing parts, so "3-" gives low "3" and an empty
                    // second part, which becomes high "3". A leading dash, as in "-5", gives an
                    // empty low unit and a high unit of "5".
                    record.setHighUnit(list[1].length() > 0 ? list[1] : list[0]);
                } else                                          //not a range, so low and high are the same
                {
                    record.setLowUnit(value);
                    record.setHighUnit(value);
                }
            }

            if (record.getLowUnit() != null)
                unit.putString(0, record.getLowUnit());
            if (record.getHighUnit() != null)
                unit.putString(1, record.getHighUnit());
            if (record.getUnitType() != null)
                unit.putString(2, record.getUnitType());
            if (record.getPlaceName() != null)
                unit.putString(3, record.getPlaceName());
        } catch (MMJETypeArraySizeExceededException e) {
            DataCreationLogger.getLogger().logInternalError(
                    "Unable to populate unit data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.UNIT_RECORD, e);
        }
    }


    /**
     * Populate Localized Range Unit Information
     */
    protected void populateLocalRangeUnitInfo(MMJRangeUnitRecord rangeRecord,
                                              IDataFileDataItem unitItem,
                                              MMJComplexDataFileMetadata metaData)
            throws DataCreationException {
        // Cast to GenericUnit
        GenericUnit unit = (GenericUnit) unitItem;
        // Cast to NZL_MMJRangeUnitRecord
        NZL_MMJRangeUnitRecord record = (NZL_MMJRangeUnitRecord) rangeRecord;
        // Get the unique identifier
        int uniqueIdentifier = record.getUniqueId();
        // The record must be an NZL_MMJRangeUnitRecord. A unique id of zero counts as absent and
        // is not written to key 49.
        try {
            if (uniqueIdentifier != 0) {
                unit.putInt(49, uniqueIdentifier);
            }
        } catch (MMJETypeArraySizeExceededException e) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate rangeUnit data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.UNIT_RECORD, e);
        }
    }

    /**
     * Populate localized Range information
     */
    @Override
    protected void populateLocalRangeInfo(MMJRangeRecord rangeRecord,
                                          IDataFileDataItem rangeItem,
                                          MMJComplexDataFileMetadata metaData)
            throws DataCreationException {
        // Cast the range item
        GenericRange range = (GenericRange) rangeItem;

        // Cast to newZealand MMJRangeRecord
        NZL_MMJRangeRecord record = (NZL_MMJRangeRecord) rangeRecord;

        // The record must be an NZL_MMJRangeRecord. Mesh blocks follow the same rule as on the
        // segment, but use the range keys 50, 51 and 52. The original point's X and Y are stored
        // as longs under keys 47 and 48 only when the point is non-null.
        String leftmeshBlock = record.getLeftMeshBlockId();
        String rightmeshBlock = record.getRightMeshBlockId();
        LongPoint originalPoint = record.getOriginalPoint();

        try {
            if (leftmeshBlock != null && rightmeshBlock != null &&
                    leftmeshBlock.equals(rightmeshBlock)) {
                range.putString(50, leftmeshBlock);
            } else {
                if (leftmeshBlock != null && leftmeshBlock.length() != 0) {
                    range.putString(51, leftmeshBlock);
                }
                if (rightmeshBlock != null && rightmeshBlock.length() != 0) {
                    range.putString(52, rightmeshBlock);
                }
            }
            if (originalPoint != null) {
                range.putLong(47, originalPoint.getX());
                range.putLong(48, originalPoint.getY());
            }
        } catch (MMJETypeArraySizeExceededException e) {
            // An overflow on a range is reported with the segment message and the SEGMENT_RECORD
            // code, not with a range-specific one.
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
        }
    }

}
