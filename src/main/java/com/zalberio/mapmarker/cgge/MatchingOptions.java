package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.FieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class encapsulates options that are consulted when candidate address matching is performed.
 */
public class MatchingOptions {

    /**
     * May be null when built through the no-argument constructor; nothing in this class
     * dereferences it.
     */
    private GeocodeOptions m_geocodeOptions = null;

    /** The cutoffs and weights which can be specified and accessed through the Application programmer interface. */
    private double m_streetFieldCutoff;
    private double m_areaFieldCutoff;
    private double m_rangeFieldCutoff;
    private double m_closeMatchCutoff;
    private Map<String, Object> m_additionalOptions; //provide a means for the client to pass additional options.
    
    private double m_postAddressWeight;
    private double m_streetAddressWeight;
    private double m_rangeAddressWeight;
    /**
     * Holds the distance amount where the input could be a close match for a unit.
     */
    private double m_unitCloseMatchCutoff;

    private int m_maxAddressNumberOffsetAllowed;

    /**
     * A field type with no entry reads as weight 0.0 through getFieldWeight rather than failing.
     */
    private Map<FieldType, Double> m_fieldWeightMap;

    private double m_matchedWordWeight;

    private double m_matchedFieldWeight;

    private double m_candidateCutoff;

    private double m_relativeCutoff;

    /**
     * Created lazily on the first setCompareFieldsForField call, so it stays null until then and
     * readers must allow for that.
     */
    private Map<FieldType, List<FieldType>> m_compareFieldMap;    

    private List<FieldType> m_singleLineCompareFields;

    private List<FieldType> m_postAddressCompareFields;

    private boolean m_adjustScoreForMissingWords;

    /**
     * Never given a default; stays null until setStandardMatchModeFields is called or a copy
     * source holds a list.
     */
    private List<FieldType> m_mmStndFields;
    /**
     * Null means no optional fields; isOptionalField treats null the same as an empty list.
     */
    private List<FieldType> m_optionalFields;

    private boolean m_adjustMatchForCandsWithoutSignificantSearchWord;

    /** 
    * Minimum score per searched field (customer, street name or area name) for a significant word match.
    */
    private Map<FieldType, Double> m_minimumScoreForSignificantWordMatch;
    
    

    /**
     * Constructs MatchingOptions using default values.
     */

    public MatchingOptions() {
        // Delegating with a null GeocodeOptions still builds the maps and default compare field
        // lists, so a default instance never has null collections except the compare field map,
        // standard match mode fields and optional fields.
        this((GeocodeOptions) null);
        // Repeats the false already set by the delegated constructor; removing it changes nothing.
        m_adjustScoreForMissingWords = false;
    }

    /**
     * Constructs MatchingOptions using default values and the supplied GeocodeOptions
     * 
     * @param options
     *            The geocodeOptions for which to associate these MatchingOptions
     */
    public MatchingOptions(GeocodeOptions options) {
        m_geocodeOptions = options;
        m_additionalOptions = new HashMap<String, Object>();
        m_fieldWeightMap = new HashMap<FieldType, Double>(50);
        m_minimumScoreForSignificantWordMatch = new HashMap<FieldType, Double>(5);
        // The order of entries is the default single line compare order: street name, the four
        // area names, post code, then address number.
        m_singleLineCompareFields = new ArrayList<FieldType>(7);

        // default initialization of the compare fields - these are the default fields that are
        // valid on a single line address
        m_singleLineCompareFields.add(FieldType.STREET_NAME_FIELD_TYPE);
        m_singleLineCompareFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        m_singleLineCompareFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        m_singleLineCompareFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        m_singleLineCompareFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        m_singleLineCompareFields.add(FieldType.POST_CODE_FIELD_TYPE);
        m_singleLineCompareFields.add(FieldType.ADDRESS_NUMBER_FIELD_TYPE);

        // Same as the single line defaults minus street name and address number, since a post
        // address carries only area and post code parts.
        m_postAddressCompareFields = new ArrayList<FieldType>(5);
        m_postAddressCompareFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        m_postAddressCompareFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        m_postAddressCompareFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        m_postAddressCompareFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        m_postAddressCompareFields.add(FieldType.POST_CODE_FIELD_TYPE);

        m_adjustScoreForMissingWords = false;
        m_adjustMatchForCandsWithoutSignificantSearchWord = false;
    }

    /**
     * Copy constructor.
     * 
     * @param copy
     *            the MatchingOptions to copy
     */
    public MatchingOptions(final MatchingOptions copy) {
        // Runs the normal constructor first so the maps exist before putAll, and so list defaults
        // are then replaced, not appended to.
        this(copy.m_geocodeOptions);

        m_streetFieldCutoff = copy.m_streetFieldCutoff;
        m_areaFieldCutoff = copy.m_areaFieldCutoff;
        m_rangeFieldCutoff = copy.m_rangeFieldCutoff;
        
        m_postAddressWeight = copy.m_postAddressWeight;
        m_streetAddressWeight = copy.m_streetAddressWeight;
        m_rangeAddressWeight = copy.m_rangeAddressWeight;
        
        m_closeMatchCutoff = copy.m_closeMatchCutoff;

        m_maxAddressNumberOffsetAllowed = copy.m_maxAddressNumberOffsetAllowed;
        m_matchedWordWeight = copy.m_matchedWordWeight;

        m_matchedFieldWeight = copy.m_matchedFieldWeight;

        m_geocodeOptions = copy.m_geocodeOptions;
        
        // Copies entries into this instance's own map, so later weight changes on either object do
        // not affect the other; the Double values are immutable.
        m_fieldWeightMap.putAll(copy.m_fieldWeightMap);
        
        m_candidateCutoff = copy.m_candidateCutoff;
        m_relativeCutoff = copy.m_relativeCutoff;
        
        // Only the map is new; option values are objects shared with the source, so a mutable
        // value changed through one instance shows in both.
        m_additionalOptions.putAll(copy.m_additionalOptions);
        
        m_unitCloseMatchCutoff = copy.m_unitCloseMatchCutoff;
        
        if (copy.m_compareFieldMap == null) {
            m_compareFieldMap = null;
        } else {
            // The outer map is new but each List value is shared with the source, so editing a
            // compare list in place affects both instances.
            m_compareFieldMap = new HashMap<FieldType, List<FieldType>>(copy.m_compareFieldMap.size());
            m_compareFieldMap.putAll(copy.m_compareFieldMap);
        }

        // The source may hold null here because the setter accepts null, so null is carried over
        // instead of the defaults.
        if (copy.m_singleLineCompareFields == null) {
            m_singleLineCompareFields = null;
        } else {
            m_singleLineCompareFields = new ArrayList<FieldType>(copy.m_singleLineCompareFields.size());
            m_singleLineCompareFields.addAll(copy.m_singleLineCompareFields);
        }

        if (copy.m_postAddressCompareFields == null) {
            m_postAddressCompareFields = null;
        } else {
            m_postAddressCompareFields = new ArrayList<FieldType>(copy.m_postAddressCompareFields.size());
            m_postAddressCompareFields.addAll(copy.m_postAddressCompareFields);
        }

        if (copy.m_mmStndFields == null) {
            m_mmStndFields = null;
        } else {
            m_mmStndFields = new ArrayList<FieldType>(copy.m_mmStndFields.size());
            m_mmStndFields.addAll(copy.m_mmStndFields);
        }

        if (copy.m_optionalFields != null) {
            m_optionalFields = new ArrayList<FieldType>(copy.m_optionalFields.size());
            m_optionalFields.addAll(copy.m_optionalFields);
        } else {
            m_optionalFields = null;
        }

        // This map can be null only on a source that was itself built this way; the lookup methods
        // below would then throw NullPointerException.
        if (copy.m_minimumScoreForSignificantWordMatch != null) {
            m_minimumScoreForSignificantWordMatch = new HashMap<FieldType, Double>(copy.m_minimumScoreForSignificantWordMatch.size());
            m_minimumScoreForSignificantWordMatch.putAll(copy.m_minimumScoreForSignificantWordMatch);
        } else {
            m_minimumScoreForSignificantWordMatch = null;
        }
        
        m_adjustScoreForMissingWords = copy.m_adjustScoreForMissingWords;
        m_adjustMatchForCandsWithoutSignificantSearchWord = copy.m_adjustMatchForCandsWithoutSignificantSearchWord;
    }

    /**
     * Returns the geocodeOptions which were used to generate these matchingOptions.
     * 
     * @return the geocodeOptions
     */
    public GeocodeOptions getGeocodeOptions() {
        return m_geocodeOptions;
    }

    /**
     * The geocode options to associate with this MatchingOptions
     * 
     * @param options
     */
    public void setGeocodeOptions(final GeocodeOptions options) {
        m_geocodeOptions = options;
    }

    /**
     * @return Returns the closeMatchCutoff.
     */
    public double getCloseMatchCutoff() {
        return m_closeMatchCutoff;
    }
    
    /**
     * @param cutoff
     *            The closeMatchCutoff to set.
     */
    public void setCloseMatchCutoff(final double cutoff) {
        m_closeMatchCutoff = cutoff;
    }
    
    /**
     * @return Returns the postAddressWeight
     */
    public double getPostAddressWeight() {
        return m_postAddressWeight;
    }   
    
    /**
     * @param w postWeightAddress
     */
    public void setPostAddressWeight(final double w) {
        m_postAddressWeight = w;
    }
    
    /**
     * @return Returns the m_streetAddressWeight weight to be applied for the street based scoring component
     */
    public double getStreetAddressWeight() {
        return m_streetAddressWeight;
    }

    /**
     * @param w street Weight Address
     */
    public void setStreetAddressWeight(final double w) {
        m_streetAddressWeight = w;
    }
    
    /**
     * @return Returns the m_rangeAddressWeight weight to be applied for the range based scoring component
     */
    public double getRangeAddressWeight() {
        return m_rangeAddressWeight;
    }

    /**
     * @param w rangeAddressWeight
     */
    public void setRangeAddressWeight(final double w) {
        m_rangeAddressWeight = w;
    }
    
    public double getUnitCloseMatchCutoff() {
        return m_unitCloseMatchCutoff;
    }

    public void setUnitCloseMatchCutoff(final double unitCutoff) {
        m_unitCloseMatchCutoff = unitCutoff;
    }
    
    
    //Methods to encapsulate potential changes in how weights are stored
    public double getFieldWeight(final FieldType fieldType){
        // A missing entry returns 0.0, so an unset weight removes that field from any weighted sum
        // instead of raising an error.
        final Double weight = m_fieldWeightMap.get(fieldType);

        if (weight != null){
            return weight;
        }

        return 0.00;
    }
    
    public double getMinimumScoreForSignificantWordMatch (final FieldType fieldType){
        // Reads the same map as getMinScoreForFieldWithMatchedSignificantWord, so both return the
        // same value for a field.
        final Double minValue = m_minimumScoreForSignificantWordMatch.get(fieldType);

        if (minValue != null){
            return minValue;
        }

        return 0.00;
    }

    public void addFieldWeight(final FieldType type, final double weight){
        m_fieldWeightMap.put(type, weight);
    }

    /**
     * Add an arbitrary defined key and value to the map.
     * @param key
     * @param value
     */
    public void setAdditionalOption(final String key, final Object value) {
        m_additionalOptions.put(key, value);
    }
    
    /**
     * Get the value for an additional option in the map
     * @param key
     * @return Object The object representing the null or the object from the map
     */
    public Object getAdditionalOption(final String key) {
        return (m_additionalOptions.get(key));
    }

    /**
     * @return Returns the maxAddressNumberOffsetAllowed.
     */
    public int getMaxAddressNumberOffsetAllowed() {
        return m_maxAddressNumberOffsetAllowed;
    }

    /**
     * @param i
     *            The maxAddressNumberOffsetAllowed to set.
     */
    public void setMaxAddressNumberOffsetAllowed(final int i) {
        m_maxAddressNumberOffsetAllowed = i;
    }

    /**
     * @return the areaFieldCutoff
     */
    public double getAreaFieldCutoff() {
        return m_areaFieldCutoff;
    }

    /**
     * @return the m_streetFieldCutoff
     */
    public double getStreetFieldCutoff() {
        return m_streetFieldCutoff;
    }

    /**
     * @param d
     *            the m_areaFieldCutoff to set
     */
    public void setAreaFieldCutoff(final double d) {
        m_areaFieldCutoff = d;
    }

    /**
     * @param d
     *            the m_streetFieldCutoff to set
     */
    public void setStreetFieldCutoff(final double d) {
        m_streetFieldCutoff = d;
    }

    /**
     * @return the m_rangeFieldCutoff
     */
    public double getRangeFieldCutoff() {
        return m_rangeFieldCutoff;
    }

    /**
     * @param rangeFieldCutoff
     *            the m_rangeFieldCutoff to set
     */
    public void setRangeFieldCutoff(final double rangeFieldCutoff) {
        m_rangeFieldCutoff = rangeFieldCutoff;
    }
    

    /**
     * @return Returns the m_matchedWordWeight
     */
    public double getMatchedWordWeight() {
        return m_matchedWordWeight;
    }

    /**
     * @param wordWeight
     *            the m_matchedWordWeight to set
     */
    public void setMatchedWordWeight(final double wordWeight) {
        m_matchedWordWeight = wordWeight;
    }

    /**
     * @return Returns the m_matchedFieldWeight
     */
    public double getMatchedFieldWeight() {
        return m_matchedFieldWeight;
    }

    /**
     * @param fieldWeight
     *            the m_matchedFieldWeight to set
     */
    public void setMatchedFieldWeight(final double fieldWeight) {
        m_matchedFieldWeight = fieldWeight;
    }

    /**
     * @return the candidateCutoff
     */
    public double getCandidateCutoff() {
        return m_candidateCutoff;
    }

    /**
     * @param d
     *            the candidateCutoff to set
     */
    public void setCandidateCutoff(final double d) {
        m_candidateCutoff = d;
    }

    /**
     * @return the m_relativeCutoff
     */
    public double getRelativeCutoff() {
        return m_relativeCutoff;
    }

    /**
     * @param d
     *            the m_relativeCutoff to set
     */
    public void setRelativeCutoff(final double d) {
        m_relativeCutoff = d;
    }

    public void setSingleLineCompareFields(final List<FieldType> fieldTypes) {
        // Keeps the caller's list itself, not a copy, so later changes to that list change these
        // options; null turns isSingleLineCompareField to false.
        m_singleLineCompareFields = fieldTypes;
    }

    /**
     * @return the compare fields used when the search address is a single line address.
     */
    public List<FieldType> getSingleLineCompareFields() {
        return m_singleLineCompareFields;
    }

    /**
     * Check if the input fieldType is single line compare field.
     * 
     * @param type
     * @return boolean whether input field is a single compare field
     */
    public boolean isSingleLineCompareField (final FieldType type) {
        return (m_singleLineCompareFields != null && m_singleLineCompareFields.contains(type));
    }

    public void setPostAddressCompareFields(final List<FieldType> fieldTypes) {
        // Keeps the caller's list itself; null makes isPostAddressCompareField always return
        // false.
        m_postAddressCompareFields = fieldTypes;
    }
    
    /**
     * @return the compare fields used when the search address is based on POST address.
     */
    public List<FieldType> getPostAddressCompareFields() {
        return m_postAddressCompareFields;
    }    
    
    /**
     * Check if the input fieldType is post address compare field.
     * 
     * @param type
     * @return boolean whether input field is a post address compare field
     */
    public boolean isPostAddressCompareField (final FieldType type) {
        return (m_postAddressCompareFields != null && m_postAddressCompareFields.contains(type));
    }
    

    /**
     * This method returns the compare field list for a given field.
     * 
     * @param type
     *            FieldType of the parent field
     * @return the compare fields for a given field, or null if no compare list has
     *         been defined for that field.
     */
    public List<FieldType> getCompareFieldsForField(final FieldType type) {
        return m_compareFieldMap == null ? null : m_compareFieldMap.get(type);
    }

    /**
     * This method sets the compare field list for a given field.
     * 
     * @param type
     *            FieldType of the parent field
     * @param compareFieldList
     *            List of compare fields
     */
    public void setCompareFieldsForField(final FieldType type, final List<FieldType> compareFieldList) {
        if (m_compareFieldMap == null) {
            m_compareFieldMap = new HashMap<FieldType, List<FieldType>>();
        }
        // Stores the caller's list itself and replaces any list set earlier for the same type.
        m_compareFieldMap.put(type, compareFieldList);
    }
    
    public void setAdjustScoresForMissingWords (final boolean b) {
        m_adjustScoreForMissingWords = b;
    }

    public boolean getAdjustMatchForCandsWithoutSignificantSearchWord() {
        return m_adjustMatchForCandsWithoutSignificantSearchWord;
    }

    public void setAdjustMatchForCandsWithoutSignificantSearchWord(final boolean b) {
        m_adjustMatchForCandsWithoutSignificantSearchWord = b;
    }
    
    public boolean getAdjustScoresForMissingWords () {
        return m_adjustScoreForMissingWords;
    }

    /**
     * Return the list of Standard Match Mode fields for the matching options.
     * @return <code> List <FieldType> </code>
     */
    public List<FieldType> getStandardMatchModeFields() {
        return m_mmStndFields;
    }
    public void setStandardMatchModeFields(List<FieldType> fieldList) {
        m_mmStndFields = fieldList;
    }
    
    /**
     * Sets the list of optional fields.
     */
    public void setOptionalFieldList(List<FieldType> optionalFields) {
        m_optionalFields = optionalFields;
    }
    
    /**
     * Gets the list of optional fields. It may return null if the list is not
     * set.
     * 
     * @return the list of optional fields or null for not set option.
     */
    public List<FieldType> getOptionalFieldList() {
        return m_optionalFields;
    }
    
    /**
     * Whether or not the field is an optional field
     * @param type
     * @return true if optional
     */
    public boolean isOptionalField (final FieldType type) {
    	int c = m_optionalFields == null ? 0 : m_optionalFields.size();
    	for ( int i = 0; i < c; i ++ ) {
    		// Identity comparison is used, which matches equals for enum constants.
    		if ( m_optionalFields.get(i) == type )
    			return true;
    	}
    	return false;
    }
    
    /**
     * @param fieldType
     * @return the minimum score for field with matched significant word
     */
    public double getMinScoreForFieldWithMatchedSignificantWord(final FieldType fieldType) {
        final Double d = m_minimumScoreForSignificantWordMatch.get(fieldType);
        if (d != null){
            return d;
        }
        return 0.0;
    }

    /**
     * @param fieldType - the field that it is desired to set the minimum score for to match significant words in.
     * @param d
     */
    public void setMinScoreForFieldWithMatchedSignificantWord(final FieldType fieldType, final double d) {
        m_minimumScoreForSignificantWordMatch.put(fieldType, d);
        
    }
}
