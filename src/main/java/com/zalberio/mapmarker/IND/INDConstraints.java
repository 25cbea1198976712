package com.zalberio.mapmarker.IND;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;

/**
 * Geocode constraints specific to the IND geocoder.
 */
public class INDConstraints extends Constraints
{
    /**
     * Creates an empty INDConstraints.
     */
    public INDConstraints()
    {
        super();
    }

    /**
     * Creates an INDConstraints usingData the given IConstraints.
     * 
     * @param settings Existing settings to copy.
     */
    public INDConstraints(IConstraints settings)
    {
        super(settings);
    }

    /**
     * Creates an INDConstraints usingData an existing IGeocodeConstraints, the argument
     * type may be any type of IGeocodeConstraints, and may even be a 
     * IND_IGeocodeCodeConstraints, so we use only those properties that are 
     * common to any IGeocodeConstraints
     * NOTE: if we need more properties should check for IND_IGeocodeCodeConstraints
     * compatibility.
     * @param settings Existing settings to copy.
     */
    public INDConstraints(IGeocodeConstraints settings)
    {
        super(settings);
    }
    
    /**
     * Sets appropriate settings for the matching level required for 
     * the given IGeocodeConstraints
     * @param constraints The IGeocodeConstraints constraints to modify.
     */
    protected void setExactMatchSettings( IGeocodeConstraints constraints )
    {
        // Exact matching requires every area level, the number, main address, postal code, input
        // and country to match, plus the two custom keys.
        constraints.setMustMatchArea1(true);
        constraints.setMustMatchArea2(true);
        constraints.setMustMatchArea3(true);
        constraints.setMustMatchArea4(true);
        constraints.setMustMatchAddressNumber(true);
        constraints.setMustMatchMainAddress(true);
        constraints.setMustMatchPostalCode(true);
        constraints.setMustMatchInput(true);
        constraints.setMustMatchCountry(true);
        // These keys are set as the strings "true" and "false" through setCustomString, matching
        // the KEY_MUST_MATCH constants of IND_IGeocodeCodeConstraints.
        constraints.setCustomString("MustMatchPlaceName", "true");
        constraints.setCustomString("MustMatchSubLocality", "true");
    
    }

    /**
     * Sets appropriate settings for the matching level required for 
     * the given IGeocodeConstraints
     * @param constraints The IGeocodeConstraints constraints to modify.
     */
    protected void setRelaxedMatchSettings( IGeocodeConstraints constraints )
    {
        constraints.setMustMatchArea1(false);
        constraints.setMustMatchArea2(false);
        constraints.setMustMatchArea3(false);
        constraints.setMustMatchArea4(false);
        constraints.setMustMatchAddressNumber(false);
        constraints.setMustMatchMainAddress(false);
        constraints.setMustMatchPostalCode(false);
        constraints.setMustMatchInput(false);
        // Country stays required even when relaxed; it is the only flag that is true in both
        // modes.
        constraints.setMustMatchCountry(true);
        // The custom keys are stored as strings and must be reset here too, or a strict value set
        // earlier would stay in force.
        constraints.setCustomString("MustMatchPlaceName", "false");
        constraints.setCustomString("MustMatchSubLocality", "false");
        
    }
}
