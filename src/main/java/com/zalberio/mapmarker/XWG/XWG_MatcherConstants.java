/*
 * Loads matcher settings from a properties resource once, at class initialisation. Every instance
 * then serves the same street, postal and geographic constant sets, the field browse thresholds
 * and the SAC geo filter threshold. A failed load throws from the static initialiser.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.util.Properties;

public class XWG_MatcherConstants implements IMatcherConstants {
    
    private static final InternalMatcherConstants m_matcherConstants;
    private static final InternalMatcherConstants m_postalConstants;
    private static final InternalMatcherConstants m_geographicConstants;
    private static final FieldScores m_fieldScores;
    /**
     * This key, including its spelling, must match the entry in the properties file.
     */
    private static final String KEY_SAC_GEO_FILTER_THRESHHOLD = "XWG.SAC_GEO_FILTER_THRESHHOLD";
    private static final double m_sacGeoFilterThreshold; 
    
    static {
        final Properties props = new Properties();
        try {
            props.load( XWG_MatcherConstants.class.getResourceAsStream( "XWGMatcherConstants.properties" ) );
        } catch (Throwable T) {
            throw new RuntimeException( "Unable to XWGMatcherConstants.properties." );
        }
        // Each handler call extracts its own group of settings from the same Properties object.
        m_matcherConstants = MatcherConstantsHandler.getAddressInternalMatcherConstants(props);
        m_postalConstants  = MatcherConstantsHandler.getPostalInternalMatcherConstants(props);
        m_geographicConstants = MatcherConstantsHandler.getGeographicInternalMatcherConstants(props);
        m_fieldScores      = MatcherConstantsHandler.getFieldBrowseThresholds(props);

        double tmp;
        try {
            // getProperty returns null for a missing key, and Double.parseDouble(null) throws
            // NullPointerException, so both exceptions are caught.
            tmp = Double.parseDouble(props.getProperty(KEY_SAC_GEO_FILTER_THRESHHOLD));
        } catch (NumberFormatException | NullPointerException nfex) {
            // Missing or invalid threshold defaults to 0
            tmp = 0;
        }
        // The value goes through tmp so that the static final field is assigned exactly once,
        // after the try/catch.
        m_sacGeoFilterThreshold=tmp;
    }
    
    @Override
    public InternalMatcherConstants getStreetMatcherConstants () {
        return m_matcherConstants;    
    }

    @Override
    public InternalMatcherConstants getPostalMatcherConstants () {
        return m_postalConstants;    
    }
    
    @Override
    public InternalMatcherConstants getGeographicMatcherConstants () {
        return m_geographicConstants;    
    }
    
    @Override
    public FieldScores getFieldScores() {
        return m_fieldScores;
    }

    /**
     * Return the sacGeoFilter threshold.
     * @return double - the filter score filter threshold.
     */
    public static double getSacGeoFilterThreshold() {
        // Static, so it can be read without an instance.
        return m_sacGeoFilterThreshold;
    }

}
