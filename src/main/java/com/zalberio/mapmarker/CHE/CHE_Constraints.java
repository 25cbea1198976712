package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;

import java.util.Locale;
import java.util.Set;

/**
 * Class contains all the country specific match modes based on the requirement
 * and contains constraints specific to country.
 * 
 */
public class CHE_Constraints extends Constraints {

    private static final String RELAXED_MODE = "RelaxedMode";
    private static final String EXACT_MODE = "ExactMode";
    private static final String DEFAULT_MODE = "DefaultMode";
    private boolean m_isRelaxedMode;
    private boolean m_isExactMode;
    private boolean m_isdefultsMode;
    private boolean isSegmenetedPrefferd;
    private boolean isAPPrefferd;
    /**
     * Only the IConstraints constructor sets this to true; no setter exists.
     */
    private boolean m_hadSingleLineInput = false;
    private Set<Integer> m_ignoredSacs;
    private Set<Integer> m_searchedSacs;
    private boolean isDataConstructionConstraint;

    /**
     * Create Constraint object.
     */
    public CHE_Constraints() {
        // Only the no-argument constructor applies these defaults; the copy constructors keep the
        // values of their source.
        setDefualtValues();
    }

    /**
     * Create constraint object from GeocodeConstraints.
     * 
     * @param geocodeConstraints
     */
    public CHE_Constraints(IGeocodeConstraints geocodeConstraints) {
        super(geocodeConstraints);
    }

    /**
     * Create constraint from IConstraints object.
     * 
     * @param constraints
     */
    public CHE_Constraints(IConstraints constraints) {
        super(constraints);
        // if the input is a CHE constraints then copy the flag
        if (constraints instanceof CHE_Constraints) {
            // Copied from a CHE_Constraints source; for any other source, set when the
            // ORIGINAL_SINGLE_LINE custom string is present.
            m_hadSingleLineInput = ((CHE_Constraints) constraints).m_hadSingleLineInput;
        } else if (constraints.getCustomString("ORIGINAL_SINGLE_LINE") != null) {
            m_hadSingleLineInput = true;
        }
    }

    /**
     * Set the default values.
     */
    private void setDefualtValues() {
        setGeocodeType(0);
        setClientCoordinateSystem("epsg:4326");
        setClientLocale(Locale.getDefault());
        // This call repeats the one below it; both set false.
        setReturnCloseCandidatesOnly(false);
        setMustMatchPostalCode(false);
        setMustMatchAddressNumber(false);
        setReturnCloseCandidatesOnly(false);
        setMustMatchArea3(false);
        setMustMatchArea4(false);
        setMustMatchInput(false);
        setMustMatchMainAddress(false);
        setFallbackToGeographic(false);
        setFallbackToPostal(false);
        setMustMatchCountry(true);
        setMaxCandidates(3);
        // Passes -1 to setMaxRanges, as CHE_GeocodeConstraints also does.
        setMaxRanges(-1);
        setCornerOffset(7);
        setStreetOffset(7);
        setCornerOffsetUnits("m");
        setStreetOffsetUnits("m");
        // Written as the custom string "true", while CHE_GeocodeConstraints stores a mode name
        // under "MatchMode"; m_isRelaxedMode is not changed here.
        setCustomString("RelaxedMode", "true");
    }

    /**
     * Method to set this mode to relaxed mode.
     * 
     * @param relaxMode relaxed mode flag
     */
    public void setRelaxedMode(boolean relaxMode) {
        m_isRelaxedMode = relaxMode;
    }

    /**
     * Method to set this mode to exact match mode.
     * 
     * @param exactMode exact match mode Flag
     */
    public void setExactMode(boolean exactMode) {
        m_isExactMode = exactMode;
    }

    /**
     * Method to set this mode to standard delivery Mode.
     * 
     * @param stdMode delivery mode flag
     */
    public void setStandardMode(boolean stdMode) {
        m_isdefultsMode = stdMode;
    }

    /**
     * Retrieve relaxed mode flag.
     * 
     * @return boolean flag
     */
    public boolean isRelaxedMatchMode() {
        return m_isRelaxedMode;
    }

    /**
     * Is this mode to exact match mode.
     * 
     * @return boolean flag
     */
    public boolean isExactMatchMode() {
        return m_isExactMode;
    }

    /**
     * Is this standard delivery Mode.
     * 
     * @return boolean flag
     */
    public boolean isStandardMatchMode() {
        return m_isdefultsMode;
    }

    /**
     * Sets the Settings for Standard mode to the constraint depending on the Mode Name.
     * 
     * @param constraints
     */
    @Override
    protected void setDefaultSettings(IGeocodeConstraints constraints) {
        // Standard and relaxed settings are the same on the constraints; only the mode flag set on
        // this object differs.
        constraints.setMustMatchArea1(false);
        constraints.setMustMatchArea2(false);
        constraints.setMustMatchArea3(false);
        constraints.setMustMatchArea4(false);
        constraints.setMustMatchAddressNumber(false);
        constraints.setMustMatchMainAddress(false);
        constraints.setMustMatchPostalCode(false);
        constraints.setMustMatchInput(false);
        constraints.setMustMatchCountry(true);
        // Sets the flag on this object, not on the constraints passed in; other mode flags are not
        // cleared.
        setStandardMode(true);
    }

    /**
     * Sets the Settings for Exact mode to the constraint depending on the Mode Name.
     * 
     * @param constraints
     */
    protected void setExactMatchSettings(IGeocodeConstraints constraints) {
        constraints.setMustMatchArea1(true);
        constraints.setMustMatchArea2(true);
        constraints.setMustMatchArea3(true);
        constraints.setMustMatchArea4(true);
        constraints.setMustMatchAddressNumber(true);
        constraints.setMustMatchMainAddress(true);
        constraints.setMustMatchPostalCode(true);
        constraints.setMustMatchInput(true);
        constraints.setMustMatchCountry(true);
        setExactMode(true);
    }

    /**
     * Sets the Settings for Relaxed mode to the constraint depending on the Mode Name.
     * 
     * @param constraints
     */
    protected void setRelaxedMatchSettings(IGeocodeConstraints constraints) {
        constraints.setMustMatchArea1(false);
        constraints.setMustMatchArea2(false);
        constraints.setMustMatchArea3(false);
        constraints.setMustMatchArea4(false);
        constraints.setMustMatchAddressNumber(false);
        constraints.setMustMatchMainAddress(false);
        constraints.setMustMatchPostalCode(false);
        constraints.setMustMatchInput(false);
        constraints.setMustMatchCountry(true);
        setRelaxedMode(true);
    }

    /**
     * Returns the corresponding CHE constraints from the abstract IConstraints interface.
     * 
     * @param inConstraints
     * @return the input itself if already CHE constraints, otherwise a converted copy
     */
    public static IConstraints convertFromConstraints(
            IConstraints inConstraints) {

        // Returns the same instance, not a copy, so changes made by the caller affect the input.
        if (inConstraints instanceof CHE_Constraints) {
            return inConstraints;
        }

        // otherwise create a new CHE_Constraints object
        CHE_Constraints specificConstarints = new CHE_Constraints(inConstraints);
        // The handler is copied separately after construction.
        specificConstarints.setHandler(inConstraints.getHandler());
        return specificConstarints;
    }

    /**
     * @return whether segment based dictionary is preferred or not.
     */
    public boolean isPreferSegmentDictionary() {
        return isSegmenetedPrefferd;
    }

    /**
     * @return whether AP based dictionary is preferred or not.
     */
    public boolean isPreferAPDictionary() {
        return isAPPrefferd;
    }

    /**
     * Sets whether segment dictionary is preferred or not.
     * 
     * @param value
     */
    public void setPreferSegmentDictionary(boolean value) {
        isSegmenetedPrefferd = value;
    }

    /**
     * Sets whether AP dictionary is preferred or not.
     * 
     * @param value
     */
    public void setPreferAPDictionary(boolean value) {
        isAPPrefferd = value;
    }

    /**
     * @return whether the search is for data construction or not.
     */
    public boolean getDataConstructionConstraint() {
        return isDataConstructionConstraint;
    }

    /**
     * Sets whether data construction constraint is set or not.
     * 
     * @param dataConstruction
     */
    public void setDataConstructionConstraint(boolean dataConstruction) {
        isDataConstructionConstraint = dataConstruction;
    }

    /**
     * @return if true then single line address input was used and was parsed into the constraint's fields
     */
    public boolean isSingleLineInput() {
        return m_hadSingleLineInput;
    }

    /**
     * Set the ignored SACs
     * 
     * @param ignoredSacs
     */
    public void setIgnoredSacs(Set<Integer> ignoredSacs) {
        // The set is stored by reference; the caller's later changes are visible.
        m_ignoredSacs = ignoredSacs;
    }

    /**
     * Get the ignored SACs
     * 
     * @return Ignored SACs.
     */
    public Set<Integer> getIgnoredSacs() {
        return m_ignoredSacs;
    }

    /**
     * Set the SACs to search.
     * 
     * @param ignoredSacs sac to search
     */
    public void setSearchedSacs(Set<Integer> ignoredSacs) {
        m_searchedSacs = ignoredSacs;
    }

    /**
     * Get theSAC to search.
     * 
     * @return sac to search
     */
    public Set<Integer> getSearchedSacs() {
        return m_searchedSacs;
    }
}
