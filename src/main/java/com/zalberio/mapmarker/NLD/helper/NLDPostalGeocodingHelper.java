package com.zalberio.mapmarker.NLD.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEPostalGeocodingHelper;

import java.util.List;

/**
 * Postal Code Geocoding special case of CGGESearchHelper. This class is responsible for locating
 * candidate addresses which aim to satisfy all the input criteria, particularly postal information.
 * The first case searches with the words of the GENERIC_FIELD_1 field; afterwards the base
 * behaviour is run once.
 * */
public class NLDPostalGeocodingHelper extends CGGEPostalGeocodingHelper {
    
    private int localTryCount = 0;

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean generateCases( IDataManager dataManager, ParsedAddress parsedAddr,
            GeocodeOptions options, InternalCandidateList candidateList) 
            throws DataFetchException, CGGEInternalException, DataNotInitialisedException
    {    
        // The counter is instance state, so one helper runs this sequence once: the area case,
        // then the base case, then nothing.
        switch (localTryCount) {
            case 0:
                //this is the first run, need to initialise the base class here, no need to call super
                if (getSacSearchFields() == null || getAddressSearchFields() == null) {                    
                    // Only the first run initialises the base class search fields, since
                    // super.generateCases is skipped when this case succeeds.
                    initSacAndStreetSearchFields(dataManager);
                }
                // Incremented before searching, so a failed area search still moves on to the base
                // case on this same call.
                localTryCount++;
                // Interpret the raw post codes and retrieve the list of matching post code areas
                AddressWord[] pcWords = parsedAddr.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE);
                List<DictionaryAreaTermItem> areaList = null;
                List<DictionaryAddressWord> searchWordList = null;
                if (pcWords != null) {
                    // Quality 1.0 accepts only perfect area matches for the GENERIC_FIELD_1 words.
                    areaList = findAreaList(pcWords, 1.000D, dataManager, options);
                    if (areaList != null) {
                        searchWordList = getSearchableWords(pcWords, dataManager, 1.000D, options);
                    }
                }            
                if (areaList != null && searchWordList != null) {
                    setSearchAreaList(areaList);
                    setSearchWordList(searchWordList);
                    return true;                
                } else {
                    // With no areas or no searchable words, falls out of the switch and runs the
                    // base behaviour now.
                    break;
                }
            case 1:
                //do nothing here, continue to call super
                break;            
            default:
                // by default return false
                return false;
        }
        
        //this will call the super class and increment the count
        localTryCount++;
        // The count was raised again just above, so after the base call the next call reaches the
        // default case and returns false.
        return super.generateCases(dataManager, parsedAddr, options, candidateList);
        
    }
  
}
