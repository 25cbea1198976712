package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.IHandler;

import java.util.Locale;

/**
 * <code>NZL_Constraints</code> contains the various geocoding constraints for
 * the New Zealand geocoder module.
 * 
 * @see com.zalberio.mapmarker.IConstraints
 * @see com.zalberio.mapmarker.IGeocodeConstraints
 * @see com.zalberio.mapmarker.IBrowseConstraints
 */
public class NZL_Constraints extends Constraints {

    /**
     * A boolean value that indicates whether the constraint object is a data
     * construction constraint.
     */
    private boolean isDataConstructionConstraint;

    /**
     * @exclude
     */
    private static final String RELAXED_MODE = "RelaxedMode";

    /**
     * <p>
     * Determines whether it's necessary to identify the intersection sign (&)
     * by adding spaces before and after each ampersand sign (&). If <b>true</b>
     * it's not necessary to add spaces before and after each ampersand.<br>
     * <br>
     * <b>Data type:</b> String<br>
     * <b>Possible values:</b> "true" or "false".<br>
     * <b>Default value:</b> "false".<br>
     * <b>Applies to:</b> geocoding and browsing.<br>
     * </p>
     */
    public static final String KEY_CONSIDER_AMPERSAND_AS_INTERSECTION_IDENTIFIER = "ConsiderAmpersandAsIntersectionIdentifier";

    /**
     * Determines whether geocode results will be returned in the original
     * coordinate system.
     */
    public static final String KEY_COORDINATE_ORIGINAL = "ReturnOriginalCoordinates";
    // internal variable to track whether the object is in standard mode

    private boolean m_isdefultsMode;

    /**
     * Constructs an <code>NZL_Constraints</code> object with the New Zealand
     * default values.
     */
    public NZL_Constraints() {
        // Only the no-argument constructor applies the New Zealand defaults below. The copy
        // constructor leaves values to the wrapped constraints.
        setDefualtValues();
    }

    /**
     * Constructs an <code>NZL_Constraints</code> object using the specified
     * constraints.
     * 
     * @param defaults
     *        Constraints to use.
     */
    public NZL_Constraints(IGeocodeConstraints defaults) {
        // Values come from the given constraints. setDefualtValues is not run here, so no New
        // Zealand defaults are layered on top.
        super(defaults);
    }

    /**
     * Returns true if the constraints object is a data construction constraint.
     * 
     * @return True if the object is a data construction constraint.
     * @exclude
     */
    public boolean getDataConstructionConstraint() {
        return isDataConstructionConstraint;
    }

    /**
     * Sets the data construction constraint flag.
     * 
     * @param dataConstruction
     *        True to set the flag.
     * @exclude
     */
    public void setDataConstructionConstraint(boolean dataConstruction) {
        isDataConstructionConstraint = dataConstruction;
    }

    /**
     * Converts an <code>IConstraints</code> object to
     * <code>NZL_Constraints</code>.
     * 
     * @param inConstraints
     *        Constraints to convert.
     * @param handler
     *        The owning <code>IHandler</code> instance.
     * @return An instance of <code>NZL_Constraints</code> with the appropriate
     *         values copied over.
     * @exclude
     */
    public static NZL_Constraints convertFromConstraints(
            IConstraints inConstraints, IHandler handler) {
        // Conversion always builds a new wrapper, even when the input is already an
        // NZL_Constraints.
        NZL_Constraints newConstraints = new NZL_Constraints(inConstraints);
        // A null handler leaves whatever handler the wrapped constraints already carry.
        if (handler != null) {
            newConstraints.setHandler(handler);
        }
        return newConstraints;
    }

    /**
     * set the flag for standard mode
     * 
     * @param stdMode
     *        for mode
     */
    public void setStandardMode(boolean stdMode) {
        // This flag is only a local field. It is separate from the "MatchMode" custom string that
        // NZL_GeocodeConstraints uses for the same idea.
        m_isdefultsMode = stdMode;
    }

    /**
     * return current mode
     * 
     * @return true if currently in standard mode.
     */
    public boolean isStandardMatchMode() {
        return m_isdefultsMode;
    }

    /**
     * Sets the default constraints values for New Zealand and switches to
     * standard mode.
     * 
     * NZL_Constraints sets the following constraint values:<br>
     * • MustMatchArea1 = false<br>
     * • MustMatchArea2 = false<br>
     * • MustMatchArea3 = false<br>
     * • MustMatchArea4 = false<br>
     * • MustMatchAddressNumber = false<br>
     * • MustMatchMainAddress = false<br>
     * • MustMatchPostalCode = false<br>
     * • MustMatchInput = false<br>
     * • MustMatchCountry = true<br>
     * 
     * @see IGeocodeConstraints#setMustMatchAddressNumber(boolean)
     * @see IGeocodeConstraints#setMustMatchMainAddress(boolean)
     * @see IGeocodeConstraints#setMustMatchArea1(boolean)
     * @see IGeocodeConstraints#setMustMatchArea2(boolean)
     * @see IGeocodeConstraints#setMustMatchArea3(boolean)
     * @see IGeocodeConstraints#setMustMatchInput(boolean)
     * @see IGeocodeConstraints#setMustMatchCountry(boolean)
     */
    @Override
    protected void setDefaultSettings(IGeocodeConstraints constraints) {
        // Area 1 to 4, address number, main address, postal code and input are all optional, and
        // only the country must match. A caller that needs stricter matching must set these after
        // defaults are applied.
        constraints.setMustMatchArea1(false);
        constraints.setMustMatchArea2(false);
        constraints.setMustMatchArea3(false);
        constraints.setMustMatchArea4(false);
        constraints.setMustMatchAddressNumber(false);
        constraints.setMustMatchMainAddress(false);
        constraints.setMustMatchPostalCode(false);
        constraints.setMustMatchInput(false);
        constraints.setMustMatchCountry(true);
        // Applying the defaults always switches the object back to standard mode, so call
        // setStandardMode(false) afterwards if relaxed behaviour is wanted.
        setStandardMode(true);
    }

    private void setDefualtValues() {
        // These are the defaults for new objects: geocode type 0, WGS84 output coordinates
        // ("epsg:4326"), and the JVM default locale.
        setGeocodeType(0);
        setClientCoordinateSystem("epsg:4326");
        setClientLocale(Locale.getDefault());

        setReturnCloseCandidatesOnly(false);
        setMustMatchPostalCode(false);
        setMustMatchAddressNumber(false);
        // This repeats the call above and has no further effect. Area 1 and Area 2 are not set
        // here, unlike in setDefaultSettings.
        setReturnCloseCandidatesOnly(false);
        setMustMatchArea3(false);
        setMustMatchArea4(false);
        setMustMatchInput(false);
        setMustMatchMainAddress(false);
        setFallbackToGeographic(false);
        setFallbackToPostal(false);
        setMustMatchCountry(true);
        // Returns at most 3 candidates. A max ranges value of -1 is passed through unchanged as
        // the range limit.
        setMaxCandidates(3);
        setMaxRanges(-1);
        // Corner and street offsets are 7.0, and the units strings ("m") are set separately from
        // the values.
        setCornerOffset(7.0);
        setStreetOffset(7.0);
        setCornerOffsetUnits("m");
        setStreetOffsetUnits("m");
        // This is the literal value of the RELAXED_MODE constant. Keep the two in step if either
        // changes.
        setCustomString("RelaxedMode", "true");
        setCustomString(KEY_CONSIDER_AMPERSAND_AS_INTERSECTION_IDENTIFIER,
                "false");
        setCustomString(KEY_COORDINATE_ORIGINAL, "false");

    }

    /**
     * @exclude
     * 
     *          {@inheritDoc}
     */
    @Override
    public String /* previous */setCustomString(String key, String value) {
        // The call bypasses the superclass override and writes straight to the wrapped
        // constraints, returning the previous value that call gives back.
        return m_constraints.setCustomString(key, value);
    }
}
