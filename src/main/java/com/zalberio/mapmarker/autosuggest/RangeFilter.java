package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.AddressUtil;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleStreetAddress;
import com.zalberio.mapmarker.cgge.address.FieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class that controls/filters ranges if a housenumber
 * and/or house unit is given.
 *
 * Housenumber/housenumber unit and housenumbers are
 * match based on the segements they match to.
 *
 */
public class RangeFilter {

    /** housenumber/housenumber unit matching is performed on this field value */
    private final AddressListMatcher addrListMatcher;

    /** the housenumber to match on */
    private int m_hnr;

    /** if true, only ranges containing the housenumber (offset 0) are accepted */
    private boolean m_acceptOnlyHNRInRange = true;

    /** if this is true then the unit/housenumber will
     * be matched aginst.
     */
    private boolean  matchOnField = false;

    /** Optional filter on the units */
    private UnitFilter unitFilter;

    /** for the field names, set in the constructor, used internally */
    private final AddressMetaData addressMetaData;

    /** Create from the field arguments.
     * @param fieldID housenumber or unit field ID
     * @param word the value in this field
     * @param hnr int value for the housenumber
     * @param addressMetadata address meta data used to look up the field level
     */
    public RangeFilter(int fieldID, String word, int hnr, AddressMetaData addressMetadata) {
        this.addrListMatcher = new AddressListMatcher(fieldID, word);
        this.m_hnr = hnr;
        this.m_acceptOnlyHNRInRange = hasInputHnr();
        this.addressMetaData = addressMetadata;

        // set the value matcher
        setValueMatcherAndUnitFilter(fieldID);
    }

    /** Set up the value matcher
     *
     * @param fieldID housenumber or unit field ID
     */
    void setValueMatcherAndUnitFilter(int fieldID) {
        this.matchOnField = false;

        FieldType.FieldLevel fl = addressMetaData.getLevel(fieldID);

        // Range-level and unit-level fields turn on field matching; only unit level builds a unit
        // filter from the same field and word. Any other level leaves matchOnField false.
        if (fl == FieldType.FieldLevel.LEVEL_RANGE) {
            this.matchOnField = true;
        } else if (fl == FieldType.FieldLevel.LEVEL_UNIT) {
            this.matchOnField = true;
            this.unitFilter = new UnitFilter(addrListMatcher.getMatchFieldID(), addrListMatcher.getMatchString());
        }
    }

    // sets the filter for unit ranges
    public void setUnitFilter(UnitFilter filter) {
        this.unitFilter = filter;
    }

    /**
     * Flag to indicate if we match on this field.
     * @param b true to match on this field
     */
    public void setMustMatchOnRangeField(boolean b) {
        this.matchOnField = b;
    }

    /** if this is true then the unit/housenumber will
     * be matched aginst.
     */
    public boolean isMustMatchOnRangeField() {
        return matchOnField;
    }

    /**
     * @return m_acceptOnlyHNRInRange
     */
    public boolean isAcceptOnlyHNRInRange() {
        return m_acceptOnlyHNRInRange;
    }

    /**
     * @param accept true to accept only ranges containing the housenumber
     */
    public void setAcceptonlyHNRInRange(boolean accept) {
        m_acceptOnlyHNRInRange = accept;
    }

    /**
     * @return HNR
     */
    public int getHNR() {
        return m_hnr;
    }

    /**
     * @return field id
     */
    public int getFieldID() {
        return addrListMatcher.getMatchFieldID();
    }
    /**
     * @return word
     */
    public String getWord() {
        return addrListMatcher.getMatchString();
    }

    /**
     * @param hnrOffset the computed hnr offset
     * @return true if we accept the range
     */
    public boolean acceptRange(final int hnrOffset) {
        if (hasInputHnr()) {
            return m_acceptOnlyHNRInRange ? hnrOffset == 0 :
                hnrOffset > -1;
        }
        return true;
    }

    /**
     *
     * @return whether housenumber is given.
     */
    public boolean hasInputHnr() {
        return m_hnr > -1;
    }

    /** Return a list of the ranges for this address that match the
     * the units.
     * <br>
     * If the address object has matched range we return the list of those segments
     * in the address object that matched the units. In other words, the field values
     * may no longer be valid for the address, as the units may have come from another
     * range.
     * <br>If no ranges matched, returns an empty list.
     *
     * @param addr the address object
     * @return list of matched ranges or empty list
     */
    public List<SimpleRange> getMatchingRanges(SimpleStreetAddress addr) {
        List<SimpleRange> matchedRanges = Collections.emptyList();

        if (matchOnField) {
            if (unitFilter != null) {
                matchedRanges = filterRangesForUnitMatch(addr);
            } else {
                if (addrListMatcher.doesItemMatchedInList(addr.getRanges())) {
                    // Returns only the ranges whose items were matched, by index.
                    matchedRanges = (List<SimpleRange>) addr.getSubList(addr.getRanges(), addrListMatcher.getMatchedItemIndexes());
                }
            }
            // set the ranges as matched on the range field
            for (SimpleRange matchedRange: matchedRanges) {
                matchedRange.setMatchedOnRangeField(true);
            }
        }
        return matchedRanges;
    }

    /**
     * For units we filter the ranges that match only
     * @param addr simple street address
     * @return list of ranges with filter units.
     */
    List<SimpleRange> filterRangesForUnitMatch(SimpleStreetAddress addr) {
        if (unitFilter != null) {
            int rangeNdx = 0;
            int rangeCount = addr.getRangeCount();
            List<SimpleRange> matchedRanges = new ArrayList<SimpleRange>();
            while (rangeNdx < rangeCount) {
                SimpleRange range = addr.getRangeAt(rangeNdx);
                if (unitFilter.doesItemMatchedInList(range.getUnits())) {
                    // Mutates each matched range, cutting its units down to the matched ones.
                    range.setUnits((List) range.getSubList(range.getUnits(), unitFilter.getMatchedItemIndexes()));
                    matchedRanges.add(range);
                }
                rangeNdx++;
            }
            return matchedRanges;

        }

        return Collections.emptyList();
    }

    /**
     * If matching on field, get the matching ranges, else get all the ranges in the address.
     * If we have input hnr, we filter based on the closet match.
     * @param addr simple street address
     * @return matching ranges
     */
    public List<SimpleRange> getMatchingRange(SimpleStreetAddress addr) {
        // get the list to match on
        List<SimpleRange> ranges = (matchOnField) ? getMatchingRanges(addr) : addr.getRanges();

        // for matching hnr, we pick the closet matched range
        if (hasInputHnr() && ranges != null) {
            // Closest-range selection runs on the ranges from field matching as well as on all
            // ranges.
            return getClosestRange(ranges);
        }

        return ranges;
    }

    /**
     * Gets Closest HNR matching ranges.
     * The value returned is a subset of the list passed in.
     * @return List of matching ranges.
     */
    private List<SimpleRange> getClosestRange(final List<SimpleRange> ranges) {
        int closestOffset = Integer.MAX_VALUE;
        int hnr = getHNR();
        List<SimpleRange> closestRanges = new ArrayList<SimpleRange>();

        for (SimpleRange range : ranges) {
            int offset = getHNROffset(range, hnr);

            if (acceptRange(offset)) {
                if (offset < closestOffset) {
                    closestOffset = offset;
                    closestRanges.clear();
                    closestRanges.add(range);
                } else if (offset == closestOffset) {
                    closestRanges.add(range);
                }

                // an offset of 0 means the input housenumber lies in the range,
                // so flag the range as matched.
                if (0 == offset) {
                    range.setInputNumberMatched(true);
                }
            }
        }
        return closestRanges;
    }

    /**
     * Returns the distance between range and hnr, else -1 if the range does not match the hnr.
     * @param range The range to be matched.
     * @param hnr the hnr to be matched.
     * @return int HNR offset
     */
    private int getHNROffset(SimpleRange range, int hnr) {
        if (matchRangeType(range, hnr)) {
            return AddressUtil.getHNROffset(range, hnr);
        }
        return -1;
    }

    /**
     * Checks that if a range type, which can be even, odd or both, matches hnr.
     * @param range the range to check
     * @param hnr the housenumber
     * @return true if the range's odd/even type fits the housenumber
     */
    private boolean matchRangeType(final SimpleRange range, final int hnr) {
        int rangeType = range.getOddEvenType();
        if (rangeType == 0) {
            return true; // both even and odd.
        }
        // Type 0 accepts any number, type 2 only even and type 1 only odd. Java % gives -1 for a
        // negative odd number, so negative odd numbers still count as odd here.
        boolean inputIsEven = ((hnr % 2) == 0);
        return  (inputIsEven) ? rangeType == 2 : rangeType == 1;
    }

}
