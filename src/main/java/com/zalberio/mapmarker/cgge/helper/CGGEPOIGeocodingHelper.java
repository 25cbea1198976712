/*
 * Finds candidate points of interest by running a fixed ladder of search attempts against the data
 * manager, each attempt pairing a list of dictionary words taken from the place-name (or
 * street-name) field with a list of area terms from an area or postcode field. generateCases picks
 * the attempt from m_tryCount and falls through the switch until an attempt yields both lists
 * non-empty. searchNextCase then fetches candidates from that state through the base class. Each
 * later call resumes at the next attempt, so callers keep calling searchNextCase until it returns
 * null. filterSearchWords decides which parsed words reach each lookup, using an include mask.
 */
package com.zalberio.mapmarker.cgge.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
     The duty of the helper class is to retrieve possible addresses for
     a parsed address.

     The responsibility of the helper is to generate the next most possible
     combination to do matching based on the previous combination it tried.
*/

public class CGGEPOIGeocodingHelper extends AbstractGeocodingHelper
{
  /**
   * Per-country/locale configuration; only consulted in case 3 to decide whether split-word
   * searching runs.
   */
  private CGGEPOIHelperUtil  m_poiHelper;
  /**
   * Index of the next attempt in generateCases; it only ever grows, so attempts already tried are
   * never repeated until init resets it to 0.
   */
  private int                m_tryCount;
  
  /**
   * Must run before the first searchNextCase, because it resets the attempt counter that
   * generateCases switches on.
   */
  @Override
  public boolean init (String country, String locale)
  {
    super.init (country, locale);
    setGeocodeType (4);
    m_tryCount      = 0;
    m_poiHelper     = new CGGEPOIHelperUtil (country, locale);
    return true;
  }

  /*
   * The first SAC search field is looked up through findAreaList, the
   * remaining ones are added from the data manager directly.
   */
  private List<DictionaryAreaTermItem> getAreaTerms (AddressWord[] searchWords,
                                                     IDataManager dataManager,
                                                     double minQuality,
                                                     GeocodeOptions options)
          throws DataFetchException, CGGEInternalException, DataNotInitialisedException
  {
    // Stays null until a lookup returns a list, so a null result means no SAC fields were
    // configured or nothing matched at all.
    List<DictionaryAreaTermItem> dictionaryAreaList = null;
    List<FieldType> sacSearchFileds = getSacSearchFields();
    if( sacSearchFileds != null )
    {
      Iterator<FieldType> it = sacSearchFileds.iterator();
      while( it.hasNext() )
      {
        FieldType type = it.next();
        // The first field whose findAreaList result is non-null becomes the base list. If an
        // earlier field returns null, the next field goes through findAreaList again instead of
        // dataManager.findAreaTerms. Later fields' results are appended to that base list.
        if( dictionaryAreaList == null )
        {
          dictionaryAreaList = findAreaList (searchWords,
                                             type,
                                             minQuality,
                                             dataManager,
                                             options);
          continue;
        }
        List<DictionaryAreaTermItem> areaList = dataManager.findAreaTerms (4,
                                                                           searchWords,
                                                                           type,
                                                                           minQuality,
                                                                           options);
        if( areaList != null )
        {
          dictionaryAreaList.addAll (areaList);
        }
      }
    }
    return dictionaryAreaList;
  }

  /**
   * Each case advances m_tryCount before trying, and a failed case falls through into the next
   * one. One call can therefore try several attempts, and returning true leaves the counter
   * pointing just past the attempt that succeeded.
   */
  protected boolean generateCases (IDataManager dataManager,
                                   ParsedAddress parsedAddr,
                                   GeocodeOptions options, 
                                   InternalCandidateList candidateList)
          throws DataFetchException, CGGEInternalException, DataNotInitialisedException
  {
    switch (m_tryCount)
    {
      case 0://Try the place name words with area name 3 at quality 1.0
      {
        m_tryCount++;
        // SAC and address search fields are set up only here; every later case relies on
        // getSacSearchFields and getAddressSearchFields already being filled. That holds because
        // case 0 always runs first after init.
        initSacAndStreetSearchFields (dataManager);
        
        // With this mask every filter flag in filterSearchWords is set (0x100, 0x200, 0x400, 4,
        // 8), and true keeps normal words. So normal words pass and numbers, articles and common
        // words are dropped. Thoroughfare types are dropped too, unless the field holds two or
        // more of them.
        AddressWord[] searchWords     = getSearchWords (parsedAddr,
                                                        true,
                                                        268435455);
        AddressWord[] areaSearchWords = getAreaSearchWords (parsedAddr,
                                                            FieldType.AREA_NAME_3_FIELD_TYPE,
                                                            true, 
                                                            268435455);
        setSearchWordList (getSearchableWords (searchWords,
                                               dataManager, 
                                               1.0,
                                               options));
        setSearchAreaList (getAreaTerms (areaSearchWords,
                                         dataManager, 
                                         1.0,
                                         options));
         // On success m_tryCount is 1, so the next searchNextCase starts at case 1 and reuses the
         // search word list built here.
         if( isSearchWordAndAreaTermAvailable() )
             return true;
      }
      // Only the area list is replaced; the search word list from case 0 (or left over from the
      // previous call) is kept.
      case 1://Try with Area name 4
      {
        m_tryCount++;
        AddressWord[] areaSearchWords = getAreaSearchWords (parsedAddr,
                                                            FieldType.AREA_NAME_4_FIELD_TYPE,
                                                            true,
                                                            268435455);
        setSearchAreaList (getAreaTerms (areaSearchWords,
                                         dataManager, 
                                         1.0,
                                         options));
        
        if( isSearchWordAndAreaTermAvailable() )
            return true;
      }
      // Uses postcode words as the area source; with combined area fields getAreaSearchWords
      // returns the post-address field instead, so this repeats the earlier area lookups.
      case 2://Try with p_c
      {
        m_tryCount++;
        AddressWord[] areaSearchWords = getAreaSearchWords (parsedAddr,
                                                            FieldType.POST_CODE_FIELD_TYPE,
                                                            true, 
                                                            268435455);
        setSearchAreaList (getAreaTerms (areaSearchWords,
                                         dataManager, 
                                         1.0,
                                         options));
        if( isSearchWordAndAreaTermAvailable() )
          return true;
      }
      case 3://Split the words and Try
      {
        m_tryCount++;
        // When the property is false, neither list is touched and control falls through to case 4.
        if( m_poiHelper.isSearchOnSplitWordAllowed() )
        {
          AddressWord[] searchWords     = getSearchWords (parsedAddr,
                                                          true, 
                                                          268435455);
          AddressWord[] splittedSearchWords = getSplitWords  ( searchWords );
          AddressWord[] areaSearchWords = getAreaSearchWords (parsedAddr,
                                                              FieldType.AREA_NAME_3_FIELD_TYPE,
                                                              true,
                                                              268435455);
          setSearchWordList (getSearchableWords (splittedSearchWords,
                                                 dataManager, 
                                                 1.0,
                                                 options));
          // Area terms are accepted at quality 0.7 here, while the split words themselves are
          // still matched at 1.0.
          setSearchAreaList (getAreaTerms (areaSearchWords,
                                           dataManager, 
                                           0.7,
                                           options));
          if( isSearchWordAndAreaTermAvailable() )
            return true;
        }
      }
      case 4://Try without the normal words at quality 0.7
      {
        m_tryCount++;
        // false drops normal words, so only words in enabled categories survive. Under the full
        // mask that leaves thoroughfare types, and only when there are at least two of them.
        AddressWord[] searchWords     = getSearchWords (parsedAddr,
                                                        false, 
                                                        268435455);
        AddressWord[] areaSearchWords = getAreaSearchWords (parsedAddr,
                                                            FieldType.AREA_NAME_3_FIELD_TYPE,
                                                            true,
                                                            268435455);
        setSearchWordList (getSearchableWords (searchWords, 
                                               dataManager, 
                                               0.7,
                                               options));
        setSearchAreaList (getAreaTerms (areaSearchWords,
                                         dataManager, 
                                         0.7,
                                         options));
        if( isSearchWordAndAreaTermAvailable() )
          return true;
      }
      case 5://Try with Area name 4
      {
        m_tryCount++;
        // Like case 1, only the area list is rebuilt (area name 4 at 0.7); the word list comes
        // from case 4.
        AddressWord[] areaSearchWords = getAreaSearchWords (parsedAddr,
                                                            FieldType.AREA_NAME_4_FIELD_TYPE,
                                                            true, 
                                                            268435455);
        setSearchAreaList (getAreaTerms (areaSearchWords,
                                         dataManager,
                                         0.7,
                                         options));
        if( isSearchWordAndAreaTermAvailable() )
          return true;
      }
      case 6:  //Try without the normal words using a narrower mask at quality 0.95
      {
        m_tryCount++;
        // Mask 3922 sets 0x100, 0x200 and 0x400 but not 4 or 8. Numbers and words with digits or
        // probable Roman numerals are therefore kept, while common words, articles and
        // thoroughfare types (if fewer than two) are still dropped.
        AddressWord[] searchWords     = getSearchWords (parsedAddr,
                                                        false, 
                                                        3922);
        AddressWord[] areaSearchWords = getAreaSearchWords (parsedAddr,
                                                            FieldType.AREA_NAME_3_FIELD_TYPE,
                                                            true, 
                                                            268435455);
        setSearchWordList (getSearchableWords (searchWords,
                                               dataManager, 
                                               0.95,
                                               options));
        
        setSearchAreaList (getAreaTerms (areaSearchWords,
                                         dataManager, 
                                         0.95,
                                         options));
        if( isSearchWordAndAreaTermAvailable() )
          return true;
      }
      case 7:  //Try matching only with common words
      {
        m_tryCount++;
        // Mask 3666 clears 0x100 as well as 4 and 8, so common words now survive the filter along
        // with numbers and numerics; articles and fewer-than-two types are still dropped.
        AddressWord[] inputWords     = getSearchWords (parsedAddr,
                                                       false, 
                                                       3666);
        if( inputWords != null )
        {
          AddressWord[] searchWords        = null;
          int commonWordCount = 0;
          // Every element is dereferenced, so this relies on filterSearchWords never putting null
          // words in its result.
          for ( int i = 0; i < inputWords.length; i++ )
          {
           AddressWord addressWord = inputWords[i];
           if ( CodedWord.isCommonWord( addressWord.getAttributes() ) )
              commonWordCount ++;
           }
          //If all input words are common words searchWords will contain all input words
          if( commonWordCount == inputWords.length )
          {
            searchWords = inputWords;
          }
          else
          {
            // A single non-common word ends the ladder; m_tryCount is already 8, so every later
            // call finds no matching case and returns false.
            return false;
          }
          AddressWord[] areaSearchWords = getAreaSearchWords (parsedAddr,
                                                              FieldType.AREA_NAME_3_FIELD_TYPE,
                                                              true, 
                                                              268435455);
          setSearchWordList (getSearchableWords (searchWords, 
                                                 dataManager,
                                                 0.85,
                                                 options));
          setSearchAreaList (getAreaTerms (areaSearchWords,
                                           dataManager,
                                           0.7,
                                           options));
          if( isSearchWordAndAreaTermAvailable() )
            return true;
        }
      }
          
    }
    // Reached when case 7 fails or has no input words, and on every call once m_tryCount has
    // passed 7.
    return false;
  }
  /**
   * Both lists are needed because candidate retrieval pairs search words with area terms.
   */
  private boolean isSearchWordAndAreaTermAvailable ()
  {
    return ( !ListUtils.isEmpty( getSearchWordList() )&&
             !ListUtils.isEmpty( getSearchAreaList() ) );
  }

  private AddressWord[] getAreaSearchWords (ParsedAddress address,
                                            FieldType type, 
                                            boolean weightedWords,
                                            int includeMask)
  {
    AddressWord searchWords[] = null;
    
    // When the parser did not split area fields, the whole post-address field serves as the area
    // source. In that case the requested field type has no effect.
    if ( address.isSeparateAreaFields() )
    {
      searchWords = address.getField ( type );
    }
    else
    {
      searchWords = address.getField ( FieldType.POST_ADDRESS_FIELD_TYPE );
    }
    if ( searchWords != null )
    {
      // combineAlphaNumeric is false, so no number words are merged with their predecessors here.
      searchWords = filterSearchWords (searchWords,
                                       weightedWords,
                                       false, 
                                       includeMask );
    }
    return searchWords;
  }
  
  protected AddressWord[] getSearchWords (ParsedAddress parsedAddr,
                                          boolean weightedWords, 
                                          int includeMask)
  {
    // Street-name words are used only when the place-name field is entirely absent, not when
    // filtering later empties it.
    AddressWord[] inputWords = parsedAddr.getField (FieldType.PLACE_NAME_FIELD_TYPE);
    if(inputWords==null)
    {
      inputWords = parsedAddr.getField (FieldType.STREET_NAME_FIELD_TYPE);
    }
    AddressWord[] searchWords = null;
    if(inputWords != null )
    {
      searchWords = filterSearchWords(inputWords, 
                                      weightedWords,
                                      false, 
                                      includeMask);
    }
    return searchWords;
  }

  @Override
  public InternalCandidateList searchNextCase (IDataManager dataManager,
                                               ParsedAddress parsedAddress,
                                               GeocodeOptions options,
                                               InternalCandidateList curCandList)
          throws CGGEInternalException, DataFetchException, DataNotInitialisedException
  {
    // generateCases leaves the search word and area lists in the base class, which its
    // retrieveCandidates reads.
    if ( generateCases ( dataManager, 
                         parsedAddress, 
                         options, 
                         curCandList ) )
      return super.retrieveCandidates (dataManager, parsedAddress, options);

    // Null tells the caller that every attempt has been used up.
    finishRetries ();

    return null;
  }

  @Override
  protected InternalCandidateList retrieveCandidates (IDataManager dataManager,
                                                      ParsedAddress parsedAddress,
                                                      GeocodeOptions options)
          throws CGGEInternalException, DataFetchException, DataNotInitialisedException
  {
    // Adds nothing to the base behaviour; searchNextCase calls the base version directly.
    InternalCandidateList candList = super.retrieveCandidates (dataManager, parsedAddress, options);
    return candList;
    
  }

  /**
   * A set mask bit removes that word category, and a cleared bit keeps it; normal words are kept
   * only when includeNormalWords is true. A single-word array is returned as a clone without any
   * filtering. The result is null when nothing survives.
   */
  @Override
  protected AddressWord[] filterSearchWords (AddressWord[] words,
                                             boolean includeNormalWords,
                                             boolean combineAlphaNumeric,
                                             int includeMask)
  {
    AddressWord[] retAddressWords = null;
    int wordsLen = ( words == null ? 0 : words.length );
    if ( wordsLen > 0 )
    {
      if ( wordsLen == 1 )
      {
        retAddressWords = AddressWordArray.clone( words );
      }
      else
      {
        ICGGEParser parser = getHelperParser();
        ICGGESoundex soundex = getHelperSoundex();

        boolean containsTypeSeparator = false;
        
        List<AddressWord> filteredWordList = new ArrayList<AddressWord> ( wordsLen );
        int typeCount = 0;
        // Counting thoroughfare types first lets filterTypes be switched off when two or more are
        // present, so both are kept.
        for ( int wordNdx = 0; wordNdx < wordsLen; wordNdx++ )
        {
          AddressWord addrWord = words[wordNdx];
          if(CodedWord.isThoroughfareTypeWord(addrWord.getAttributes()))
          {
            typeCount++;
          }
        }
        boolean filterTypes        = typeCount < 2 && (includeMask & 0x200)  == 512;
        boolean filterCommonWord   = (includeMask & 0x100)         == 256;
        boolean filterArticles     = (includeMask & 0x400)        == 1024;
        boolean filterNumbers      = (includeMask & 4)         == 4;
        boolean filterNumerics     = (includeMask & 8)        == 8;
        for ( int wordNdx = 0; wordNdx < wordsLen; wordNdx++ )
        {
          AddressWord addrWord = words[wordNdx];
          short wordAttribs = addrWord.getAttributes ();
          
          // true means the word is dropped; it becomes false once the word is normal and normal
          // words are included, or once it has a category that is enabled.
          boolean filter = true;
          // Delimiters are never added to the result; a "%" delimiter only triggers the joining
          // step below.
          if ( CodedWord.isDelimiter ( wordAttribs ) )
          {
            if("%".equals ( addrWord.getWord () ))
            {
              containsTypeSeparator = true;
            }
          }
          else
          {
            // A word with any special attribute or any digit counts as non-normal. For non-normal
            // words, includeNormalWords plays no part.
            boolean isNormalWord =
                      !CodedWord.isNumber ( wordAttribs ) &&
                      !CodedWord.isNumeric ( wordAttribs ) &&
                      !CodedWord.isProbableRomanNumeral ( wordAttribs ) &&
                      !CodedWord.isThoroughfareTypeWord ( wordAttribs ) &&
                      !CodedWord.isArticleWord ( wordAttribs ) &&
                      !CodedWord.isCommonWord ( wordAttribs ) &&
                      !MMUtils.containsDigits ( addrWord.getWordChars () );
            if( isNormalWord )
            {
              if( includeNormalWords )
                filter = false;
            }
            else 
            {
              // A word with several categories is kept if any one of them is enabled. For example,
              // a number that is also a common word survives mask 3922 because bit 4 is clear.
              if( !filterNumbers && CodedWord.isNumber ( wordAttribs ))
                filter  = false;
              
              if( !filterNumerics && 
                  ( CodedWord.isNumeric ( wordAttribs )    ||
                    CodedWord.isProbableRomanNumeral ( wordAttribs ) ||
                    MMUtils.containsDigits( addrWord.getWordChars()) ) 
                     )
                filter   = false;
              
              if( !filterTypes && CodedWord.isThoroughfareTypeWord ( wordAttribs ))
                filter  = false;
  
              if( !filterArticles && CodedWord.isArticleWord ( wordAttribs ))
                filter  = false;
              
              if( !filterCommonWord && CodedWord.isCommonWord ( wordAttribs ))
                filter  = false;
            }
            if ( !filter )
            {
              filteredWordList.add ( addrWord );
            }
          }
        }
        // The joined word is added after the individually filtered words, which stay in the list.
        // For example, normal words A and B around "%" with normal words included give [A, B, AB].
        if(containsTypeSeparator)
        {
          //Join the words on either side of each % separator into one word
          StringBuilder builder = new StringBuilder();
          // Starting at 1 and stopping before the last index guarantees both neighbours exist; a
          // "%" at either end is ignored.
          for(int searchWordNdx = 1 ; searchWordNdx < wordsLen - 1 ; searchWordNdx++)
          {
            AddressWord searchWord = words[searchWordNdx];
            if ( CodedWord.isDelimiter ( searchWord.getAttributes () ) && "%".equals(searchWord.getWord ()) )
            {
              builder.append( words[searchWordNdx-1].getWord () );
              builder.append( words[searchWordNdx+1].getWord () );
              filteredWordList.add ( parser.convertToAddressWord ( builder.toString(), soundex ) );
              builder.delete ( 0, builder.length() );
            }
          }
        }  
      
        // Callers in this class always pass false, so this block only runs for overriding or
        // base-class callers.
        if ( combineAlphaNumeric )
        {
          StringBuilder builder = new StringBuilder();
          for ( int wordNdx = 1; wordNdx < wordsLen; wordNdx++ )
          {
            AddressWord word = words[wordNdx];
            if ( CodedWord.isNumber ( word.getAttributes () ) )
            {
              AddressWord preWord = words[wordNdx - 1];
              if ( !CodedWord.isNumber ( preWord.getAttributes () ) &&
                   !CodedWord.isDelimiter ( preWord.getAttributes () ) )
              {
                builder.append ( preWord.getWordChars () );
                builder.append ( word.getWordChars () );
                filteredWordList.add ( parser.convertToAddressWord ( builder.toString() , soundex ) );
                builder.delete ( 0, builder.length() );
                // Skips the number just merged so it cannot also start a new pair with the
                // following word.
                wordNdx++;
              }
            }
          }
        }
        if ( filteredWordList.size () > 0 )
        {
          retAddressWords = filteredWordList.toArray ( new AddressWord[filteredWordList.size ()] );
        }
      }
    }
    return retAddressWords;
  }
  /**
   * Each search word is looked up once per address search field. With 2 fields and 3 words that
   * makes 6 lookups, and each field's copy of the results is tagged with that field's type. The
   * returned list is never null and is empty when nothing matched.
   */
  private List<DictionaryAddressWord> getSearchableWords(AddressWord[] searchWords,
                                                         IDataManager dataManager,
                                                         double minQuality,
                                                         GeocodeOptions options)
  throws CGGEInternalException,
         DataNotInitialisedException,
         DataFetchException
  {
    List<DictionaryAddressWord> searchableWordList = new ArrayList<DictionaryAddressWord>(10);
    int searchWordLen = (searchWords==null?0:searchWords.length);
    List<FieldType> addressSearchFileds = getAddressSearchFields();
    if(searchWordLen>0 && addressSearchFileds!=null)
    {
      List<DictionaryAddressWord> streetCodedWordList = null;
      for(FieldType type:addressSearchFileds)
      {
        for(int searchWordNdx = 0 ; searchWordNdx<searchWordLen ; searchWordNdx++)
        {
          AddressWord searchWord = searchWords[searchWordNdx];
          // The lookup always uses the place-name field regardless of the loop's field type; only
          // the tag set below changes per field.
          streetCodedWordList = dataManager.findMatchingWords(4, 
                                                              searchWord, 
                                                              FieldType.PLACE_NAME_FIELD_TYPE, 
                                                              minQuality, options);
          if(streetCodedWordList!=null)
          {
            Iterator<DictionaryAddressWord> addrWordIt = streetCodedWordList.iterator();
            while(addrWordIt.hasNext())
            {
              DictionaryAddressWord aw = addrWordIt.next();
              // Writes directly into the returned dictionary word objects, so the same objects are
              // retagged if the data manager returns them again.
              aw.getAddressWord().m_wordType        = type;
              searchableWordList.add(aw);
            }
          }
        }  
      }
    }
    return searchableWordList;
  }
  /**
   * @return the POI helper util
   */
  protected CGGEPOIHelperUtil getPOIHelperUtil()
  {
    return m_poiHelper;
  }	
}
