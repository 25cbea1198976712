package com.zalberio.mapmarker.AUS.matcher;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.CountryMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.io.IOException;
import java.util.Properties;

/**
 * AUS implementation of the {@link IMatcherConstants}
 */
public class AUS_MatcherConstants implements IMatcherConstants
{

    // readonly
    static private final InternalMatcherConstants m_matcherConstants;
    /**
     * All four holders are filled once in the static block below and shared by every instance, so
     * the getters never rebuild them per request.
     */
    static private final InternalMatcherConstants m_postalConstants;
    static private final InternalMatcherConstants m_geographicConstants;
    static private final FieldScores m_fieldScores;

    static
    {
        /* Get matcher constants from AUS ISO 3166-1 alpha-3 code properties */
        Properties countryMetadata = null;
        // A failed read of the AUS properties is swallowed here, so class loading never fails on
        // it.
        try
        {
            countryMetadata = CountryMatcherConstants.getCountryProperties("AUS");
        }
        catch (IOException ioe)
        {
            // On an IOException the handler calls below receive null metadata; whatever they
            // return for null is what every getter hands out.
            countryMetadata = null;
        }

        // The four derivations run in this order from the same metadata object, so street, postal,
        // geographic and field scores all see one consistent read.
        m_matcherConstants = MatcherConstantsHandler.getAddressInternalMatcherConstants(countryMetadata);
        m_postalConstants = MatcherConstantsHandler.getPostalInternalMatcherConstants(countryMetadata);
        m_geographicConstants = MatcherConstantsHandler.getGeographicInternalMatcherConstants(countryMetadata);
        m_fieldScores = MatcherConstantsHandler.getFieldBrowseThresholds(countryMetadata);
    }

    /**
     * Get street matcher constants for this implementation
     * 
     * @return
     */
    @Override
    public com.zalberio.mapmarker.common.InternalMatcherConstants getStreetMatcherConstants()
    {
        return m_matcherConstants;
    }

    /**
     * Get postal matcher constants for this implementation
     * 
     * @return
     */
    @Override
    public com.zalberio.mapmarker.common.InternalMatcherConstants getPostalMatcherConstants()
    {
        return m_postalConstants;
    }

    /**
     * Get geographic matcher constants for this implementation
     * 
     * @return
     */
    @Override
    public com.zalberio.mapmarker.common.InternalMatcherConstants getGeographicMatcherConstants()
    {
        return m_geographicConstants;
    }

	/**
	 * Get matcher field and fallback threshold scores for this implementation
	 * 
	 * @return
	 */
    @Override
	public FieldScores getFieldScores() {
		return m_fieldScores;
	}
}
