package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Map;

/**
 * EMEA ScoringAddress implementation.
 * Wraps the matcher functionality and provides hooks, where suitable,
 * for the EMEA specific implementation of StringScorer.
 */
public class EMEA_ScoringAddress extends ScoringAddress
{
    /**
     * Stays null until setStringScorer is called; doScore and scorePostCode1 dereference it, so it
     * must be set before any scoring.
     */
    StringScorer m_scorer = null;

    /**
     * Simply chains this call to the super class.
     */
    public EMEA_ScoringAddress(Address addr)
    {
        // This form keeps whatever caching defaults the superclass applies.
        super(addr);
    }

    /**
     * unweildy long form ctor; defers to the super class with the given
     * address and caching turned off.
     */
    public EMEA_ScoringAddress(AddressImpl addr, boolean dontUseStreetCache, boolean cacheStringPrePost,
                               boolean cacheStringPostPost) {
        // ensure caching *not* turned on.
        super( addr, false, false, false);
    }

    /**
     * unweildy long form ctor; defers to the super class...
     */
    public EMEA_ScoringAddress(Address addr, boolean dontUseStreetCache,
                               boolean cacheStringPrePost, boolean cacheStringPostPost)
    {
        // ensure caching *not* turned on.
        super( addr,false,false,false);
    }

    /**
     * returns the StringScorer object implementation for this instance.
     * @return reference to the StringScorer impl.
     */
    public StringScorer getStringScorer()
    {
        return m_scorer;
    }

    /**
     * sets the StringScorer object implementation for this instance.
     * @param stringScorer the StringScorer impl.
     */
    public void setStringScorer(StringScorer stringScorer)
    {
        m_scorer = stringScorer;
    }

    /** Scores two items with this instance's own scorer. **/
    public double scoreItems(String item1,String item2)
    {
        // Scores without disabling the short word bonus.
        return doScore(item1, item2, null, false);
    }

    /** Scores two strings with the short word bonus enabled. **/
    protected double doScore(String s1, String s2, Map m) {
        return doScore(s1, s2, m, false);
    }

    /**
     * wires in the usage of the EMEA string scorer.
     * This usage generally follows the super class
     * implementation in its structure; it diverges
     * where hooks to extensions for EMEA specific
     * functionality,... the StringScorer and the scoring extensions.
     */
    protected double doScore(String s1, String s2, Map m,
                             boolean bNoShortWordBonus) {

        // Two nulls count as a perfect match (1.0); one null against a value scores 0.0.
        if (s1 == null) {
            return ((s2 == null) ? 1.0d : 0.0d);
        }
        else if (s2 == null) {
            return 0.0d;
        }

        // A case-insensitive exact match returns 1.0 before characters are stripped or the scorer
        // is consulted.
        if (s1.equalsIgnoreCase(s2))    // exact match.
            return 1.0D;

        // check score cache.
        ItemsCachedScore score = findCachedScore(s1, s2);
        if( score != null )
            return score.getScore();

        // Ignored characters are stripped only after the exact match test, so strings differing
        // only in those characters still go through the scorer.
        if ((getCharsToIgnore() != null) &&! getCharsToIgnore().equals(""))
        {
            // strip away set of chars from both strings.
            s1 = StringUtilities.stripString(s1, getCharsToIgnore());
            s2 = StringUtilities.stripString(s2, getCharsToIgnore());
        }

        // delegate scoring to EMEA string scorer class.
        double dScore = getStringScorer().scoreString(s1, s2, bNoShortWordBonus);

        // Region subclasses may adjust the scorer's result here; the base hook returns it
        // unchanged.
        dScore = scoreExtensions( dScore, s1, s2, bNoShortWordBonus );

        // now that all scoring is done (regardless of method), cache the score
        addIntoScoreCache(s1, s2, dScore);
        return dScore;
    }



    /** scores the input against this address's postcode **/
    public double scorePostCode1(String input)
    {
        // get the score for the postcode
        String p = getPostCode1();
        // return the cached score, if there is one...
        ItemsCachedScore cachescore =  findCachedScore( input, p );
        // The cache lookup always returns null, so this always falls through to the scorer.
        if( cachescore != null )
            return cachescore.getScore();
        // otherwise, calculate the string score, then add it to the cache for next time
        double dScore = getStringScorer().scoreString( input, p ,  false);
        // Unlike doScore, the postcode path skips the null checks and character stripping and
        // passes the raw input to the scorer.
        addIntoScoreCache(input, p, dScore);
        return dScore;
    }

    /**
     * hook for region specific score adjustments; returns the score unchanged.
     */
    protected double scoreExtensions( double dScore, String s1, String s2, boolean bNoShortWordBonus)
    {
        // Override point for region-specific adjustments; the default leaves the score as
        // computed.
        return dScore;
    }



    // local copy of class for ItemsCachedScore.
    static class ItemsCachedScore
    {
        private double score;
        private String firstItem, secondItem;

        public ItemsCachedScore(String item1, String item2, double score)
        {
            this.firstItem = item1;
            this.secondItem = item2;
            this.score = score;
        }// end of ctor

        public double getScore()
        {
            return score;
        }

        public boolean equalItems(String item1, String item2)
        {
            // Both items must be non-null and equal case-sensitively for a cache hit.
            if ((item1 != null) && item1.equals(firstItem) && (item2 != null)
                        && item2.equals(secondItem))
                return true;
            else
                return false;
        }// end of equalItems()
    }// end of a class ItemsCachedScore


    // score caching is disabled; never finds a cached score.
    private ItemsCachedScore findCachedScore(String item1, String item2)
    {
        return null;
    }// end of findCachedScore()


    private static final int MAX_SCORE_CACHE = 20;

    /** Score caching is disabled; does nothing.
     */
    private void addIntoScoreCache(String item1, String item2,double dScore)
    {
        return;
    }// end of addIntoScoreCache().


    /** Computes the score between two words.
    */
    public double scoreStrings(String item1,String item2)
    {
        // Routes through the three-argument doScore, which keeps the short word bonus enabled.
        return doScore(item1, item2, null);
    }// end of scoreStrings()
}
