package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.StringDataItem;
import com.zalberio.mapmarker.autosuggest.filters.GeocompleteFilters;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.IMatchResult;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.INodeKeyFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.NodeFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTree;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTreeMatchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Standardises a token to its standard word,
 * e.g. 'FIELD','FLD','FLDS' are all aliases of the standard word 'FIELDS'.
 */
public class TokenStandardiser {

    private static final Logger LOG = LoggerFactory.getLogger(TokenStandardiser.class.getName());
    private final RadixTree<StringDataItem> m_altWordLookupTree;


    /**
     * The tree maps each alternative word to a data item whose value is the standard word.
     */
    public TokenStandardiser(final RadixTree<StringDataItem> altWordLookupTree) {
        m_altWordLookupTree = altWordLookupTree;
    }

    /**
     * @param text
     *              space separated words to standardise
     * @return
     *          searchString which will have alternative words for search string standardised
     */
    public String standardiseString(final String text) {
        return standardiseString(text, false, null);
    }

    /**
     * @param text
     *              space separated words to standardise
     * @param ignoreLastWord
     *              if true, will not match for final word, assumes that it is already in a standardised form e.g. when doing a wildcard search
     * @return
     *          searchString which will have alternative words for search string standardised
     */
    public String standardiseString(final String text, final boolean ignoreLastWord) {
        return standardiseString(text, ignoreLastWord, null);
    }

    /**
     * @param text
     *              space separated words to standardise
     * @param ignoreLastWord
     *              if true, will not match for final word, assumes that it is already in a standardised form e.g. when doing a wildcard search
     * @param preferences
     *              optional search preferences; enables fuzzy matching when set
     * @return
     *          searchString which will have alternative words for search string standardised
     */
    public String standardiseString(final String text, final boolean ignoreLastWord, final AddressSearchPreferences preferences)
    {
        // Splitting on single spaces means repeated spaces give empty tokens, and these go back
        // with their spacing kept. A null text throws.
        String[] tokens = text.split(" ");
        if(tokens.length == 0) {
            return text;
        }

        StringBuilder sb = new StringBuilder(text.length());
        int tokenCount = tokens.length;
        // Every token but the last is standardised here, so the last one can be left as typed when
        // ignoreLastWord is set.
        for(int i=0; i <tokenCount-1; i++) {
            String stdToken = standardiseWord(tokens[i], preferences);
            sb.append(stdToken);
            sb.append(' ');
        }
        String lastWord = tokens[tokenCount-1];
        if(ignoreLastWord) {
            sb.append(lastWord);
        }
        else
        {
            sb.append(standardiseWord(lastWord, preferences));
        }

        if(LOG.isDebugEnabled()) {
            LOG.debug("standardiseString('"+text+"'): found '"+sb.toString()+"'");
        }

        return sb.toString();
    }

    public String standardiseWord(final String word)
    {
        return standardiseWord(word, null);
    }

    /**
     * An exact match wins. Without one, fuzzy matching is tried only when preferences enable it
     * and the word is longer than two characters. If nothing is found, the word comes back
     * unchanged.
     */
    public String standardiseWord(final String word, final AddressSearchPreferences preferences) {
        StringDataItem stdWord = m_altWordLookupTree.find(word);
        String result = word;  // default behaviour is to return the same word
        if(stdWord == null)
        {
            // the word may not exist in the tree, but there may be a word close to it
            if(preferences != null && preferences.getFuzzySearch())
            {
                // words of two characters or fewer are too short to fuzzy search
                if(word.length() > 2)
                {
                    INodeKeyFilter keyFilter = GeocompleteFilters.getKeyFilter(result, null, false, false, preferences);
                    NodeFilter<StringDataItem> nodeFilter = new NodeFilter<>(keyFilter, null);
                    RadixTreeMatchResult<StringDataItem> altWordNodeMatchResult =  m_altWordLookupTree.find(word, nodeFilter);
                    if(null != altWordNodeMatchResult)
                    {
                        List<IMatchResult<StringDataItem>> dataItemsList = new ArrayList<>();
                        for (IMatchResult<StringDataItem> dataItem : altWordNodeMatchResult)
                        {
                            // A candidate is kept only when its key length is within
                            // maxEditDistance of the word and it starts with the same letter. For
                            // a 5-letter word with distance 2, keys of 3 to 7 letters are kept.
                            int minWordLengthCount = preferences.maxEditDistance() + 1;
                            if (Math.abs(dataItem.getKey().length() - word.length()) < minWordLengthCount
                                    && dataItem.getKey().charAt(0) == word.charAt(0))
                            {
                                dataItemsList.add(dataItem);
                            }
                        }


                        if (!dataItemsList.isEmpty()) {
                            if(dataItemsList.size() > 1) {
                                Collections.sort(dataItemsList);
                            }
                            // After sorting, the last element is taken, so the highest one in the
                            // result ordering wins.
                            result = dataItemsList.get(dataItemsList.size() - 1).getValue().getValue();
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("standardiseWord('" + word + "'): found "+Arrays.toString(dataItemsList.toArray())+" (fuzzy matches)");
                            }
                        } else {
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("standardiseWord('" + word + "'): found '" + result + "' (fuzzy match without matches)");
                            }
                        }
                    }
                }
                else
                {
                    if(LOG.isDebugEnabled()) {
                        LOG.debug("standardiseWord('" + word + "'): found '" + result + "' (too short for fuzzy matching)");
                    }
                }
            }
            else {
                if(LOG.isDebugEnabled()) {
                    LOG.debug("standardiseWord('" + word + "'): found '" + result + "' (strict search)");
                }
            }
        }
        else {
            result = stdWord.getValue();
            if(LOG.isDebugEnabled()) {
                LOG.debug("standardiseWord('"+word+"'): found '"+result+"' (standard word)");
            }
        }

        return result;
    }

    /**
     * Returns standard words reached through alias keys with this prefix, leaving out those that
     * already start with the prefix. Returns null when the tree or the lookup gives nothing, and
     * an empty set when every hit starts with the prefix.
     */
    public Set<String> getStandardisedWordsForPrefix(String prefix) {
        if(LOG.isDebugEnabled()) {
            LOG.debug("getStandardisedWordsForPrefix('"+prefix+"')");
        }

        Set<String> results = null;

        if(m_altWordLookupTree != null) {
            Set<String> stdWordSet = new HashSet<>();
            RadixTreeMatchResult<StringDataItem> result = m_altWordLookupTree.findAll(prefix);
            if(result != null)
            {
                for (IMatchResult<StringDataItem> matchResult : result) {
                    String stdWord = matchResult.getValue().getValue();

                    if (!stdWord.startsWith(prefix)) {
                        stdWordSet.add(stdWord);
                    }
                }
                results = stdWordSet;
            }
        }

        if(LOG.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("getStandardisedWordsForPrefix('"+prefix+"'): found ");
            if(results == null)
                sb.append("[ ]");
            else
                sb.append(Arrays.toString(results.toArray()));
            LOG.debug(sb.toString());
        }

        return results;
    }

}
