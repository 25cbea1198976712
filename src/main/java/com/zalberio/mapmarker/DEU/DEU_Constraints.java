/*
 * German-specific geocoding constraints built on the shared Constraints base. The no-argument
 * constructor fills in defaults: code "epsg:4326", the Germany locale, at most three candidates
 * and 7 m corner and street offsets. The copy constructor carries over whether the input arrived
 * as a single line. Three presets set must-match flags on a passed IGeocodeConstraints and raise
 * one of three mode flags on this object, which the is...MatchMode getters report.
 * convertFromConstraints wraps any other constraints in this type and keeps their handler.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;

import java.util.Locale;
import java.util.Set;

public class DEU_Constraints extends Constraints
{
    private static final String RELAXED_MODE = "RelaxedMode";
    private static final String EXACT_MODE = "ExactMode";
    private static final String DEFAULT_MODE = "DefaultMode";

    /**
     * The three mode flags are independent, and no setter clears the others, so more than one can
     * be true if several presets run on one instance.
     */
    private boolean m_isRelaxedMode;
    private boolean m_isExactMode;
    private boolean m_isdefultsMode;

    private boolean isSegmenetedPrefferd;
    private boolean isAPPrefferd;

    private boolean m_hadSingleLineInput = false;

    /**
     * Stored by reference and null until set; setSearchedSacs fills m_searchedSacs despite its
     * parameter name.
     */
    private Set<Integer> m_ignoredSacs;
    private Set<Integer> m_searchedSacs;

    private boolean isDataConstructionConstraint;

    public DEU_Constraints()
    {
        super();
        setDefualtValues();
    }

    /**
     * Unlike the no-argument constructor, this one does not apply setDefualtValues.
     */
    public DEU_Constraints(IGeocodeConstraints geocodeControl)
    {
        super(geocodeControl);
    }

    /**
     * Only the single-line flag is copied here; mode flags, dictionary preferences and SAC sets
     * keep their defaults on the new instance.
     */
    public DEU_Constraints(IConstraints constraints)
    {
        super(constraints);

        if (constraints instanceof DEU_Constraints)
        {
            m_hadSingleLineInput = ((DEU_Constraints) constraints).m_hadSingleLineInput;
        }
        else if (constraints.getCustomString("ORIGINAL_SINGLE_LINE") != null)
        {
            m_hadSingleLineInput = true;
        }
    }

    private void setDefualtValues()
    {
        setGeocodeType(0);
        setClientCoordinateSystem("epsg:4326");
        setClientLocale(Locale.GERMANY);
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
        setMaxRanges(-1);

        setCornerOffset(7.0);
        setStreetOffset(7.0);
        setCornerOffsetUnits("m");
        setStreetOffsetUnits("m");

        // Set the Relaxed Mode
        setCustomString(RELAXED_MODE, "true");
    }

    public void setRelaxedMode(boolean relaxMode)
    {
        m_isRelaxedMode = relaxMode;
    }

    public void setExactMode(boolean exactMode)
    {
        m_isExactMode = exactMode;
    }

    public void setStandardMode(boolean stdMode)
    {
        m_isdefultsMode = stdMode;
    }

    public boolean isRelaxedMatchMode()
    {
        return m_isRelaxedMode;
    }

    public boolean isExactMatchMode()
    {
        return m_isExactMode;
    }

    public boolean isStandardMatchMode()
    {
        return m_isdefultsMode;
    }

    /**
     * Standard preset: only the main address must match. The flags go to geocodeControl, while the
     * standard-mode flag is set on this object.
     */
    @Override
    protected void setDefaultSettings(IGeocodeConstraints geocodeControl)
    {
        geocodeControl.setMustMatchArea1(false);
        geocodeControl.setMustMatchArea2(false);
        geocodeControl.setMustMatchArea3(false);
        geocodeControl.setMustMatchArea4(false);
        geocodeControl.setMustMatchAddressNumber(false);
        geocodeControl.setMustMatchMainAddress(true);
        geocodeControl.setMustMatchPostalCode(false);
        geocodeControl.setMustMatchInput(false);
        geocodeControl.setMustMatchCountry(false);
        setStandardMode(true);
    }

    /**
     * Exact preset: every must-match flag is turned on, including country and input.
     */
    protected void setExactMatchSettings(IGeocodeConstraints geocodeControl)
    {

        geocodeControl.setMustMatchArea1(true);
        geocodeControl.setMustMatchArea2(true);
        geocodeControl.setMustMatchArea3(true);
        geocodeControl.setMustMatchArea4(true);
        geocodeControl.setMustMatchAddressNumber(true);
        geocodeControl.setMustMatchMainAddress(true);
        geocodeControl.setMustMatchPostalCode(true);
        geocodeControl.setMustMatchInput(true);
        geocodeControl.setMustMatchCountry(true);
        setExactMode(true);
    }

    /**
     * Relaxed preset: country is the only field that must match.
     */
    protected void setRelaxedMatchSettings(IGeocodeConstraints geocodeControl)
    {
        geocodeControl.setMustMatchArea1(false);
        geocodeControl.setMustMatchArea2(false);
        geocodeControl.setMustMatchArea3(false);
        geocodeControl.setMustMatchArea4(false);
        geocodeControl.setMustMatchAddressNumber(false);
        geocodeControl.setMustMatchMainAddress(false);
        geocodeControl.setMustMatchPostalCode(false);
        geocodeControl.setMustMatchInput(false);
        geocodeControl.setMustMatchCountry(true);
        setRelaxedMode(true);

    }

    /**
     * Checks whether the passed constraints are DEU_Constraints. If not, a DEU_Constraints instance is returned.
     *
     * @param inConstraints
     * @return
     */
    public static IConstraints convertFromConstraints(IConstraints inConstraints)
    {
        // An instance that is already DEU-specific is returned as is, with no copy made.
        if (inConstraints instanceof DEU_Constraints)
        {
            return inConstraints;
        }
        else
        {
            DEU_Constraints specificConstarints = new DEU_Constraints(inConstraints);
            // The handler is set explicitly on the new instance, so callers keep the same handler
            // after conversion.
            specificConstarints.setHandler(inConstraints.getHandler());
            return specificConstarints;
        }
    }

    public boolean isPreferSegmentDictionary()
    {
        return isSegmenetedPrefferd;
    }

    public boolean isPreferAPDictionary()
    {
        return isAPPrefferd;
    }

    public void setPreferSegmentDictionary(boolean value)
    {
        this.isSegmenetedPrefferd = value;
    }

    public void setPreferAPDictionary(boolean value)
    {
        this.isAPPrefferd = value;
    }

    public boolean getDataConstructionConstraint()
    {
        return isDataConstructionConstraint;
    }

    public void setDataConstructionConstraint(boolean dataConstruction)
    {
        isDataConstructionConstraint = dataConstruction;
    }

    public boolean isSingleLineInput()
    {
        return m_hadSingleLineInput;
    }

    public void setIgnoredSacs(Set<Integer> ignoredSacs)
    {
        m_ignoredSacs = ignoredSacs;
    }

    public Set<Integer> getIgnoredSacs()
    {
        return m_ignoredSacs;
    }

    public void setSearchedSacs(Set<Integer> ignoredSacs)
    {
        m_searchedSacs = ignoredSacs;
    }

    public Set<Integer> getSearchedSacs()
    {
        return m_searchedSacs;
    }
}
