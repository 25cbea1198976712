package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.FRA.FRA_ScoringHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * This data structure represents an item with a sub-address (ex: Suite A), with all keyword
 * variations normalized to a "clean" form
 *
 */
public class SubAddressItem {

    /**
     * Bit values, though only equality comparisons on them are shown here.
     */
    public static final int TYPE_UNIT = 1;
    public static final int TYPE_FLOOR = 2;
    public static final int TYPE_CORRIDOR = 4;
    public static final int TYPE_STAIR = 8;
    public static final int TYPE_ENTRY = 16;
    public static final int TYPE_BUILDING = 32;
    public static final int TYPE_GROUP = 64;
    public static final int TYPE_UNKNOWN = 128;

    private FRA_AddressEntity keywordDescriptor;
    private String value;

    public FRA_AddressEntity getKeywordDescriptor() {
        return keywordDescriptor;
    }

    public void setKeywordDescriptor(FRA_AddressEntity keyword) {
        keywordDescriptor = keyword;
    }

    /**
     * Returns the value formatted the way it was originally, eg "SUITE B"
     */
    public String getFormattedValue() {
        if (keywordDescriptor != null && keywordDescriptor.getMatchedInputValue() != null)
            return keywordDescriptor.getMatchedInputValue() + ' ' + value;
        // Probably just a number
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        // Without a matched keyword the item is always TYPE_UNKNOWN, even when a descriptor is
        // set.
        if (keywordDescriptor != null && keywordDescriptor.getMatchedInputValue() != null)
            return getTypeFromString(keywordDescriptor.getKey());

        // Probably just a number
        return TYPE_UNKNOWN;
    }

    public int getSecondaryType() {
        if (keywordDescriptor != null && keywordDescriptor.getMatchedInputValue() != null)
            return getTypeFromString(keywordDescriptor.getAltKey());

        // Probably just a number, which has no secondary
        return TYPE_UNKNOWN;
    }

    /**
     * Returns the original matched input value for the keyword descriptor
     */
    public String getKeyword() {
        if (keywordDescriptor == null) return null;
        return keywordDescriptor.getMatchedInputValue();
    }

    /**
     * Returns the standardized matched value for the keyword descriptor (e.g. 'UNIT')
     */
    public String getStandardizedKeyword() {
        if (keywordDescriptor == null) return null;
        return keywordDescriptor.getStandardizedName();
    }

    public String getValue() {
        return value;
    }

    private int getTypeFromString(String type) {
        if (type == null) return TYPE_UNKNOWN;
        if ("UNIT_KEY".equals(type)) return TYPE_UNIT;
        if ("FLOOR_KEY".equals(type)) return TYPE_FLOOR;
        if ("CORRIDOR_KEY".equals(type)) return TYPE_CORRIDOR;
        if ("STAIR_KEY".equals(type)) return TYPE_STAIR;
        if ("ENTRY_KEY".equals(type)) return TYPE_ENTRY;
        if ("BUILDING_KEY".equals(type)) return TYPE_BUILDING;
        if ("GROUP_KEY".equals(type)) return TYPE_GROUP;

        return TYPE_UNKNOWN;
    }

    /**
     * Score this item against another one. Will try to return 1.0 if all aspects of the item match.
     *
     * @param other Other subaddress item to score
     * @return Score from 0 to 1, with 0 meaning it has nothing in common with {@code other}, and 1
     *         meaning a perfect match.
     */
    @SuppressWarnings("null")
    public double score(SubAddressItem other) {
        if (other == null) return 0;

        boolean secondaryTypesMatch = false;
        int myType = getType();
        int otherType = other.getType();

        // Compute type score
        double typeScore = 1;
        if (myType != otherType) {
            // Two items can be considered equivalent if secondary matches (ex: Suite vs Group) and
            // one of the items only had unit as its secondary. Example: Suite G and G vs
            // Group G and G
            if (myType == TYPE_UNKNOWN || otherType == TYPE_UNKNOWN) secondaryTypesMatch = false;
            else {
                int mySec = getSecondaryType();
                int otherSec = other.getSecondaryType();

                // A secondary type matches when it equals the other item's primary or secondary
                // type, or when the other item's secondary equals this item's primary. Either way
                // a type mismatch is tolerated, at a reduced score of .9.
                if (mySec != TYPE_UNKNOWN && (mySec == otherType || mySec == otherSec)) {
                    secondaryTypesMatch = true;
                }
                else if (otherSec != TYPE_UNKNOWN) {
                    if (otherSec == myType)
                        secondaryTypesMatch = true;
                }
            }

            if (!secondaryTypesMatch) {
                return 0;
            }
            typeScore = .9;
        }

        // Compute keyword score
        String myKey = getStandardizedKeyword();
        String otherKey = other.getStandardizedKeyword();
        double keywordScore = StringUtils.equals(myKey, otherKey) ? 1 : .8;

        // Compute value score
        double valueScore = FRA_ScoringHelper.getStringScorer().scoreString(getValue(), other.getValue());
        // A value scoring below .5 fails the whole item, however well type and keyword agree.
        if (valueScore < .5) return 0.0;

        // Value gets a heavier weight than the scores for type or keyword, so double its weight.
        double score = (typeScore + keywordScore +  2 * valueScore) / 4;
        return score;
    }
}
