/*
 * Declares the data manager's contract for forward and reverse geocoding over numbered
 * dictionaries. Forward lookup is typed as a chain: findAreaTerms yields area term items,
 * getSacsForAreas turns those into area SACs, findMatchingWords yields matching address words, and
 * findCandidates combines the SAC and word lists into scoring addresses. Geometry and additional
 * fields are then fetched for each resulting InternalAddress. Most lookups take the dictionary
 * number as their first argument.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGEDataIntializationException;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;

import java.util.Collection;
import java.util.List;

/**
 * 
 * Public interface to the data manager of the application
 *
 */
public interface IDataManager {

    public static final String KEY_FILTER_CANDIDATES_ON_MATCHING_AREAS = "filterCandsOnMatchingAreas";

    /**
     * Dictionaries are addressed by the same int number the other methods take; getDictionaryCount
     * tells how many exist.
     */
    IDataDictionary getDictionaryAt(int number);

    /**
     * Resets the geocoder resources.
     */
    void resetData() throws CGGEDataIntializationException;

    /**
     * First step of a forward lookup; the returned list is what getSacsForAreas takes as its
     * input.
     */
    List<DictionaryAreaTermItem> findAreaTerms(int dictionaryNumber, AddressWord[] words, FieldType areaLevel,
        double minSimilarity, GeocodeOptions options) throws DataFetchException, CGGEInternalException,
        DataNotInitialisedException;

    int getDictionaryCount();

    boolean doesDictionarySupportsGeocodeType(int dictionaryNumber, int geocodeType);

    /**
     * The result, together with the findMatchingWords list, is what findCandidates consumes.
     */
    List<DictionaryAreaSacs> getSacsForAreas(int dictionaryNumber, List<DictionaryAreaTermItem> foundAreaTerms,
        GeocodeOptions options) throws DataNotInitialisedException;

    List<DictionaryAddressWord> findMatchingWords(int dictionaryNumber, AddressWord w, FieldType searchLevel,
        double minSimilarity, GeocodeOptions options)
            throws CGGEInternalException, DataFetchException,
        DataNotInitialisedException;

    /**
     * Returns a Collection rather than a List, so callers should not rely on any order of
     * candidates.
     */
    Collection<InternalScoringAddress> findCandidates(int dictionaryNumber,
        List<DictionaryAreaSacs> foundSacs, List<DictionaryAddressWord> matchingWords,
        GeocodeOptions options)
            throws DataFetchException;

    List<DirectPosition> getGeometry(InternalAddress address) throws DataFetchException;

    AdditionalFields getAdditionalFields(InternalAddress address) throws DataFetchException;

    /**
     * Metadata can be reached by dictionary and data-set number, or by a DataSetInfo such as those
     * from getDataSetInfos.
     */
    IDictionaryMetaData getMetaData(int dictionaryNumber, int dataSetNumber) throws CGGEInternalException;
    IDictionaryMetaData getMetaData(DataSetInfo dsi) throws CGGEInternalException;

    List<DataSetInfo> getDataSetInfos(int dictionaryNumber, int geocodingType);

    List<FieldType> getSACSearchFields(int dictionaryNumber, int geocodingType);
    
    List<FieldType> getAddressSearchFields(int dictionaryNumber, int geocodingType);
    
    /**
     * Reverse counterpart of the forward chain: a position and a distance go in, street addresses
     * come out.
     */
    List<InternalStreetAddress> retrieveReverseGeocodeCandidates (
            int dictionaryNumber,
            DirectPosition location,
            Length distance,
            GeocodeOptions options
            ) throws DataAccessRuntimeException, FatalDataAccessRuntimeException, CGGEInternalException;
    
    boolean doesDictionarySupportsReverseGeocodeType(int dictionaryNumber, int geocodeType);

} // end interface IDataManager
