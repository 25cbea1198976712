package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.InternalSimpleAddress;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleUnit;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This utility provided by this class is used to construct a formatted result
 * string from an {@link InternalSimpleAddress} object.
 *
 */
public class AddressStringFormatter {

    /** If not null, this will provide the {@link InternalSimpleAddress} object
     * to construct the string from. */
    private InternalSimpleAddress streetAddr;

    /** The field match info objects are used to determine where exactly the matched
     * text is in the formatted address string. Each {@link FieldMatchInfo} object in
     * this map, keyed by field type, describes that location for the matched field.
     *
     *  Note that certain fields may be omitted from the result string, so the
     *  {@link FieldMatchInfo} objects can represent fields that do not appear
     *  in the result.  (For example, a {@link FieldMatchInfo} with field {@code ADDRESS_STREET_NAME_FIELD_TYPE}
     *  (address) shoud be returned for search string "Salt Lake City" even though
     *  the address field will not appear in the result string.)
     */
    private final Map<Integer, FieldMatchInfo> fieldMatchInfos;

    /**
     * Set by getFormattedFieldValue as a side effect to the level of the source the value came
     * from; the pattern-based formatter resets it to null before each pattern entry and reads it
     * right after each field lookup.
     */
    private FieldType.FieldLevel currentFieldLevel = null;

    /** If not null, this value will be used to construct the range portion of the
     * formatted address string. */
    private SimpleRange range;

    /** If not null, this value will be used to construct the range unit portion of the
     * formatted address string. */
    private SimpleUnit rangeUnit;

    /**
     * Instantiates an object that constructs the (possibly formatted) address
     * string from the given {@link InternalSimpleAddress}.
     *
     * @param fieldMatchInfos This value describes how the search string relates
     *                        to this address; see the comment for the
     *                        {@link #fieldMatchInfos} field variable for more details.
     * @param addr Used as the single source for the formatted address string.
     *             If null, the formatted string will be empty.
     */
    public AddressStringFormatter(Map<Integer, FieldMatchInfo> fieldMatchInfos, InternalSimpleAddress addr) {
        // The map is kept as given, not copied; lookups use get(field), so a field without an
        // entry yields a null FieldMatchInfo and records no match position.
        this.fieldMatchInfos = fieldMatchInfos;
        streetAddr = addr;
    }

    /**
     * Instantiates an object that constructs the (possibly formatted) address
     * string from the given {@link SimpleRange}.
     *
     * @param fieldMatchInfos This value describes how the search string relates
     *                        to this address; see the comment for the
     *                        {@link #fieldMatchInfos} field variable for more details.
     * @param range "Source" {@link SimpleRange} for address values.
     */
    public AddressStringFormatter(Map<Integer, FieldMatchInfo> fieldMatchInfos, SimpleRange range) {
        this.fieldMatchInfos = fieldMatchInfos;
        this.range = range;
    }

    /**
     * Instantiates an object that constructs the (possibly formatted) address
     * string from the given {@link SimpleUnit}.
     *
     * @param fieldMatchInfos This value describes how the search string relates
     *                        to this address; see the comment for the
     *                        {@link #fieldMatchInfos} field variable for more details.
     * @param rangeUnit "Source" {@link SimpleUnit} for address values.
     */
    public AddressStringFormatter(Map<Integer, FieldMatchInfo> fieldMatchInfos, SimpleUnit rangeUnit) {
        this.fieldMatchInfos = fieldMatchInfos;
        this.rangeUnit = rangeUnit;
    }

    /**
     * Instantiates an object that constructs the (possibly formatted) address
     * string from the given {@link InternalSimpleAddress},
     * {@link SimpleRange}, and/or {@link SimpleUnit}.
     * <p>
     * The given objects will be checked in the following order: first
     * {@code addr}, then {@code range}, and then {@code rangeUnit}.
     * (Some of the fields accessed through methods of this class may exist in
     *  multiple levels of the hierarchy; for example, place name may exist in
     *  both the range and the base address.  This ordering makes sure that the
     *  lowest found method is used when several field values are present).
     * <p>
     * Note that the {@link SimpleRange} and {@link SimpleUnit} are mutually
     * exclusive:  they should not both be non-null at the same time.
     * Also, they should be null if the addr does not ultimately resolve to
     * a range address.
     *
     * @param fieldMatchInfos This value describes how the search string relates
     *                        to this address; see the comment for the
     *                        {@link #fieldMatchInfos} field variable for more details.
     * @param addr Field values will be taken from here, if possible.
     * @param range Field values not found in {@code addr} will be taken from here, if possible.
     * @param rangeUnit Field values not found in {@code addr} or {@code range} will be taken from here, if possible.
     */
    public AddressStringFormatter(Map<Integer, FieldMatchInfo> fieldMatchInfos,
                                  InternalSimpleAddress addr, SimpleRange range, SimpleUnit rangeUnit) {
        this.fieldMatchInfos = fieldMatchInfos;
        streetAddr = addr;
        this.range = range;
        this.rangeUnit = rangeUnit;
    }

    /**
     * Returns a formatted version of an address field string.
     * <p>
     * The field values appear in the same order as the given {@code fields}.
     *
     * @param usePrefferedName Determines whether or not default name aliases should be used.
     * @param fields The array of the {@link FieldType}s to appear in the formatted address.
     * @return A {@link FormattedString} object containing the address string and, for each
     *         field with a {@link FieldMatchInfo}, the start position and the matched length.
     * @see FieldMatchInfo
     */
    public FormattedString getFormattedAddressString(boolean usePrefferedName, int... fields) {
        // Boxes the varargs into a list so both overloads share one implementation; an empty array
        // produces an empty string and no positions.
        List<Integer> fieldList = new ArrayList<>(fields.length);
        for (int field : fields) {
            fieldList.add(field);
        }
        return getFormattedAddressString(usePrefferedName, (Collection<Integer>)fieldList);
    }

    /**
     * Returns a formatted version of an address field string.
     * <p>
     * The field values appear in the same order as the given {@code fields}.
     *
     * @param usePrefferedName Determines whether or not default name aliases should be used.
     * @param fields The list of the {@link FieldType}s to appear in the formatted address.
     * @return A {@link FormattedString} object containing the address string and, for each
     *         field with a {@link FieldMatchInfo}, the start position and the matched length.
     * @see FieldMatchInfo
     */
    public FormattedString getFormattedAddressString(boolean usePrefferedName, Collection<Integer> fields) {
        // Positions are stored as flat pairs: start offset in the builder, then matched length,
        // one pair per field that has a FieldMatchInfo.
        IntArray fieldMatchPositions = new IntArray(10);
        StringBuilder sb = new StringBuilder(100);
        boolean isRangeFieldValue;
        boolean isUnitFieldValue;
        boolean isLastSpaceAddedForUnits = false;
        for (int field : fields) {
            isRangeFieldValue = false;
            isUnitFieldValue = false;
            String fv = "";
            FieldMatchInfo fieldMatchInfo = fieldMatchInfos.get(field);
            if (streetAddr != null) {
                // A street number with a range becomes "from-to", e.g. from 10 and to 20 give
                // "10-20"; equal ends (case-insensitive) give just "10", and an empty "to" leaves
                // only "from".
                if (field == FieldType.ADDRESS_NUMBER_FIELD_TYPE.getKey() && range != null) {
                    isRangeFieldValue = true;
                    // Once a range number is written, the next value is preceded by ", " instead
                    // of the normal delimiter.
                    isLastSpaceAddedForUnits = true;
                    fv = range.getFrom();
                    if (!StringUtils.isEmpty(fv) && !StringUtils.isEmpty(range.getTo())) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(fv);
                        if (!range.getTo().equalsIgnoreCase(fv)) {
                            builder.append("-").append(range.getTo());
                            fv = builder.toString();
                        }
                    }
                }
                if (field == FieldType.RANGE_PLACE_NAME_FIELD_TYPE.getKey() && range != null) {
                    isRangeFieldValue = true;
                    fv = range.getFieldValue(field);
                }
                // Default to using the best fit address value.  Note that this address object will be
                //  null if the address level output was a range unit and we're not processing a range
                //  unit field.
                if (StringUtils.isEmpty(fv) && !isRangeFieldValue) {
                    // A matched value index picks the alias the search hit; otherwise the default
                    // value is used.
                    if (!usePrefferedName && fieldMatchInfo != null) {
                        fv = streetAddr.getFieldValue(field, fieldMatchInfo.getMatchedValueNdx());
                    } else {
                        fv = streetAddr.getFieldValue(field);
                    }
                }
            }
            // Falls back to the range for any field the address left empty, including the case
            // where there is no address.
            if (range!=null && StringUtils.isEmpty(fv)) {
                fv = range.getFieldValue(field);
            }
            // If there is no range.  Address could be range unit.  UNIT fields are not
            // contained by the range but are in the range unit.
            if (StringUtils.isEmpty(fv) && rangeUnit!= null) {
                fv = rangeUnit.getFieldValue(field);
                if (!StringUtils.isEmpty(fv)) {
                    isUnitFieldValue = true;
                }
            }
            // A null value adds nothing and records no match position, even when the field has a
            // FieldMatchInfo.
            if (fv != null) {
                // If this is a range unit field OR street level "1B", "21-22B"
                if (!isRangeFieldValue && isUnitFieldValue && ((fv.length() == 1 && Character.isLetter(fv.charAt(0))) || StringUtilities.hasNumeric(fv))) {
                    addDelimiter(sb, " ");
                    isLastSpaceAddedForUnits = true;
                }
                // Handle range unit index ( "#2" ) or range unit designator ( "Filtro" )
                else if (isLastSpaceAddedForUnits) {
                    addDelimiter(sb, ", ");
                    isLastSpaceAddedForUnits = false;
                }
                else {
                    StringNormalizer.addDelim(sb, fv);
                }
                // The start offset is taken after the delimiter, so it points at the value itself;
                // the final trim only removes trailing space, because addDelimiter never writes
                // ahead of the first value.
                int startPos = sb.length();
                sb.append(fv);
                if (fieldMatchInfo != null) {
                    fieldMatchPositions.add(startPos);
                    fieldMatchPositions.add(fieldMatchInfo.getMatchedLength());
                }
            }
        }
        FormattedString fmtStr = new FormattedString(sb.toString().trim(), fieldMatchPositions.asArray());
        return fmtStr;
    }
    /**
     * Writes nothing while the builder is empty, so the result never starts with a delimiter.
     */
    private void addDelimiter(StringBuilder sb, String delimiter) {
        if (sb.length() == 0) {
            return;
        }
        sb.append(delimiter);
    }


    /**
     * Builds the address string from a pattern: entries in curly brackets are
     * delimiters, entries in square brackets are skipped, and all other entries
     * are field type keys.
     */
    public FormattedString getFormattedAddressString(boolean usePrefferedName, String[] formatingPattern) {
        // No match positions are ever added here, so the returned position array is always empty.
        IntArray fieldMatchPositions = new IntArray(10);
        StringBuilder stringBuilder = new StringBuilder();
        if (formatingPattern != null) {
            String currentDelim = null;
            String previousDelim = null;
            String delimPostLastNotNullValue = null;
            FieldType.FieldLevel previousFieldLevel = null;
            boolean isLevelChanged = false;

            boolean isProcessed = false;

            for (String pattern: formatingPattern) {
                // Cleared so a field that yields no value inherits the previous level instead of
                // carrying a stale one.
                currentFieldLevel = null;
                int field = -1;
                // Entries starting with "[" or ending with "]" are skipped entirely, as are null
                // and empty entries.
                if(!StringUtils.isEmpty(pattern) && !pattern.startsWith(AddressStringFormatterConstants.SQUARE_OPENING_BRACKET)
                        && !pattern.endsWith(AddressStringFormatterConstants.SQUARE_CLOSING_BRACKET)) {
                    if(pattern.startsWith(AddressStringFormatterConstants.CURLY_OPENING_BRACKET)
                            && pattern.endsWith(AddressStringFormatterConstants.CURLY_CLOSING_BRACKET)) {
                        // Takes the text between the first "{" and the first "}", e.g. "{, }"
                        // yields ", ".
                        currentDelim = pattern.substring(pattern.indexOf(AddressStringFormatterConstants.CURLY_OPENING_BRACKET) + 1,
                                pattern.indexOf(AddressStringFormatterConstants.CURLY_CLOSING_BRACKET));

                        // Remembers the delimiter seen before the first unit/range level change;
                        // that delimiter is reused at each later switch between those levels.
                        if(!isLevelChanged) {
                            delimPostLastNotNullValue = currentDelim;
                        }

                        // If the previous field was empty, its delimiter takes precedence over the
                        // new one, so skipped fields don't change the separator.
                        if(!isProcessed && !StringUtils.isEmpty(previousDelim)) {
                            currentDelim = previousDelim;
                        }
                    } else {
                        // Any entry not bracketed is parsed as an integer key; non-numeric text
                        // throws NumberFormatException. Negative keys are ignored.
                        field = Integer.valueOf(pattern);
                        if (field > -1) {
                            FieldMatchInfo fieldMatchInfo = fieldMatchInfos.get(field);
                            boolean isRangeFieldValue = false;
                            String fv = getFormattedFieldValue(usePrefferedName, field, fieldMatchInfo, isRangeFieldValue);

                            if(currentFieldLevel == null) {
                                currentFieldLevel = previousFieldLevel;
                            }

                            // A switch between unit and range levels, in either direction, forces
                            // the remembered delimiter.
                            if((currentFieldLevel == FieldType.FieldLevel.LEVEL_UNIT && previousFieldLevel == FieldType.FieldLevel.LEVEL_RANGE)
                                    || (previousFieldLevel == FieldType.FieldLevel.LEVEL_UNIT && currentFieldLevel == FieldType.FieldLevel.LEVEL_RANGE)) {
                                currentDelim = delimPostLastNotNullValue;
                                isLevelChanged = true;
                            }

                            // A delimiter is written only between two non-empty values; leading
                            // delimiters and runs of delimiters around empty fields are never
                            // produced.
                            if(!StringUtils.isEmpty(currentDelim) && !StringUtils.isEmpty(fv) && !StringUtils.isEmpty(stringBuilder.toString().trim())) {
                                stringBuilder.append(currentDelim);
                                previousDelim = currentDelim;
                            }
                            if (!StringUtils.isEmpty(fv)) {
                                stringBuilder.append(fv);
                                isProcessed = true;
                                previousFieldLevel = currentFieldLevel;
                            } else {
                                isProcessed = false;
                                previousDelim = currentDelim;
                            }

                        }
                    }
                }
            }
        }

        FormattedString fmtStr = new FormattedString(stringBuilder.toString().trim(), fieldMatchPositions.asArray());
        return fmtStr;
    }

    /**
     * The isRangeFieldValue argument is only used locally; callers never see changes to it. Sets
     * currentFieldLevel to the level of the source that supplied a non-empty value and leaves it
     * unchanged otherwise.
     */
    private String getFormattedFieldValue(boolean usePrefferedName, int field, FieldMatchInfo fieldMatchInfo, boolean isRangeFieldValue) {
        String fv = "";
        if (streetAddr != null) {
            if (field == FieldType.ADDRESS_NUMBER_FIELD_TYPE.getKey() && range != null) {
                isRangeFieldValue = true;
                currentFieldLevel = FieldType.FieldLevel.LEVEL_RANGE;
                fv = range.getFrom();
                if (!StringUtils.isEmpty(fv) && !StringUtils.isEmpty(range.getTo())) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(fv);
                    if (!range.getTo().equalsIgnoreCase(fv)) {
                        builder.append("-").append(range.getTo());
                        fv = builder.toString();
                    }
                }
            }
            if (field == FieldType.RANGE_PLACE_NAME_FIELD_TYPE.getKey() && range != null) {
                isRangeFieldValue = true;
                fv = range.getFieldValue(field);
                currentFieldLevel = FieldType.FieldLevel.LEVEL_RANGE;
            }
            // Default to using the best fit address value.  Note that this address object will be
            //  null if the address level output was a range unit and we're not processing a range
            //  unit field.
            if (StringUtils.isEmpty(fv) && !isRangeFieldValue) {
                // Unlike the collection-based formatter, a negative matched value index falls back
                // to the default value.
                if (!usePrefferedName && fieldMatchInfo != null && fieldMatchInfo.getMatchedValueNdx() >= 0) {
                    fv = streetAddr.getFieldValue(field, fieldMatchInfo.getMatchedValueNdx());
                } else {
                    fv = streetAddr.getFieldValue(field);
                }
                if(!MMUtils.isEmpty(fv)) {
                    FieldType type = FieldType.getPredefinedField(field);
                    if(type != null) {
                        // A field without a predefined FieldType gets LEVEL_UNKNOWN, which never
                        // triggers the unit/range delimiter switch.
                        currentFieldLevel = FieldType.getPredefinedField(field).getLevel();
                    } else {
                        currentFieldLevel = FieldType.FieldLevel.LEVEL_UNKNOWN;
                    }
                }
            }
        }
        if (range != null && StringUtils.isEmpty(fv)) {
            fv = range.getFieldValue(field);
            if (!MMUtils.isEmpty(fv)) {
                currentFieldLevel = FieldType.FieldLevel.LEVEL_RANGE;
            }
        }
        // If there is no range.  Address could be range unit.  UNIT fields are not
        // contained by the range but are in the range unit.
        if (StringUtils.isEmpty(fv) && rangeUnit != null) {
            fv = rangeUnit.getFieldValue(field);
            if(!MMUtils.isEmpty(fv)) {
                currentFieldLevel = FieldType.FieldLevel.LEVEL_UNIT;
            }
        }
        return fv;
    }
}
