package com.zalberio.mapmarker.CHN.helper;

import com.zalberio.mapmarker.CHN.CHN_Utils;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CHN_StreetGeocodingHelper extends CGGEStreetGeocodingHelper
{

  private boolean m_searchOnStreet = true ;
  private double  m_minStreetSearchQuality = 0.8d;

  // localParsedAddrRef temporarily holds a reference to the address that is being processed
  private ParsedAddress localParsedAddrRef;
  
  /**
   * We extend this simply to get rid of any poor quality non-significant matched words
   */
  @Override
  protected List<DictionaryAddressWord> getSearchableWords ( AddressWord[] searchWords, FieldType type, IDataManager dataManager, double minQuality, GeocodeOptions options ) throws CGGEInternalException,
    DataNotInitialisedException, DataFetchException
  {
    final List<DictionaryAddressWord> dictAddressWords = super.getSearchableWords( searchWords, type, dataManager, minQuality, options );
    // Filtering only applies to fuzzy searches; with minQuality 1.0 (or more) every returned word
    // is already a perfect match, so nothing would be removed.
    if( minQuality < 1.0 && dictAddressWords != null )
    {
      removeUnMatchedNonSignificantWords( dictAddressWords );
    }
    return dictAddressWords;
  }

  
  @Override
  public InternalCandidateList searchNextCase ( IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList curCandList ) throws
                                                                                                                                                              CGGEInternalException,
                                                                                                                                                              DataFetchException,
                                                                                                                                                              DataNotInitialisedException
  {
    // The address is kept in a field because findAreaList's signature does not carry it. This
    // makes the helper stateful, so one instance must not process two addresses at once.
    localParsedAddrRef = parsedAddress; // remember current address for other methods to use
    return super.searchNextCase( dataManager, parsedAddress, options, curCandList );
  }

  
  @Override
  protected List<DictionaryAreaTermItem> findAreaList ( AddressWord[] searchWords, FieldType areaType, double minQuality, IDataManager dataManager, GeocodeOptions options ) throws
    DataFetchException, CGGEInternalException, DataNotInitialisedException
  {
    searchWords = filterAreaSearchWords( searchWords, areaType );
    return super.findAreaList( searchWords, areaType, minQuality, dataManager, options );
  }

  
  private AddressWord[] filterAreaSearchWords ( AddressWord[] searchWords, FieldType areaType )
  {
    // This relies on localParsedAddrRef, which searchNextCase sets. If findAreaList runs before
    // searchNextCase has been called, this throws a NullPointerException.
    if( searchWords != null && localParsedAddrRef.isEmpty( areaType ) )
    {
      int ndx = CHN_Utils.indexOfAreaDescriptorWord( searchWords, areaType );
      if( ndx > 0 )
      {
        // Keeps the descriptor word plus at most the three words before it. For example, a
        // descriptor at index 5 keeps indexes 2 to 5, and one at index 2 keeps indexes 0 to 2. A
        // descriptor at index 0 is left as is because ndx > 0 fails.
        searchWords = Arrays.copyOfRange( searchWords, Math.max( 0, ndx - 3 ), ndx + 1 );
      }
    }
    return searchWords;
  }

  /**
   * We override this here simply to call our local filtering version first.
   */
  @Override
  protected AddressWord[] filterSearchWords ( AddressWord[] words, boolean includeNormalWords, boolean combineAlphaNumeric,
                                              boolean noMultipleStreetTypeFiltering, int includeMask )
  {

    // The local filter runs first so that the base filter sees the trimmed and extended word list;
    // doLocalFilter also reads includeMask bit 0x200 to decide whether street type words are kept.
    AddressWord[] filterWords = doLocalFilter( words, includeMask );

    return super.filterSearchWords( filterWords, includeNormalWords, combineAlphaNumeric, noMultipleStreetTypeFiltering, includeMask );

  }

  /**
   * Sets up the search word list for the next street search sub try.
   */
  @Override
  protected boolean generateStreetSubTries ( IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidateList ) throws
    CGGEInternalException, DataNotInitialisedException, DataFetchException
  {

    if( !parsedAddress.isIntersectionCase() && !parsedAddress.isNearByFeature() )
    {

      AddressWord[] searchWords = null;
      List<DictionaryAddressWord> searchWordList = null;

      // The map persists across calls so that a sub try already worked out for this helper can
      // reuse its search words without computing them again.
      if( m_streetTryCaseMap == null )
      {
        m_streetTryCaseMap = new HashMap<Integer, List<DictionaryAddressWord>>( 9 );
      }

      // This assumes the options always hold a non-empty "allowed_datasets_list"; a missing entry
      // throws a NullPointerException and an empty list throws IndexOutOfBoundsException on the
      // next check.
      List<DataSetInfo> dataSetList = (List<DataSetInfo>) options.get( "allowed_datasets_list" );

      // Prevent undue processing if search contains no place word and dataset is POI
      if( parsedAddress.getField( FieldType.PLACE_NAME_FIELD_TYPE ) == null && dataSetList.get( 0 ).getName().contains( "POI" ) )
      {
        return false;
      }

      switch( m_streetSubTryCount )
      {
      case 0:

        // Advancing the counter before the work means every return below leaves it pointing at the
        // next sub try, so a caller that asks again resumes with the next case rather than
        // repeating this one.
        m_streetSubTryCount++;

        // see if search words for this try case were saved earlier
        if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
        {
          return true;
        }

        // only search on street if street attribute is searchable in this dataset
        m_searchOnStreet = isAddressSearchableField( FieldType.STREET_NAME_FIELD_TYPE );

        if( m_searchOnStreet )
        {
          // only search on street field if we have street field info
          m_searchOnStreet = parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE ) != null;

          AddressWord[] streetWords = parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE );
          AddressWord[] filteredWords = filterSearchWords( streetWords, true, 0 );
          List<DictionaryAddressWord> addressSearchWords = getSearchableWords( filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options );

          setAddressSearchWordList( addressSearchWords );

          // Case 0 searches the street words at m_minStreetSearchQuality, and the result is stored
          // as the address search word list that the later cases append to.
          searchWordList = filterSearchWords( getAddressSearchWordList(), true, 0 );
          break;
        }
        // drop through to next case...
      case 1:

        m_streetSubTryCount++;

        if( m_searchOnStreet )
        {
          // see if search words for this try case were saved earlier
          if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
          {
            return true;
          }

          // only search on street field if we have street field info
          m_searchOnStreet = parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE ) != null;

          AddressWord[] streetWords = parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE );
          // Mask 12 is passed straight to the base filter. Because it lacks bit 0x200, street type
          // words are removed by doLocalFilter before the base filter runs.
          AddressWord[] filteredWords = filterSearchWords( streetWords, false, 12 );

          List<DictionaryAddressWord> searchableWords = getSearchableWords( filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options );
          if( getAddressSearchWordList() != null )
          {
            if( searchableWords != null )
            {
              // The new words are appended to the shared address search word list, so it keeps
              // growing through cases 1 to 3, and cases 5 and 11 later filter that accumulated
              // list.
              getAddressSearchWordList().addAll( searchableWords );
            }
          }
          else
          {
            setAddressSearchWordList( searchableWords );
          }
          searchWordList = filterSearchWords( getAddressSearchWordList(), true, 0x700 );
          break;
        }
        // drop through to next case...
      case 2:

        m_streetSubTryCount++;

        if( m_searchOnStreet )
        {
          // see if search words for this try case were saved earlier
          if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
          {
            return true;
          }

          AddressWord[] streetWords = parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE );
          // Mask 256 is 0x100 and has no 0x200 bit, so street type words are still dropped
          // locally.
          AddressWord[] filteredWords = filterSearchWords( streetWords, false, 256 );

          List<DictionaryAddressWord> searchableWords = getSearchableWords( filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options );
          if( getAddressSearchWordList() != null )
          {
            if( searchableWords != null )
            {
              getAddressSearchWordList().addAll( searchableWords );
            }
          }
          else
          {
            setAddressSearchWordList( searchableWords );
          }
          // Unlike case 1, the final filter here is applied only to this case's words, not to the
          // accumulated list.
          searchWordList = filterSearchWords( searchableWords, true, 0x600 );
          break;
        }
        // drop through to next case...
      case 3:

        m_streetSubTryCount++;

        if( m_searchOnStreet )
        {
          // see if search words for this try case were saved earlier
          if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
          {
            return true;
          }

          AddressWord[] streetWords = parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE );
          // Mask 0xA00 sets bit 0x200, which keeps street type words in doLocalFilter for this
          // try.
          AddressWord[] filteredWords = filterSearchWords( streetWords, false, 0xA00 );

          List<DictionaryAddressWord> searchableWords = getSearchableWords( filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options );
          if( getAddressSearchWordList() != null )
          {
            if( searchableWords != null )
            {
              getAddressSearchWordList().addAll( searchableWords );
            }
          }
          else
          {
            setAddressSearchWordList( searchableWords );
          }
          searchWordList = filterSearchWords( searchableWords, true, 0x400 );
          break;
        }
        // drop through to next case (for possible combined streets)...
      case 4:

        m_streetSubTryCount++;

        if( m_searchOnStreet )
        {
          // see if search words for this try case were saved earlier
          if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
          {
            return true;
          }

          AddressWord[] words = getCombinedPossibles( parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE ) );
          searchWords = filterSearchWords( words, true, 0 );
          // Combined word forms are searched with a quality of 1.0, so only perfect dictionary
          // matches are taken; case 6 repeats this at the lower m_minStreetSearchQuality.
          searchWordList = getSearchableWords( searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, 1.0d, options );
          break;
        }
        // drop through to next case...
      case 5:

        m_streetSubTryCount++;

        if( m_searchOnStreet )
        {
          // only retry if the best candidate lacks a perfect street or a perfect area / post code match
          if( !doesBestCandidateHasPerfectField( candidateList, FieldType.STREET_NAME_FIELD_TYPE )
              || !( ( doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_3_FIELD_TYPE ) || doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_4_FIELD_TYPE ) ) || doesBestCandidateHasPerfectField(
                                                                                                                                                                                                                               candidateList,
                                                                                                                                                                                                                               FieldType.POST_CODE_FIELD_TYPE ) ) )
          {
            // see if search words for this try case were saved earlier
            if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
            {
              return true;
            }

            searchWordList = filterSearchWords( getAddressSearchWordList(), false, 0x700 );
          }

          // If we have more than 70 search words for a single line address, skip this search
          if( searchWordList != null && searchWordList.size() > 70 && MMUtils.isSingleLine( parsedAddress ) )
          {
            searchWordList = null;
            setSearchWordList( null );
          }
        }
        // Case 5 always breaks, so cases 6 onward are reached only through later calls, never by
        // falling through from case 5.
        break;
      case 6:

        m_streetSubTryCount++;

        if( m_searchOnStreet )
        {
          // only retry if the best candidate lacks a perfect street or a perfect area / post code match
          if( !( doesBestCandidateHasPerfectField( candidateList, FieldType.STREET_NAME_FIELD_TYPE ) )
              || !( ( doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_3_FIELD_TYPE ) || doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_4_FIELD_TYPE ) ) || doesBestCandidateHasPerfectField(
                                                                                                                                                                                                                                  candidateList,
                                                                                                                                                                                                                                  FieldType.POST_CODE_FIELD_TYPE ) ) )
          {
            // see if search words for this try case were saved earlier
            if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
            {
              return true;
            }

            AddressWord[] words = getCombinedPossibles( parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE ) );
            searchWords = filterSearchWords( words, true, 0 );
            searchWordList = getSearchableWords( searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options );
          }
        }
        break;
      case 7:

        m_streetSubTryCount++;

        if( m_searchOnStreet )
        {
          // When wrong character checks are off, this case still breaks and records a null word
          // list instead of falling through to case 8.
          if( getAllowWrongCharChecks() )
          {

            // only retry if the best candidate lacks a perfect street or a perfect area / post code match
            if( !doesBestCandidateHasPerfectField( candidateList, FieldType.STREET_NAME_FIELD_TYPE )
                || !( ( doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_3_FIELD_TYPE ) || doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_4_FIELD_TYPE ) ) || doesBestCandidateHasPerfectField(
                                                                                                                                                                                                                                       candidateList,
                                                                                                                                                                                                                                       FieldType.POST_CODE_FIELD_TYPE ) ) )
            {

              // see if search words for this try case were saved earlier
              if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
              {
                return true;
              }

              AddressWord[] words = filterSearchWords( parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE ), true, 0 );

              if( words != null )
              {
                List<AddressWord> list = new ArrayList<AddressWord>( 10 );
                for( int i = 0; i < words.length; i++ )
                {
                  AddressWord codedWord = words[i];
                  // The second argument picks the kind of alternate word: 0x10 here, 8 for
                  // transposed, 4 for added and 2 for missing characters, as the guarding
                  // getAllow... checks show.
                  List<AddressWord> l = makeAlternateWords( codedWord, 0x10 );
                  if( l != null )
                  {
                    list.addAll( l );
                  }
                }
                if( list.size() > 0 )
                {
                  searchWords = list.toArray( new AddressWord[list.size()] );
                  searchWordList = getSearchableWords( searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options );
                }
              }
            }
          }
          break;
        }
        // drop through to next case...
      case 8:

        m_streetSubTryCount++;

        if( m_searchOnStreet )
        {

          if( getAllowTransposedCharChecks()
              && ( !doesBestCandidateHasPerfectField( candidateList, FieldType.STREET_NAME_FIELD_TYPE )
                   || !( ( doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_3_FIELD_TYPE ) || doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_4_FIELD_TYPE ) ) || doesBestCandidateHasPerfectField(
                                                                                                                                                                                                                                        candidateList,
                                                                                                                                                                                                                                        FieldType.POST_CODE_FIELD_TYPE ) ) ) )
          {
            // see if search words for this try case were saved earlier
            if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
            {
              return true;
            }

            AddressWord[] words = filterSearchWords( parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE ), true, 0 );

            if( words != null )
            {
              List<AddressWord> list = new ArrayList<AddressWord>( 10 );
              for( int i = 0; i < words.length; i++ )
              {
                AddressWord codedWord = words[i];
                List<AddressWord> l = makeAlternateWords( codedWord, 8 );
                if( l != null )
                {
                  list.addAll( l );
                }
              }
              if( list.size() > 0 )
              {
                searchWords = list.toArray( new AddressWord[list.size()] );
                searchWordList = getSearchableWords( searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options );
              }
            }
            // The break sits inside the condition, so if transposed checks are off or the best
            // candidate is already perfect, control falls through to case 9 in the same call.
            break;
          }
        }
        // drop through to next case...
      case 9:

        m_streetSubTryCount++;

        // Once the area sub try count reaches 24, the added and missing character tries are
        // skipped entirely.
        if( m_searchOnStreet && getAllowAddedCharChecks() && m_areaSubTryCount < 24
            && ( !doesBestCandidateHasPerfectField( candidateList, FieldType.STREET_NAME_FIELD_TYPE )
                 || !( ( doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_3_FIELD_TYPE ) || doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_4_FIELD_TYPE ) ) || doesBestCandidateHasPerfectField(
                                                                                                                                                                                                                                      candidateList,
                                                                                                                                                                                                                                      FieldType.POST_CODE_FIELD_TYPE ) ) ) )
        {
          List<DictionaryAreaTermItem> areaList = getSearchAreaList();
          // From area sub try 16 on, these tries go ahead only if some area matched with a quality
          // of at least 0.90; otherwise control falls through.
          if( m_areaSubTryCount >= 16 && !hasGoodQualityAreas( areaList, 0.90d ) )
          {
            // drop through to next case
          }
          else
          {
            // see if search words for this try case were saved earlier
            if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
            {
              return true;
            }

            AddressWord[] words = filterSearchWords( parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE ), true, 0 );
            // ignore any previously identified areas
            words = filterWordsInAreaList( words, areaList );
            if( words != null )
            {
              List<AddressWord> list = new ArrayList<AddressWord>( 10 );
              for( int i = 0; i < words.length; i++ )
              {
                AddressWord codedWord = words[i];
                List<AddressWord> l = makeAlternateWords( codedWord, 4 );
                if( l != null )
                {
                  list.addAll( l );
                }
              }
              if( list.size() > 0 )
              {
                searchWords = list.toArray( new AddressWord[list.size()] );
                searchWordList = getSearchableWords( searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options );
              }
            }
            break;
          }
        }
        // drop through to next case...
      case 10:

        m_streetSubTryCount++;

        if( m_searchOnStreet && getAllowMissingCharChecks() && m_areaSubTryCount < 24
            && ( !doesBestCandidateHasPerfectField( candidateList, FieldType.STREET_NAME_FIELD_TYPE )
                 || !( ( doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_3_FIELD_TYPE ) || doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_4_FIELD_TYPE ) ) || doesBestCandidateHasPerfectField(
                                                                                                                                                                                                                                      candidateList,
                                                                                                                                                                                                                                      FieldType.POST_CODE_FIELD_TYPE ) ) ) )
        {
          List<DictionaryAreaTermItem> areaList = getSearchAreaList();
          if( m_areaSubTryCount >= 16 && !hasGoodQualityAreas( areaList, 0.90d ) )
          {
            // drop through to next case
          }
          else
          {

            // see if search words for this try case were saved earlier
            if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
            {
              return true;
            }

            AddressWord[] words = filterSearchWords( parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE ), true, 0 );
            // ignore any previously identified areas
            words = filterWordsInAreaList( words, areaList );

            if( words != null )
            {
              List<AddressWord> list = new ArrayList<AddressWord>( 10 );
              for( int i = 0; i < words.length; i++ )
              {
                AddressWord codedWord = words[i];
                List<AddressWord> l = makeAlternateWords( codedWord, 2 );
                if( l != null )
                {
                  list.addAll( l );
                }
              }
              if( list.size() > 0 )
              {
                searchWords = list.toArray( new AddressWord[list.size()] );
                searchWordList = getSearchableWords( searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options );
              }
            }
            break;
          }
        }
        // drop through to next case...
      case 11:

        m_streetSubTryCount++;

        // The accumulated-list retry applies only while fewer than 16 area sub tries have run;
        // otherwise it falls through to the split word cases.
        if( m_searchOnStreet && m_areaSubTryCount < 16 )
        {
          // only retry if the best candidate lacks a perfect street or a perfect area / post code match
          if( !doesBestCandidateHasPerfectField( candidateList, FieldType.STREET_NAME_FIELD_TYPE )
              || !( ( doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_3_FIELD_TYPE ) || doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_4_FIELD_TYPE ) ) || doesBestCandidateHasPerfectField(
                                                                                                                                                                                                                               candidateList,
                                                                                                                                                                                                                               FieldType.POST_CODE_FIELD_TYPE ) ) )
          {
            // see if search words for this try case were saved earlier
            if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
            {
              return true;
            }

            searchWordList = filterSearchWords( getAddressSearchWordList(), true, 0xB0C );
          }
          break;
        }
        // drop through to next case...
      case 12:

        m_streetSubTryCount++;

        if( m_searchOnStreet && getAllowSearchOnSplitWord() )
        {
          // nothing more to do if the best candidate already has a perfect street and area / post code match
          if( doesBestCandidateHasPerfectField( candidateList, FieldType.STREET_NAME_FIELD_TYPE )
              && ( ( doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_3_FIELD_TYPE ) || doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_4_FIELD_TYPE ) ) || doesBestCandidateHasPerfectField(
                                                                                                                                                                                                                    candidateList,
                                                                                                                                                                                                                    FieldType.POST_CODE_FIELD_TYPE ) ) )
          {
            // Breaking here records a null word list for this case rather than falling through.
            break;
          }

          // see if search words for this try case were saved earlier
          if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
          {
            return true;
          }

          searchWordList = getSearchableWordsOnSplitInputWords( parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE ), FieldType.STREET_NAME_FIELD_TYPE, 1.0d, dataManager, options );
          break;
        }
        // drop through to next case...
      case 13:

        m_streetSubTryCount++;

        if( m_searchOnStreet && getAllowSearchOnSplitWord() )
        {
          // nothing more to do if the best candidate already has a perfect street and area / post code match
          if( doesBestCandidateHasPerfectField( candidateList, FieldType.STREET_NAME_FIELD_TYPE )
              && ( ( doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_3_FIELD_TYPE ) || doesBestCandidateHasPerfectField( candidateList, FieldType.AREA_NAME_4_FIELD_TYPE ) ) || doesBestCandidateHasPerfectField(
                                                                                                                                                                                                                    candidateList,
                                                                                                                                                                                                                    FieldType.POST_CODE_FIELD_TYPE ) ) )
          {
            break;
          }

          // see if search words for this try case were saved earlier
          if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
          {
            return true;
          }

          // Same as case 12, but split words may match at 0.95 instead of only perfectly.
          searchWordList = getSearchableWordsOnSplitInputWords( parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE ), FieldType.STREET_NAME_FIELD_TYPE, 0.95d, dataManager, options );
          break;
        }
        // drop through to next ...
      case 14:

        m_streetSubTryCount++;

        // see if search words for this try case were saved earlier
        if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
        {
          return true;
        }

        // Case 14 looks at every searchable address field except the street. Postal level fields
        // use the post code first, then either the separate field or the combined post address
        // field. Any other type is searched with the street words.
        List<FieldType> streetSearchFields = getAddressSearchFields();
        // take care of the case when none of the fields are searchable
        if( streetSearchFields != null )
        {
          for( FieldType searchType : streetSearchFields )
          {
            if( searchType != FieldType.STREET_NAME_FIELD_TYPE )
            {
              searchWords = null;
              if( searchType.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL )
              {
                if( searchType == FieldType.POST_CODE_FIELD_TYPE )
                {
                  searchWords = parsedAddress.getField( FieldType.POST_CODE_FIELD_TYPE );
                }
                if( searchWords == null )
                {
                  if( parsedAddress.isSeparateAreaFields() )
                  {
                    searchWords = parsedAddress.getField( searchType );
                  }
                  else
                  {
                    // otherwise use the combined post address field
                    searchWords = parsedAddress.getField( FieldType.POST_ADDRESS_FIELD_TYPE );
                  }
                }
              }
              else
              {
                searchWords = parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE );
              }

              // if we found address words for the given type then setup for the search
              if( searchWords != null )
              {
                // only perfect matches here
                List<DictionaryAddressWord> list = getSearchableWords( searchWords, searchType, dataManager, 1.0d, options );
                if( searchWordList == null )
                {
                  searchWordList = list;
                }
                else
                {
                  if( list != null )
                  {
                    // addAll changes the list returned by getSearchableWords in place; the result
                    // is later cached in m_streetTryCaseMap and reused.
                    searchWordList.addAll( list );
                  }
                }
              }
            }
          }
          break;
        }
        // drop through to next ...
      case 15:

        m_streetSubTryCount++;

        // see if search words for this try case were saved earlier
        if( setSavedSearchWordForSubTry( m_streetSubTryCount - 1 ) )
        {
          return true;
        }

        // The variable declared in case 14 is still in scope here because switch cases share one
        // block, even when control jumps straight to case 15.
        streetSearchFields = getAddressSearchFields();
        // take care of the case when none of the fields are searchable
        if( streetSearchFields != null )
        {
          for( FieldType searchType : streetSearchFields )
          {
            if( searchType != FieldType.STREET_NAME_FIELD_TYPE )
            {
              searchWords = null;
              if( searchType.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL )
              {
                if( searchType == FieldType.POST_CODE_FIELD_TYPE )
                {
                  searchWords = parsedAddress.getField( FieldType.POST_CODE_FIELD_TYPE );
                }
                if( searchWords == null )
                {
                  if( parsedAddress.isSeparateAreaFields() )
                  {
                    searchWords = parsedAddress.getField( searchType );
                  }
                  else
                  {
                    // otherwise use the combined post address field
                    searchWords = parsedAddress.getField( FieldType.POST_ADDRESS_FIELD_TYPE );
                  }
                }
              }
              else
              {
                searchWords = parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE );
              }

              // if we found address words for the given type then setup for the search
              if( searchWords != null )
              {
                // now allow less than perfect matches
                List<DictionaryAddressWord> list = getSearchableWords( searchWords, searchType, dataManager, m_minStreetSearchQuality, options );
                if( searchWordList == null )
                {
                  searchWordList = list;
                }
                else
                {
                  if( list != null )
                  {
                    searchWordList.addAll( list );
                  }
                }
              }
            }
          }
          break;
        }
        // drop through to next ...
      case 16:

        m_streetSubTryCount++;

        // This is the last sub try. The place name field is searched on its own, with perfect
        // matches only.
        AddressWord[] placeWords = parsedAddress.getField( FieldType.PLACE_NAME_FIELD_TYPE );
        if( placeWords != null )
        {
          // we use perfect matches for places
          searchWordList = getSearchableWords( placeWords, FieldType.PLACE_NAME_FIELD_TYPE, dataManager, 1.0d, options );
        }
        break;

      default:
        // Returning false tells the caller that all street sub tries are used up. The counter
        // stays past 16, so every later call also returns false.
        return false; // generateStreetSubTries
      }

      // The result is cached even when it is null, so repeating this case skips the search and
      // returns the same empty result.
      m_streetTryCaseMap.put( m_streetSubTryCount - 1, searchWordList );
      setSearchWordList( searchWordList );

      return true;
    }
    else
      return generateStreetSubTriesForIntersection( dataManager, parsedAddress, options, candidateList );
  }

  
  // should be called by search and filter methods
  private AddressWord[] doLocalFilter ( AddressWord[] words, int includeMask )
  {
    if( words != null )
    {
      // The order matters: trailing words are cut first so that area removal and combining only
      // see the part up to the street type. Street type words must still be present for
      // addCombinedWordAlts, so they are removed only after it.
      words = removeWordsAfterStreetType( words ); // removes any word after the last street type
      words = removeAreas( words ); // removes area descriptor words along with the word before each
      words = addCombinedWordAlts( words );
      if( ( includeMask & 0x200 ) == 0 )
      {
        words = removeThoroughfareTypeWords( words );
      }
      words = addSplitWords( words );
    }
    return words;
  }

  
  private AddressWord[] addCombinedWordAlts ( AddressWord[] words )
  {
    // For each run of words ending with a street type word, add the combined alternatives of the (up to 5) words before it
    int typeEndPos = CHN_Utils.indexOfLastThoroughfareTypeWord( words );
    // The loop ends when no street type is left before the current run, or when the type sits at
    // index 0, where there are no words before it to combine.
    while( typeEndPos > 0 )
    {
      // Takes at most the five words just before the type, excluding the type itself. For example,
      // a type at index 7 gives words 2 to 6.
      AddressWord[] partialWords = Arrays.copyOfRange( words, Math.max( 0, typeEndPos - 5 ), typeEndPos );
      AddressWord[] combinedWords = super.getCombinedPossibles( partialWords );
      if( combinedWords != null )
      {
        words = AddressWordArray.combineArrays( words, combinedWords );
      }
      // go do next lot of words that end with a street type:
      typeEndPos = CHN_Utils.indexOfLastThoroughfareTypeWord( partialWords );
    }
    return words;
  }

  
  // should be called by search and filter methods
  private AddressWord[] addSplitWords ( AddressWord[] words )
  {
    // add the significant split words of all MULTI_WORD_ABBREVIATION alternates
    if( words.length > 0 )
    {
      List<AddressWord> wordList = new ArrayList<AddressWord>( Arrays.asList( words ) );
      Set<AddressWord> addedWords = new HashSet<AddressWord>();

      for( AddressWord word : words )
      {
        if( word.hasAlternates() )
        {
          for( WordAlternate wordAlt : word.getAlternates() )
          {
            if( wordAlt.getAltType() == WordAlternate.ALT_TYPE.MULTI_WORD_ABBREVIATION )
            {
              for( AddressWord splitWord : wordAlt.getAltWords() )
              {

                // Split words are kept only if they are significant and longer than two
                // characters. The set stops the same split word being added twice when several
                // alternates yield it.
                if( AddressWord.isSignificantWord( splitWord ) && splitWord.getWordLength() > 2 && addedWords.add( splitWord ) )
                {
                  wordList.add( splitWord );
                }
              }
            }
          }
        }
      }

      if( wordList.size() > words.length ) // at least some words found and added
      {
        return wordList.toArray( new AddressWord[wordList.size()] ); // we've changed array - so return wordList contents
      }
    }
    return words; // nothing added - return unchanged
  }

  
  // should be called by search and filter (but NOT combine) methods
  private AddressWord[] removeThoroughfareTypeWords ( AddressWord[] words )
  {
    int c = words.length;
    if( c > 0 )
    {
      AddressWord[] filteredWords = new AddressWord[c];
      int added = 0;
      for( int i = 0; i < c; i++ )
      {
        // This is a filter by attribute only. If every word is a street type, the result is an
        // empty array, not null.
        if( !CodedWord.isThoroughfareTypeWord( words[i].getAttributes() ) )
        {
          filteredWords[added++] = words[i];
        }
      }
      if( added != c )
      {
        return Arrays.copyOf( filteredWords, added );
      }
    }
    return words;
  }

  
  private AddressWord[] removeAreas ( AddressWord[] words )
  {
    // remove any area descriptor words together with the kept word before each
    int c = words.length;
    // A single word is returned unchanged, even if it is an area descriptor.
    if( c > 1 )
    {
      AddressWord[] filteredWords = new AddressWord[c];
      int added = 0;
      for( int i = 0; i < c; i++ )
      {
        if( CHN_Utils.isAreaDescriptorWord( words[i] ) )
        {
          if( added > 0 )
          {
            // The word before each descriptor is treated as the area name and dropped with it. For
            // example, [A, B, D] with D a descriptor becomes [A]. A descriptor at the start
            // removes only itself.
            added--; // since the previous word is an area here.
          }
        }
        else
        {
          filteredWords[added++] = words[i];
        }
      }
      // When nothing was removed, this returns the new array of the same length rather than the
      // input.
      return added < c ? Arrays.copyOf( filteredWords, added ) : filteredWords;
    }
    return words;
  }

  
  private AddressWord[] removeWordsAfterStreetType ( AddressWord[] words )
  {
    // keep words up to and including the last street type word
    int typeEndPos = CHN_Utils.indexOfLastThoroughfareTypeWord( words );
    // When there is no street type, the result is the input itself; otherwise it is a new, shorter
    // copy.
    return typeEndPos > -1 ? Arrays.copyOf( words, typeEndPos + 1 ) : words;
  }

  
  /**
   * Removes any words with a match quality less than 1 unless word is more than 3 letters and significant
   * 
   * @param dictAddressWords - the list to filter
   */
  private void removeUnMatchedNonSignificantWords ( List<DictionaryAddressWord> dictAddressWords )
  {
    for( Iterator<DictionaryAddressWord> it = dictAddressWords.iterator(); it.hasNext(); )
    {
      DictionaryAddressWord dictAddrWord = it.next();
      if( dictAddrWord.getMatchQuality() < 1 )
      {
        // we remove any words less than 4 characters or not significant from further consideration
        AddressWord searchWord = dictAddrWord.getSearchWord();
        // Fuzzy matches survive only when their search word is significant and at least four
        // characters long.
        if( !AddressWord.isSignificantWord( searchWord ) || searchWord.getWordLength() < 4 )
        {
          it.remove();
        }
      }
    }
  }

  
  private boolean setSavedSearchWordForSubTry ( int trycase )
  {
    if( m_streetTryCaseMap != null && m_streetTryCaseMap.containsKey( trycase ) )
    {
      setSearchWordList( m_streetTryCaseMap.get( trycase ) );
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Checks for any good quality areas in the identified list - defaults to false
   * 
   * @param areaList - list of identified areas
   * @param minimumQuality - minimum quality required
   * @return true if found a certain quality (or higher) of area
   */
  private boolean hasGoodQualityAreas ( List<DictionaryAreaTermItem> areaList, double minimumQuality )
  {
    boolean ret = false;
    if( areaList != null )
    {
      for( Iterator<DictionaryAreaTermItem> areaIt = areaList.iterator(); areaIt.hasNext(); )
      {
        DictionaryAreaTermItem areaItem = areaIt.next();
        // The m_quality field is read directly; the list is scanned only until the first area that
        // meets the threshold.
        if( areaItem.m_quality >= minimumQuality )
        {
          ret = true;
          break;
        }
      }
    }
    return ret;
  }

  
  private AddressWord[] filterWordsInAreaList ( AddressWord[] words, List<DictionaryAreaTermItem> areaList )
  {
    if( words != null && words.length > 0 && areaList != null && areaList.size() > 0 )
    {
      int removed = 0;
      for( Iterator<DictionaryAreaTermItem> it = areaList.iterator(); it.hasNext(); )
      {
        DictionaryAreaTermItem areaItem = it.next();
        if( areaItem.m_quality >= 1.0d )
        { // we only filter out words in the highest quality match areas
          DictionaryAddressWord[] searchedWords = areaItem.getMatchedWords();
          int wc1 = searchedWords == null ? 0 : searchedWords.length;
          int wc = words.length;
          for( int i = 0; i < wc1; i++ )
          { // go find this search word in the passed list and mark it as null
            DictionaryAddressWord searchWord = searchedWords[i];
            if( searchWord != null )
            {
              for( int j = 0; j < wc; j++ )
              {
                if( words[j] != null )
                {
                  // This compares references, so a word is removed only if it is the very instance
                  // the area matched, not an equal copy.
                  if( searchWord.getSearchWord() == words[j] )
                  {
                    // This nulls entries in the caller's array in place, so the input array is
                    // changed even when the method returns a new one.
                    words[j] = null;
                    removed++;
                    break; // from inner search loop - go have a look for other area search words in matched words
                  }
                }
              }
            }
          }
        }
      }
      if( removed > 0 )
      { // now copy
        int wc = words.length;
        int remaining = wc - removed;
        if( remaining > 0 )
        {
          AddressWord[] filterdWords = new AddressWord[remaining];
          int added = 0;
          for( int j = 0; j < wc; j++ )
          {
            if( words[j] != null )
            {
              filterdWords[added++] = words[j];
            }
          }
          return filterdWords;
        }
        else
        {
          // all words were removed
          return null;
        }
      }
    }
    return words;
  }
}
