package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.util.Properties;

// Default Matcher Constants for DEU
public class DEU_MatcherConstants
  implements IMatcherConstants{
	// Get internal constants for street matching
	private final static InternalMatcherConstants m_matcherConstants;

	// Get internal constants for postal matching
	private final static InternalMatcherConstants m_postalConstants;

	// Get internal constants for geographic matching
	private final static InternalMatcherConstants m_geographicConstants;


	private final static FieldScores m_fieldScores;

	static{
		Properties props = new Properties();
		try{
		// All four constant sets are read from this one file once per class load; any load failure
		// aborts class initialisation.
		props.load(DEU_MatcherConstants.class.getResourceAsStream("DEUMatcherConstants.properties"));
		}
		catch(final Throwable T){
			throw new RuntimeException(
				"Unable to DEUMatcherConstants.properties.");
		}

		m_matcherConstants = MatcherConstantsHandler.getAddressInternalMatcherConstants(props);

		m_postalConstants = MatcherConstantsHandler.getPostalInternalMatcherConstants(props);

		m_geographicConstants = MatcherConstantsHandler.getGeographicInternalMatcherConstants(props);

		// Every instance shares these static objects, so changes made through a getter's result
		// are seen by all instances.
		m_fieldScores = MatcherConstantsHandler.getFieldBrowseThresholds(props);
	}

	// Constructor
	public DEU_MatcherConstants(){
		;
	}

	// Return internal constants for street matching
	public InternalMatcherConstants getStreetMatcherConstants(){
		return(m_matcherConstants);
	}

	// Return internal constants for postal matching
	public InternalMatcherConstants getPostalMatcherConstants(){
		return(m_postalConstants);
	}

	// Return internal constants for geographic matching
	public InternalMatcherConstants getGeographicMatcherConstants(){
		return(m_geographicConstants);
	}

	// Return field browse thresholds
	public FieldScores getFieldScores(){
		return(m_fieldScores);
	}
}
