/*
 * Builds XWG scoring addresses that share this helper's two caches, copies parsed addresses, and
 * hands out one static string scorer shared across the process.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

import java.util.HashMap;
import java.util.Map;

public class XWG_ScoringHelper implements IScoringHelper {

    /**
     * Static, so it is shared by every helper and by XWG_InternalPostalCandidate; a replacement
     * reaches only objects that fetch the scorer afterwards.
     */
    private static StringScorer m_stringScorer = new XWG_StringScorer();

    /**
     * Both caches are shared by every scoring address this helper creates; the area-names cache
     * fills the area-name slots and the general cache fills the rest.
     */
    Map m_areaNamesScoringCache = new HashMap();
    Map m_generalScoringCache   = new HashMap();

    public XWG_ScoringHelper() {
    }

    @Override
    public ScoringAddress makeScoringAddress(com.zalberio.mapmarker.common.Address addr,
    IConstraints constraints, IHandler handler) {
        XWG_ScoringAddress scoringAddress = new XWG_ScoringAddress(addr, m_areaNamesScoringCache, m_generalScoringCache);
        // Reads the chars to ignore from the given handler, which is then set on the constraints
        // on the next line.
        scoringAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
        constraints.setHandler( handler );
        return scoringAddress;
    }

    @Override
    public com.zalberio.mapmarker.common.Address makeParsedAddressCopy(com.zalberio.mapmarker.common.Address pa) {

        // Copies the address through the AddressImpl copy constructor.
        return new AddressImpl(pa);

    }

    @Override
    public StringScorer makeStringScorer() {
        // Returns the shared static instance, not a new scorer.
        return m_stringScorer;
    }

    /**
     * Set the StringScorer to use.
     * @param stringScorer A non-null StringScorer.
     */
    public static void setStringScorer(StringScorer stringScorer) {
        m_stringScorer = stringScorer;
    }

    public static StringScorer getStringScorer() {
        return m_stringScorer;
    }

}
