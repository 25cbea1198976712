/*
 * Turns a free-text or structured address query into ranked address suggestions. A text query is
 * normalised, optionally shortened with the substitution sets, split into words, and given
 * standard forms for every word but the last, plus alternative completions for the last word.
 * Optional bounds and location become SearchAreas, and a WeightedInternalResultFetcher produces
 * internal results that are wrapped in an AddressSearchResult. internalSearchNext resumes from a
 * previous internal result's matched length and joins four kinds of result: radix autosuggest
 * matches, category matches, house-number pattern matches and pseudo results. Each SearchInput
 * caches its own raw search results, so a repeated search is not run twice.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.AddressUtil;
import com.zalberio.mapmarker.autosuggest.dp.IAddressPtrFilter;
import com.zalberio.mapmarker.autosuggest.dp.RadixTreeMetaData;
import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.autosuggest.filters.GeocompleteFilters;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.autosuggest.utils.substitution.SubstitutionSetManager;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressSearchHandler
{
    private static final Logger LOG = LoggerFactory.getLogger(AddressSearchHandler.class.getName());
    /**
     * Passed unchanged as the word-type argument to SubstitutionSetManager.getShortestVersion when
     * a shortened search string is built.
     */
    private static int WORD_TYPES_TO_REMOVE = 41;
    /**
     * Matches a word-bounded house number: digits, then an optional uppercase letter, then
     * optionally '-', '/' or '\' followed by more digits and an optional uppercase letter. "12A",
     * "7-9" and "12/3B" match. "12a" does not, because no word boundary follows the digits.
     */
    private static final Pattern hnrPattern = Pattern.compile("\\b\\d+([A-Z])?((-|/|\\\\)\\d+([A-Z])?)?\\b");
    /**
     * Highest number of probable addresses a previous result may have for a pseudo result to be
     * built from a one-character last word; also passed as the count to the pseudo SearchResult.
     */
    private static final int MAX_PROBABLE_ADDRESS_FOR_PSEUDO_SEARCH = 100;
    /**
     * Highest number of probable addresses a previous result may have for a pseudo result to be
     * built whatever the length of the last word.
     */
    private static final int MIN_PROBABLE_ADDRESS_FOR_FULL_SEARCH = 10;
    /**
     * Field id that containsFieldMatch is asked about when deciding whether a house-number search
     * is still allowed on the last word.
     */
    private static final int STREET_FIELD = 8;
    /**
     * Cached on a SearchInput when a search returned null. It is compared by identity, so a later
     * pass skips both the repeated search and the result copy.
     */
    private static final SearchResults EMPTY_SEARCHRESULTS = new SearchResults(null,null);
    private final AutoSuggestHandler autoSuggestHandler;
    private final CategorySearchHandler categorySearchHandler;

    /**
     * The category handler is built from the same autosuggest handler, so both search the same
     * data set.
     */
    public AddressSearchHandler(AutoSuggestHandler autosuggestHandler)
    {
        this.autoSuggestHandler = autosuggestHandler;
        categorySearchHandler = new CategorySearchHandler(this.autoSuggestHandler);
    }

    /**
     * Leaves both collaborators null. Methods that reach the handler through
     * getAutoSuggestHandler() work only if that method is overridden. hasNonCategorySearchFields
     * treats a null category handler as "search normally".
     */
    AddressSearchHandler()
    {
        this.autoSuggestHandler = null;
        this.categorySearchHandler = null;
    }

    // perform a search using the default preferences and no location near preference
    public IAddressSearchResult searchAddress(String searchStr) throws SuggestFailureException
    {
        return searchAddress(searchStr, null, null);
    }

    public IAddressSearchResult searchAddress(String searchStr, Rectangle bounds, double[] location)
        throws SuggestFailureException
    {
        return searchAddress(searchStr, bounds, location, (AddressSearchPreferences) null);
    }

    /**
     * Structured-address path. Unlike the text path, no string preparation takes place here.
     * Bounds and location are checked and resolved, and the whole search is handed to a new
     * MultiFieldSearchHandler that calls back into this handler.
     */
    public IAddressSearchResult searchAddress(InputAddress inAddress, Rectangle bounds, double[] location,
        AddressSearchPreferences addrPrefs)  throws SuggestFailureException
    {
        if (addrPrefs == null) addrPrefs = getDefaultSearchPreferences();
        verifyLocationAndBounds(bounds, location);
        SearchAreas searchAreas = getSearchAreas(bounds, location);
        MultiFieldSearchHandler multiFieldSearchHandler = new MultiFieldSearchHandler (this);
        return multiFieldSearchHandler.searchAddress(inAddress, searchAreas, addrPrefs);
    }

    /**
     * Passes when either argument is null. location[0] and location[1] are given to pointInRect as
     * the point's two coordinates, so an array shorter than two elements fails here.
     */
    protected void verifyLocationAndBounds(Rectangle bounds, double[] location)
    {
        if (bounds != null && location != null && !bounds.pointInRect(location[0], location[1]))
        {
            throw new IllegalArgumentException("Location cannot be outside of bounds");
        }
    }

    /**
     * Returns a fresh instance, so callers may change it freely; searches with null preferences
     * use one, because internalSearch toggles the fuzzy flag temporarily.
     */
    AddressSearchPreferences getDefaultSearchPreferences()
    {
        return new AddressSearchPreferences();
    }

    /**
     * Returns null without checking bounds when the input cleans to nothing, or when a shortened
     * string is required but none could be made. Otherwise the areas are attached to the
     * SearchInput before the internal search runs.
     */
    public IAddressSearchResult searchAddress(String searchStr, Rectangle bounds, double[] location,
        AddressSearchPreferences addrPrefs)  throws SuggestFailureException
    {
        if (addrPrefs == null) addrPrefs = getDefaultSearchPreferences();
        SearchInput searchInput = prepareInputSearchString(searchStr, addrPrefs);
        if (LOG.isDebugEnabled() && searchInput != null)
            LOG.debug("searchAddress('" + searchStr + "') - using search string '" + searchInput + "'");
        IAddressSearchResult returnValue = null;
        if (searchInput != null)
        {
            verifyLocationAndBounds(bounds, location);
            SearchAreas searchAreas = getSearchAreas(bounds, location);
            searchInput.setSearchAreas(searchAreas);
            returnValue = this.searchAddress(searchInput, null, addrPrefs);
        }
        if (LOG.isDebugEnabled())
        {
            StringBuilder sb = new StringBuilder("searchAddress('" + searchStr +"'): found [");
            if (returnValue != null)
            {
                // Debug logging lists at most 200 results from the result iterator.
                for (Iterator<SimpleAddress> iter = returnValue.getResultIterator(200); iter != null && iter.hasNext(); )
                {
                    SimpleAddress addr = iter.next();
                    sb.append(" '" +addr + "'");
                }
            }
            sb.append(" ]");
            LOG.debug(sb.toString());
        }
        return returnValue;
    }

    /**
     * Any exception raised while the fetcher is built, including a SuggestFailureException, is
     * wrapped in a new SuggestFailureException. A fetcher with no results gives null rather than
     * an empty result object.
     */
    IAddressSearchResult searchAddress(SearchInput searchInput, AddressSearchInternalResults preFetchedResults,
        AddressSearchPreferences addrSearchPrefs)  throws SuggestFailureException
    {
        IAddressSearchResult result = null;
        if (LOG.isDebugEnabled())
            LOG.debug("searchAddress('" +searchInput.getInputString() + "') - unconditionally creating iterable results object ('" +searchInput+"')");
        try
        {
            WeightedInternalResultFetcher resultFetcher =
                new WeightedInternalResultFetcher(this, searchInput, addrSearchPrefs, preFetchedResults);
            if (!resultFetcher.isEmpty())
                result = makeSearchResult(resultFetcher, addrSearchPrefs, searchInput);
        }
        catch (Exception ioe)
        {
            throw new SuggestFailureException(ioe);
        }
        return result;
    }

    IAddressSearchResult makeSearchResult(Iterable<AddressSearchInternalResult> results,
        AddressSearchPreferences addrSearchPrefs, SearchInput searchInput)
    {
        return new AddressSearchResult(autoSuggestHandler, results, addrSearchPrefs,
            searchInput.getSearchString(), searchInput.getSearchAreas());
    }

    /**
     * When the preferences demand a shortened search string and shortening did not change the
     * input, the search is abandoned by returning null.
     */
    private SearchInput prepareInputSearchString(String searchStr, AddressSearchPreferences addrPrefs)
    {
        SearchInput searchInput = makeSearchInput(searchStr, addrPrefs);
        if (searchInput != null)
        {
            if (addrPrefs.isUseShortenedSearchString() && !searchInput.isShortenedInput())
                searchInput = null;
        }
        return searchInput;
    }

    /**
     * Gives null when neither bounds nor location is given. Given only a location, the handler's
     * whole extent is used as the bounds, and the recorded input bounds stay null.
     */
    protected SearchAreas getSearchAreas(Rectangle bounds, double[] location)
    {
        AutoSuggestHandler autoSuggestHandler = getAutoSuggestHandler();
        SearchAreas searchAreas = null;
        if (bounds != null || location != null)
        {
            searchAreas = autoSuggestHandler.getSearchAreas(
                bounds == null ? autoSuggestHandler.getExtent() : bounds, location);
            if (searchAreas != null) searchAreas.setInputBounds(bounds);
        }
        return searchAreas;
    }

    /**
     * Builds the SearchInput from the normalised text. The stdWords list gets one entry per word,
     * holding null where standardising changes nothing. An empty alternatives list becomes a null
     * array. The last flag records whether the search string is the shortened form.
     */
    protected SearchInput makeSearchInput(String inputStr, AddressSearchPreferences addrPrefs)
    {
        String cleansedStr = cleanString(inputStr);
        SearchInput searchInput = null;
        if (!MMUtils.isEmpty(cleansedStr))
        {
            String shortenedStr = addrPrefs.isUseShortenedSearchString() ? getShortenedVersion(cleansedStr) : null;
            String searchStr = shortenedStr == null ? cleansedStr : shortenedStr;
            List<String> stdWords = new ArrayList<>();
            List<String> lastWordAndAlts = new ArrayList<>();
            populateStdWords(searchStr, addrPrefs, stdWords, lastWordAndAlts);
            searchInput = new SearchInput(inputStr, searchStr, stdWords,
                lastWordAndAlts.isEmpty() ? null : lastWordAndAlts.toArray(new String[lastWordAndAlts.size()]), shortenedStr != null);
        }
        return searchInput;
    }

    /**
     * Gives null when no substitution manager exists, when the shortest version is empty, or when
     * it equals the input, so callers fall back to the cleansed string.
     */
    private String getShortenedVersion(String cleansedStr) 
    {
        SubstitutionSetManager substitutionSetManager =  getAutoSuggestHandler().getSubstitutionSetManager();
        if (substitutionSetManager != null)
        {        
            String shorter = substitutionSetManager.getShortestVersion(cleansedStr, WORD_TYPES_TO_REMOVE);
            if (!StringUtils.isEmpty(shorter) && !StringUtils.equals(shorter, cleansedStr))
            {
                return shorter;    
            }
        }
        return null;
    }
    

    /**
     * Splits on single spaces. For "main st london", "main" and "st" go through the standardiser,
     * each adding its standard form or null, and the last word adds null. Alternatives for the
     * prefix "london" go into lastWordAlts. With no standardiser, both lists stay empty.
     */
    private void populateStdWords(String searchStr, AddressSearchPreferences addrSearchPrefs,
            List<String> stdWords, List<String> lastWordAlts)
    {
        TokenStandardiser tokenStandardiser = getAutoSuggestHandler().getTokenStandardiser();
        if (tokenStandardiser != null && searchStr != null)
        {
            String[] words = searchStr.split(" ");
            final int wordCount = words.length;

            // the last word always stays as-is in the input string.  We are looking to fill in the
            // array elements that should be replaced by standard versions.
            for (int wordNdx = 0; wordNdx < wordCount - 1; ++wordNdx)
            {
                String word = words[wordNdx];
                String stdWord = tokenStandardiser == null ? null : tokenStandardiser.standardiseWord(word, addrSearchPrefs);
                if (word.equals(stdWord)) stdWord = null;
                stdWords.add(stdWord);
            }

            // we want to add all of the possible last word variants as alts into the results
            // so, the lastWordAlts List is insert with the possible permutations
            String word = words[wordCount - 1];
            stdWords.add(null);
            List<String> alts = getPossibleAltTokens(tokenStandardiser, word);
            if (alts != null) lastWordAlts.addAll(alts);
        }
    }

    protected String cleanString(String inputStr)
    {
        return StringNormalizer.normalise(inputStr);
    }

    // more characters remaining in the input string to be considered in future searches
    // if we have a potential match but not consumed all characters in the input
    // or if there are remaining characters in a multi-word input
    boolean moreCharactersLeftToMatch(SearchInput currSearchInput, AddressSearchInternalResult currResult)
    {
        return currResult.isFullInputMatch() == false;
    }

    /**
     * The search resumes after the characters the previous result matched, but only if both belong
     * to the same input field; otherwise it starts at 0. If the previous result matched "10 " in
     * "10 high st", the sub-input starts at offset 3 with "high st". Null is returned once the
     * offset reaches the end of the string.
     */
    protected AddressSearchInternalResults internalSearchNext(SearchInput searchInput, AddressSearchInternalResult previousSearchResult,
        AddressSearchPreferences searchPrefs) throws SuggestFailureException
    {
        if (LOG.isDebugEnabled()) LOG.debug(String.format("internalSearchNext(actual: '%s', search-key: '%s', alts: %s, prior search words: %s)",
            searchInput.getCleansedString(), searchInput.getSearchString(), searchInput.getLastWordAlts(),
            previousSearchResult == null ? "null" : Arrays.toString(previousSearchResult.getSearchWords())));
        int inputCharsMatched = 0;
        if (previousSearchResult != null && searchInput.isSameInputField(previousSearchResult.getSearchInput()))
            inputCharsMatched = previousSearchResult.getMatchedLen();
        String searchStr = searchInput.getSearchString();
        AddressSearchInternalResults  results = null;
        if (inputCharsMatched < searchStr.length())    // don't process past the end of the string
        {
            // nextWord is taken from the search string of the sub-input; the house-number check
            // reads the raw input word separately.
            SearchInput subInput = searchInput.getSubInput(inputCharsMatched);
            final String nextWord = subInput.getWordStartingAt(0);
            if (LOG.isDebugEnabled())
            {
                LOG.debug(String.format("internalSearch(actual: %s, search-key: '%s'): before end-of-string (%d vs %d) so about to call internalSearch('%s')",
                    searchInput.getStdString(), searchInput.getSearchString(),
                    previousSearchResult == null ? 0 : previousSearchResult.getSearchWordEnd(),
                    searchStr.length(), subInput.getSearchString()));
            }
            results = internalSearch(subInput, previousSearchResult, searchPrefs);
            if (LOG.isDebugEnabled()) LOG.debug("internalSearch('" +subInput.getSearchString()+"') internalSearch found: " +results);
            if (canSearchAddressNumber(searchPrefs, previousSearchResult, subInput))
            {
                // A house-number candidate is put at the front of the results, ahead of the
                // ordinary word matches for the same word.
                AddressSearchInternalResult hnrMatchResult = getPossibleHnrMatchResult(subInput, nextWord, previousSearchResult, null);
                if (hnrMatchResult != null)
                {
                    if (LOG.isDebugEnabled()) LOG.debug("internalSearch('" +searchStr+ "') we perform an addition search of word follows HNR pattern: '" +hnrMatchResult+ "'");
                    results = combineResults(results, hnrMatchResult, true);
                    if (LOG.isDebugEnabled()) LOG.debug("internalSearch('" +searchStr+ "') combineResults found: " +results);
                }
            }

            // An extended house number is appended after the other results. It is tried only after
            // a plain house-number match that has not itself been extended.
            if (canSearchOnExtendedHNR( previousSearchResult, subInput))
            {
                if (LOG.isDebugEnabled())LOG.debug("internalSearch('" +searchStr+ "', '" + nextWord +"'): checking for extended house number");
                AddressSearchInternalResult hnrMatchResult = getPossibleExtendedHNRMatchResults(previousSearchResult, subInput, nextWord);
                if (hnrMatchResult != null)
                {
                    results = combineResults(results, hnrMatchResult);
                }
            }
        }

        if (LOG.isDebugEnabled())
        {
            StringBuilder sb = new StringBuilder(String.format("internalSearchNext(actual: '%s', search-key: '%s', las word alts: %s, prior search words: %s): found [",
                searchInput.getStdString(), searchInput.getSearchString(), Arrays.toString(searchInput.getLastWordAlts()),
                previousSearchResult == null ? "[ ]" : Arrays.toString(previousSearchResult.getSearchWords())));
            if (results != null && results.iterator() != null)
            {
                for (Iterator iterator = results.iterator(); iterator.hasNext(); )
                {
                    AddressSearchInternalResult r = (AddressSearchInternalResult) iterator.next();
                    sb.append(" ");
                    if (r.getSearchResult() != null) sb.append(r.getSearchResult().getWord()); else sb.append("***");
                    sb.append("(");
                    sb.append(r.getMatchedFieldType());
                    sb.append(")");
                }
            }
            sb.append(" ]");
            LOG.debug(sb.toString());
        }
        return results;
    }

    /**
     * When more words follow, an extension is always allowed. On the last word it is allowed only
     * if the previous chain already matched the street field.
     */
    private boolean canSearchOnExtendedHNR(AddressSearchInternalResult previousSearchResult, SearchInput searchInput)
    {
        // only possible after an HNR match result that has not already been extended
        if (previousSearchResult != null && previousSearchResult.isHNRMatchResult()
            && !previousSearchResult.isExtendedHNRMatchResult())
        {
            return searchInput.isOnLastWord() == false ? true :  previousSearchResult.containsFieldMatch(STREET_FIELD);
        }
        return false;
    }

    /**
     * The extended number is built from this input's raw string and the previous house number. A
     * null result means no extension applies.
     */
    AddressSearchInternalResult getPossibleExtendedHNRMatchResults(AddressSearchInternalResult previousSearchResult,
        SearchInput searchInput, String word)
    {
        String extendedHouseNumber = AddressUtil.buildExtendedHouseNumber(searchInput.getInputString(),
            previousSearchResult.getHnr());
        if (extendedHouseNumber != null)
        {
            return getPossibleHnrMatchResult(searchInput, word, previousSearchResult, extendedHouseNumber);
        }
        return null;
    }

    /**
     * Uses the extended number if one is given, else the first raw input word, and accepts it only
     * if it contains the house-number pattern. The match end is the previous word end plus the
     * word length, plus one for a following space. An extended result is anchored on the previous
     * result's input and that result's predecessor, so it replaces the earlier house number rather
     * than following it.
     */
    AddressSearchInternalResult getPossibleHnrMatchResult(SearchInput sr, String searchWord,
        AddressSearchInternalResult previousSearchResult, String extendedHouseNumber)
    {
        String possibleHnrWord = null;
        if (extendedHouseNumber != null)
            possibleHnrWord = extendedHouseNumber;
        else
            possibleHnrWord = sr.getInputWordStartingAt(0);
        if (possibleHnrWord != null && isHnrPattern(possibleHnrWord))
        {
            final int searchEndNdx = calculateLastSearchWordEnd(previousSearchResult, sr) + calculateMatchLength(searchWord,
                sr.getSearchString(), searchWord.length());
            if (extendedHouseNumber != null)
            {
                sr = previousSearchResult.getSearchInput();
                previousSearchResult = previousSearchResult.getPreviousResult();
                return AddressSearchInternalResult.getExtendedHNRResultInstance(
                    searchEndNdx, possibleHnrWord, previousSearchResult, sr);
            }
            return AddressSearchInternalResult.getHNRResultInstance(
                searchEndNdx, possibleHnrWord, previousSearchResult, sr);
        }
        return null;
    }

    /**
     * With no previous result a house number can always be tried. After a result that already
     * holds a house number it never can, so a chain holds at most one. Otherwise it needs more
     * words to follow, or an earlier street-field match.
     */
    boolean canSearchAddressNumber(AddressSearchPreferences searchPrefs, AddressSearchInternalResult previousSearchResult,
        SearchInput searchInput)
    {
        // checks if we can continue a performing a search for an HNR number (house number)
        if ( searchPrefs == null || searchPrefs.canSearchStreetField())
        {
            if (previousSearchResult == null)
                return true;
            if (previousSearchResult.getHnr() == null)
            {
                if (searchInput.isOnLastWord() == false || previousSearchResult.containsFieldMatch(STREET_FIELD))
                    return true;
            }
        }
        return false;
    }

    private AddressSearchInternalResults combineResults(AddressSearchInternalResults results, AddressSearchInternalResult result)
    {
        return combineResults(results, result, false);
    }

    /**
     * Creates the container lazily. addFirst places the result ahead of every earlier entry.
     */
    private AddressSearchInternalResults combineResults(AddressSearchInternalResults results, AddressSearchInternalResult result, boolean addFirst)
    {
        if (results == null) results = new AddressSearchInternalResults();
        if (addFirst)
            results.addFirst(result);
        else
            results.add(result);
        return results;
    }

    /**
     * When results is null, otherResults itself is returned, so later combine calls add into that
     * same instance.
     */
    AddressSearchInternalResults combineResults(AddressSearchInternalResults results, AddressSearchInternalResults otherResults)
    {
        if (otherResults != null)
        {
            if (results == null)
                results = otherResults;
            else
                results.combine(otherResults);
        }
        return results;
    }

    /**
     * Uses find, so the pattern may match any word-bounded part of the word, not only the whole
     * word.
     */
    private boolean isHnrPattern(String word)
    {
        Matcher m = hnrPattern.matcher(word);
        return m.find();
    }

    //
    // Protected core search logic
    //
    // this func does the search core search logic.
    
    protected AddressSearchInternalResults internalSearch(SearchInput searchInput, AddressSearchInternalResult previousSearchResult,
        AddressSearchPreferences searchPrefs) throws SuggestFailureException
    {
        if (LOG.isDebugEnabled())
            LOG.debug("internalSearch(actual: '" + searchInput.getStdString() + "', search-key: '"
                + searchInput.getSearchString() + "')");
        AddressSearchInternalResults results;
        if (searchInput.isOnLastWord())
        {
            // if the last word of the search string is a prefix we do a search for all possible words

            AddressSearchInternalResults  fullResults = null;

            // do pseudoSearch
            AddressSearchInternalResult pseudoResult = doPseudoSearch(searchInput, previousSearchResult, searchPrefs);
            if (pseudoResult == null)
            {
                // do search
                results = internalSearch1(searchInput, previousSearchResult, searchPrefs,false);
                if (LOG.isDebugEnabled()) LOG.debug("internalSearch(actual: '" +searchInput.getSearchString() + " has results " +results);

                fullResults = combineResults(fullResults, results);

                boolean savedFuzzySearchFlag = searchPrefs.getFuzzySearch();
                // Alternative words are searched exactly, without fuzzy matching, and the flag is
                // restored afterwards, even when an exception is thrown inside the loop.
                searchPrefs.setFuzzySearch(false);
                try
                {
                    for (SearchInput altInput : searchInput.getLastWordAltSearchInputs())
                    {
                        results = internalSearch1(altInput, previousSearchResult, searchPrefs,false);
                        if (LOG.isDebugEnabled())
                            LOG.debug("internalSearch(actual: '" +searchInput.getSearchString() + "', search-key: '" +altInput.getSearchString() + "'): alt word '"+altInput.getSearchString() + "' has results " + results);
                        fullResults = combineResults(fullResults, results);
                    }
                }
                finally
                {
                    searchPrefs.setFuzzySearch(savedFuzzySearchFlag);
                }
            }
            else
            {
                fullResults = combineResults(fullResults, pseudoResult);
            }
            results = fullResults;
        }
        else
            results = internalSearch1(searchInput, previousSearchResult, searchPrefs,false);
        return results;
    }

    //
    // (package private) support methods
    //
    AddressSearchInternalResults internalSearch1(SearchInput searchInput, AddressSearchInternalResult previousSearchResult,
        AddressSearchPreferences searchPrefs, boolean matchFully) throws SuggestFailureException
    {
        AutoSuggestHandler autoSuggestHandler = getAutoSuggestHandler();
        AddressSearchInternalResults combinedResults = null;

        // first we do a regular autosuggest
        for (SearchInput currSearchInput : makeAllPossibleInputs(searchInput, searchPrefs))
        {
            SearchRequest req = this.makeSearchRequest(currSearchInput, previousSearchResult, searchPrefs, matchFully);
            if (hasNonCategorySearchFields(req))
            {
                // first check to see if we have already performed this search
                SearchResults searchResults = null;
                SearchResults savedResults = currSearchInput.getResults();
                if (savedResults != null)
                {
                    if (savedResults != EMPTY_SEARCHRESULTS)
                    {
                        if (LOG.isDebugEnabled()) LOG.debug ("internalSearch1(search-key: '" +currSearchInput+ "') found existing result, making a copy");
                        searchResults = autoSuggestHandler.makeResultCopyForRequest(req, savedResults);
                    }
                }
                else
                {
                    if (currSearchInput.isOnLastWord())
                    {
                        if (LOG.isDebugEnabled()) LOG.debug ("internalSearch1(search-key: '" +currSearchInput+ "') calling autoSuggestHandler.search()");
                        searchResults = autoSuggestHandler.search(req);
                    }
                    else
                    {
                        if (LOG.isDebugEnabled()) LOG.debug ("internalSearch1(search-key: '" +currSearchInput+ "') calling autoSuggestHandler.doIncrementalWordSearch()");
                        searchResults = autoSuggestHandler.doIncrementalWordSearch(req);
                    }
                    // The sentinel stores a null outcome, so it is not mistaken for a search that
                    // never ran.
                    currSearchInput.setResults(searchResults == null ? EMPTY_SEARCHRESULTS : searchResults);
                }

                AddressSearchInternalResults results = null;
                if (searchResults != null)
                {
                    results = new AddressSearchInternalResults();
                    results.createAndAddNewInternalResult(searchResults, previousSearchResult, currSearchInput);
                    if (LOG.isDebugEnabled()) LOG.debug ("internalSearch1(search-key: '" +currSearchInput+ "') results from autoSuggestHandler.*: " +results);
                }
                combinedResults = combineResults(combinedResults, results);
            }
            // then we do a category search.
            AddressSearchInternalResults categorySearchResult = getCategorySearchResults(
                previousSearchResult, currSearchInput, req);
            combinedResults = combineResults(combinedResults, categorySearchResult);
        }
       return combinedResults;
    }

    /**
     * True when no category handler exists, when types are unrestricted, or when at least one
     * allowed type is neither the category nor the subcategory field. Allowed types of only those
     * two fields give false, and so does an empty list, since the loop never runs.
     */
    private boolean hasNonCategorySearchFields(SearchRequest req)
    {
        if (categorySearchHandler == null) return true;
        List<Integer> allowedTypes = req.getAllowedTypes();
        if (allowedTypes == null) return true;
        final int catField = categorySearchHandler.getCategoryFieldID();
        final int subCatField = categorySearchHandler.getSubCategoryFieldID();
        for (Integer type : allowedTypes)
        {
            if (type.intValue() != catField && type.intValue() != subCatField)
                return true;
        }
        return false;
    }

    /**
     * Gives null unless getDataSetType() returns 1. Any failure in the category search is wrapped
     * in a SuggestFailureException.
     */
    AddressSearchInternalResults getCategorySearchResults(AddressSearchInternalResult prevResult,
        SearchInput searchInput, SearchRequest searchRequest) throws SuggestFailureException
    {
        try
        {
            if (!isPOIDataSet()) return null;
            return categorySearchHandler.searchCategories(prevResult, searchInput, searchRequest);
        }
        catch (Exception ioe)
        {
            throw new SuggestFailureException(ioe);
        }
    }

    protected boolean isPOIDataSet()
    {
        return getAutoSuggestHandler().getDataSetType() == 1;
    }

    /**
     * With fuzzy search on and a standardised input, the variants are tried in a fixed order. The
     * non-standard version comes first, if there is one, and then the full standard version. Next
     * comes the partial version with 2 standard words if there are more than 2, then the one with
     * 1 if there are more than 1. Three standard words give up to four variants. In every other
     * case only the input itself is searched.
     */
    private Iterable<SearchInput> makeAllPossibleInputs(SearchInput searchInput, AddressSearchPreferences addrSearchPreferences)
    {
        if (fuzzySearch(addrSearchPreferences) && searchInput.isStandardVersion())
        {
            List<SearchInput> searchInputList = new ArrayList<>(3);
            SearchInput nonStdInput = searchInput.getNonStdVersion();
            if (nonStdInput != null) searchInputList.add(searchInput.getNonStdVersion());
            searchInputList.add(searchInput);
            if (searchInput.getNumberOfStdWords() > 2) searchInputList.add(searchInput.getPartialStdVersion(2));
            if (searchInput.getNumberOfStdWords() > 1) searchInputList.add(searchInput.getPartialStdVersion(1));
            return searchInputList;
        }
        return Collections.singletonList(searchInput);
    }

    /**
     * Returns a new list of the standardised words for the prefix, or null when there are none.
     */
    private List<String> getPossibleAltTokens(TokenStandardiser tokenStandardiser, String prefix)
    {
        Collection<String> altTokens    = tokenStandardiser.getStandardisedWordsForPrefix(prefix);
        int n = altTokens == null ? 0 : altTokens.size();
        if (n > 0)
        {
            return new ArrayList<>(altTokens);
        }
        return null;
    }

    public AddressMetaData getAddressMetaData()
    {
        return autoSuggestHandler.getAddressMetaData();
    }

    /**
     * Needs a previous result and permission from allowPsuedoSearch, and builds on that result's
     * real result. A one-character word qualifies when the real result reports no more than 100
     * probable addresses. Longer words need no more than 10, so "h" with 50 candidates gives a
     * pseudo result and "hi" with 50 does not. The match end is the previous word end plus the
     * search length, and the previous request is reused.
     */
    protected AddressSearchInternalResult doPseudoSearch(SearchInput searchInput,
        AddressSearchInternalResult previousSearchResult, AddressSearchPreferences searchPrefs)
    {
        if (previousSearchResult != null && allowPsuedoSearch(searchInput, searchPrefs))
        {
            AddressSearchInternalResult  psuedoResult = null;
            AddressSearchInternalResult  usableSearchResult = previousSearchResult.getRealResult();

            if (usableSearchResult != null)
            {
                // checks if we should do a pseudo result in the search
                String searchStr = searchInput.getSearchString();
                final int searchWordLen = searchStr.length();
                if ((searchWordLen < 2 && usableSearchResult.hasMoreResultsThanMinimum(MAX_PROBABLE_ADDRESS_FOR_PSEUDO_SEARCH) == false) ||
                    usableSearchResult.hasMoreResultsThanMinimum(MIN_PROBABLE_ADDRESS_FOR_FULL_SEARCH) == false)
                {
                    // we only perform a psuedoSearch for the min length or if the number of results is below a threshold count
                    final int wordMatchLen = calculateLastSearchWordEnd(previousSearchResult, searchInput) + searchWordLen;
                    SearchResult searchResult = SearchResult.getInstance(searchStr,
                            null, usableSearchResult.getSearchResult().getSearchRequest(),
                            wordMatchLen, MAX_PROBABLE_ADDRESS_FOR_PSEUDO_SEARCH, true);
                    String[] lastWordAndAlts = getLastWordAndAlts(searchInput);
                    psuedoResult = AddressSearchInternalResult.getPsuedoResultInstance(lastWordAndAlts,
                        wordMatchLen, searchResult, previousSearchResult, searchInput);
                }
            }
            return psuedoResult;
        }
        return null;
    }

    /**
     * With alternatives, the array holds the last word of the search string followed by the
     * alternatives. Without any, it holds the whole search string as its single element.
     */
    private String[] getLastWordAndAlts(SearchInput searchInput)
    {
        String[] lastWordAlts = searchInput.getLastWordAlts();
        if (lastWordAlts != null)
        {
            String [] lastWords = new String[lastWordAlts.length + 1];
            lastWords[0] = StringNormalizer.getLastWord(searchInput.getSearchString());
            System.arraycopy(lastWordAlts, 0, lastWords, 1, lastWordAlts.length);
            return lastWords;
        }
        return new String[]{ searchInput.getSearchString() };
    }

    /**
     * Field restrictions come from the preferences. A previous result supplies its filters.
     * Filtering within bounds stays on only while the previous chain has no match other than a
     * house number, or when there is no previous result. Before the last word, and only when
     * alternatives exist, the key leaves out the last word, and the last word with its
     * alternatives becomes the key extensions.
     */
    SearchRequest makeSearchRequest(SearchInput searchInput, AddressSearchInternalResult previousSearchResult,
        AddressSearchPreferences searchPrefs, boolean matchFully)
    {
        SearchRequest req = new SearchRequest();
        applyAddressSearchPreferences(req, searchPrefs);
        req.setSearchAreas(searchInput.getSearchAreas());
        if (previousSearchResult != null)
        {
            previousSearchResult.setFilterList(req);
            req.setFilterWithinBounds(!previousSearchResult.hasNonHNRMatch());
        }
        else
            req.setFilterWithinBounds(true);
        String[] lastWordAlts = searchInput.getLastWordAlts();
        if (searchInput.isOnLastWord() == false && lastWordAlts != null)
        {
            req.setSearchKey(StringNormalizer.removeLastWord(searchInput.getSearchString(), true));
            req.setSearchKeyExtensions(getLastWordAndAlts(searchInput));
        }
        else
        {
            req.setSearchKey(searchInput.getSearchString());
            req.setSearchKeyExtensions(null);
        }
        req.setKeyFilter(GeocompleteFilters.getKeyFilter(req.getSearchkey(), req.getSearchKeyExtensions(),
            searchInput.isLastWordAlt(), matchFully, searchPrefs, searchInput.getStdWordPositions()));
        req.setAdditionalFilters(makeAdditionalFilters(previousSearchResult));
        req.setFuzzySearch(searchPrefs.getFuzzySearch());
        req.setMatchFully(matchFully);
        return req;
    }

    // no additional filters are applied
    List<IAddressPtrFilter> makeAdditionalFilters(AddressSearchInternalResult previousSearchResult)
    {
        return null;
    }

    /**
     * Gives null when there is no previous house number or when its numeric value is below 0.
     * Otherwise it filters by that numeric value.
     */
    IAddressPtrFilter makeAddressNumberFilter(AddressSearchInternalResult previousSearchResult)
    {
        String hnr = previousSearchResult == null ? null : previousSearchResult.getHnr();
        if (hnr != null)
        {
            int numericHNR = AddressUtil.getNumericAddressNumber(hnr);
            if (numericHNR > -1)
                return new AddrNumHashFilter(numericHNR);
        }
        return null;
    }

    private boolean fuzzySearch(AddressSearchPreferences searchPrefs)
    {
        return searchPrefs.getFuzzySearch();
    }

    /**
     * With a minimum of 3 match characters, "hig" still allows a pseudo result and "high" does
     * not. With fuzzy search off, one is always allowed.
     */
    private boolean allowPsuedoSearch(SearchInput searchInput, AddressSearchPreferences searchPrefs)
    {
        // if fuzzy search is enabled, we want to do a fuzzy search until
        // we have matched enough characters do we want to avoid doing a pseudo result
        // that shows all possible results with the correct prefix
        if (searchPrefs.getFuzzySearch())
        {
            int numCharsMatched = searchInput.getSearchString().length();
            return numCharsMatched <= searchPrefs.getMinMatchCharacters();
        }
        return true;
    }

    /**
     * Searchable fields take priority, and omitted fields are used only when no searchable fields
     * are set. The searchable list is copied before being cut to the indexed field ids, so the
     * preferences keep their own list. Searchable [3, 5] with indexed {3, 4} gives [3]. An empty
     * intersection is still set, which leaves category search as the only search.
     */
    void applyAddressSearchPreferences(SearchRequest req, AddressSearchPreferences addrSearchPrefs)
    {
        if (addrSearchPrefs != null)
        {
            List<Integer> searchableFieldIds = addrSearchPrefs.getSearchableFields();
            if (searchableFieldIds != null && !searchableFieldIds.isEmpty())
            {
                // only valid field types are used in the search list.
                // they have to be contained in the list returned by getFieldIds() in the TreeMetaData class
                RadixTreeMetaData treeMetadata = getAutoSuggestHandler().getRadixTreeMetaData();
                if (null != treeMetadata)
                {
                    Set<Integer> dataIndexedSearchFieldIds = treeMetadata.getFieldIDs();
                    searchableFieldIds = new ArrayList<Integer>(searchableFieldIds);
                    searchableFieldIds.retainAll(dataIndexedSearchFieldIds);
                }
                req.setAllowedTypes(searchableFieldIds);
            }
            else
            {
                List<Integer> fieldsToOmit = addrSearchPrefs.getOmittedFields();
                if (fieldsToOmit != null && !fieldsToOmit.isEmpty())
                    req.setIgnoreTypes(fieldsToOmit);
            }
        }
    }

    /**
     * Steps over one space after the match, but only when it lies before the final character. For
     * "10 high" with 2 matched, the character at 2 is a space and 2 < 6, so 3 is returned. For "10
     * " the check 2 < 2 fails, so 2 is returned.
     */
    static int calculateMatchLength(String resultStr, String searchString, int keyMatchLen)
    {
        if (keyMatchLen < (searchString.length() - 1) && searchString.charAt(keyMatchLen) == ' ')
            return keyMatchLen+1;
        return keyMatchLen;
    }

    /**
     * Same rule as the string overload, applied to the search string of the input.
     */
    static int calculateMatchLength(String resultStr, SearchInput searchInput, int keyMatchLen)
    {
        String searchString = searchInput.getSearchString();
        if (keyMatchLen < (searchString.length() - 1) && searchString.charAt(keyMatchLen) == ' ')
            return keyMatchLen+1;
        return keyMatchLen;
    }

    /**
     * Gives 0 when there is no previous result or when the two inputs belong to different input
     * fields, so word offsets restart in each field.
     */
    static int calculateLastSearchWordEnd(AddressSearchInternalResult previousResult, SearchInput currSearchInput)
    {
        if (previousResult == null) return 0;
        if (currSearchInput.getInputField() != previousResult.getSearchInput().getInputField()) return 0;
        return previousResult.getSearchWordEnd();
    }

    public String getFieldName(int id)
    {
        return autoSuggestHandler.getFieldName(id);
    }

    public List<Integer> getAddressFields()
    {
        return autoSuggestHandler.getAddressFields();
    }

    protected AutoSuggestHandler getAutoSuggestHandler()
    {
        return autoSuggestHandler;
    }

    /**
     * Hands the origin, radius and candidate limit straight to the handler's point bounds search.
     */
    public List<SimpleAddress> doPointDistanceSearch(DirectPosition origin, double radius, int maxCandidates)
        throws SuggestFailureException
    {
        return autoSuggestHandler.doPointBoundsSearch(origin, radius, maxCandidates);
    }
}
