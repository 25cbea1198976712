package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.NZL.parser.NZL_Abbreviations;
import com.zalberio.mapmarker.NZL.parser.NZL_Directionals;
import com.zalberio.mapmarker.NZL.parser.NZL_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.Locale;

public class NZL_ScoringAddress extends EMEA_ScoringAddress
{
    /**
     * Shared by all instances and set up with the UK locale.
     */
    protected static StringScorer m_PlainScorer = new StringScorer(true, Locale.UK);
    private static final int MAX_SCORE_CACHE = 20;
    /**
     * A static cache of the 20 most recent scores, shared by every instance with no locking.
     * Newest entries go at index 0.
     */
    private static ItemsCachedScore[] m_scoreCache = new ItemsCachedScore[MAX_SCORE_CACHE];

    /**
     *
     * @param addr       the parsed Address from the input search
     */
    public NZL_ScoringAddress(Address addr)
    {
        super(addr);
    }

    /**
     * Scores the String values of the input item and the supplied target item
     * @param sourceAddrItem item from the parsed Address
     * @param targetAddrItem item from the candidate Address
     * @return the resulting score for the match between the Strings
     */
    @Override
    public double scoreItems(String sourceAddrItem, String targetAddrItem)
    {
        return scoreItems(sourceAddrItem, targetAddrItem, getStringScorer());
    }

    /**
     * Scores the String values of the pre-thoroughfare type of this ScoringAddress and the
     * supplied target thoroughfare item
     * @param targetThoroughfare target NZL_ThoroughfareType parsed from sourceAddress
     * @return the resulting score for the match between the NZL_ThoroughfareTypes
     */
    @Override
    public double scorePreThoroughfareType(String targetThoroughfare)
    {
        return scoreNZLThoroughfareType(getPreThoroughfareType(), targetThoroughfare);
    }

    /**
     * Scores the String values of the post-thoroughfare type of this ScoringAddress and the
     * supplied target thoroughfare item
     * @param targetThoroughfare target NZL_ThoroughfareType parsed from targetAddress
     * @return the resulting score for the match between the NZL_ThoroughfareTypes
     */
    @Override
    public double scorePostThoroughfareType(String targetThoroughfare)
    {
        return scoreNZLThoroughfareType(getPostThoroughfareType(), targetThoroughfare);
    }

    /**
     * Scores the String values of the pre-directional direction of this ScoringAddress and the
     * supplied target direction
     * @param targetDirection target NZL_Directional parsed from the candidate Address
     * @return the resulting score for the match between the NZL_Directionals
     */
    @Override
    public double scorePreDirectional(String targetDirection)
    {
        return scoreNZLDirectional(getPreDirectional(), targetDirection);
    }

    /**
     * Scores the String values of the post-directional direction of this ScoringAddress and
     * the supplied target direction
     * @param targetDirection  target NZL_Directional parsed from the candidate Address
     * @return the resulting score for the match between the NZL_Directionals
     */
    @Override
    public double scorePostDirectional(String targetDirection)
    {
        return scoreNZLDirectional(getPostDirectional(), targetDirection);
    }

    /**
     *
     * A score of 1.0 is assigned for a direct match. A score of 0.5 is assigned to directionals that are
     * relative. A score of 0.0 is assigned when there is no match
     * @param sourceDirStr directional extracted from parsed input address
     * @param targetDirStr directional extracted from candidate address
     * @return   score based on matches.
     */
    private double scoreNZLDirectional(String sourceDirStr, String targetDirStr)
    {
        NZL_Directionals.Directional dir0 = NZL_Directionals.getDirectional(sourceDirStr);

        NZL_Directionals.Directional dir1 = NZL_Directionals.getDirectional(targetDirStr);

        // Directionals are compared by identity, so two missing directionals score as a full
        // match.
        if (dir0 == dir1)
            return 1.0;  // same objects or both null is a match

        if (dir0 != null && dir0.isRelative(dir1))
        {
            return 0.50; // possible match if relative
        }

        return 0.0;
    }


    /**
     * First check if the Strings match exactly. Second check if the Proper name for the thoroughfare
     * types match exactly. This handles the case where the input thoroughfare is say "Boulevard" while
     * in the candidate it is "Blvd". Both these are "Boulevard" and so they should match.
     * @param sourceTTStr the thorough fare type parsed from the search string or scoring address
     * @param targetTTStr the thorough fare type parsed from the candidate street
     * @return  the score for the match. returned values are 1.0 for match and 0.0 for no Match.
     */
    private double scoreNZLThoroughfareType(String sourceTTStr, String targetTTStr)
    {
        NZL_ThoroughfareTypes.NZL_ThoroughfareType keyInfo0 = NZL_ThoroughfareTypes.getThoroughfareType(sourceTTStr);

        NZL_ThoroughfareTypes.NZL_ThoroughfareType keyInfo1 = NZL_ThoroughfareTypes.getThoroughfareType(targetTTStr);

        // Identical types, or both missing, score 1.0; if only one is missing the score is 0.
        if (keyInfo0 == keyInfo1)
            return 1.0;  // same objects or both null is a match

        if (keyInfo0 == null || keyInfo1 == null)
            return 0.0;

        if (keyInfo0.getProperTypeName().equalsIgnoreCase(keyInfo1.getProperTypeName()))
        {
            return 1.0;
        }

        return 0.0;
    }

    /**
     * First check if the item1 and item2 are the same. If not check if item1 and item2 are same
     * when abbreviations are expanded or abbreviated.
     * @param item1 the item from the parsed address or the target search item
     * @param item2 the second item to be checked
     * @param charsToIgnore the characters ignored while scoring
     * @param scorer the scorer used to compare the items
     * @return the estimated score for the match
     */
    protected double scoreItems(String item1, String item2, String charsToIgnore, StringScorer scorer)
    {

        double score = 0;
        String itemp1Temp = null;
        String itemp2Temp = null;

        // check if there is a match in scoring caches first.
        if (item1 != null && item2 != null)
        {
            ItemsCachedScore cachedScore = findCachedScore(item1, item2);

            if (cachedScore != null)
                return cachedScore.getScore();

            score = scorer.scoreString(item1, item2, charsToIgnore);
            if (score < 1.0)
            {
                // remember the scores to return the highest
                double score1 = 0.0;
                // Check  if item1 and item2 are the same when abbreviations are expanded.

                // expand the abbreviations of item1 or else use item1 for matching
                itemp1Temp = (NZL_Abbreviations.expandAbbreviations(item1) != null) ? NZL_Abbreviations.expandAbbreviations(item1) : item1;

                // expand the abbreviations of item2 or else use item2 for matching
                itemp2Temp = (NZL_Abbreviations.expandAbbreviations(item2) != null) ? NZL_Abbreviations.expandAbbreviations(item2) : item2;


                // only rescore if the expansion changed something
                if (!itemp2Temp.equalsIgnoreCase(item2) || !itemp1Temp.equalsIgnoreCase(item1))
                {
                    score1 = scorer.scoreString(itemp1Temp, itemp2Temp, charsToIgnore);
                    // keep the larger score
                    if (score1 > score)
                    {
                        score = score1;
                    }
                }
                if (score < 1.0)
                {

                    // Check  if item1 and item2 are the same when abbreviations are abbreviated.
                    //  The Abbreviated form of item1 or else use the item1 as matching
                    itemp1Temp = (NZL_Abbreviations.abbreviateWords(item1) != null) ? NZL_Abbreviations.abbreviateWords(item1) : item1;
                    // The Abbreviated form of item2 or else use the item2 as matching

                    itemp2Temp = (NZL_Abbreviations.abbreviateWords(item2) != null) ? NZL_Abbreviations.abbreviateWords(item2) : item2;


                    if (!itemp2Temp.equalsIgnoreCase(item2) || !itemp1Temp.equalsIgnoreCase(item1))
                    {
                        score1 = scorer.scoreString(itemp1Temp, itemp2Temp, charsToIgnore);

                        // keep the larger score
                        if (score1 > score)
                        {
                            score = score1;
                        }
                    }
                }
            }

            // store the scoring in case this combination is attempted again
            addIntoScoreCache(item1, item2, score);
        }
        else
        {
            // Null items skip both the cache and the abbreviation passes.
            score = scorer.scoreString(item1, item2, charsToIgnore);
        }

        return score;
    }

    private double scoreItems(String sourceAddrItem, String targetAddrItem, StringScorer scorer)
    {
        return scoreItems(sourceAddrItem, targetAddrItem, this.getCharsToIgnore(), scorer);
    }

    /**
     *  Class to cache items and their score to avoid comparing the same item pairs multiple times
     */
    class ItemsCachedScore
    {
        private String firstItem;
        private String secondItem;
        private double score;

        public ItemsCachedScore(String item1, String item2, double score)
        {
            firstItem = item1;
            secondItem = item2;
            this.score = score;
        }

        public double getScore()
        {
            return score;
        }

        public boolean equalItems(String item1, String item2)
        {
            if (item1 != null && item1.equals(firstItem) && item2 != null && item2.equals(secondItem))
                return true;
            else
                return false;
        }
    }

    private ItemsCachedScore findCachedScore(String item1, String item2)
    {
        ItemsCachedScore cachedScore = null;

        // The cache fills from index 0 with no gaps, so the first null slot ends the search.
        for(int i = 0; i < MAX_SCORE_CACHE; i++)
        {
            cachedScore = m_scoreCache[i];
            if (cachedScore == null)
                return null;

            if (cachedScore.equalItems(item1, item2))
                return cachedScore;
        }

        return null;
    }

    private void addIntoScoreCache(String item1, String item2, double score)
    {
        ItemsCachedScore cachedScore = new ItemsCachedScore(item1, item2, score);

        // Shifts every entry down one place, which drops the oldest at index 19, then puts the new
        // entry at the front.
        for (int i = MAX_SCORE_CACHE -2; i >= 0; i--)
        {
            m_scoreCache[i+1] = m_scoreCache[i];
        }
        m_scoreCache[0] = cachedScore;
    }

    private static String replaceHyphenWithSpace(String text)
    {
        if (text == null)
            return null;

        text = text.replace('-', ' ');

        return text;
    }
}
