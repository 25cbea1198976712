/*
 * Extends SuggestedCandidate with steps that fold a single range, and its unit, into the
 * candidate's address text and additional fields. Other steps trim ranges and units to the limits
 * in the constraints, and test whether the first unit's text is empty. The roll-up methods share
 * one scratch map, fill it with range or unit fields, and merge it into the candidate's additional
 * fields after dropping FORMATTED_STRING.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.google.common.collect.Maps;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.TokenStandardiser;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedRangeUnit;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.common.Address;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

final class ExtendedSuggestedCandidate extends SuggestedCandidate {

	public ExtendedSuggestedCandidate(Address input, SimpleAddress address,
			IAutoSuggestConstraints constraints, int intType,
			String dataCntryCode, AdditionalFieldInfo additionalFields,
			String dataKey, int clientPriority, boolean isCustomData,TokenStandardiser tokenStandardiser) {
		super(input, address, constraints, intType, dataCntryCode,
				additionalFields, dataKey, clientPriority, isCustomData,tokenStandardiser);
	}
	public ExtendedSuggestedCandidate(Address input, SimpleAddress address, IAutoSuggestConstraints constraints, int type) {
		super(input, address, constraints, type);
	}
	/**
	 * Acts only when there is exactly one range; zero ranges, or two or more, are left unchanged.
	 * With fewer than two units, range and unit are folded in when the lowest matched field is at
	 * unit or range level. With several units, only the range text is folded in, and only when the
	 * match stopped at range level.
	 */
	protected void rollupRangeUnitInfo(){
		int rangeCount = getRangeCount();
		if( rangeCount == 0 ){
			return;
		} else if( rangeCount == 1 ){
			ISuggestedCandidateRange range = getSuggestedRange(0);
			int unitCount = range.getUnitCount();
			FieldType.FieldLevel fieldLevel = address.getLowestMatchedFieldInAddrHierarchy();
			
			// A scratch map that collects range and unit fields before they are merged into the
			// candidate's additional fields.
			Map<String,String> emptyMap = Maps.newHashMap();
			if( unitCount < 2){
				if( fieldLevel == FieldType.FieldLevel.LEVEL_UNIT || fieldLevel == FieldType.FieldLevel.LEVEL_RANGE){
					rollOverRangeAndUnits(range, emptyMap, fieldLevel);
				}
			} else if (unitCount > 1 && fieldLevel == FieldType.FieldLevel.LEVEL_RANGE){
				rollOverSingleMatchingRangesOnly(range, emptyMap);
			}
		}		
	}
	/**
	 * Folds in only the range's fields and its range place name, followed by the candidate's place
	 * name; the units stay in the range list.
	 */
	private void rollOverSingleMatchingRangesOnly(
			ISuggestedCandidateRange range, Map<String, String> emptyMap) {
		StringBuilder builder = new StringBuilder();
		emptyMap.clear();
		emptyMap.putAll(getRangeAdditionalFields(range));
		if(!StringUtils.isEmpty(getRangeString(range))){
			builder.append(getRangeString(range));
		}
		rollOverCandidateAdditionalFields(emptyMap, builder, ", ");
	}
	/**
	 * Unit text and unit fields are included when the match reached unit level or the unit text is
	 * empty. The text reads "unit, range", so "Flat 2" and "10 High St" give "Flat 2, 10 High St"
	 * before the place name is added. Afterwards, the range list is cleared for unit-level
	 * matches, and for range-level matches with empty unit text.
	 */
	private void rollOverRangeAndUnits(ISuggestedCandidateRange range,
			Map<String, String> emptyMap, FieldType.FieldLevel fieldLevel) {
		StringBuilder builder = new StringBuilder();
		emptyMap.putAll(getRangeAdditionalFields(range));
		SuggestedCandidateRangeUnit unit = (SuggestedCandidateRangeUnit) range.getUnitAt(0);
		boolean isEmptyUnitString = StringUtils.isEmpty(getUnitString(unit));
		boolean isEmptyRangeString = StringUtils.isEmpty(getRangeString(range));
		if(fieldLevel == FieldType.FieldLevel.LEVEL_UNIT || isEmptyUnitString){
			emptyMap.putAll(getUnitAdditionalFields(unit));
			if(!isEmptyUnitString){
				builder.append(getUnitString(unit));
			}
		} 
		if(!isEmptyRangeString){
			if(!StringUtils.isEmpty(builder.toString())){
				builder.append(", ");
			}
			builder.append(getRangeString(range));
		}
		rollOverCandidateAdditionalFields(emptyMap, builder, ", ");
		
		if(fieldLevel == FieldType.FieldLevel.LEVEL_UNIT
				|| (fieldLevel == FieldType.FieldLevel.LEVEL_RANGE && isEmptyUnitString )){
			getSuggestedRangeList().clear();
		}
	}
	/**
	 * Appends the candidate's place name after the separator, trims the text, and stores it in
	 * address field 7 when it is non-empty. For example, "Flat 2, 10 High St" plus the place
	 * "Leeds" gives "Flat 2, 10 High St, Leeds". FORMATTED_STRING is removed from the collected
	 * fields before the merge, so it never overwrites the candidate's own entry.
	 */
	private void rollOverCandidateAdditionalFields(
			Map<String, String> emptyMap, StringBuilder builder, String seperator) {
		String placeName  = getAdditionalFieldValue(FieldType.PLACE_NAME_FIELD_TYPE.toString());
		if(!StringUtils.isEmpty(placeName)){
			builder.append(seperator).append(placeName); 
		}
		String appendedPlaceName = builder.toString().trim();
		if(!StringUtils.isEmpty(appendedPlaceName)){
			address.addField(7, appendedPlaceName);
		}
		if(emptyMap != null && emptyMap.containsKey("FORMATTED_STRING")){
			emptyMap.remove("FORMATTED_STRING");
		}
		getAdditionalFields().putAll(emptyMap);
	}
	/**
	 * A null range, or a missing or empty RANGE_PLACE_NAME entry, comes back as "", so callers
	 * only test for emptiness.
	 */
	private String getRangeString(ISuggestedCandidateRange range ){
		String rangeString = (range!=null?range.getAdditionalFields().get(FieldType.RANGE_PLACE_NAME_FIELD_TYPE.getName()):"");
		return (StringUtils.isEmpty(rangeString)?"":rangeString);
	}
	private Map<String,String> getRangeAdditionalFields(ISuggestedCandidateRange range ){
		return (range!=null?range.getAdditionalFields():Maps.newHashMap());
	}
	private Map<String,String> getUnitAdditionalFields(SuggestedCandidateRangeUnit unit ){
		return (unit!=null?unit.getAdditionalFields():Maps.newHashMap());
	}
	private String getUnitString(SuggestedCandidateRangeUnit unit ){
		String unitString = (unit!=null?unit.getUnitString():"");
		return (StringUtils.isEmpty(unitString)?"":unitString);
	}
	
	/**
	 * When both limits are -1, nothing is trimmed. Otherwise, ranges are kept only if they appear
	 * among the first maxRanges entries. Each remaining range's units are then cut to its first
	 * maxRangeUnits, and a negative limit skips its step. For example, with distinct entries,
	 * limits 2 and 3 turn 4 ranges of 5 units into 2 ranges of 3 units.
	 */
	protected void trimRangesUnits(IAutoSuggestConstraints constraints){
		if(constraints.getMaxRanges() == -1
			&&	constraints.getMaxRangeUnits() == -1 ){
			return;
		}else{
			int rangeCount = getRangeCount();
			if( rangeCount == 0 ){
				return;
			} 
			List<ISuggestedCandidateRange> rangeList = getSuggestedRangeList();
			if( rangeCount > constraints.getMaxRanges() && constraints.getMaxRanges() >= 0){
				getSuggestedRangeList().retainAll(rangeList.subList(0, constraints.getMaxRanges()));
			}
			if (rangeList != null && !rangeList.isEmpty()) {
				Iterator<ISuggestedCandidateRange> iterator2 = rangeList.iterator();
				while( iterator2.hasNext()){
					ISuggestedCandidateRange iSuggestedCandidateRange= iterator2.next();
					int unitCount = iSuggestedCandidateRange.getUnitCount();
					if ( unitCount == 0 ) {
						continue;
					}
					if( constraints.getMaxRangeUnits() >= 0 && unitCount > constraints.getMaxRangeUnits() ){
						iSuggestedCandidateRange.getRangeUnits().retainAll(iSuggestedCandidateRange.getRangeUnits().subList(0, constraints.getMaxRangeUnits()));
					}
				}		
		
			}
			
		}
	}
	/**
	 * Returns true only when a first range exists with at least one unit and that unit's text is
	 * null or empty; no ranges or no units give false.
	 */
	protected boolean isFirstUnitIsEmpty() {
		boolean isFirstUnitIsEmpty =false;
		List<ISuggestedCandidateRange> rangeList = getSuggestedRangeList();
		if (rangeList != null && !rangeList.isEmpty()) {
			ISuggestedCandidateRange iSuggestedCandidateRange = rangeList.get(0);
			List<ISuggestedRangeUnit> unitsList = iSuggestedCandidateRange.getRangeUnits();
			if (unitsList != null && !unitsList.isEmpty()) {
				SuggestedCandidateRangeUnit unit = (SuggestedCandidateRangeUnit) unitsList.get(0);
				if(StringUtils.isEmpty(unit.getUnitString())){
					isFirstUnitIsEmpty =true;
				}
			}
		}
		return isFirstUnitIsEmpty;
	}
	
}
