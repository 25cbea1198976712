/*
 * Holds the matcher and close-match filter that the postal geocoder fetches to score, then filter,
 * candidates.
 */
package com.zalberio.mapmarker.core.postal;

public interface ICorePostalGeocoder {

	public void setPostalMatcher(IPostalMatcher postalMatcher);
	public IPostalMatcher getPostalMatcher();
	
	public void setPostalCentroidFilter(IPostalCentroidFilter postalCentroidFilter);
	public IPostalCentroidFilter getPostalCentroidFilter();
}
