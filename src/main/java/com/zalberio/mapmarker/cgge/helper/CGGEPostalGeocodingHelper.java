/*
 * Geocodes an address by its postcode alone, offering one attempt per init. That attempt looks up
 * area terms and dictionary words for the postcode field's words. If the parser found no postcode
 * field, it merges the results over every probable postcode instead. When both lists are found
 * they are handed to the base class, and searchNextCase retrieves candidates once. The next call
 * finishes retries and returns null. The search fields default to the postcode field when the base
 * setup leaves them empty.
 */
package com.zalberio.mapmarker.cgge.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper for postal code style addresses.
 * 
 */

public class CGGEPostalGeocodingHelper extends AbstractGeocodingHelper 
{
   
  /**
   * Only 0 leads to a search; any later value goes straight to the default case.
   */
  private int m_tryCount;
 
  public boolean m_pcAreaIntersectionSacsOnly;
  
  
  @Override
  public boolean init(String country, String locale) {
    super.init(country, locale);
    setGeocodeType (2);
    m_tryCount = 0;
    m_pcAreaIntersectionSacsOnly = false;
    return true;
  }

  /**
   * Only case 0 can succeed; on failure it falls into default, and since the counter is already 1,
   * every later call also returns false.
   */
  protected boolean generateCases(IDataManager dataManager,
                                  ParsedAddress parsedAddr,
                                  GeocodeOptions options, 
                                  InternalCandidateList candidateList)
  throws DataFetchException, 
         CGGEInternalException, 
         DataNotInitialisedException
  {
    switch(m_tryCount)
    {
      case 0:
      {
        // The field lists are built only when missing, because both lookup methods below iterate
        // them directly.
        if(getSacSearchFields()==null||getAddressSearchFields()==null)
          initSacAndStreetSearchFields(dataManager);

        m_tryCount++;
        AddressWord[] pcWords = parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
        List<DictionaryAreaTermItem> areaList = null;
        List<DictionaryAddressWord> searchWordList = null;
        if(pcWords!=null)
        {
          areaList = findAreaList(pcWords, 1.0, dataManager, options);
          if(areaList!=null)
          {
            // Dictionary words are only fetched once area terms exist, since success needs both.
            searchWordList = getSearchableWords(pcWords, dataManager,1.0,options);
          }
        }
        else
        {
          // Every probable postcode is tried, and results from all of them are pooled into the
          // same two lists.
          List<PostCode> probablePcs = parsedAddr.getProbablePostcodes();
          if(probablePcs!=null)
          {
            List<DictionaryAreaTermItem> tempAreaTermList = null;
            List<DictionaryAddressWord> tempAddrWordList = null;
            for(PostCode pc:probablePcs)
            {
              pcWords = pc.getWords();

              tempAreaTermList = findAreaList(pcWords, 1.0, dataManager, options);
              areaList = ListUtils.addToList(areaList, tempAreaTermList);
              
              tempAddrWordList = getSearchableWords(pcWords, dataManager,1.0,options);
              searchWordList = ListUtils.addToList(searchWordList, tempAddrWordList);
            }
          }
        }
        
        // Both helper lookups return null rather than an empty list, so a null here means that
        // kind of match was not found.
        if(areaList!=null && searchWordList!=null)
        {
          setSearchAreaList(areaList);
          setSearchWordList(searchWordList);
          return true;
        }
      }
      default:
        return false;
    }
  }
  @Override
  protected void initSacAndStreetSearchFields (IDataManager dataManager)
          throws CGGEInternalException
  {
    // The base setup runs first; the postcode field is substituted only for a list it left empty.
    super.initSacAndStreetSearchFields(dataManager);
    if(ListUtils.isEmpty(getSacSearchFields()))
    {
      setSacSearchFields(Collections.singletonList(FieldType.POST_CODE_FIELD_TYPE));
    }
    if(ListUtils.isEmpty(getAddressSearchFields()))
    {
      setAddressSearchFields(Collections.singletonList(FieldType.POST_CODE_FIELD_TYPE));
    }
  }
  /**
   * Queries every SAC search field with the same words and concatenates the results. It returns
   * null instead of an empty list so callers can test for null.
   */
  protected List<DictionaryAreaTermItem> findAreaList(AddressWord[] words,
                                                      double minQuality,
                                                      IDataManager dataManager,
                                                      GeocodeOptions options)
  throws DataFetchException,
         CGGEInternalException,
         DataNotInitialisedException
  {
    List<DictionaryAreaTermItem> areaList = new ArrayList<DictionaryAreaTermItem>();
    List<DictionaryAreaTermItem> dictionaryAreas = null; 
    for(FieldType searchType: getSacSearchFields())
    {
      dictionaryAreas = findAreaList(words, searchType, minQuality, dataManager, options);
      if ( dictionaryAreas != null )
      {
        areaList.addAll(dictionaryAreas);
      }
    }
    return areaList.isEmpty()?null:areaList;
  }
  
  /**
   * Same pattern as findAreaList, but over the address search fields. Each field's word lookup is
   * done by the inherited overload that takes a field type.
   */
  protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] pcWords,
                                                           IDataManager dataManager,
                                                           double minQuality,
                                                           GeocodeOptions options)
  throws CGGEInternalException,
         DataNotInitialisedException,
         DataFetchException
  {
    List<DictionaryAddressWord> dictionaryWordList = new ArrayList<DictionaryAddressWord>();
    List<DictionaryAddressWord> dictionaryWords = null; 
    for(FieldType searchType: getAddressSearchFields())
    {
      dictionaryWords = getSearchableWords(pcWords, searchType, dataManager, minQuality, options);
      if(dictionaryWords!=null)
      {
        dictionaryWordList.addAll(dictionaryWords);
      }
    }
    return dictionaryWordList.isEmpty()?null:dictionaryWordList;
  }
  
  @Override
  public InternalCandidateList searchNextCase(IDataManager dataManager,
                                              ParsedAddress parsedAddress,
                                              GeocodeOptions options, 
                                              InternalCandidateList curCandList)
  throws CGGEInternalException,
         DataFetchException,
         DataNotInitialisedException
  {
    if (generateCases(dataManager, parsedAddress, options, curCandList))
      return retrieveCandidates(dataManager, parsedAddress, options);

    // Null tells the caller there are no further attempts.
    finishRetries();

    return null;
  }
}
