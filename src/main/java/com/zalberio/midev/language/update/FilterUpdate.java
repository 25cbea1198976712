package com.zalberio.midev.language.update;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.IUpdate;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collections;
import java.util.Map;

/**
 * A class which represents a request to update the features of a feature source selected by a filter.
 * 
 */
public final class FilterUpdate implements IUpdate {

	/**
	 * Read-only view over the caller's map. The entries are not copied, so changes the caller
	 * makes to its own map still show through.
	 */
	private final Map<String, IAttributeValue> m_updateMap;

	/**
	 * Null is accepted here. The comment on the constructor says a null filter is allowed; what it
	 * selects is left to whoever processes the update.
	 */
	private final IFilter m_filter;

	/**
	 * Null means no interval was requested. No range is checked, so zero or negative values pass
	 * through unchanged.
	 */
	private final Integer m_commitInterval;

	/**
	 * Create a request to update the features identified in the filter
	 * specified
	 * 
	 * @param updateMap Map of attribute names to the attribute values they are to be
     *             updated to. Must not be null or empty.
	 *
	 * @param filter the filter which selects the features to update. May be null.
	 *  
	 * @param commitInterval Identifies the number of features the FIS should process before committing
	 *  				    results to the data source. If null the FIS will choose an appropriate value.
	 *  
	 * @throws IllegalArgumentException if the updateMap is null or empty
	 */
	public FilterUpdate(Map<String, IAttributeValue> updateMap, IFilter filter, Integer commitInterval) {
		
		// Rejects both a null map and an empty map, since an update with no attributes to set has
		// nothing to do.
		ArgumentValidator.assertNotEmpty("updateMap", updateMap);
		// Wrapped rather than copied, so getUpdateMap cannot be used to change the map, but the
		// caller's own reference still can.
		m_updateMap = Collections.unmodifiableMap(updateMap);
		m_filter = filter;
		
		m_commitInterval = commitInterval;
	}
	
	/**
	 * Retrieve the language of this update instance.
	 * 
	 * @return filter update language instance.
	 */
	@Override
	public ILanguage getLanguage() {
		// Always the shared singleton, so language lookups and comparisons work by identity.
		return FilterUpdateLanguage.getInstance();
	}
	
	/**
	 * Retrieve the attribute specification this update instances is using.
	 * 
	 * @return attribute specification being used by this update instance.
	 */
	public Map<String, IAttributeValue> getUpdateMap() {
		return m_updateMap;
	}
	
	/**
	 * Retrieve the filter being used when attempting to select any potential
	 * features from the feature source to update.
	 * 
	 * @return filter used to select any features for update.
	 */
	public IFilter getFilter() {
		return m_filter;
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
