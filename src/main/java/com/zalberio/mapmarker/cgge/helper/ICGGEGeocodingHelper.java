package com.zalberio.mapmarker.cgge.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.ICGGEComponent;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

/**
 * Interface between the geocoding handler and the strategy objects.
 *
 */
public interface ICGGEGeocodingHelper extends ICGGEComponent {
	/**
	 * Method used by the user of this helper object in order to trigger the
	 * next data search in the sequence.
	 * <p>
	 * The aim of this routine is to populate the candidate list provided with
	 * the current case, and return the list populated with the relevant
	 * results.
	 *
	 * @return a list with candidates populated with the results for the
	 *         current case
	 */
	InternalCandidateList searchNextCase(IDataManager dataManager,
			ParsedAddress address, GeocodeOptions options,
			InternalCandidateList existingCandidates)
			throws CGGEInternalException, DataFetchException,
			DataNotInitialisedException;

	/**
	 * 
	 * @return true if there are more potential combinations to try
	 */
	boolean hasMoreTries();

}
