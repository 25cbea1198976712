/*
 * Geocodes Latin-script Japanese addresses by running a series of area and street-word searches,
 * one case per call, for a caller that loops while hasMoreTries is true. Input without separate
 * post address fields takes a single-line path: generateCandidatesForSingleLine advances
 * nextAreaNameCase, which tries post code and area name lookups at falling match quality and
 * stores hits in a map keyed by field type. The pooled area list then limits the street-name
 * search. Other input goes to the inherited search, with one re-parse of a generic field as a
 * street line when that search yields nothing at a set try count. Progress lives in fields that
 * nothing here resets, so the case series runs once per instance.
 */
package com.zalberio.mapmarker.JPN.helper;

import com.zalberio.mapmarker.JPN.parser.JPN_LatinParser;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Overrides searchNextCase and hasMoreTries of the common street helper; m_areaSubTryCount,
 * m_savedAreaSearchComboList, m_searchedSacMap and m_areaSacIntersectionFieldList used below are
 * inherited from it.
 */
public class JPNLatinStreetGeocodingHelper extends CGGEStreetGeocodingHelper
{
   /**
    * Set once the single-line path is taken; nothing here resets it, so from then on hasMoreTries
    * answers from m_bKeepTrying.
    */
   private boolean               m_bSingleLine             = false;
   private ParsedAddress         m_savedParsedAddress;
   /**
    * Options as they stood at the first area case that had results; each later case starts from a
    * fresh copy, so changes made during one dictionary search do not carry into the next.
    */
   private GeocodeOptions        m_savedOptions;
   /**
    * Index of the next area case nextAreaNameCase will try, 0 to 5; any higher value means every
    * case is spent.
    */
   private int                   m_currentCase             = 0;
   /**
    * Created on the first hit; a later case for the same type replaces the earlier entry, while
    * entries for other types remain and are pooled into every later area list.
    */
   private Map<FieldType,DictSearchResult> m_searchFieldResults = null;
   /**
    * Cleared when the single-line path runs out of cases or street words.
    */
   private boolean m_bKeepTrying = true;
   private InternalCandidateList internalCandidateList = null;
   
   public InternalCandidateList searchNextCase(IDataManager dataManager, ParsedAddress parsedAddr,GeocodeOptions options, InternalCandidateList candidateList ) throws DataFetchException, CGGEInternalException, DataNotInitialisedException
   {
      // Address number matching is switched off on the caller's options before either path runs.
      MMUtils.adjustDictionarySearchOrderForLanguage(parsedAddr.getLanguage(), options, dataManager, options.getGeocodeType());
      options.getGeocodeConstraints().setMustMatchAddressNumber(false);
      if (!parsedAddr.isSeperatePostAddressFields())
      {
         m_bSingleLine = true;
         // An earlier pass already produced close matches, so the single-line search stops instead
         // of widening further.
         if ( candidateList.getNumberOfCloseMatches() > 0)
         {
           m_bKeepTrying = false;
           return null;
         }
         return generateCandidatesForSingleLine(dataManager, parsedAddr, options, candidateList);
      }
      
      // A non-null list from the inherited case search is returned as is.
      internalCandidateList = super.searchNextCase(dataManager, parsedAddr, options, candidateList);
      
      if (internalCandidateList != null)
      {
        return internalCandidateList;
      }
      
      // Fallback used only when the inherited search returns nothing and its sub-try counter is
      // exactly 27: the generic field 4 text is rebuilt into one string and parsed again as a
      // street-name line for the same country.
      if(m_areaSubTryCount == 27 && null == internalCandidateList)
      {
        ICGGEParser parser = getHelperParser();
        String singleLineInputString=  parser.reconstructFieldValue(parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE));
        if(!StringUtils.isEmpty(singleLineInputString))
        {
          InputAddress inputAddress =  new InputAddress();
          inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, singleLineInputString);
          inputAddress.setField(FieldType.COUNTRY_FIELD_TYPE, parsedAddr.getCountry());
          ParsedAddress[] parsedaddressArray = parser.parse(inputAddress, null);

          // The first parse result is copied into the caller's own parsed address, so the caller
          // sees the re-parsed fields too.
          parsedAddr.copy(parsedaddressArray[0]);
          // Saved area combinations and the searched map are emptied only when both exist, so the
          // recursive search begins its area work afresh.
          if(null != m_savedAreaSearchComboList && null != m_searchedSacMap)
          {
            m_savedAreaSearchComboList.clear();
            m_searchedSacMap.clear();
          }
          options.clear();
          // The recursive call re-applies the language ordering and the address-number setting to
          // the cleared options.
          return  searchNextCase(dataManager, parsedAddr, options, candidateList);
        }
      }
      return internalCandidateList;
   }

   public boolean hasMoreTries()
   {
      // In single-line mode the inherited try counters are ignored.
      if ( m_bSingleLine )
      {
         return m_bKeepTrying;
      }
      return super.hasMoreTries();
   }
   
   /**
    * Loops through area cases until one yields candidates. Example: with a matching post code,
    * case 0 stores a post-code area list; if the street word finds nothing there, the loop asks
    * for case 1, whose area-name hits are pooled with the post-code areas. Returns null when there
    * is no street word or no dictionary word list, otherwise the last list retrieved, which may be
    * empty or null.
    */
   private InternalCandidateList generateCandidatesForSingleLine(IDataManager dataManager,
                                                                 ParsedAddress parsed,
                                                                 GeocodeOptions options,
                                                                 InternalCandidateList currentCandList)
                                                                                         throws DataFetchException,
                                                                                         CGGEInternalException,
                                                                                         DataNotInitialisedException
   {
      if ( parsed.getField(FieldType.STREET_NAME_FIELD_TYPE) == null )
      {
         m_bKeepTrying = false;
         return null;
      }
      
      // Saved once, on the first call; within this class it is only read by this null check.
      if ( getSavedParsedAddress() == null )
      {
         ParsedAddress savedParsedAddress = new ParsedAddress(parsed.getCountry(),parsed.getLanguage());
         savedParsedAddress.copy(parsed);
         setSavedParsedAddress( savedParsedAddress );
      }
      
      InternalCandidateList cands = null;
      while ( nextAreaNameCase(dataManager, parsed, options, currentCandList) )
      {
         List<DictionaryAreaTermItem> searchAreaList = getAreaListForCandSearch();
         if ( searchAreaList != null )
         {
            // The first pass keeps the caller's options and saves a copy; later passes replace the
            // local options with a new copy of that saved state.
            if ( m_savedOptions == null )
            {
               m_savedOptions = new GeocodeOptions(options);
            }
            else
            {
               options = new GeocodeOptions(m_savedOptions);
            }
            
            // Only the first street-name word is searched, at exact quality 1.0, and each match is
            // tagged as a street-name word before candidate retrieval.
            AddressWord searchWord = parsed.getField(FieldType.STREET_NAME_FIELD_TYPE)[0];
            List<DictionaryAddressWord> searchableWordList =
                                                             dataManager.findMatchingWords( getGeocodeType(),searchWord,
                                                                                            FieldType.STREET_NAME_FIELD_TYPE,
                                                                                            1.0, options);
            if (searchableWordList != null)
            {
               for (DictionaryAddressWord word : searchableWordList )
               {
                  word.getAddressWord().m_wordType = FieldType.STREET_NAME_FIELD_TYPE;
               }
            }
            else
            {
               // A missing word list ends the whole single-line search, not just this case.
               m_bKeepTrying = false;
               return null;
            }
            
            cands = retrieveCandidates(dataManager,  parsed, searchAreaList, searchableWordList, options);
            // An empty or null result lets the loop move on to the next area case.
            if ( cands != null && cands.getCandidateCount() > 0 )
            {
               setCandidatePlaceName( cands,parsed );
               return cands;
            }
         }
      }
      return cands;
   }
   
   /**
    * Shares one field value object built from the input place-name words across all candidates;
    * nothing changes when the input has no place name.
    */
   private void setCandidatePlaceName( InternalCandidateList cands, ParsedAddress parsed )
   {
      AddressWord[] placeField = parsed.getField(FieldType.PLACE_NAME_FIELD_TYPE);
      if ( placeField != null && placeField.length > 0 )
      {
         InternalFieldValue fv = new InternalFieldValue(placeField);
         for (InternalScoringAddress addr : cands.getCandidateList())
         {
            addr.setField(FieldType.PLACE_NAME_FIELD_TYPE, fv);
         }
      }
   }
   
   /**
    * Relies on switch fall-through: each case increments m_currentCase before testing, so a miss
    * drops into the next case within the same call and a hit returns with the counter already past
    * it. Example: with no post code and an area match in case 1, m_currentCase ends at 2 and the
    * next call starts with the 0.85 retry. Order: post code exact, area names 2 and 3 exact, the
    * same at 0.85, post code at 0.85, area name 3 exact, then a suffix-split re-parse at 0.85.
    */
   private boolean nextAreaNameCase(IDataManager dataManager, ParsedAddress parsed, GeocodeOptions options,InternalCandidateList currentCandList) throws DataFetchException,
                                                                                                                                      CGGEInternalException,
                                                                                                                                      DataNotInitialisedException
   {
      // Cleared per call so the intersection list reflects only fields matched in this case.
      m_areaSacIntersectionFieldList=null;
      
      switch (m_currentCase)
      {
      case 0:
         m_currentCase++;
         AddressWord[] pcWords = parsed.getField(FieldType.POST_CODE_FIELD_TYPE);
         if ( pcWords != null && pcWords.length != 0 )
         {
            List<DictionaryAreaTermItem> pcList =  dataManager.findAreaTerms( getGeocodeType(), pcWords,
                                                                              FieldType.POST_CODE_FIELD_TYPE, 1.0,
                                                                              options);
            if ( pcList != null && pcList.size() > 0 )
            {
               DictSearchResult pcRes = new DictSearchResult();
               pcRes.m_areaList = pcList;
               addSearchFieldResult( FieldType.POST_CODE_FIELD_TYPE, pcRes );
               return true;
            }
         }
      case 1:
         m_currentCase++;
         if ( findAreaTerms( dataManager, parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE),1.0, options, false,new FieldType[]{FieldType.AREA_NAME_2_FIELD_TYPE,FieldType.AREA_NAME_3_FIELD_TYPE}) )
         {
            return true;
         }
      case 2:
         m_currentCase++;
         if ( findAreaTerms( dataManager,parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE), 0.85, options,false,new FieldType[]{FieldType.AREA_NAME_2_FIELD_TYPE,FieldType.AREA_NAME_3_FIELD_TYPE})  )
         {
            return true;
         }
      case 3:
         m_currentCase++;
         // Same post-code lookup as case 0, but at quality 0.85.
         pcWords = parsed.getField(FieldType.POST_CODE_FIELD_TYPE);
         if ( pcWords != null && pcWords.length != 0 )
         {
            List<DictionaryAreaTermItem> pcList =  dataManager.findAreaTerms( getGeocodeType(), pcWords,
                                                                              FieldType.POST_CODE_FIELD_TYPE, 0.85,
                                                                              options);
            if ( pcList != null && pcList.size() > 0 )
            {
               DictSearchResult pcRes = new DictSearchResult();
               pcRes.m_areaList = pcList;
               addSearchFieldResult( FieldType.POST_CODE_FIELD_TYPE, pcRes );
               return true;
            }
         }
      case 4:
         m_currentCase++;
         if ( findAreaTerms( dataManager,  parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE),  1.0, options,false,new FieldType[]{FieldType.AREA_NAME_3_FIELD_TYPE})     )
         {
            return true;
         }  
       case 5:
         m_currentCase++; 
         // Case 5 splits glued area suffixes out of the raw street input, writes the result back
         // into the input address and re-derives the post address words from it through the parser
         // cast to JPN_LatinParser.
         String singleLineStreetAddress = handleAreaDivisonConcatenation(parsed.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE));
         if (MMUtils.isEmpty(singleLineStreetAddress))
         {  
           // Returns without reaching the end step below; m_currentCase is already 6, so the next
           // call falls through the switch and clears m_bKeepTrying there.
           return false;
         }
         parsed.getInputAddress().setField(FieldType.STREET_NAME_FIELD_TYPE, singleLineStreetAddress);
         parsed.setField(FieldType.POST_ADDRESS_FIELD_TYPE, ((JPN_LatinParser) getHandler().getParser()).getAddressWords(singleLineStreetAddress)); 
         
         if ( findAreaTerms( dataManager, parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE), 0.85, options,false,new FieldType[]{FieldType.AREA_NAME_2_FIELD_TYPE,FieldType.AREA_NAME_3_FIELD_TYPE})  )
         {
           // On a hit the intersection list is dropped, so this case's areas are used without
           // intersection.
           m_areaSacIntersectionFieldList = null;
           return true;
         }
         break;
      }
      // Reached when case 5 misses or m_currentCase is past 5; ends the single-line search.
      m_bKeepTrying = false;
      return false;
   }

   
   // Separates area division suffixes glued to the preceding word, e.g. "XGUN" becomes "X-GUN ".
   private String handleAreaDivisonConcatenation(String tempAreaname)
   {
     // Null or empty input is returned unchanged.
     if (MMUtils.isEmpty(tempAreaname))
     {
       return tempAreaname;
     }
     String areaDivisions[] = {"GUN","CHO","MACHI","MURA"};
     for (String areaDivision : areaDivisions)
     {
       String dash = "-";
       String whitespace = " ";
       String replacement = new StringBuilder(dash).append(areaDivision).append(whitespace).toString();
       // \B requires the suffix to follow a word character, and the lookbehind skips a suffix
       // already preceded by a dash. So "ABCGUN" becomes "ABC-GUN", "GUNMA" stays as is, and
       // "XGUNMA" becomes "X-GUN MA". Matching is case-sensitive, so only upper-case suffixes
       // split.
       tempAreaname = tempAreaname.replaceAll("\\B(?<!(-))"+areaDivision,replacement);
     } 
     // Trim drops the trailing space added when a suffix ended the string.
     return tempAreaname.trim();
   }

   /**
    * Returns true when at least one listed field type matched; nothing is searched for null or
    * empty words.
    */
   private boolean findAreaTerms( IDataManager dataManager,
                                  AddressWord[] postAddressWords,
                                  double quality,
                                  GeocodeOptions options, boolean bIncludeNumerics,FieldType[] feildTypeArray )
                                                                                          throws DataFetchException,
                                                                                          CGGEInternalException,
                                                                                          DataNotInitialisedException
   {
      boolean bValid = false;
      if ( postAddressWords != null && postAddressWords.length > 0 )
      {
         // Every call in this class passes false, so numeral words are always dropped before
         // lookup.
         if ( !bIncludeNumerics )
         {
            List<AddressWord> limitedWords = new ArrayList<AddressWord>();
            for (AddressWord word: postAddressWords )
            {
               if ( !word.isNumeral() )
               {
                  limitedWords.add(word);                  
               }
            }
            postAddressWords = limitedWords.toArray( new AddressWord[ limitedWords.size() ] );
         }
         
         for (FieldType type : feildTypeArray)
         {
           // Each field type is searched separately with the same words; a hit replaces any stored
           // result for that type and is listed for intersection.
           List<DictionaryAreaTermItem> areaList =  dataManager.findAreaTerms( getGeocodeType(), postAddressWords,
                 type, quality,
                 options);
           if ( areaList != null && areaList.size() > 0 )
           {
              bValid = true;
              DictSearchResult pcRes = new DictSearchResult();
              pcRes.m_areaList = areaList;
              addSearchFieldResult(type, pcRes );
              if ( m_areaSacIntersectionFieldList == null )
              {
                 m_areaSacIntersectionFieldList = new ArrayList<FieldType>();
              }
              m_areaSacIntersectionFieldList.add(type);
           }
         }
         // A list holding a single type is discarded, so an intersection list survives only when
         // two or more area types matched in this call, such as area names 2 and 3.
         if(m_areaSacIntersectionFieldList != null && (m_areaSacIntersectionFieldList.size() <= 1))
         {
           m_areaSacIntersectionFieldList = null;
         }

      }
     
      return bValid;
   }
   
   
   /**
    * Pools the area items of every stored field result into one list in HashMap order; returns an
    * empty list, never null, when nothing is stored.
    */
   protected List<DictionaryAreaTermItem> getAreaListForCandSearch()
   {
      List<DictionaryAreaTermItem> areaList = new ArrayList<DictionaryAreaTermItem>(10);
      if ( m_searchFieldResults != null )
      {
         Iterator<Map.Entry<FieldType, DictSearchResult>> it = m_searchFieldResults.entrySet().iterator();
         while ( it.hasNext() )
         {
            DictSearchResult dsr = it.next().getValue();
            if ( dsr != null && dsr.m_areaList != null )
            {
               areaList.addAll(dsr.m_areaList);
            }
         }
      }
      return areaList;
   }

   private void setSavedParsedAddress(ParsedAddress parsed)
   {
      m_savedParsedAddress = parsed;
   }
   
   private ParsedAddress getSavedParsedAddress()
   {
      return m_savedParsedAddress;
   }
   
   private void addSearchFieldResult(FieldType type,DictSearchResult result)
   {
      if ( m_searchFieldResults == null )
      {
         m_searchFieldResults = new HashMap<FieldType,DictSearchResult>( 10 );
      }
      m_searchFieldResults.put(type, result);
   }
   
   /**
    * Returns null both when no map exists yet and when the type has no entry.
    */
   private DictSearchResult getSearchFieldResult(FieldType type)
   {
      if ( m_searchFieldResults != null )
      {
         return m_searchFieldResults.get(type);
      }
      return null;
   }
   
   /**
    * Holds one dictionary lookup result; within this class only the area list is ever set, through
    * the no-argument constructor.
    */
   private class DictSearchResult
   {
      String m_searchedWord = null;
      char[] m_skippedSearchWord = null;
      AddressWord m_searchedAddressWord = null;
      char[] m_partialSearchWord = null;
      List<DictionaryAreaTermItem> m_areaList = null;
      List<DictionaryAddressWord> m_dictWords = null;
      boolean m_chomeTranferableToBlock ;
      boolean m_streetIdentifierFound ;
      FieldType m_type;
      DictSearchResult()
      {
      }
      
      DictSearchResult(List<DictionaryAreaTermItem> areaList,FieldType type,String searchedWord,AddressWord searchedAddressWord)
      {
         m_areaList = areaList;
         m_type = type;
         m_searchedWord = searchedWord;
         m_searchedAddressWord = searchedAddressWord;
         m_chomeTranferableToBlock = true;
         m_streetIdentifierFound = false;
      }
        
      /**
       * Lists are copied into new ArrayLists, so adding or removing items on the copy leaves the
       * source intact, while the items and the char arrays stay shared.
       */
      DictSearchResult(DictSearchResult copy)
      {
         m_searchedWord = copy.m_searchedWord;
         m_partialSearchWord = copy.m_partialSearchWord;
         m_skippedSearchWord = copy.m_skippedSearchWord;
         m_searchedAddressWord = copy.m_searchedAddressWord;
         if ( copy.m_areaList != null )
         {
            m_areaList = new ArrayList<DictionaryAreaTermItem>(copy.m_areaList);
         }
         if ( copy.m_dictWords != null )
         {
            m_dictWords = new ArrayList<DictionaryAddressWord>(copy.m_dictWords);
         }
         m_type = copy.m_type;
         m_chomeTranferableToBlock = copy.m_chomeTranferableToBlock;
         m_streetIdentifierFound = copy.m_streetIdentifierFound;
      }
      
      /* (non-Javadoc)
       * @see java.lang.Object#toString()
       */
      @Override
      public String toString()
      {
         // Null parts print as empty strings.
         StringBuilder sb = new StringBuilder();
         sb.append("Searched word=");
         sb.append(m_searchedWord==null ? "" : m_searchedWord);
         sb.append(", Searched Address Word=");
         sb.append(m_searchedAddressWord==null ? "" : m_searchedAddressWord.getWord());
         sb.append(", Skipped word=");
         sb.append(m_skippedSearchWord==null? "" : new String(m_skippedSearchWord));
         sb.append(", Partial word=");
         sb.append(m_partialSearchWord==null? "" : new String(m_partialSearchWord));
         return sb.toString();
      }
      
      private int getSearchLength()
      {
         // Length of the searched word, else of the skipped word, else 0.
         if ( m_searchedWord != null )
         {
            return m_searchedWord.length();
         }
         else if ( m_skippedSearchWord != null )
         {
            return m_skippedSearchWord.length;
         }
         return 0;
      }
   }
}
