package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.utils.LinkedTailItem;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds data about a match. May be a match that is added to an already
 * partially matching match.
 *
 */
class AddressSearchInternalResult
    extends LinkedTailItem
    implements Comparable<AddressSearchInternalResult>
{
    protected static final Integer HNR_FIELD = FieldType.ADDRESS_NUMBER_FIELD_TYPE.getKey();
    protected static final Integer STREET_FIELD = FieldType.STREET_NAME_FIELD_TYPE.getKey();
    
    private final int m_searchWordEnd;
    private final int m_searchWordLen;
    private final int m_matchedField;
    private final SearchResult m_result;
    private final SearchInput m_searchInput;
    private boolean m_fallBackResult;
    private int m_searchedFieldID;
    /**
     * -1 marks the weight as not yet calculated; see getMatchWeight.
     */
    private int m_matchWeight = -1;

    /**
     * Constructor
     * 
     * @param searchEnd end of the matched search words
     * @param searchResult 
     * @param fieldID matched field ID
     * @param searchWordLen length of word matched by the result
     * @param searchInput 
     */
    AddressSearchInternalResult(int searchEnd, SearchResult searchResult, int fieldID, int searchWordLen, SearchInput searchInput) {
        // Created unlinked; callers attach the chain through setPrevious.
        super(null);
        m_searchWordEnd = searchEnd;
        m_result = searchResult;
        m_searchWordLen = searchWordLen;
        m_matchedField = fieldID;
        m_searchedFieldID = m_matchedField;
        m_fallBackResult = false;
        m_searchInput = searchInput;
        m_matchWeight = -1;
    }
    
    AddressSearchInternalResult copy(){
        return copy(m_result);
    }
    
    /**
     * Creates a copy of this result, linked to the same previous result,
     * holding the supplied search result.
     * 
     * @param searchResult
     * @return new result
     */
    AddressSearchInternalResult copy(SearchResult searchResult){
        // House number copies ignore the supplied search result, since they hold none. Pseudo
        // copies keep their search words.
        if(isHNRMatchResult()){
            return getHNRResultInstance(getSearchWordEnd(), getHnr(), getPreviousResult(), getSearchInput());
        }
        if(isPsuedoResult()){
            return getPsuedoResultInstance(getSearchWords(), getSearchWordEnd(), searchResult, getPreviousResult(), getSearchInput());
        }
        AddressSearchInternalResult r = new AddressSearchInternalResult(m_searchWordEnd, searchResult, m_matchedField, m_searchWordLen,
            m_searchInput);
        // setPrevious copies the previous result's fallback flag, so this result's own flag must
        // be restored afterwards, not before.
        r.setPrevious(getPreviousResult());
        r.m_fallBackResult = isFallbackResult();
        return r;
    }
    
    static AddressSearchInternalResult getHNRResultInstance(int searchEnd, String hnr, AddressSearchInternalResult prevSearchResult, SearchInput searchInput) {
        // Fails at creation instead of later, when isFullInputMatch or compareTo reads the search
        // input.
        if(searchInput == null){
            throw new NullPointerException();
        }
        return new HNRResult(searchEnd, hnr, prevSearchResult, searchInput);
    }
    
    static AddressSearchInternalResult getExtendedHNRResultInstance(int searchEnd, String hnr, AddressSearchInternalResult prevSearchResult, SearchInput searchInput) {
        if(searchInput == null){
            throw new NullPointerException();
        }
        return new HNRResult(searchEnd, hnr, prevSearchResult, searchInput, true);
    }
    
    static AddressSearchInternalResult getPsuedoResultInstance(String[] searchWords, int searchEnd, SearchResult searchResult, AddressSearchInternalResult prevSearchResult, SearchInput searchInput) {
        // Field ID -1 keeps pseudo results out of real field lookups. Word length comes from the
        // search result's word, so searchResult must be non-null.
        AddressSearchInternalResult r = new PsuedoResult(searchEnd, searchResult, -1, searchResult.getWord().length(), searchWords, searchInput);
        r.setPrevious(prevSearchResult);
        return r;
    }

    /**
     * The cached weight depends on the chain, so it is reset here. The fallback flag is inherited
     * from the new previous result, overwriting this one's.
     */
    public void setPrevious(AddressSearchInternalResult previous) {
        super.setPrevious(previous);
        if(previous != null){
            setFallbackResult(previous.isFallbackResult());
        }
        m_matchWeight = -1;
    }
    
    /**
     * Length matched by this input word.
     * 
     * @return
     */
    int getWordMatchLen(){
        return m_searchWordLen;
    }
    
    /**
     * Calculated lazily and cached, which also recurses down the previous chain once.
     */
    int getMatchWeight(){
        if(m_matchWeight == -1){
            calculateAndSetMatchWeight();
        }
        return m_matchWeight;
    }
    
    /**
     * Looks up the searched field, which setSearchedField can make differ from the matched field.
     * Null for pseudo and house number results.
     */
    List<AddressPtr> getAddressPtrs(){
        return isPsuedoResult() ? null : m_result.getAddressPtrMap().find(m_searchedFieldID);
    }
    
    AddressSearchInternalResult getPreviousResult(){
        return (AddressSearchInternalResult)previous();
    }
    
    int getSearchWordEnd(){
        return m_searchWordEnd;
    }
    
    SearchResult getSearchResult(){
        return m_result;
    }
    
    int getMatchedFieldType(){
        return m_matchedField;
    }
    
    /**
     * Returns all the match field types for this and all the previous results
     * in the chain or linked list if you prefer.
     * Pseudo results are skipped.
     * 
     * @return
     */
    List<Integer> getMatchedFieldTypes(){
        List<Integer> types = new ArrayList<Integer>();
        // Collected from this result back to the first, so the newest field comes first.
        for(AddressSearchInternalResult r = this;r != null; r=r.getPreviousResult()){
            if(!r.isPsuedoResult()){
                types.add(r.getMatchedFieldType());
            }
        }
        
        return types;
    }
    
    boolean containsFieldMatch(int fieldID){
        // Unlike getMatchedFieldTypes, pseudo results are included; their field ID is -1.
        for(AddressSearchInternalResult r=this; r != null; r=r.getPreviousResult()){
            if(r.getMatchedFieldType() == fieldID){
                return true;
            }
        }
        return false;
    }
    
    boolean isPsuedoResult(){
        return false;
    }
    
    boolean isHNRMatchResult(){
        return false;
    }
    
    boolean isExtendedHNRMatchResult(){
        return false;
    }
    
    boolean hasNonHNRMatch(){
        return getNonHNRResult() != null;
    }
    
    /**
     * Returns this when it is not a house number. Null when every result in the chain is one.
     */
    AddressSearchInternalResult getNonHNRResult(){
        AddressSearchInternalResult r = this;
        while(r != null){
            if(!r.isHNRMatchResult()){
                return r;
            }
            r=(AddressSearchInternalResult)r.previous();
        }
        return null;
    }
    
    boolean hasHNRMatch(){
        AddressSearchInternalResult r = this;
        while(r != null){
            if(r.isHNRMatchResult()){
                return true;
            }
            r=(AddressSearchInternalResult)r.previous();
        }
        return false;
    }
    
    /**
     * House number results override this, so the walk returns the nearest house number in the
     * chain, or null.
     */
    String getHnr(){
        AddressSearchInternalResult r = this;
        while(r != null){
            if(r.isHNRMatchResult()){
                return r.getHnr();
            }
            r=(AddressSearchInternalResult)r.previous();
        }
        return null;
    }
    
    /**
     * Length matched by this result after the end of the previous result.
     * 
     * @return
     */
    int getMatchedLen(){
        int prevMatchEnd = AddressSearchHandler.calculateLastSearchWordEnd(getPreviousResult(), getSearchInput());
        return (getSearchWordEnd()-prevMatchEnd);
    }
    
    /**
     * Updates the supplied filter adding in any ignore or allowed types.
     * <p>
     * That is any fields matched in this result or previous results
     * are ignored (EXCEPT for HNR, which is treated a little differently).
     * </p>
     * 
     * @param sr search request / filter to be updated
     */
    void setFilterList(SearchRequest sr) {        
        // A house number adds no ignore types of its own; the filters of the chain before it
        // apply.
        if(isHNRMatchResult()) {
            AddressSearchInternalResult prevr = (AddressSearchInternalResult)previous();
            if(prevr != null){
                prevr.setFilterList(sr);
            }
            if(!containsFieldMatch(STREET_FIELD)){
                // need to allow empty house number search by allowing street searches (fields)
                sr.setAllowedTypes(Arrays.asList(STREET_FIELD));
            }
        }
        else {
            // update ignore list
            List<Integer> ignoreList = getMatchedFieldTypes();
            
            List<Integer> currIgnoreList = sr.getIgnoreTypes();
            if(currIgnoreList != null) {
                ignoreList.addAll(currIgnoreList);
            }
            sr.setIgnoreTypes(ignoreList);
    
            // update allowed address list
            sr.appendAllowedAddressPtrList(getAddressPtrs());
        }
    }
    
    /**
     * Total of all the counts of probable results for all the matched fields and
     * their probable address pointers
     * 
     * @return
     */
    int countProbableResults(){
        // No address pointers counts as zero.
        int probableAddressCount = 0;
        List<AddressPtr> addrPtrs = getAddressPtrs();
        if(addrPtrs != null){
            for(AddressPtr addrPtr : addrPtrs){
                probableAddressCount += addrPtr.getAddressIDCount();
            }
        }
        return probableAddressCount;
    }
    
    /**
     * Optimised version of countProbableResults() that stops once the minimum is exceeded.
     * @param min
     * @return
     */
    boolean hasMoreResultsThanMinimum(int min){
        // True once the running total strictly exceeds min. Example: counts 3 then 4 with min 5
        // returns true after the second. No pointers always gives false.
        int probableAddressCount = 0;
        List<AddressPtr> addrPtrs = getAddressPtrs();
        if(addrPtrs != null){
            for(AddressPtr addrPtr : addrPtrs){
                probableAddressCount += addrPtr.getAddressIDCount();
                if(probableAddressCount > min){
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * No search words for this class.
     * Override in {@link PsuedoResult}.
     * 
     * @return
     */
    String[] getSearchWords(){
        return null;
    }
    
    /**
     * 
     * @return true if the search result has address pointers for the matched field.
     */
    boolean hasMoreAddress(){
        // Skips a leading pseudo result and any house number results. Checks the matched field,
        // not the searched field.
        SearchResult sr = getRealResult().getSearchResult();
        return !ListUtils.isEmpty(sr.getAddressPtrMap().find(m_matchedField));
    }
    
    /**
     * 
     * @return this result if it has the search results, if not look on the previous results
     */
    AddressSearchInternalResult getRealResult(){
        AddressSearchInternalResult r=this;
        if(r.isPsuedoResult()){
            r = getPreviousResult();
        }
        return r.getNonHNRResult();
    }
    
    boolean isFallbackResult(){
        return m_fallBackResult;
    }
    
    void setFallbackResult(boolean fallback){
        m_fallBackResult = fallback;
    }
    
    void setSearchedField(int searchedFieldID){
        m_searchedFieldID = searchedFieldID;
    }
    
    int getSearchedField(){
        return m_searchedFieldID;
    }
    
    String getMatchedString(){
        return m_result == null ? null : m_result.getWord();
    }
    
    /**
     * Weight is the average of the previous chain weight and this weight, weighted by word end.
     * Example: previous 80 ending at 6, this 100 ending at 10 gives (80*6 + 100*4)/10 = 88, with
     * integer division truncating. When a previous result exists, getSearchWordEnd() must be above
     * zero. Two 100s skip the arithmetic and give exactly 100.
     */
    private void calculateAndSetMatchWeight() {
        AddressSearchInternalResult previous = getPreviousResult();
        int currWeight = getInternalMatchWeight();
        if(previous != null){
            int previousWeight = previous.getMatchWeight();
            if(previousWeight == 100 && currWeight == 100){
                m_matchWeight =  100;
            }
            else{
                int totalMatchLen = getSearchWordEnd();
                int previousMatchLen = getPreviousResult().getSearchWordEnd();
                int combinedScore = ((previousWeight * previousMatchLen) + (currWeight * (totalMatchLen-previousMatchLen)));
                m_matchWeight =  combinedScore / totalMatchLen;
            }
        }
        else{
            m_matchWeight =  currWeight;
        }
    }
    
    /**
     * Match weight just for this field.
     */
    int getInternalMatchWeight(){
        return m_result == null ? 0 : m_result.getMatchWeight();
    }
    
    /**
     * Psuedo result that wraps the search string.
     *
     */
    private static class PsuedoResult extends AddressSearchInternalResult {
        
        private final String[] m_searchWords;

        PsuedoResult(int searchEnd, SearchResult searchResult, int fieldID, int searchWordLen, String[] searchWords, SearchInput searchInput) {
            super(searchEnd, searchResult, fieldID, searchWordLen, searchInput);
            m_searchWords = searchWords;
        }
        
        @Override
        boolean isPsuedoResult(){
            return true;
        }
        
        @Override
        List<AddressPtr> getAddressPtrs(){
            return null;
        }
        
        String[] getSearchWords(){
            return m_searchWords;
        }

        public boolean isFullInputMatch(){
            return true;
        }
        
        int getInternalMatchWeight() {
            return 100;
        }
    };
    
    /**
     * Special match for house number style results. HNR has no search
     * result and has to be dummied up in this result.
     *
     */
    private static class HNRResult extends AddressSearchInternalResult {
        
        private final String m_hnr;
        private final boolean m_extendedHnr;
        
        HNRResult(int searchEnd, String hnr, AddressSearchInternalResult prevSearchResult, SearchInput searchInput) {
            // Has no search result. The word length passed here is unused, because getWordMatchLen
            // returns the house number's length.
            super(searchEnd, null, HNR_FIELD, 0, searchInput);
            setPrevious(prevSearchResult);
            m_hnr = hnr;
            m_extendedHnr = false;
        }
        
        HNRResult(int searchEnd, String hnr, AddressSearchInternalResult prevSearchResult, SearchInput searchInput, boolean extHNR) {
            super(searchEnd, null, HNR_FIELD, 0, searchInput);
            setPrevious(prevSearchResult);
            m_hnr = hnr;
            m_extendedHnr = extHNR;
        }

        @Override
        boolean isHNRMatchResult(){
            return true;
        }
        
        @Override
        boolean isExtendedHNRMatchResult(){
            return m_extendedHnr;
        }
        
        @Override
        int getWordMatchLen(){
            return m_hnr.length();
        }
        
        @Override
        List<AddressPtr> getAddressPtrs(){
            return null;
        }
        
        @Override
        String getHnr(){
            return m_hnr;
        }

        /**
         * Only a full match when the input cursor is on its last word.
         */
        public boolean isFullInputMatch(){
            return getSearchInput().isOnLastWord();
        }
        
        int getInternalMatchWeight() {
            return 100;
        }
    };
    
    public boolean isFullInputMatch() {
        return m_result != null && m_result.isFullInputMatch();
    }
    
    public SearchInput getSearchInput() {
        return m_searchInput;
    }
    
    /**
     * Larger means better. A full input match outranks any partial one. Ties fall through match
     * weight, extended house number, input field or word end, then plain house number results. The
     * result is not consistent with equals.
     */
    public int compareTo(AddressSearchInternalResult o) {
        boolean isFullMatch = isFullInputMatch();
        if(isFullMatch == o.isFullInputMatch()) {
            int c = getMatchWeight()-o.getMatchWeight();
            if(c == 0){
                c = compareExtendedHNR(o);
            }
            if(c == 0){
                c = compareMatchedWordLen(o);
            }
            if(c == 0) {
                // make sure that an HNR that has the same weight as another is always ranked higher
                boolean isHnrResult = isHNRMatchResult();
                if(isHnrResult != o.isHNRMatchResult()) {
                    return isHnrResult ? 1 : -1;
                }
            }
            return c;
        }
        else if(isFullMatch) {
            return 1;
        }
        else {
            return -1;
        }
    }
    
    /**
     * An extended house number loses to a plain one (-1 or 1) unless its own previous result ranks
     * strictly higher. In that case this returns 0 and later tie-breakers decide. Without previous
     * results on both sides, prevC stays 0 and the extended one always loses.
     */
    private int compareExtendedHNR(AddressSearchInternalResult o) {
        boolean isExtHnrMatch = isExtendedHNRMatchResult();
        boolean otherIsExtHnrMatch = o.isExtendedHNRMatchResult();
        if(isExtHnrMatch != otherIsExtHnrMatch){
            int prevC = 0;
            AddressSearchInternalResult p1 = getPreviousResult();
            AddressSearchInternalResult p2 = o.getPreviousResult();
            if(p1 != null && p2 != null){
                prevC = p1.compareTo(p2);
            }
            if(isExtHnrMatch && prevC <= 0){
                return -1;
            }
            if(otherIsExtHnrMatch && prevC >= 0){
                return 1;
            }
        }
        return 0;
    }
    
    /**
     * Results from different input fields are ordered by whether this one comes from the main
     * field, regardless of the other's word end. Otherwise a result reaching further into the
     * input ranks higher.
     */
    private int compareMatchedWordLen(AddressSearchInternalResult o) {
        SearchInput searchInput = getSearchInput();
        if(!searchInput.isSameInputField(o.getSearchInput())){
            if(searchInput.isMainFieldInput()){
                // rank higher more important field match
                return 1;
            }
            else{
                return -1;
            }
        }
        return getSearchWordEnd()-o.getSearchWordEnd();
    }
    
    /**
     * Prints -1 for the weight if it has not been calculated yet.
     */
    public String toString(){
        return String.format(
                "AddressSearchInternalResult(result: %s, searchedField: %d, matchedField: %d, searchWordEnd/Len: %d/%d matchWeight: %d)",
                m_result, m_searchedFieldID, m_matchedField, m_searchWordEnd, m_searchWordLen, m_matchWeight);
    }
}
