/*
 * Supplies Finnish scoring objects: a single string scorer built at class load from the collation
 * rules below and shared by all callers. It also makes FIN_ScoringAddress instances that share
 * this helper's three score caches. makeScoringAddress also copies the characters to ignore from
 * the handler's street constants and installs that handler on the constraints.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FIN_ScoringHelper implements IScoringHelper {

    private final static String rules;

    static {
        // Setup default collation
        StringBuffer buf = new StringBuffer();
        buf.append("& a ; à , á , ä , â , ã, å, ae ");
        buf.append("& e ; é , è , ë , ê ");
        buf.append("& i ; ì , í , î , ï ");
        buf.append("& o ; ò , þ , ô , õ, ö, oe, ø ");
        buf.append("& u ; ù , ú , û , ü ");
        buf.append("& A ; À , Á , Ä , Â , Ã, Å , AE ");
        buf.append("& E ; É , È , Ë , Ê ");
        buf.append("& I ; Ì , Í , Î , Ï ");
        buf.append("& O ; Ò , Ô , Õ , Ö , OE , Ø ");
        buf.append("& U ; Ù , Ú , Û , Ü");
        rules = buf.toString();
        // The scorer is built inside this static block. m_stringScorer is declared later without
        // an initializer, so this value survives, but giving that field an initializer would run
        // after the block and overwrite it.
        setStringScorer(new StringScorer(true, new Locale("se", "SE"), rules));
    }

    private static FINLanguageSoundex soundex = new FINLanguageSoundex();
    
    /**
     * Each helper owns its caches, and every scoring address it makes is handed the same three
     * maps.
     */
    private Map m_mainAddrScoringCache = new HashMap();
    private Map m_areaNamesScoringCache = new HashMap();
    private Map m_generalScoringCache = new HashMap();
    private static StringScorer m_stringScorer;


    public FIN_ScoringHelper() {
        // Do nothing
    }

    /**
     * Chars to ignore are read from the given handler, which then replaces the constraints'
     * current handler.
     */
    public ScoringAddress makeScoringAddress(Address addr, IConstraints constraints, IHandler handler) {
        ScoringAddress scoringAddress = new FIN_ScoringAddress(addr, m_mainAddrScoringCache, m_areaNamesScoringCache, m_generalScoringCache);
        scoringAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
        constraints.setHandler(handler);
        return scoringAddress;
    }

    public static String getCollationRules() {
        return rules;
    }
    
    public static char getFirstNormChar(String s) {
        // Strips unwanted characters and words through the soundex helper, then upper-cases the
        // first remaining character.
        String res = soundex.removeUnwantedCharsAndWords(new String(new StringBuffer().append(s)));
        char c = Character.toUpperCase(res.charAt(0));
        return c;
    }

    public Address makeParsedAddressCopy(Address pa) {
        return new AddressImpl(pa);
    }    

    /**
     * Returns the one shared scorer, not a new one; setStringScorer replaces it for every helper
     * and scoring address at once.
     */
    public StringScorer makeStringScorer() {
        return m_stringScorer;
    }
    
    public static StringScorer getStringScorer() {
        return m_stringScorer;
    }
    
    public static void setStringScorer(StringScorer scorer) {
        m_stringScorer = scorer;
    }

}
