/*
 * Loads Finnish matcher settings once, when the class is initialized, from a properties resource
 * beside this class, and turns them through MatcherConstantsHandler into street, postal and
 * geographic constants plus field browse thresholds. The four results live in static fields, so
 * every instance hands out the same objects through its getters.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.util.Properties;

public class FIN_MatcherConstants implements IMatcherConstants {

	private static final InternalMatcherConstants m_matcherConstants;
	
	private static final InternalMatcherConstants m_postalConstants;

	private static final InternalMatcherConstants m_geographicConstants;

    /**
     * Field score thresholds
     */
    private static final FieldScores m_fieldScores;

	static
	{
		Properties props = new Properties();

		try
		{
			// Any failure here is caught below, including a missing resource, where
			// getResourceAsStream yields null and load then throws. In that case the handler calls
			// receive null instead of a Properties object.
			props.load(FIN_MatcherConstants.class.getResourceAsStream("FINMatcherConstants.properties"));
		}
		catch (Throwable T)
		{
			props = null;
		}

		m_matcherConstants = MatcherConstantsHandler.getAddressInternalMatcherConstants(props);
		m_postalConstants = MatcherConstantsHandler.getPostalInternalMatcherConstants(props);
		m_geographicConstants = MatcherConstantsHandler.getGeographicInternalMatcherConstants(props);
        m_fieldScores =  MatcherConstantsHandler.getFieldBrowseThresholds(props);
	}

	/**
	 * @return Returns the street matcher constants.
	 */
	public InternalMatcherConstants getStreetMatcherConstants() {
		return m_matcherConstants;
	}

	/**
	 * @return Returns the postal matcher constants.
	 */
	public InternalMatcherConstants getPostalMatcherConstants() {
		return m_postalConstants;
	}

	/**
	 * @return Returns the geographic matcher constants.
	 */
	public InternalMatcherConstants getGeographicMatcherConstants() {
		return m_geographicConstants;
	}

    /**
     * @return Returns the field score thresholds
     */
    public FieldScores getFieldScores() {
        return m_fieldScores;
    }
    
}
