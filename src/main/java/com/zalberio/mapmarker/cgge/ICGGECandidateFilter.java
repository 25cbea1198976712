package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

/**
 * Serves a candidate filter interface
 *
 */
public interface ICGGECandidateFilter extends ICGGEComponent {
    
    
    /**
     * Returns the cutoff for streets
     */
    double getStreetAddressCutoff(int geocodeType) throws CGGEInternalException;

    /**
     * Returns the cutoff for postcodes
     */
    double getPostalAddressCutoff(int geocodeType) throws CGGEInternalException;
    
    /** 
     * Returns the cutoff for candidates
     */
    double getCandidateCutoff(int geocodeType) throws CGGEInternalException;
    
    /**
     * Filters out the multiple close candidates
     * @param icl
     * @param pa
     * @param geocodeOptions
     */
    void filterMultipleCloseCandidates(InternalCandidateList icl , ParsedAddress pa , GeocodeOptions geocodeOptions) throws CGGERuntimeException, CGGEInternalException;
    
    /**
     *  Filters out the candidates falling below the appropriate 
     * threshold
     * @param icl
     * @param pa
     * @param geocodeOptions
     */
    void filterCandidates(InternalCandidateList icl , ParsedAddress pa , GeocodeOptions geocodeOptions) throws CGGERuntimeException , CGGEInternalException;

    /**
     * Filters out candidates belonging to different datasets
     * @param icl
     */
    void filterMultipleCCOnDiffDataSets(InternalCandidateList icl) throws CGGERuntimeException, CGGEInternalException;
}
