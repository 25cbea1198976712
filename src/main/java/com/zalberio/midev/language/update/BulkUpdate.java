package com.zalberio.midev.language.update;

import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.IUpdate;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * A class which represents an update of all <em>alterable</em> features within
 * the feature collection specified.
 * 
 */
public final class BulkUpdate implements IUpdate {

	/**
	 * The collection reference is kept as given, so changes made to it by the caller after
	 * construction are seen by whoever processes this update.
	 */
	private final IFeatureCollection m_featureCollection;

	/**
	 * Null is a valid value and means no interval was requested. No range is checked here, so zero
	 * or negative values pass through unchanged.
	 */
	private final Integer m_commitInterval;

	/**
	 * Create an update wrapping the given feature collection containing features to update.
	 * 
	 * @param fc the feature collection of features to update
	 *         
	 * @param commitInterval Identifies the number of features the FIS should process before committing
	 *  				    results to the data source. If null the FIS will choose an appropriate value. 
	 * @throws IllegalArgumentException if the feature collection is null
	 */
	public BulkUpdate(IFeatureCollection fc, Integer commitInterval) {
		
		// The null check runs before the assignment, so a failed check never yields a half-built
		// instance.
		ArgumentValidator.assertNotNullReference("fc", fc);
		m_featureCollection = fc;
		
		m_commitInterval = commitInterval;
	}
	
	/**
	 * Retrieve the language of this update instance.
	 * 
	 * @return bulk update language instance.
	 */
	@Override
	public ILanguage getLanguage() {
		// Every bulk update reports the same shared language instance, so callers can compare
		// languages by identity.
		return BulkUpdateLanguage.getInstance();
	}
	
	/**
	 * Retrieve the feature collection of features to update of this operation.
	 * 
	 * @return feature collection of features to be updated. 
	 */
	public IFeatureCollection getFeatureCollection() {
		return m_featureCollection;
	}

	
	/**
	 * Return the interval at which a commit is to be performed
	 * 
	 * @return the interval at which a commit is to be performed. If null the
	 * FIS implementation will choose an appropriate value.
	 */
	public Integer getCommitInterval() {
		return m_commitInterval;
	}
}
