package com.zalberio.mapmarker.IND;

import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;

import java.util.ArrayList;
import java.util.List;

/**
   Matching options for the IND geocoder.
 */
public class IND_MatchingOptions extends MatchingOptions {
	
	/**
	 * A null address leaves the superclass compare fields unchanged.
	 */
	private ParsedAddress m_parsAddress; // By default, this variable is null
	private List<FieldType> m_candCompareFields_forAN3;

	/**
	 * Constructor
	 */
	public IND_MatchingOptions() {
	}
	
	/**
	 * Constructor
	 * @param mops The MatchingOptions to copy.
	 */
	public IND_MatchingOptions(MatchingOptions mops) {
		super(mops);
	}
	
	/**
	 * Call in order to indicate that the candidate address is known. When this is set,
	 * the preference for AN3 -> AN4 will not be enforced.
	 * @param parsedAddress The known INAddress. 
	 */
	public void setParsedAddress(ParsedAddress parsedAddress){
		m_parsAddress = parsedAddress;
	}
	
	/**
	 * Indicates fields to compare for a field type. If the known address has an AN4,
	 * AN3 is not compared to AN4.
	 * @param inputType
	 * @return List
	 */
	@Override
	public List<FieldType> getCompareFieldsForField(FieldType inputType) {
		
		// The superclass list is never changed in place; when AN4 has to be dropped, a separate
		// copy is returned instead.
		List<FieldType> compareFields = super.getCompareFieldsForField(inputType);

		// If candidate object is not known or address does not have an AN4, don't bother
		if (compareFields != null &&  m_parsAddress != null &&
				inputType == FieldType.AREA_NAME_3_FIELD_TYPE && 
				m_parsAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null &&
				compareFields.contains(FieldType.AREA_NAME_4_FIELD_TYPE)) {
			
			// AN4 is removed from the fields compared against AN3 only when the known address has
			// its own AN4 and the list would compare against AN4.
			compareFields = getCompareFields(compareFields);
		}
		return compareFields;
	} 

	/**
	 * Returns the compare fields for AN3 without AN4.
	 * @param candCompareFields
	 * @return List
	 */
	private List<FieldType> getCompareFields(List<FieldType> candCompareFields) {
		// The copy is built on the first call and then reused, so a later call with a different
		// superclass list still gets this first result.
		if (m_candCompareFields_forAN3 == null) {
			// Cached copy of the given fields without AN4.
			m_candCompareFields_forAN3 = new ArrayList<FieldType>();
			m_candCompareFields_forAN3.addAll(candCompareFields);
			m_candCompareFields_forAN3.remove(FieldType.AREA_NAME_4_FIELD_TYPE);
		}
		return m_candCompareFields_forAN3;
	}
}
