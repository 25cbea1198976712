/*
 * Describes one candidate split of a tagged single-line token list into a main part and a post
 * part, giving position-relative access to each part's tags, values and saint markers. Both parts
 * are index ranges into the shared tokens list. For a reverse split the post part takes the first
 * postSize tokens and main takes the rest; otherwise main comes first and post takes the last
 * postSize tokens. Part bounds, standardized strings and tag lookups are computed on first use and
 * cached. Main bounds are derived from the post count, so post setup always runs before main setup
 * completes. The static tagString builds the tagged list that these splits index into.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.TaggedToken;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/** This class contains metrics and flags derived from an address split, for use by IAddressSplitFilter tests.
 * All flags and metrics are only calculated if and when needed. */

public class FRA_SplitHelper
{
    public static final String KEY_INPUT_TOKENS = "FRA_KEY_INPUT_TOKENS";

    /**
     * The whole single-line token list, shared by both parts. Relative positions are turned into
     * absolute ones by adding the part's start index.
     */
    private TaggedTokenList tokens;
    private String inputMainAddress;
    private String inputPostAddress;
    private String standardizedMainAddress;
    private String standardizedPostAddress;
    private boolean bFromReverseSplit;

    /**
     * Bounds stay at -1 until the matching initializer runs. They remain -1 (size 0) when that
     * part's input string is null.
     */
    private boolean bMainSetup = false;
    private boolean bPostSetup = false;
    private int mainStartIdx = -1;
    private int mainEndIdx = -1;
    private int mainSize = -1;
    private int postStartIdx = -1;
    private int postEndIdx = -1;
    private int postSize = -1;

    /**
     * Per-part caches mapping a tag to its relative index, including -1 misses. They are created
     * only when the part's input string is non-null.
     */
    private HashMap<String,Integer> m_postAddressTokenIndex;
    private HashMap<String,Integer> m_mainAddressTokenIndex;

    /**
     * Source of saint markers for the saint queries. When null, those queries answer -1 or false.
     */
    private FRA_RetaggedTokenMap m_retaggedTokens;

    /**
     * Single-letter articles written with an apostrophe, matched case-sensitively; only "D" is
     * listed.
     */
    private static Set<String> SingleChatArticlesApostropheForm = new HashSet<String>();
    private static final List<String> validRegions;

    static
    {
        ArrayList<String> temp;
        temp = new ArrayList<String>();
        temp.add("ALSACE");
        temp.add("AQUITAINE");
        temp.add("AUVERGNE");
        temp.add("BASSE NORMANDIE");
        temp.add("BOURGOGNE");
        temp.add("BRETAGNE");
        temp.add("CENTRE");
        temp.add("CHAMPAGNE ARDENNE");
        temp.add("CORSE");
        temp.add("FRANCHE COMTE");
        temp.add("HAUTE NORMANDIE");
        temp.add("ILE FRANCE");
        temp.add("LANGUEDOC ROUSSILLON");
        temp.add("LIMOUSIN");
        temp.add("LORRAINE");
        temp.add("MIDI PYRENEES");
        temp.add("NORD PAS CALAIS");
        temp.add("PAYS LOIRE");
        temp.add("PICARDIE");
        temp.add("POITOU CHARENTES");
        temp.add("PROVENCE ALPES COTE AZUR");
        temp.add("RHONE ALPES");
        validRegions = Collections.unmodifiableList(temp);
	  
        SingleChatArticlesApostropheForm.add("D");
        SingleChatArticlesApostropheForm = Collections.unmodifiableSet(SingleChatArticlesApostropheForm);
    }
    
    /**
     * Only stores its inputs. No bounds or standardization are computed until a query needs them.
     */
    public FRA_SplitHelper(String main, String post, boolean bFromReverse, TaggedTokenList singleLineTokens, FRA_RetaggedTokenMap retags)
    {
        inputMainAddress = main;
        inputPostAddress = post;
        bFromReverseSplit = bFromReverse;
        tokens = singleLineTokens;
        m_retaggedTokens = retags;
    }

    public String getStandardizedPostAddress()
    {
        // Post uses standardizeAreaName while main uses standardizeString. A null result is not
        // cached and is recomputed on the next call.
        if (standardizedPostAddress == null)
            standardizedPostAddress = FRA_Standardizer.standardizeAreaName(inputPostAddress);
        return standardizedPostAddress;
    }


    public String getStandardizedMainAddress()
    {
        if (standardizedMainAddress == null)
            standardizedMainAddress = FRA_Standardizer.standardizeString(inputMainAddress);
        return standardizedMainAddress;
    }

    public int getMainCount()
    {
        if (!bMainSetup)
            initializeMainAddressInfo();
        return mainSize;
    }

    public int getPostCount()
    {
        if (!bPostSetup)
            initializePostAddressInfo();
        return postSize;
    }

    public String postTagAt(int position)
    {
        // Positions are relative to the post start. For example, with post starting at absolute
        // index 6, position 1 reads token 7.
        if (badIndex(position, false))
            return null;

        return tokens.getTag(getPostStartIdx() + position);
    }

    public String postValueAt(int position)
    {
        if (badIndex(position, false))
            return null;

        return tokens.getValue(getPostStartIdx() + position);
    }

    public String mainTagAt(int position)
    {
        if (badIndex(position, true))
            return null;

        return tokens.getTag(getMainStartIdx() + position);
    }


    public String mainValueAt(int position)
    {
        if (badIndex(position, true))
            return null;

        return tokens.getValue(getMainStartIdx() + position);
    }

    public int postIndexOfTag(String tag)
    {
        if (!bPostSetup)
            initializePostAddressInfo();

        // Returning here also keeps the null cache map out of use when there is no post address.
        if (postSize == 0)
            return (-1);

        // For efficiency reasons, we cache results of these key tests.
        Integer idx = m_postAddressTokenIndex.get(tag);
        if (idx == null)
        {
            idx = rangedIndexOfTag(tokens, tag, getPostStartIdx(), getPostEndIdx());
            // Misses are cached as -1 too, so a repeated query for an absent tag does not rescan
            // the list.
            m_postAddressTokenIndex.put(tag, idx);
        }
        return idx;
    }

    public boolean postContainsTag(String tag)
    {
        return rangedContainsTag(tokens, tag, getPostStartIdx(), getPostEndIdx());
    }

    public boolean postEqualsTag(int position, String tag)
    {
        // No bounds check is made here; the position is offset by the post start and passed
        // straight to the list.
        return ((tag != null) && (tokens != null) && (StringUtils.equals(tag, tokens.getTag(position + getPostStartIdx()))));
    }

    public int mainIndexOfTag(String tag)
    {
        if (!bMainSetup)
            initializeMainAddressInfo();

        if (mainSize == 0)
            return (-1);

        // For efficiency reasons, we cache results of these key tests.
        Integer idx = m_mainAddressTokenIndex.get(tag);
        if (idx == null)
        {
            idx = rangedIndexOfTag(tokens, tag, getMainStartIdx(), getMainEndIdx());
            m_mainAddressTokenIndex.put(tag, idx);
        }
        return idx;
    }

    public boolean mainContainsTag(String tag)
    {
        return rangedContainsTag(tokens, tag, getMainStartIdx(), getMainEndIdx());
    }

    public boolean mainEqualsTag(int position, String tag)
    {
        return ((tag != null) && (tokens != null) && (StringUtils.equals(tag, tokens.getTag(position + getMainStartIdx()))));
    }

    private void initializeMainAddressInfo()
    {
        if (inputMainAddress != null)
        {
            // Worked case with 8 tokens and post "75001 PARIS" (size 2): a forward split gives
            // main 0..5 and post 6..7. A reverse split gives post 0..1 and main 2..7.
            mainStartIdx = bFromReverseSplit ? getPostCount() : 0;
            // Main size is not counted from inputMainAddress; it is whatever the post part does
            // not cover.
            mainSize = tokens.size() - getPostCount();
            mainEndIdx = mainStartIdx + mainSize - 1;
            m_mainAddressTokenIndex = new HashMap<String,Integer>();
        }
        else
        {
            mainStartIdx = (-1);
            mainSize = 0;
            mainEndIdx = (-1);
        }
        bMainSetup = true;
    }

    protected void initializePostAddressInfo()
    {
        if (inputPostAddress != null)
        {
            // Counts whitespace-separated words of the post string. That count must equal the
            // number of list tokens the post part spans for the ranges to line up.
            postSize = new StringTokenizer(inputPostAddress).countTokens();
            postStartIdx = bFromReverseSplit ? 0 : tokens.size() - postSize;
            postEndIdx = postStartIdx + postSize - 1;
            m_postAddressTokenIndex = new HashMap<String,Integer>();
        }
        else
        {
            postSize = 0;
            postStartIdx = (-1);
            postEndIdx = (-1);
        }
        bPostSetup = true;
    }

    private int getMainStartIdx()
    {
        if (!bMainSetup)
            initializeMainAddressInfo();

        return mainStartIdx;
    }

    private int getPostStartIdx()
    {
        if (!bPostSetup)
            initializePostAddressInfo();

        return postStartIdx;
    }

    private int getPostEndIdx()
    {
        if (!bPostSetup)
            initializePostAddressInfo();

        return postEndIdx;
    }

    private int getMainEndIdx()
    {
        if (!bMainSetup)
            initializeMainAddressInfo();

        return mainEndIdx;
    }


    public boolean postEndsInTag(String tag)
    {
        int sz = getPostCount();
        // The sz > 0 guard keeps postTagAt from being called on an empty part.
        return ((sz > 0) && (postTagAt(sz - 1).equals(tag)));
    }

    public boolean mainEndsInTag(String tag)
    {
        int sz = getMainCount();
        return ((sz > 0) && (mainTagAt(sz - 1).equals(tag)));
    }

    public int postIndexOfSaint(int firstIdx)
    {
        return (indexOfSaint(firstIdx, getPostStartIdx(), getPostEndIdx()));
    }

    public int mainIndexOfSaint(int firstIdx)
    {
        return (indexOfSaint(firstIdx, getMainStartIdx(), getMainEndIdx()));
    }

    private int indexOfSaint(int firstIdx, int startLine, int endLine)
    {
        int start = firstIdx + startLine;
        if (m_retaggedTokens != null)
	        {
	            int loc = m_retaggedTokens.findSaint(start, endLine);
	            if (loc >= 0)
	                return loc - startLine;
	        }
        return (-1);
    }

    public boolean postTokenIsSaint(int idx)
    {
        return (tokenIsSaint(idx, getPostStartIdx(), getPostEndIdx()));
    }

    public boolean mainTokenIsSaint(int idx)
    {
        return (tokenIsSaint(idx, getMainStartIdx(), getMainEndIdx()));
    }


    private boolean tokenIsSaint(int firstIdx, int startLine, int endLine)
    {
        int start = firstIdx + startLine;
        // Only the upper bound is checked; firstIdx is expected to be non-negative.
        return ((m_retaggedTokens != null) && (start <= endLine) && (m_retaggedTokens.isSaint(start)));
    }

    public boolean postEndsInSaint()
    {
        // Checks the last token of the post part, given as an offset from the post start.
        return ((getPostCount() > 0) && tokenIsSaint(getPostCount() - 1, getPostStartIdx(), getPostEndIdx()));
    }

    public boolean mainEndsInSaint()
    {
        return ((getMainCount() > 0) && tokenIsSaint(getMainCount() - 1, getMainStartIdx(), getMainEndIdx()));
    }

    /**
     * Tag values assigned by tagString; other classes compare against them, e.g. the string
     * "ARTICLE".
     */
    static public final String TAG_NUMERIC = "NUMERIC";
    static public final String TAG_ALPHANUM = "ALPHANUM";
    static public final String TAG_POSTCODE = "POSTCODE";
    static public final String TAG_SINGLECHAR = "SINGLECHAR";
    static public final String TAG_ARTICLE = "ARTICLE";
    static public final String TAG_WORD = "WORD";
    static public final String TAG_AMPERSAND = "AMPERSAND";

    // Static methods

    public static TaggedTokenList tagString(String input)
    {
        // Returns null rather than an empty list for null or empty input.
        if (StringUtils.isEmpty(input))
            return null;

        // Comma, semicolon, colon and space all separate tokens, so "PARIS,75001" gives two
        // tokens; no other characters split.
        TaggedTokenList tokens = new TaggedTokenList(new StringTokenizer(input, ",;: "));
        TaggedToken nextToken = null;
        TaggedToken currentToken = null;

        // Walk through each token in the list and tag some set that are useful for this detection but not important to the scoring.
        for (int idx = 0; idx < tokens.size(); idx++)
        {
            currentToken = tokens.get(idx);
            if (idx + 1 < tokens.size())
                nextToken = tokens.get(idx + 1);
            else
                nextToken = null;

            // Tokens that already carry a tag are left unchanged.
            if (!currentToken.isTagged())
            {
                String currentValue = currentToken.getValue();
                // The order of the tests sets precedence. "75001" becomes POSTCODE, "12" becomes
                // NUMERIC and "12B" becomes ALPHANUM.
                if (StringUtils.isNumeric(currentValue))
                {
                    if (currentValue.length() == 5)
                        currentToken.setTag(TAG_POSTCODE);
                    else
                        currentToken.setTag(TAG_NUMERIC);
                }

                // Initially this is a catchall, but it could be broken into district number,
                // building number, etc etc.
                else if (StringUtilities.hasNumeric(currentValue))
                    currentToken.setTag(TAG_ALPHANUM);

                // Next the single chars are tagged. For allowing l'Avenue, we stop the tagging if it looks like a
                // contraction but the next token looks like a word with a few more chars in it.
                else if (currentValue.length() == 1 && !isSingleCharArticleForm(currentToken, nextToken))
                    currentToken.setTag(TAG_SINGLECHAR);

                // Next designate ampersand tokens.
                else if ("&&".equals(currentValue))
                    currentToken.setTag(TAG_AMPERSAND);

                // Standard articles recognized by the standardizer.
                else if (FRA_SingleLineComparatorUtils.tokenIsArticle(currentValue))
                    currentToken.setTag(TAG_ARTICLE);

                // Another notch up, we permit l'Avenue etc as articles as long as the next word has more than one char in it, e.g. L' Avenue
                // would instead be one letter then a regular non-article word.
                else if (isSingleCharArticleForm(currentToken, nextToken))
                    currentToken.setTag(TAG_ARTICLE);

                // Everything else is a word.
                else
                    currentToken.setTag(TAG_WORD);
            }
        }
        return tokens;
    }

    // Helper method for tagString: true for a single-char apostrophe-form article (e.g. D) followed by a token
    // of more than one char that starts with a letter.
    protected static boolean isSingleCharArticleForm(TaggedToken tok, TaggedToken next)
    {
        // Both tokens must be present, so a trailing "D" never qualifies.
        if ((tok != null) && (next != null) && (tok.getValue().length() == 1) && (next.getValue().length() > 1))
        {
            if ((SingleChatArticlesApostropheForm.contains(tok.getValue())))
            {
                if (Character.isLetter(next.getValue().charAt(0)))
                {
                    return (true);
                }
            }
        }
        return (false);
    }

    /**
     * Returns the position relative to startIdx, or -1 when not found or past endIdx.
     */
    public static int rangedIndexOfTag(TaggedTokenList list, String tag, int startIdx, int endIdx)
    {
        // indexOfTag scans forward from startIdx, so a first hit past endIdx means the tag is
        // absent from the range. For example, range 6..7 with the tag at 7 gives 1.
        int idx = list.indexOfTag(tag, startIdx);
        if ((idx < 0) || (idx > endIdx))
            return -1;

        return idx - startIdx;
    }

    public static boolean rangedContainsTag(TaggedTokenList list, String tag, int startIdx, int endIdx)
    {
        if (list == null)
            return (false);

        // A null list answers false here.
        int idx = list.indexOfTag(tag, startIdx);
        return ((idx >= 0) && (idx <= endIdx));
    }

    public static boolean stringContainsValidStandardizedRegionNameTokens(String main)
    {
        // Empty or null input answers false. Otherwise it is the same substring test over the
        // region list.
        if (StringUtils.isEmpty(main))
            return (false);

        // True if any region name occurs within the string.
        Iterator<String> it = validRegions.iterator();
        while (it.hasNext())
        {
            String region = it.next();
            if (main.contains(region))
                return true;
        }
        return false;
    }

    /** Check that the index is coherent */
    protected boolean badIndex(int position, boolean bMain)
    {
        // A negative position, or no token list at all, is rejected before any bounds are
        // initialized.
        if ((tokens == null) || (position < 0))
            return (true);

        int sz = tokens.size();
        // Bounds are checked against the whole list rather than the part's end index. A position
        // is accepted whenever start + position lies inside the list, and a -1 start (absent part)
        // is rejected.
        int start = bMain ? getMainStartIdx() : getPostStartIdx();
        // Bad if the start or the position falls outside the token list
        return ((start >= sz) || (start < 0) || (start + position >= sz));
    }
}
