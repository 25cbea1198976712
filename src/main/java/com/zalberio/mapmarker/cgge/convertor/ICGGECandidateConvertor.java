package com.zalberio.mapmarker.cgge.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.ICGGEComponent;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.dp.IDataManager;

/**
 *This class for internal usage ONLY is used to converted an internal candidate address into a
 *CGGECandidateAddress. Candidate address are converted to CandidateAdress that only contain 
 *the minimum amount of information.   
 *
 */
public interface ICGGECandidateConvertor extends ICGGEComponent
{
	/****
	 * This member initialise the candidate convertor.
	 * @param metaData
	 * @param db
	 * @return
	 */
	public abstract boolean init(String metaData, String db);

	/**
	 *Convert an internal scoring address into an external candidate address  
	 * @param amp - internal scoring address to be converted
	 * @param dictionary - master dictionary for parsing internal address to geneate address string 
	 * @param options - options used for creating the candidate address string
	 * @return - converted address
	 * @throws Exception - 
	 */
	public abstract CandidateAddress covertCandidate(InternalScoringAddress amp, IDataManager dictionary,
		GeocodeOptions options) throws Exception;

	/**
	 * This is internal member for setting the country used for building formatted strings
	 * @param country
	 */
	void setCountry(String country);

	//For Address Verify
	String getMatchedAddressNumberS3(InternalScoringRange range,
			AddressNumber number, AddressNumberScore result);
}
