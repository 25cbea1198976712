/*
 * Serves the street, postal and geographic matcher constants and the field browse thresholds. All
 * four are static values, fetched from MatcherConstantsHandler once when the class is initialized.
 * Every instance returns these same objects; nothing is reloaded for each instance.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;

public class CoreMatcherConstants implements IMatcherConstants
{
    /**
     * Each lookup passes null, and the results stay fixed for the life of the class.
     */
    private static final InternalMatcherConstants m_matcherConstants = MatcherConstantsHandler.getAddressInternalMatcherConstants( null );
    private static final InternalMatcherConstants m_postalConstants = MatcherConstantsHandler.getPostalInternalMatcherConstants( null );
    private static final InternalMatcherConstants m_geographicConstants = MatcherConstantsHandler.getGeographicInternalMatcherConstants( null );
    private static final FieldScores m_fieldScores = MatcherConstantsHandler.getFieldBrowseThresholds( null );

    public CoreMatcherConstants() 
    {
    }
    
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.core.matcher.IMatcherConstants#getStreetMatcherConstants()
     */
	public InternalMatcherConstants getStreetMatcherConstants() 
    {
		return m_matcherConstants;
	}

	/* (non-Javadoc)
     * @see com.zalberio.mapmarker.core.matcher.IMatcherConstants#getPostalMatcherConstants()
     */
	public InternalMatcherConstants getPostalMatcherConstants() 
    {
		return m_postalConstants;
	}

	/* (non-Javadoc)
     * @see com.zalberio.mapmarker.core.matcher.IMatcherConstants#getGeographicMatcherConstants()
     */
	public InternalMatcherConstants getGeographicMatcherConstants() 
	{
		return m_geographicConstants;
	}

	/* (non-Javadoc)
     * @see com.zalberio.mapmarker.core.matcher.IMatcherConstants#getFieldScores()
     */
	public FieldScores getFieldScores() 
	{
		return m_fieldScores;
	}
}
