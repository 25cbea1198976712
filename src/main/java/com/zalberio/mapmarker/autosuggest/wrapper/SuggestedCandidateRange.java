/*
 * Wraps a SimpleRange as an ISuggestedCandidateRange and creates one SuggestedCandidateRangeUnit
 * for each unit of the range. The constructor moves field 201 into the additional-fields map and
 * then builds the unit wrappers, giving each the same field-match map, additional-field info and
 * street format pattern. getRangeString first formats with the full pattern. It falls back to
 * fields 5 and 6 plus a pattern with the house number range blanked. Score and matched flag are
 * set from outside and read by SuggestedCandidateRangeComparator.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.AddressStringFormatter;
import com.zalberio.mapmarker.autosuggest.FieldMatchInfo;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedRangeUnit;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleUnit;
import com.zalberio.mapmarker.autosuggest.utils.SuggestedCandidateRangeUnitUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SuggestedCandidateRange implements ISuggestedCandidateRange {

    /**
     * Filled only by configureSuggestedUnits during construction; getRangeUnits hands out this
     * same list.
     */
    private List<ISuggestedRangeUnit> suggestedUnitList = new ArrayList<ISuggestedRangeUnit>();
    private SimpleRange range;
    private double score;
    /**
     * Keyed by field ID; the same map goes to every formatter and unit wrapper built here.
     */
    private Map<Integer, FieldMatchInfo> fieldMatchInfos;
    private boolean isMatchedCandiateRange;
    private Map<String, String> additionalFields;
    AdditionalFieldInfo additionalFieldInfo;
    /**
     * Entries equal to "4" are blanked by getFormattedRangeString(false); the array is shared by
     * reference with every unit wrapper.
     */
    private String streetFormatPattern[];

    public SuggestedCandidateRange(SimpleRange range, Map<Integer, FieldMatchInfo> fieldMatchInfos, AdditionalFieldInfo additionalFieldInfo,
            String[] streetFormatFieldsPatterns) {
        this.range = range;
        this.fieldMatchInfos = fieldMatchInfos;
        this.additionalFieldInfo = additionalFieldInfo;
        streetFormatPattern = streetFormatFieldsPatterns;
        // The formatted string field (201) is moved out of the range fields into the additional fields
        String rangeFormattedFeildValue = range.getFieldValue(201);
        range.getFields().remove(Integer.valueOf(201));
        additionalFields = SuggestedCandidateRangeUnitUtils.populateAdditionalFields(range.getFields(), additionalFieldInfo);
        additionalFields.put("FORMATTED_STRING", rangeFormattedFeildValue);
        // Runs last, after streetFormatPattern is assigned, so each unit wrapper receives the
        // pattern rather than null.
        configureSuggestedUnits(range, fieldMatchInfos, additionalFieldInfo);
    }

    @Override
    public String getRangeString() {
        StringBuilder builder = new StringBuilder();
        AddressStringFormatter formatter = new AddressStringFormatter(fieldMatchInfos, range);
        // Full pattern first; the fallback below runs only when this yields blank text.
        builder.append(getFormattedRangeString(true));
        if (MMUtils.isEmpty(builder.toString().trim())) {
            // Fallback is fields 5 and 6, then the range formatted without its house number range,
            // joined by " , " only when both parts are non-blank: "A" and "B" give "A , B", while
            // "" and "B" give "B".
            List<Integer> fields = new ArrayList<Integer>();
            fields.add(Integer.valueOf(5));
            fields.add(Integer.valueOf(6));
            builder.append(formatter.getFormattedAddressString(false, fields).getAddressString());
            String fmtStr = getFormattedRangeString(false);
            if (!StringUtils.isEmpty(fmtStr)) {
                if (!StringUtils.isEmpty(builder.toString().trim())) {
                    builder.append(" , ");
                }
                builder.append(fmtStr);
            }
        }
        return builder.toString();
    }

    /**
     * With includeMatchedHNR true a full copy of streetFormatPattern is passed, otherwise the house
     * number range entries are blanked; streetFormatPattern must be non-null whenever range
     * is set.
     */
    protected String getFormattedRangeString(boolean includeMatchedHNR) {
        StringBuilder builder = new StringBuilder();

        if (range != null) {
            // Cloning leaves the shared pattern array unchanged; the fresh array in the other
            // branch is filled entry by entry below.
            String[] newFormatPattern = includeMatchedHNR ? streetFormatPattern.clone() : new String[streetFormatPattern.length];
            if (!includeMatchedHNR) {
                for (int i = 0; i < newFormatPattern.length; i++) {

                    // Blank out the house number range field (4) and the entry following it
                    if (String.valueOf(4).equals(streetFormatPattern[i])) {
                        newFormatPattern[i] = "{}";
                        if (i + 1 < newFormatPattern.length) {
                            newFormatPattern[i + 1] = "{}";
                            i++;
                        }
                    } else {
                        newFormatPattern[i] = streetFormatPattern[i];
                    }
                }
            }
            AddressStringFormatter formatter = new AddressStringFormatter(fieldMatchInfos, range);
            builder.append(formatter.getFormattedAddressString(false, newFormatPattern).getAddressString());
        }
        // Empty string when range is null.
        return builder.toString().trim();
    }

    @Override
    public int getUnitCount() {

        // A null list counts as zero units.
        return suggestedUnitList == null ? 0 : suggestedUnitList.size();
    }

    @Override
    public ISuggestedRangeUnit getUnitAt(int unitNdx) {
        // Negative or too-large indices return null instead of throwing.
        if (unitNdx > -1 && unitNdx < suggestedUnitList.size()) {
            return suggestedUnitList.get(unitNdx);
        }
        return null;
    }

    @Override
    public String getFrom() {
        return range.getFrom();
    }

    @Override
    public String getTo() {
        return range.getTo();
    }

    @Override
    public int getOddEvenType() {
        return range.getOddEvenType();
    }

    @Override
    public boolean isMatchedOnRangeField() {
        return range.isMatchedOnRangeField();
    }

    @Override
    public boolean isInputNumberMatched() {
        return range.isInputNumberMatched();
    }

    @Override
    public List<ISuggestedRangeUnit> getRangeUnits() {
        // Returns the internal list itself, so changes made by the caller show up in getUnitCount
        // and getUnitAt.
        return suggestedUnitList;
    }

    /**
     * Set from outside; SuggestedCandidateRangeComparator sorts by it in descending order.
     */
    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean isMatchedCandiateRange() {
        return isMatchedCandiateRange;
    }

    public void setMatchedCandiateRange(boolean isMatchedCandiateRange) {
        this.isMatchedCandiateRange = isMatchedCandiateRange;
    }

    @Override
    public Map<String, String> getAdditionalFields() {
        return additionalFields;
    }

    private void configureSuggestedUnits(SimpleRange range, Map<Integer, FieldMatchInfo> fieldMatchInfos, AdditionalFieldInfo additionalFieldInfo) {
        if (range != null) {

            List<SimpleUnit> unitList = range.getUnits();

            if (unitList != null && !unitList.isEmpty()) {
                for (SimpleUnit simpleUnit : unitList) {
                    suggestedUnitList.add(new SuggestedCandidateRangeUnit(simpleUnit, fieldMatchInfos, additionalFieldInfo, streetFormatPattern));
                }
            }
        }
    }

    public String getMatchingString(String additionalFieldKey) {
        String matchedString = null;
        if (!StringUtils.isEmpty(additionalFieldKey)) {
            // The key is turned into a field ID through additionalFieldInfo; a match counts only
            // when its matched length is positive, otherwise null is returned.
            FieldMatchInfo fieldMatchInfo = fieldMatchInfos.get(additionalFieldInfo.getIDForKey(additionalFieldKey));
            if (fieldMatchInfo != null && fieldMatchInfo.getMatchedLength() > 0) {
                matchedString = fieldMatchInfo.getMatchedString();
            }
        }
        return matchedString;
    }

    public String getFieldMatchedInfoString(int matchedFieldId) {
        String matchedString = null;
        // -1 means no field and yields null; other IDs follow the same positive-length rule as
        // getMatchingString.
        if (matchedFieldId != -1) {
            FieldMatchInfo fieldMatchInfo = fieldMatchInfos.get(matchedFieldId);
            if (fieldMatchInfo != null && fieldMatchInfo.getMatchedLength() > 0) {
                matchedString = fieldMatchInfo.getMatchedString();
            }
        }
        return matchedString;

    }
}
