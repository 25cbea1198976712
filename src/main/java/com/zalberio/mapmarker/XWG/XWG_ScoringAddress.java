package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.Map;

public class XWG_ScoringAddress extends ScoringAddress {

    // Cache used by doScore when no cache is passed in.
    private final Map m_generalCache;

    public XWG_ScoringAddress(Address addr, Map areaNamesCache, Map generalCache) {

        // The general cache serves the first eight score caches and the area-names cache the last
        // four; both may be null.
        super(addr, generalCache, generalCache, generalCache, generalCache, generalCache, generalCache,
        generalCache, generalCache, areaNamesCache, areaNamesCache, areaNamesCache, areaNamesCache );
        m_generalCache = generalCache;
    }

    public XWG_ScoringAddress(Address addr) {
        this(addr, null, null);
    }

    @Override
    public StringScorer getStringScorer() {
        return XWG_ScoringHelper.getStringScorer();
    }


    // We dont care about features.
    @Override
    public double scoreMainAddress(String candAddr) { return 0D; }

    // Fields not relevant here always score as a match.
    @Override
    public double scorePostAddress(String parsedAddress) { return 1D; }

    @Override
    public double scoreGenericField1(String dontCare) {return 1D; }


    @Override
    protected double doScore(String input1, String input2, Map cache,
    boolean bNoShortWordBonus) {

        // Fall back to the general cache
        if (cache == null) cache = m_generalCache;

        return super.doScore( input1, input2, cache, bNoShortWordBonus );
    }


    /*
     * Numeric postcodes score 0.2 for each of the last five digits that match;
     * anything else is scored by the superclass.
     */
    @Override
    public double scorePostCode1(String candPostCode) {

        String myPostcode = getPostCode1();
        // A null candidate against a null input scores 1, against a non-null input 0.
        if (myPostcode == null) return (candPostCode == null) ? 1D : 0D;
        if (myPostcode.equals(candPostCode)) return 1;
        try {
            // A non-numeric value on either side throws here and falls through to the superclass.
            // Numbers wider than five digits share the top slot: p1 / 10000 keeps all the leading
            // digits.
            int p1 = Integer.parseInt(myPostcode);
            int p2 = Integer.parseInt(candPostCode);
            // For example, 12345 against 12399: the digits 1, 2 and 3 match, giving 0.6.
            return ((p1 / 10000) == (p2 / 10000) ? 0.2D : 0D) +
            ((p1 % 10000) / 1000 == (p2 % 10000) / 1000 ? 0.2D : 0D ) +
            ((p1 % 1000) / 100 == (p2 % 1000) / 100 ? 0.2D : 0D) +
            ((p1 % 100) / 10 == (p2 % 100) / 10 ? 0.2D : 0D) +
            (p1 % 10 == p2 % 10 ? 0.2D : 0D);

        } catch (NumberFormatException nex) {
            return super.scorePostCode1(candPostCode);
        }
    }

}
