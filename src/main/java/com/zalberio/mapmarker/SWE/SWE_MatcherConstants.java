/*
 * Loads SWEMatcherConstants.properties once, when the class is initialised. From it, four static
 * constant sets are built through MatcherConstantsHandler: street, postal and geographic matcher
 * constants plus field browse thresholds. Each getter returns its static object, so every instance
 * shares the same four values.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.util.Properties;

/**
 * Defines the dictionaries specific thresholds, weights etc. for the matching and scoring algorithms
 * 
 */
public class SWE_MatcherConstants implements IMatcherConstants
{

	private static final InternalMatcherConstants m_matcherConstants; 
	private static final InternalMatcherConstants m_postalConstants; 
	private static final InternalMatcherConstants m_geographicConstants;
	private static final FieldScores m_fieldScores;

	static {
		Properties props = new Properties();
		try {
			// The resource name is relative, so it is looked up in this class's package.
			props.load(SWE_MatcherConstants.class.getResourceAsStream("SWEMatcherConstants.properties"));
		}
		catch(Throwable T) {
			// Any failure while loading, including a missing resource, leaves props null. That
			// null is then passed to each MatcherConstantsHandler factory below.
			props = null;
		}
		m_matcherConstants = MatcherConstantsHandler.getAddressInternalMatcherConstants(props);
		m_postalConstants = MatcherConstantsHandler.getPostalInternalMatcherConstants(props);
		m_geographicConstants = MatcherConstantsHandler.getGeographicInternalMatcherConstants(props);
		m_fieldScores = MatcherConstantsHandler.getFieldBrowseThresholds(props);
	}

    /**
     * The same static object is returned on every call.
     */
    public InternalMatcherConstants getStreetMatcherConstants() 
    {
    	return m_matcherConstants;
    }

    public InternalMatcherConstants getPostalMatcherConstants() 
    {
    	return m_postalConstants;
    }


    public InternalMatcherConstants getGeographicMatcherConstants() 
    {
    	return m_geographicConstants;
    }
  
    public FieldScores getFieldScores() {
    	return m_fieldScores;
    }

}
