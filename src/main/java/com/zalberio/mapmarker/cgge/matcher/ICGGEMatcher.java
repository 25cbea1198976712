/*
 * Declares the contract of a matcher component: scoring a candidate list for a parsed address
 * against a data manager, scoring with ordering, merging two candidate lists, and building
 * matching options. Both scoring calls may throw the engine's internal exception.
 */
package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.ICGGEComponent;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

public interface ICGGEMatcher extends ICGGEComponent
{
    public InternalCandidateList scoreCandidates(ParsedAddress address, InternalCandidateList candList, GeocodeOptions options,
            IDataManager dataManager) throws CGGEInternalException;

    /**
     * Scores the candidates and orders them.
     */
    public int matchAndOrderCandidates(ParsedAddress address, InternalCandidateList candList, 
			GeocodeOptions options, IDataManager dataManager) throws CGGERuntimeException, CGGEInternalException;

    public void mergeCandidates(InternalCandidateList finalList, InternalCandidateList curList);

    /**
     * Matching options come either from a country id, field name and dictionary metadata, or from
     * a dataset description.
     */
    public MatchingOptions getMatchingOptions(GeocodeOptions options, int countryId, String fieldName, 
            IDictionaryMetaData metaData) throws CGGERuntimeException, CGGEInternalException;
    
    public MatchingOptions getMatchingOptions(GeocodeOptions options, DataSetInfo dsInfo) throws CGGERuntimeException, CGGEInternalException;
}
