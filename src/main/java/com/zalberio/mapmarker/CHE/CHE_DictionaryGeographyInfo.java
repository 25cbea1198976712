package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Geography information needed for CHE Dictionary.
 */
public class CHE_DictionaryGeographyInfo extends
		AbstractDictionaryGeographyInfo {

	/**
	 * Plain flags with no defaults; the dictionary loading code has to set them.
	 */
	private boolean _hasStreets;
	private boolean _hasCentroids;
	private boolean _isAPDictionary;
	
	/**
	 * Returns a list of geographical information used for the selected areas.
	 * 
	 * @return always an empty list
	 */
	public List getInfos() {
		// Returns a new mutable list on every call, so callers may change it without side effects.
		return new ArrayList();
	}

	/**
	 * @return true if dictionary has streets
	 */
	public boolean hasStreets() {
		return _hasStreets;
	}

	/**
	 * @param hasStreets true if dictionary has streets
	 */
	public void setHasStreets(boolean hasStreets) {
		_hasStreets = hasStreets;
	}
	
	/**
	 * @return true if dictionary has centroids
	 */
	public boolean hasCentroids() {
		return _hasCentroids;
	}

	/**
	 * @param hasCentroids true if dictionary has centroids
	 */
	public void setHasCentroids(boolean hasCentroids) {
		_hasCentroids = hasCentroids;
	}
	
	/**
	 * @return true if it is AP dictionary.
	 */
	public boolean isAPDictionary() {
		return _isAPDictionary;
	}
	
	/**
	 * @param isGNAFDict is APDictionary or not.
	 */
	public void setIsAPDictionanry(boolean isGNAFDict) {
		// Only the AP dictionary flag is set here, even though the parameter has a different name.
		_isAPDictionary = isGNAFDict;
	}
}
