package com.zalberio.mapmarker.cgge.nearbystreethandler;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;

import java.util.List;

/**
 * <p>
 * This interface takes inputs as a list of ranges, Parsed address, geocode
 * <p>
 * options and dataManager.
 * <p>
 * 
 * 
 * 
 */
public interface INearByStreet<T extends InternalNearByStreetAddress> {

	/**
	 * This method returns the sorted nearby street segments based on the distance
	 * of the nearby street segments.
	 * 
	 * @param candidateList
	 *            : internal candidate list
	 * @param dataManager
	 *            : Data Manager Interface
	 * @param pAddr
	 *            : Parsed address
	 * @param internalOptions
	 *            : Internal Geocode Options
	 * @return List<? extends InternalNearByStreetAddress> : Return List of Nearby
	 *         ranges sorted based on distance.
	 * @throws CGGEInternalException
	 *             : General Exception
	 * @throws DataFetchException
	 *             : Data Fetch Exception
	 */
	public List<? extends InternalNearByStreetAddress> getNearByStreetSegmentList(InternalCandidateList candidateList,
			IDataManager dataManager, ParsedAddress pAddr, GeocodeOptions internalOptions)
			throws CGGEInternalException, DataFetchException;

	/**
	 * This method removes the nearby street segment from the candidate and re-order
	 * the range based on distance so that the primary street and the nearby street
	 * becomes starting address fields in the candidate list.
	 * <p>
	 * 
	 * @param list
	 *            : This is a List of internal nearby street Objects.
	 * @param candidateList
	 *            : This is a List of candidates retrieved by the Data manager
	 * @throws CGGEInternalException
	 */
	public void setModifiedRanges(List<? extends InternalNearByStreetAddress> list, InternalCandidateList candidateList)
			throws CGGEInternalException;

	/**
	 * This method sets additional field value for the ranges for near by streets.
	 * 
	 * @param candidateAddress
	 *            : Candidate Address Object
	 * @param scoringAddress
	 *            : Scoring Address
	 * @param parser
	 *            ::ICGGEParser interface
	 * @throws CGGEInternalException
	 *             : General Exception
	 */

	public void setAdditionalFiledValuesRanges(CandidateAddress candidateAddress, InternalScoringAddress scoringAddress,
			ICGGEParser parser) throws CGGEInternalException;

	/**
	 * This method returns the identifier for the location of the thorough fare type
	 * in the input Street name (PRE and other types).
	 * 
	 * @param inputStreet
	 *            :The Input Street Field
	 * @param parser
	 *            :ICGGEParser Interface
	 * @return INearByStreetIdentifier
	 */

	public INearByStreetIdentifier getNearByTTStreetTypeIdentifier(String inputStreet, ICGGEParser parser);
	

	/**
	 * This method return true if the must match constraint needs to apply for this operation
	 * @return 	true is must match is set.
	 */
	public boolean isMustMatchConstraintSet();
	
	/**
	 * This method sets weather the must match constraint needs to apply for this operation
	 * @param isMustMatch 
	 */
	public void setMustMatchConstraint(boolean isMustMatch);
	
}
