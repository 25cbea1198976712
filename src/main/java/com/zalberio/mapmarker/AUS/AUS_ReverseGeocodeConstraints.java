package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.AbstractReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;

/**
 * Reverse geocode constraints for the AUS geocoder.
 *
 */
public class AUS_ReverseGeocodeConstraints extends AbstractReverseGeocodeConstraints
{
    /**
     * Constructs an AUS_ReverseGeocodeConstraints object with an empty constraint set.
     */
    public AUS_ReverseGeocodeConstraints()
    {
        super();
    }

	/**
	 * Convenience constructor to initialise settings from top-level interface.
	 */
	public AUS_ReverseGeocodeConstraints(IReverseGeocodeConstraints constraints)
	{
		// Copies settings from the general interface so a generic caller can build the AUS form.
		super( constraints);
	}

    /**
     * Creates a local geocode constraints object of the correct type for this geocoder.
     */
    protected IGeocodeConstraints getLocalConstraints()
    {
        return new AUS_GeocodeConstraints();
    }

    /**
     * Sets the returnStreetTypeAbbreviations flag.
     * @param newVal        true, if street type abbreviations should be returned.
     */
    public void setReturnStreetTypeAbbrevs(boolean newVal)
    {
        // Stored as a custom string, so the flag travels through the generic constraints store.
        setCustomString(KEY_RETURN_STREET_TYPE_ABBREVS, String.valueOf(newVal));
    }

    /**
     * Returns the returnStreetTypeAbbrevs flag
     */
    public boolean isReturnStreetTypeAbbrevs()
    {
        String sVal = getCustomString(KEY_RETURN_STREET_TYPE_ABBREVS);
        // Anything other than "true" in any case, including an unset (null) value, reads as false.
        return ("true".equalsIgnoreCase(sVal));
    }

    public static final String KEY_RETURN_STREET_TYPE_ABBREVS = "KEY_RETURN_STREET_TYPE_ABBREVS";
}
