/*
 * Geocodes Japanese street-level addresses by handing the caller one search case per call to
 * generateCases, which returns true while it has set up a case and false once none remains.
 * m_tryCount carries the position between calls and init resets it. Separately parsed fields are
 * looked up one by one on the first call, and split into chome and block on a second call. Input
 * with the custom flag follows a longer single-line path. There, a baseline search result is saved
 * and each later top-level case restores it before trying another way to split the words. A
 * successful case queues follow-up codes in m_subTryList, and the next calls drain these through
 * generateSubTry before moving on to the next top-level case.
 */
package com.zalberio.mapmarker.JPN.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps per-address state across repeated generateCases calls, so one instance serves one address
 * at a time between init calls.
 */
public class JPNStreetGeocodingHelper extends JPNAbstractHelper{
    
    /**
     * Queue of sub-try codes, read from the front by generateSubTry. A code with no matching case
     * there, or whose generator returns false, is dropped and the next code is tried.
     */
    private List<Integer> m_subTryList = new ArrayList<Integer>(10);
    /**
     * Index of the next top-level case. Each case increments it before running its generator, so a
     * case is never repeated on a later call, even when its generator declined.
     */
    private int m_tryCount;
    /**
     * Search-result stack depth recorded right after a top-level case saved its result. Before
     * each sub-try, the stack is popped back to this depth, so every sub-try starts from that
     * case's result.
     */
    private int m_previousSearchResultStackSize = 0;
    /**
     * Copy of the address taken right after the single-line words have been chopped into areas and
     * block.
     */
    protected ParsedAddress m_savedFormattedParsedAddress; 
    
    @Override
    public boolean init(String country, String language) {
        // The return value of super.init is not used; this method returns true whatever it
        // reports.
        super.init(country, language);
        setGeocodeType(1);
        // Resetting the counter makes the next generateCases call run case 0 again.
        m_tryCount = 0;
        setAddressSearchField(FieldType.STREET_NAME_FIELD_TYPE);
        return true;
    } 
    
    /**
     * Generates the next geocoding case for the input address.
     * Single line input is delegated to generateCasesForSingleLine.
     */
    @Override
    protected boolean generateCases(IDataManager dataManager,
            ParsedAddress parsedAddr, GeocodeOptions options,
            InternalCandidateList candidateList) throws DataFetchException,
            CGGEInternalException, DataNotInitialisedException {
        AddressWord[] an1 = null;
        AddressWord[] an2 = null;
        AddressWord[] an3 = null;
        AddressWord[] an4 = null;
        AddressWord[] pc = null;
        AddressWord[] main = null;
        AddressWord[] blockAndLot = null;
        AddressWord[] lot = null;
        
        boolean supportOldAPI = false;
        if (supportOldAPI){
            options.getGeocodeConstraints().setFallbackToGeographic(true);
        }
        
        // Set on every call and before the single-line branch, so both input paths accept
        // candidates without a matching address number.
        options.getGeocodeConstraints().setMustMatchAddressNumber(false);
        
        // Flagged input goes to the single-line path, which shares m_tryCount with the switch
        // below, so the two paths are never mixed for one address.
        if (parsedAddr.isCustomFlagSet(16777216)) {
            return generateCasesForSingleLine(dataManager, parsedAddr, options, candidateList);
        }
        
        // Count 0 runs the per-field lookup and count 1 runs the chome retry. Any other count
        // falls through to return false.
        switch (m_tryCount) {
        case 0:
            m_tryCount++;
            // The copy is made only once. Later cases read fields from it because the live address
            // has its area and street fields cleared below.
            ParsedAddress savedParsedAddress = this.getSavedParsedAddress();
            if (savedParsedAddress == null) {
                savedParsedAddress = new ParsedAddress(parsedAddr.getCountry(), parsedAddr.getLanguage());
                savedParsedAddress.copy(parsedAddr);
                setSavedParsedAddress(savedParsedAddress);
            }
            if (supportOldAPI){
                pc =  savedParsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
                an1 = savedParsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
                an2 = savedParsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                an4 = savedParsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                blockAndLot = savedParsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
                main = savedParsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
            } else {
                // The street name field is read as block-and-lot and the address number field as
                // lot.
                an1 = savedParsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
                an2 = savedParsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
                an3 = savedParsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                an4 = savedParsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                blockAndLot = savedParsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                lot = savedParsedAddress.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE);           
            }
            
            final ICGGESoundex soundex = getSoundex();
            final ICGGEParser parser = getParser();
            
            // The fields are emptied so that only the search results recorded below describe them.
            // The address number field is left as it is.
            parsedAddr.setField(FieldType.AREA_NAME_1_FIELD_TYPE, null);
            parsedAddr.setField(FieldType.AREA_NAME_2_FIELD_TYPE, null);
            parsedAddr.setField(FieldType.AREA_NAME_3_FIELD_TYPE, null);
            parsedAddr.setField(FieldType.AREA_NAME_4_FIELD_TYPE, null);
            parsedAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, null);
            
            if (pc != null && pc.length == 1){
                DictSearchResult sr = searchFieldInData(pc[0].getWordChars(), FieldType.POST_CODE_FIELD_TYPE, 
                        soundex, parser, dataManager, options, false);
                addSearchFieldResult(FieldType.POST_CODE_FIELD_TYPE, sr);
            }
            
            // Only a field holding exactly one word is searched. A field with zero words or two
            // words gets no lookup here.
            if (an1 != null && an1.length == 1){
                DictSearchResult sr = searchFieldInData(an1[0].getWordChars(), FieldType.AREA_NAME_1_FIELD_TYPE,
                        soundex, parser, dataManager, options, false);
                addSearchFieldResult(FieldType.AREA_NAME_1_FIELD_TYPE, sr);
            } 

            if (an2 != null && an2.length == 1) {
                DictSearchResult sr = searchFieldInData(an2[0].getWordChars(),
                    FieldType.AREA_NAME_2_FIELD_TYPE, soundex, parser, 
                    dataManager, options, false);
                addSearchFieldResult(FieldType.AREA_NAME_2_FIELD_TYPE, sr);
            }
            if (an3 != null && an3.length == 1){
                DictSearchResult sr = searchFieldInData(an3[0].getWordChars(), FieldType.AREA_NAME_3_FIELD_TYPE,
                        soundex, parser, dataManager, options, false);
                addSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE, sr);
            }
            if (supportOldAPI){
                if (an4 != null && an4.length > 0) {                   
                    List<char[]> ooazaAndChomeCharList = getAddressWordCharList(an4);                
                    separateAreasAndBlockFromSingleLine(ooazaAndChomeCharList, null, parsedAddr, 
                            dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE, null);
                }
            } else if (an4 != null && an4.length == 1) {
                DictSearchResult sr = searchFieldInData(an4[0].getWordChars(),
                        FieldType.AREA_NAME_4_FIELD_TYPE, soundex, parser, dataManager, options, false);
                addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, sr);
            }
            // Only the first lot word is looked up, even when the field holds more than one.
            if (lot != null && lot.length > 0){
                DictSearchResult sr = findAddressNumber(lot[0].getWordChars(), soundex, parser, dataManager, options);
                addSearchFieldResult(FieldType.ADDRESS_NUMBER_FIELD_TYPE, sr);                
            }
            if (blockAndLot != null && blockAndLot.length > 0) {
                List<char[]> blockAndLotChars = getAddressWordCharList(blockAndLot);
                // Without a lot field, the street words hold block and lot together and must be
                // split. With one, the first street word is looked up as the street name directly.
                if (lot == null) {
                    separateAreasAndBlockFromSingleLine(blockAndLotChars, null, parsedAddr, 
                            dataManager, options, FieldType.STREET_NAME_FIELD_TYPE, null);
                } else {
                    DictSearchResult sr = searchFieldInData(blockAndLot[0].getWordChars(),
                            FieldType.STREET_NAME_FIELD_TYPE, soundex, parser, dataManager, options,
                            false);
                    addSearchFieldResult(FieldType.STREET_NAME_FIELD_TYPE, sr);
                }
            }
            return true;
            
        case 1:
            m_tryCount++;
            // Runs only when case 0 left area 4 empty. Otherwise control leaves the switch and the
            // method returns false with the count at 2.
            if (parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null) {
                savedParsedAddress = this.getSavedParsedAddress();
                an2 = savedParsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
                main = savedParsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                AddressWord[] blockAndLot1 = null;
                // Area 2 words take priority, and the street words are used only when area 2 is
                // empty. The chosen words are split with CHOME_FIELD as the target.
                if (an2 != null && an2.length > 0) {
                    blockAndLot1 = an2;
                } else {
                    blockAndLot1 = main;
                }
                if (blockAndLot1 != null && blockAndLot1 != null && blockAndLot1.length > 0) { 
                    List<char[]> blockAndLotChars = getAddressWordCharList(blockAndLot1);
                    separateAreasAndBlockFromSingleLine(blockAndLotChars, null, parsedAddr, 
                            dataManager, options, CHOME_FIELD, null);
                }
                return true;
            }
        }
        return false;
    }
    
    protected boolean generateCasesForSingleLine(IDataManager dataManager, ParsedAddress parsedAddr, 
            GeocodeOptions options, 
            InternalCandidateList candidateList)
            throws DataFetchException, CGGEInternalException,
            DataNotInitialisedException {
        
        // The untouched input is copied once per address, on the first single-line call.
        if (getSavedParsedAddress() == null) {
            ParsedAddress savedParsedAddress = new ParsedAddress(parsedAddr.getCountry(), parsedAddr.getLanguage());
            savedParsedAddress.copy(parsedAddr);
            setSavedParsedAddress(savedParsedAddress);
        }
        
        // re-generate original try from the recursively generated cases, if there are any available
        if (m_subTryList.size() > 0) {
            
            // remove the results which are recursively generated till we don't get back to the main first level cases
            for (int i = getSearchResultStackSize(); i > m_previousSearchResultStackSize; i--) {                
                restoreLastSearchResult();
            }
            
            // try the next case queued in the sub try list
            if (generateSubTry(m_subTryList, parsedAddr, dataManager, options)) {
                return true;
            }
        } 
            
        switch (m_tryCount) {
        case 0:
            m_tryCount++;

            // get main word chars from input
            AddressWord[] inputStreetWords = parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
            
            // find area names with pc keyword
            inputStreetWords = findPCAreaAndRemoveProbablePcsFromWords(inputStreetWords, parsedAddr, dataManager, options);
            // remove all the parsed delimiters from the input
            inputStreetWords = removeDelimiterWords(inputStreetWords);
            
            // convert to char array
            List<char[]> streetWordChars = getAddressWordCharList(inputStreetWords);
            
            // save this for easing single line address case            
            setSingleLineInputList(streetWordChars);
            
            // The street field is cleared because the split below records the areas and the block
            // as search results instead.
            parsedAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, null);
                      
            // chop area names and block
            if (streetWordChars != null) {                
                separateAreasAndBlockFromSingleLine(streetWordChars, parsedAddr, dataManager, options);
                
                // saving the formatted parsedAddress here for the recursive cases
                m_savedFormattedParsedAddress = new ParsedAddress(parsedAddr.getCountry(), parsedAddr.getLanguage());
                m_savedFormattedParsedAddress.copy(parsedAddr);
            
                // This becomes the baseline that every later case restores before applying its own
                // alternative split.
                this.saveDefaultSearchResult();
                m_previousSearchResultStackSize = this.getSearchResultStackSize();
                
                // Queues code 1 (chome-block substitution), so the next call refines this first
                // split before case 1 runs.
                m_subTryList.add(1);
                return true;
            }
            return false;
        // From here, a case whose generator declines falls into the next case, incrementing the
        // count each time, so one call keeps trying until a generator accepts. For example, if
        // cases 1 and 2 both decline, the count goes from 1 to 3 and case 3 runs in the same call.
        case 1:
            m_tryCount++;
            // We have to drop the already tried case
            this.restoreDefaultSearchResult();
            
            boolean tryThisCase = generateCaseForIncorrectChomeBlockSplit(dataManager, options);
            if (tryThisCase) {
                
                // The current result is saved and the depth recorded, so the queued sub-try is
                // rolled back to exactly this case's result.
                this.saveCurrentSearchResult();
                m_previousSearchResultStackSize = this.getSearchResultStackSize();
                
                m_subTryList.add(1);
                return true;
            }
        case 2:
            m_tryCount++;
            // We have to drop the previously already tried case
            this.restoreDefaultSearchResult();
            
            tryThisCase = generateCaseForIncorrectCityOoazaSplit(parsedAddr, dataManager, options);
            if (tryThisCase) {
                
                this.saveCurrentSearchResult();
                m_previousSearchResultStackSize = this.getSearchResultStackSize();
                
                // Queues codes 1, 2, 5 and 8, which generateSubTry maps to chome-block
                // substitution, chome-block split, ignored chome and ooaza-chome split.
                m_subTryList.add(1);
                m_subTryList.add(2);
                m_subTryList.add(5);
                m_subTryList.add(8);
                return true;
            }
                        
        case 3:
            m_tryCount++;
            // We have to drop the already tried case
            this.restoreDefaultSearchResult();
            tryThisCase = generateCaseForPartialCityName(parsedAddr, dataManager, options);
            if (tryThisCase) {
                this.saveCurrentSearchResult();
                m_previousSearchResultStackSize = this.getSearchResultStackSize();
                
                m_subTryList.add(1);
                return true;
            }
            
        case 4:
            m_tryCount++;
            // We have to drop the already tried case
            this.restoreDefaultSearchResult();
            tryThisCase = generateCaseForIngoredChome(parsedAddr, dataManager, options);
            if (tryThisCase) {
                this.saveCurrentSearchResult();
                m_previousSearchResultStackSize = this.getSearchResultStackSize();
                
                m_subTryList.add(1);
                return true;
            }
        // Case 5 only increments and falls into case 6. Entering at count 5 runs the ooaza-chome
        // split with the count raised to 7.
        case 5:
            m_tryCount++;
        case 6:
            m_tryCount++;
            // We have to drop the already tried case
            this.restoreDefaultSearchResult();
            tryThisCase = generateCaseForIncorrectOoazaChomeSplit(parsedAddr, dataManager, options);
            if (tryThisCase) {
                this.saveCurrentSearchResult();
                m_previousSearchResultStackSize = this.getSearchResultStackSize();
                // Code 6 has no case in generateSubTry, so it is dropped when reached and the next
                // code runs.
                m_subTryList.add(1);
                m_subTryList.add(2);
                m_subTryList.add(4);
                m_subTryList.add(5);
                m_subTryList.add(6);
                return true;
            }
            
        case 7:
            m_tryCount++;
            // We have to drop the already tried case
            this.restoreDefaultSearchResult();
            tryThisCase = generateSubOoazaCase(parsedAddr, dataManager, options);
            if (tryThisCase) {
                this.saveCurrentSearchResult();
                m_previousSearchResultStackSize = this.getSearchResultStackSize();
                m_subTryList.add(1);
                m_subTryList.add(2);
                m_subTryList.add(4);
                m_subTryList.add(5);
                m_subTryList.add(6);
                // Codes 9 and 10 re-queue themselves in generateSubTry when they succeed, so
                // sub-ooaza cases repeat for as long as the generator keeps accepting.
                m_subTryList.add(9);
                m_subTryList.add(10);
                return true;
            }
            // The extra increment runs only when case 7 declines. Entering at 7 with every
            // generator declining, the count goes 8, 9, 10, 11 and then 12, which matches no case
            // on a later call.
            m_tryCount++;
        case 8:
            m_tryCount++;
            // We have to drop the already tried case
            this.restoreDefaultSearchResult();
            tryThisCase = generateCaseForFullySkippedOoaza(parsedAddr, dataManager, options);
            if (tryThisCase) {
                this.saveCurrentSearchResult();
                m_previousSearchResultStackSize = this.getSearchResultStackSize();
                m_subTryList.add(1);
                m_subTryList.add(2);
                m_subTryList.add(4);
                m_subTryList.add(5);
                m_subTryList.add(6);
                m_subTryList.add(10);
                return true;
            }
            // The same extra step applies after case 8 declines, so falling through to case 9
            // leaves the count two higher than the case number.
            m_tryCount++;
        case 9:
            m_tryCount++;
            // We have to drop the already tried case
            this.restoreDefaultSearchResult();
            tryThisCase = generatePartialOoazaCases(parsedAddr, dataManager, options);
            if (tryThisCase) {
                this.saveCurrentSearchResult();
                m_previousSearchResultStackSize = this.getSearchResultStackSize();
                m_subTryList.add(1);
                m_subTryList.add(2);
                m_subTryList.add(4);
                m_subTryList.add(5);
                m_subTryList.add(6);
                m_subTryList.add(10);
                return true;
            }
        }

        // Reached when no generator accepted in this call, or when the count is past 9 and the
        // queue is empty.
        return false;
    }
    
    /**
     * Takes the code at the head of the queue and runs its generator. Codes 9 and 10 save the
     * current result, record the depth and append follow-up codes, including themselves, to
     * m_subTryList, which is the list the only outside call passes. The other codes return true
     * without saving. A declined or unknown code leads to a recursive call on the shortened list,
     * which returns false once the list is empty.
     */
    private boolean generateSubTry(List<Integer> subTries, ParsedAddress parsedAddr, 
            IDataManager dataManager, GeocodeOptions options) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
        
        int size = subTries == null ? 0 : subTries.size();  
        if (size > 0) {
            // The head is removed before its generator runs, so each queue entry is tried once
            // whatever the outcome.
            int tryCase = subTries.get(0);
            subTries.remove(0);
            switch (tryCase) {
            case 1:
                if (this.generateCaseForChomeBlockSubstition(dataManager, options)){
                    return true;
                }
                break;
            case 2:
                if (this.generateCaseForIncorrectChomeBlockSplit(dataManager, options)){
                    return true;
                }
                break;
            case 3:
                if (this.generateCaseForIncorrectCityOoazaSplit(parsedAddr, dataManager, options)){

                    return true;
                }
                break;
            case 4:
                if (this.generateCaseForPartialCityName(parsedAddr, dataManager, options)){
                    return true;
                }
                break;
            case 5:
                if (this.generateCaseForIngoredChome(parsedAddr, dataManager, options)){
                    return true;
                }
                break;
            case 7:
                if (this.generateCaseForFullySkippedOoaza(parsedAddr, dataManager, options)){
                    return true;
                }
                break;
            case 8:
                if (this.generateCaseForIncorrectOoazaChomeSplit(parsedAddr, dataManager, options)){
                    return true;
                }
                break;
            case 9:
                if (this.generateSubOoazaCase(parsedAddr, dataManager, options)){
                    this.saveCurrentSearchResult();                    
                    m_previousSearchResultStackSize = this.getSearchResultStackSize();
                    
                    // New codes go to the tail, behind any codes still waiting from the earlier
                    // case.
                    m_subTryList.add(1);
                    m_subTryList.add(2);
                    m_subTryList.add(4);
                    m_subTryList.add(5);
                    m_subTryList.add(6);
                    m_subTryList.add(9);
                    m_subTryList.add(10);
                    return true;
                }
                break;                
            case 10:
                if (this.generatePartialOoazaCases(parsedAddr, dataManager, options)){
                    this.saveCurrentSearchResult();                    
                    m_previousSearchResultStackSize = this.getSearchResultStackSize();
                    
                    m_subTryList.add(1);
                    m_subTryList.add(2);
                    m_subTryList.add(4);
                    m_subTryList.add(5);
                    m_subTryList.add(6);
                    m_subTryList.add(10);
                    return true;
                }
                break;
            }
            // Each recursive call removes one entry, so the depth is bounded by the queue length
            // at entry.
            return generateSubTry(subTries, parsedAddr, dataManager, options);
        }
        return false;
    }
    
}
