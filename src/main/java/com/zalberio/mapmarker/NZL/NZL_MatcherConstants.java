/*
 * Loads the NZL matcher settings once, when the class is first initialised, from a properties
 * resource beside this class, and passes them to NZL_MatcherConstantsHandler to build the street,
 * postal and geographic constants and the field browse thresholds. All instances return the same
 * static objects, so any change made to a returned object is seen by every caller.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.NZL.matcher.NZL_MatcherConstantsHandler;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;

import java.util.Properties;

public class NZL_MatcherConstants implements IMatcherConstants {

    private static final NZL_InternalMatcherConstants m_matcherConstants;
    private static final InternalMatcherConstants m_postalConstants;
    private static final InternalMatcherConstants m_geographicConstants;
    private static final NZL_FieldScores m_fieldScores;
    
    static {
        Properties props = new Properties();
        try {
            props.load(NZL_MatcherConstants.class.getResourceAsStream("NZLMatcherConstants.properties"));
        } catch (Throwable e) {
            // A missing resource makes getResourceAsStream return null and load throw, so any
            // failure here leaves props null and the handler methods are called with null.
            props = null;
        }
        
        m_matcherConstants = NZL_MatcherConstantsHandler.getAddressInternalMatcherConstants(props);
        m_postalConstants = NZL_MatcherConstantsHandler.getPostalInternalMatcherConstants(props);
        m_geographicConstants = NZL_MatcherConstantsHandler.getGeographicInternalMatcherConstants(props);
        m_fieldScores = NZL_MatcherConstantsHandler.getFieldBrowseThresholds(props);
    }
    
    public NZL_MatcherConstants() {
        super();
    }
    
    
    @Override
    public InternalMatcherConstants getStreetMatcherConstants()
    {
        // Returns the shared static instance, not a copy.
        return m_matcherConstants;
    }
    
    
    @Override
    public InternalMatcherConstants getPostalMatcherConstants()
    {
         return m_postalConstants;
    }
    
    
    @Override
    public InternalMatcherConstants getGeographicMatcherConstants()
    {
         return m_geographicConstants;
    }
    
    @Override
    public FieldScores getFieldScores()
    {
         return m_fieldScores;
    }
}
