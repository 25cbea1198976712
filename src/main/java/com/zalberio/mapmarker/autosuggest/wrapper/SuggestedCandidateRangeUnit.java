/*
 * Wraps one SimpleUnit of a range as an ISuggestedRangeUnit. SuggestedCandidateRange creates it
 * with that range's field-match map, additional-field info and street format pattern. As in the
 * range wrapper, the constructor moves field 201 into the additional fields under
 * "FORMATTED_STRING". getUnitString formats with the full pattern, without blanking the house
 * number range. Scores and the matched flag are stored for outside code, and the unit comparator
 * reads only score.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.AddressStringFormatter;
import com.zalberio.mapmarker.autosuggest.FieldMatchInfo;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedRangeUnit;
import com.zalberio.mapmarker.autosuggest.dp.SimpleUnit;
import com.zalberio.mapmarker.autosuggest.utils.SuggestedCandidateRangeUnitUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SuggestedCandidateRangeUnit implements ISuggestedRangeUnit {

    private SimpleUnit simpleUnit;
    private Map<Integer, FieldMatchInfo> fieldMatchInfos;
    private double score;
    private double unitTypeScore;
    private double unitValueScore;
    private boolean isMatchedRangeUnit;
    private Map<String, String> additionalFields;
    AdditionalFieldInfo additionalFieldInfo;
    private String streetFormatPattern[];

    public SuggestedCandidateRangeUnit(SimpleUnit simpleUnit, Map<Integer, FieldMatchInfo> fieldMatchInfos, AdditionalFieldInfo additionalFieldInfo,
            String[] streetFormatFields) {
        this.simpleUnit = simpleUnit;
        this.fieldMatchInfos = fieldMatchInfos;
        this.additionalFieldInfo = additionalFieldInfo;
        streetFormatPattern = streetFormatFields;
        // The formatted string field (201) is moved out of the unit fields into the additional fields
        String formattedUnitString = simpleUnit.getFieldValue(201);
        // The value is read first because this removal drops key 201 before
        // populateAdditionalFields runs.
        simpleUnit.getFields().remove(Integer.valueOf(201));
        additionalFields = SuggestedCandidateRangeUnitUtils.populateAdditionalFields(simpleUnit.getFields(), additionalFieldInfo);
        additionalFields.put("FORMATTED_STRING", formattedUnitString);
    }

    @Override
    public String getUnitString() {
        StringBuilder builder = new StringBuilder();
        if (simpleUnit != null) {
            AddressStringFormatter formatter = new AddressStringFormatter(fieldMatchInfos, simpleUnit);
            // The pattern is used as given, unlike the range wrapper's blanked fallback, and the
            // result is trimmed.
            builder.append(formatter.getFormattedAddressString(false, streetFormatPattern).getAddressString());
        }
        return builder.toString().trim();
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean isMatchedRangeUnit() {
        return isMatchedRangeUnit;
    }

    public void setMatchedRangeUnit(boolean isMatchedRangeUnit) {
        this.isMatchedRangeUnit = isMatchedRangeUnit;
    }

    @Override
    public Map<String, String> getAdditionalFields() {
        return additionalFields;
    }

    public String getMatchingString(String additionalFieldKey) {
        String matchedString = null;
        if (!StringUtils.isEmpty(additionalFieldKey)) {
            // The key is turned into a field ID through additionalFieldInfo; null is returned
            // unless that field has a match of positive length.
            FieldMatchInfo fieldMatchInfo = fieldMatchInfos.get(additionalFieldInfo.getIDForKey(additionalFieldKey));
            if (fieldMatchInfo != null && fieldMatchInfo.getMatchedLength() > 0) {
                matchedString = fieldMatchInfo.getMatchedString();
            }
        }
        return matchedString;
    }

    /**
     * Kept apart from score; SuggestedCandidateRangeUnitComparator does not read it.
     */
    public double getUnitTypeScore() {
        return unitTypeScore;
    }

    public void setUnitTypeScore(double unitTypeScore) {
        this.unitTypeScore = unitTypeScore;
    }

    public double getUnitValueScore() {
        return unitValueScore;
    }

    public void setUnitValueScore(double unitValueScore) {
        this.unitValueScore = unitValueScore;
    }

}
