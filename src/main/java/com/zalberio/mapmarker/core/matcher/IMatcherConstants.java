package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;

/**
 * Interface for providing classes containing constants that
 * are used for decisioning between candidates and to whether
 * a winner has been picked or no geocode is found.
 * 
 *
 */
public interface IMatcherConstants {

	/**
	 * Each matcher type gets its own set of decisioning constants, so street, postal and
	 * geographic thresholds can be tuned separately.
	 */
	public abstract InternalMatcherConstants getStreetMatcherConstants();

	public abstract InternalMatcherConstants getPostalMatcherConstants();
	
	public abstract InternalMatcherConstants getGeographicMatcherConstants();
	
	/**
	 * Field scores are shared across the matchers rather than being held per matcher type.
	 */
	public abstract FieldScores getFieldScores();

}
