package com.zalberio.mapmarker.NLD.helper;

import com.zalberio.mapmarker.NLD.address.NLD_ParsedAddress;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Special case Street Geocoding Helper for NLD-specific functionality.
 * NLDStreetGeocodingHelper.searchNextCase holds the control logic for maintaining the try counts:
 * - the first try, for special six digit post code requests, searches the post code area with the
 * extended post code words as search words.
 * - the second try removes street level candidates from the current list, switches off the extended
 * post code search and continues with the base search strategy.
 * */
public class NLDStreetGeocodingHelper extends CGGEStreetGeocodingHelper
{
    /**
     * Search words of this type carry the extended post code; they are removed once the extended
     * search is switched off.
     */
    public static final FieldType FIELD_HOLDING_EXTENDED_PC = FieldType.POST_CODE_FIELD_TYPE;//field type of the search words holding the extended post code
    /**
     * Cleared in the second try; from then on retrieveCandidates drops extended post code words.
     */
    private boolean m_searchWithExtendedPc = true;
    /**
     * Copy of the candidates found by the extended post code try.
     */
    List<InternalScoringAddress> m_previousCands;
    private int m_tryCount = 0;
    /**
     * Set false when retrying stops, which makes hasMoreTries false whatever the base class says.
     */
    private boolean m_hasMoreTries =true;
    
    /**
     * Searches for candidates using the next search strategy or case if more exist.
     * @param dataManager the data Manager which holds data for the search
     * @param parsedAddress parsed address (i.e. with fields) for matching candidates
     * @param options Geocode options for the on-going search
     * @param curCandList existing candidate address and all their details
     * @return newer candidate list (or null if no further cases exist)
     */
    @Override
    public InternalCandidateList searchNextCase(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList curCandList) throws CGGEInternalException, DataFetchException, DataNotInitialisedException {        
        InternalCandidateList candList = null;
        // Before the second try, any close match already found ends all retries.
        if (continueRetrying(parsedAddress, curCandList)) {//don't run if there are already closeMatches
            m_tryCount++;
            switch (m_tryCount) {
                case 1:
                    //this is the search case for using the PC area, rather than the default
                    //the POST_CODE_EX value is then set from the search word of each candidate
                    
                    //only for special six digit post code requests, otherwise just do the default behaviour
                    NLD_ParsedAddress localParsedAddress = (NLD_ParsedAddress) parsedAddress;
                    boolean isSpecialRequest = localParsedAddress.isSpecialSixDigitPCRequest();
                    if (m_searchWithExtendedPc && isSpecialRequest) {
                        // Without a house number, or probable ones, the first try falls through to
                        // the second.
                        if (localParsedAddress.getAddressNumber() != null || localParsedAddress.getProbableAddressNumbers() != null) {
                            // The following do not apply for intersection cases!
                            if (!parsedAddress.isIntersectionCase()) {
								// Copied so changes made during this try leave the caller's
								// options untouched.
								options = new GeocodeOptions(options);
                                List<DictionaryAddressWord> searchWordList = null;
                                // First find the candidate pool
                                findPCAreaList(dataManager, parsedAddress, true, options);
                                List<DictionaryAreaTermItem> areaList = m_pcAreaList;

                                // If we do have an area list get the Search Word List
                                if(m_pcAreaList != null) {
                                    AddressWord[] searchWords = getPCExWords(parsedAddress);
                                    if (searchWords != null) {
                                        searchWordList = getSearchableWords(searchWords , FIELD_HOLDING_EXTENDED_PC , dataManager , 1.0D , options);
                                        if (searchWordList != null) {
                                            //found something - retrieve items for scoring
                                            candList = retrieveCandidates(dataManager, parsedAddress, areaList, searchWordList, options);
                                        }
                                    }
                                }
                                if (candList != null) {
                                    if (candList.getCandidateCount() > 0) {
                                        // Copied so later removals from the candidate list leave
                                        // this list unchanged.
                                        this.m_previousCands = new ArrayList<InternalScoringAddress>(candList.getCandidateList());
                                    }
                                } 
								// Safe with null; it then does nothing.
								setExtendedPCFromSearchWord(candList);
                            }
                            // return whatever was found in this case, possibly null
                            return candList;                  
                        }
                    }                    
                // Case 1 falls through to here when the extended search does not apply.
                case 2:
                    //switch to the default search behaviour
                    if (m_searchWithExtendedPc) {
                        //only filter once, the switch is flipped here
						m_searchWithExtendedPc = false;
						// Runs once only, because the flag is cleared first, so candidates are
						// never filtered twice.
						if (curCandList != null && curCandList.getCandidateList() != null) {
                            //remove the candidates matched at street level
                            int closeMatchCount = curCandList.getNumberOfCloseMatches();
                            Iterator<InternalScoringAddress> candlistIterator = curCandList.getCandidateList().iterator();
                            while (candlistIterator.hasNext()) {
                                InternalScoringAddress candAddr = candlistIterator.next();
                                // A candidate counts as a street level match when its street name
                                // field score is positive.
                                if (candAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE) != null 
                                        && candAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_value  > 0) {
                                    candlistIterator.remove();
                                    //only decrement closeMatchCount if the removed candidate is a close match
                                    if (candAddr.isCloseMatch()) {
                                        closeMatchCount--;
                                    }
                                }
                            }
                            // Keeps the close match count in line with the removed candidates,
                            // e.g. 3 close matches with 1 removed gives 2.
                            curCandList.setNumberOfCloseMatches(closeMatchCount);
						}
					}
                    ((NLD_ParsedAddress) parsedAddress).setSpecialSixDigitPCRequest(false);//ensures that we don't get extended pc behaviour in future
                    //no break as we drop through to the base search strategy case below
                default:
                    //run the base search strategy
                    candList = super.searchNextCase(dataManager, parsedAddress, options, curCandList);
            }
        } else {
            m_hasMoreTries = false;
        }
        return candList;
    }
    
    /**
     * Indicates if more tries remain
     * @return TRUE: more tries can be done. FALSE: no more cases.
     */
    @Override
    public boolean hasMoreTries()
    {
        if(m_hasMoreTries){
            return super.hasMoreTries();
        } else {
            return false;
        }
    }    
    
    /**Stops retrying if close matches were already found before the second try; otherwise the base behaviour decides.*/
    @Override
    protected boolean continueRetrying(ParsedAddress pAddr, InternalCandidateList currentList)
    {
        // Only before the second try do existing close matches stop further searching.
        if (m_tryCount < 2 && currentList != null && currentList.getNumberOfCloseMatches() > 0) {            
            m_hasMoreTries = false;
            return false;
        }
        return super.continueRetrying(pAddr, currentList);
    }
    
    
    /**Removes the extended post code search words once the extended post code search is switched off.*/
    @Override
    protected InternalCandidateList retrieveCandidates(IDataManager dataManager,
            ParsedAddress parsedAddress,
            List<DictionaryAreaTermItem> areaList,
            List<DictionaryAddressWord> searchWordList,
            GeocodeOptions options)
            throws CGGEInternalException, DataFetchException, DataNotInitialisedException
    {        
        // Modifies the caller's list in place; the extended post code words are removed only after
        // the switch is off.
        if (!m_searchWithExtendedPc && searchWordList != null) {
            Iterator<DictionaryAddressWord> searchWordIt = searchWordList.iterator();
            while (searchWordIt.hasNext()) {
                // Compared by reference, so this relies on the word type being the shared
                // FieldType constant.
                if (searchWordIt.next().getAddressWord().m_wordType == FIELD_HOLDING_EXTENDED_PC) {
                    searchWordIt.remove();
                }
            }
        }
        return super.retrieveCandidates(dataManager,parsedAddress,areaList,searchWordList,options);
    }
    
    //copies the first search word of each candidate to the POST_CODE_EX field type
    private void setExtendedPCFromSearchWord(InternalCandidateList candList)
    {
        //move the search word into the POST_CODE_EX field type so it will appear in output
        int candCount = (candList == null) ? 0 : candList.getCandidateCount();
        if (candCount > 0) {
            Iterator<InternalScoringAddress> candIt = candList.getCandidateList().iterator();
            while (candIt.hasNext()) {
                InternalScoringAddress cand = candIt.next();
                AddressWord searchWord = new AddressWord(cand.getSearchWords().get(0));// a copy, so the original search word is not modified
                // Weight 100 is given to the copied word.
                searchWord.m_weight = 100;
                InternalFieldValue fv = new InternalFieldValue(new AddressWord[]{searchWord});
                cand.setField(FieldType.POST_CODE_EX_FIELD_TYPE, fv);
            }
        }        
    }
    
    /**
     * Keeps only candidates whose alternate post codes match one of the given areas; returns null
     * when none match.
     */
    private InternalCandidateList filterNonMatchingPCCandidates(List<DictionaryAreaTermItem> pcList, InternalCandidateList candList)
    {
        //filter out the candidates which are not in the PC areas found previously
        int candCount = (candList == null) ? 0 : candList.getCandidateCount();
        if (candCount > 0) {
            // collect the area words once, and compare against each candidate pc
            List<AddressWord[]> strPCs = getAreaPCs(pcList);
            List<InternalScoringAddress> newList = new ArrayList<InternalScoringAddress>(candCount);
            Iterator<InternalScoringAddress> candIt = candList.getCandidateList().iterator();
            while (candIt.hasNext()) {
                InternalScoringAddress cand = candIt.next();
                InternalFieldValue fv = cand.getField(FieldType.POST_CODE_FIELD_TYPE);
                // Candidates without alternate post code values are always dropped.
                if (fv.hasAlternates()) {
                    AddressWord[][] alternates = fv.getAlternateValues();
                    for (int i = 0; i < alternates.length; i++) {
                        if (containsPC(strPCs, alternates[i])) {
                            // A candidate matching several alternates is added once for each
                            // match.
                            newList.add(cand);
                        }
                    }
                }
            }
            if (newList.size() > 0) {
                candList = new InternalCandidateList(newList);
            } else {
                candList = null;
            }
        }
        return candList;
    }
    
    //return if the search words are in the list
    private boolean containsPC(List<AddressWord[]> list, AddressWord[] search)
    {
        if (list != null) {
            for (AddressWord[] string : list) {
                // Arrays.equals compares the words element by element with their equals method.
                if (Arrays.equals(string, search)) 
                    return true;
            }
        }
        return false;
    }
    
    //convert the PC areas to an array of address words for comparison with the search word
    private List<AddressWord[]> getAreaPCs(List<DictionaryAreaTermItem> pcList)
    {
        // Calls pcList.size() before the null check, so a null list throws here.
        List<AddressWord[]> strPCs = new ArrayList<AddressWord[]>(pcList.size());
        if (pcList != null) {
            Iterator<DictionaryAreaTermItem> it = pcList.iterator();
            while (it.hasNext()) {
                strPCs.add(it.next().m_areaWords);
            }
        }
        return strPCs;
    }
    
    //find the pc ex field words in the field and probable postcodes.
    private AddressWord[] getPCExWords(ParsedAddress parsedAddress)
    {
        List<AddressWord> postcodes = new ArrayList<AddressWord>(10);
        AddressWord[] pc = parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
        // A field with one word or none is treated as having no extension word.
        if ((pc != null) && (pc.length > 1)) {
            postcodes.add(pc[1]);
        } else {
            //only look at the probables if not found in the field
            List<PostCode> pcs = parsedAddress.getProbablePostcodes();
            if (pcs != null) {
                Iterator<PostCode> it = pcs.iterator();
                while (it.hasNext()) {
                    PostCode pcObj = it.next();
                    pc = pcObj.getWords();
                    if ((pc != null) && (pc.length > 1)) {
                        AddressWord pcExWord = pc[pc.length - 1];
                        if (isPCEx(pcExWord)) {
                            postcodes.add(pcExWord);
                        }
                    }
                }
            }
        }
        //return as an array of pc_ex words if there are any.
        int count = postcodes.size();
        if (count > 0) 
        {
            return postcodes.toArray(new AddressWord[count]);
        }
        // Null rather than an empty array when nothing is found, which callers check for.
        return null;
    }
    
    //pc ex should only be 2 characters. Exclude anything else
    private boolean isPCEx(AddressWord word)
    {
        // Only two-character words count as an extension word, e.g. "AB" of "1234 AB".
        if (word != null && word.getWordLength() == 2) {
            return true;
        }
        return false;
    }
    
    /**
     * Searches for potential matches for the post code area component of the input
     * address.
     *
     * @param dataManager used to access the various data within the data package
     * @param parsedAddr the parsed Address
     * @param bPerfectArea whether only perfect matches (quality 1.0) are accepted
     * @param options Geocoding options for current search
     * @return TRUE if we have at least 1 value otherwise FALSE
     * @throws DataFetchException
     * @throws CGGEInternalException
     * @throws DataNotInitialisedException
     */
    @Override
    protected boolean findPCAreaList( IDataManager dataManager, ParsedAddress parsedAddr, boolean bPerfectArea, GeocodeOptions options ) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
        // With bPerfectArea only quality 1.0 matches are accepted; otherwise the helper's minimum
        // post code quality applies.
        double minQuality = bPerfectArea ? 1.0D : getMinimumPostCodeSearchQuality( );
 
        AddressWord[] pcWords = parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
        Iterator<PostCode> pcProbableIt = null;
        if ( pcWords == null ) {
            // No post code field - maybe just some probable post codes
            List<PostCode> pcProbables = parsedAddr.getProbablePostcodes();
            if ( pcProbables != null ) {
                pcProbableIt = pcProbables.iterator();
                if ( pcProbableIt.hasNext() ) {
                    pcWords = pcProbableIt.next().getWords( );
                }
            }
        }
        // Handles the post code field once, or each probable post code in turn, adding every found
        // area to m_pcAreaList.
        while ( pcWords != null ) {
            // Keep only the four character words, i.e. the first part of the postcode.
            List<AddressWord> wordList = new ArrayList<AddressWord>();
            for (AddressWord addressWord : pcWords)
                if (addressWord.getWordLength() == 4)
                    wordList.add(addressWord);
            // Keeps only four-character words, the first part of the post code; the result may be
            // empty.
            pcWords = wordList.toArray(new AddressWord[wordList.size()]);
            
            // Give postcode the benefit of the doubt
            List<DictionaryAreaTermItem> pcAreaList = dataManager.findAreaTerms( 1, pcWords,
                    FieldType.POST_CODE_FIELD_TYPE, minQuality, options );
            if ( pcAreaList == null ) {
                // No areas found try and convert the raw number string to a reasonable number
                int wordCount = pcWords.length;
                if ( wordCount > 0 ) {
                    StringBuilder builder = new StringBuilder( 10 );
                    for ( int wordndx = 0; wordndx < wordCount; wordndx++ ) {

                        // Retries with only the number words joined, e.g. words "12" and "34" give
                        // "1234".
                        if (CodedWord.isNumber(
                                pcWords[wordndx].getAttributes()))
                            builder.append(pcWords[wordndx].getWordChars());
                    }
                    if ( builder.length() > 0 ) {
                        AddressWord pcWord = getHelperParser( ).convertToAddressWord( builder.toString( ),
                                getHelperSoundex( ) );
                        pcAreaList = dataManager.findAreaTerms( 1, new AddressWord[] { pcWord },
                                FieldType.POST_CODE_FIELD_TYPE, minQuality, options );
                    }
                }
            }
            if ( pcAreaList != null ) {
                if ( m_pcAreaList == null ) {
                    m_pcAreaList =  pcAreaList;
                } else {
                    // Areas add up across iterations and across calls, because m_pcAreaList is
                    // never reset here.
                    m_pcAreaList.addAll(  pcAreaList );
                }
            }
            // If we have more probable post codes
            if ( pcProbableIt != null && pcProbableIt.hasNext( ) ) {
                pcWords = pcProbableIt.next( ).getWords( );
            } else {
                pcWords = null;
            }
        }
        
        // If we are searching for a full post code and there is no matching partial
        if ( m_pcAreaList == null || m_pcAreaList.isEmpty()) {
            String fullPostalcode = ((NLD_ParsedAddress) parsedAddr).getExtended_pc_input();
            if (!StringUtils.isEmpty(fullPostalcode)) {
                AddressWord pcWord;
                pcWord = getHelperParser( ).convertToAddressWord( fullPostalcode,
                        getHelperSoundex( ) );
                List<DictionaryAreaTermItem> pcAreaList = dataManager.findAreaTerms( 1,
                        new AddressWord[] { pcWord }, FieldType.POST_CODE_FIELD_TYPE, minQuality,
                        options );
                // Replaces the list outright, possibly with null.
                m_pcAreaList =  pcAreaList;
            }
        }
        return (m_pcAreaList != null) && (m_pcAreaList.size( ) > 0);
    }

}
