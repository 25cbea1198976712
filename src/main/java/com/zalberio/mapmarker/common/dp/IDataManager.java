package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;

/**
 * Provides access to the candidate data of a country.
 */
public interface IDataManager {

	  /**
	   * Retrieves a list of candidates that match based on the supplied address and constraints.
	   */
	  public IRetrievedCandidates retrieveCandidates(
		                            Address searchAddr, 
		                            ScoringAddress scoringAddr, 
		                            IConstraints constraints)
	    throws DataAccessException, FatalDataAccessException;  


 /**
  * Retrieve Postal Centroids for this country which match the address and constraints.
  */
  public IRetrievedCandidates retrievePostalCentroids(
      Address searchAddr, IConstraints constraints)
      throws DataAccessException, FatalDataAccessException  ;
      
 /**
   * retrieves geographic centroids which match this address and constraints
   */
  public IRetrievedCandidates retrieveGeographicCentroids(
      Address searchAddr, IConstraints constraints)
      throws DataAccessException, FatalDataAccessException;


 /**
	   * Retrieve the browse addresses which match the address and constraints.
	   */
    public IRetrievedCandidates retrieveBrowseAddresses(
        Address searchAddr, IConstraints constraints)
      throws DataAccessException, FatalDataAccessException;


    /**
     * Return information about the country which this datasource contains data for
     */
    public ICountryGeographyInfo getCountryGeographyInfo();


    /**
     * PBKey usage 
     */
    public IRetrievedCandidates getPBKeyCandidates(Address addressToSearchFor, 
                                   IConstraints constraints) 
    throws DataAccessException, FatalDataAccessException;
      
}
