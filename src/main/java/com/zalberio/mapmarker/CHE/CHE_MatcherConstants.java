package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.util.Properties;

/**
 * Class containing the Internal Matcher Constants.
 * <P>
 * Acquires the Constants from the CHEMatcherConstants.properties and builds the
 * <code>InternalMatcherConstants</code> through the MatcherConstantsHandler
 * <P>
 */
public class  CHE_MatcherConstants
    implements IMatcherConstants
{
    private static final InternalMatcherConstants m_matcherConstants;
    private static final InternalMatcherConstants m_postalConstants;
    private static final InternalMatcherConstants m_geographicConstants;
    private static final FieldScores m_fieldScores;
    
    static {
        // Loaded once per class; all four constant sets come from the same properties, and a load
        // failure blocks class initialisation.
        Properties props = new Properties();
        try { 
            props.load( CHE_MatcherConstants.class.getResourceAsStream( "CHEMatcherConstants.properties" ));
        } catch( Throwable t ){
            throw new RuntimeException("Unable to CHEMatcherConstants.properties.");
        }
   		m_matcherConstants = MatcherConstantsHandler.getAddressInternalMatcherConstants( props );
   		m_postalConstants = MatcherConstantsHandler.getPostalInternalMatcherConstants(props);
   		m_geographicConstants = MatcherConstantsHandler.getGeographicInternalMatcherConstants(props);
   		m_fieldScores = MatcherConstantsHandler.getFieldBrowseThresholds(props);
    }
    
    /**
     * @return address matching constants
     */
    public InternalMatcherConstants getStreetMatcherConstants()
    {
        // The same shared instances are returned to every caller, so a change made by one caller
        // is seen by all.
        return m_matcherConstants;
    }
    
    /**
     * @return this postal matching constants.
     */
    public InternalMatcherConstants getPostalMatcherConstants()
    {
        return m_postalConstants;
    }

    /**
     * @return the geographic matching constants
     */
    public InternalMatcherConstants getGeographicMatcherConstants()
    {
        return m_geographicConstants;
    }

    /**
     * Return the FieldScores to use when performing address browse.
     * 
     * @return the browse field scores
     */
    public FieldScores getFieldScores()
    {
    	return m_fieldScores;
    }
}
