package com.zalberio.mapmarker.SWE;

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

@SuppressWarnings("unchecked")
public class SWE_ScoringHelper implements IScoringHelper {
	//
	// Define the Collation Rules.
	//
	private static final String rules;

	/**
	 * The soundex instance is shared by all helpers and used only to normalize a first character.
	 */
	private static SWELanguageSoundex soundex = new SWELanguageSoundex();

    private Map m_mainAddrScoringCache;
    private Map m_areaNamesScoringCache;
    private Map m_generalScoringCache;

    private static StringScorer m_stringScorer;

	static {
        // Each "& X ; ..." rule makes the listed accented letters variants of X in collation.
        StringBuffer buf = new StringBuffer();

        //Rules for Swedish language .
        // a , a with grave accent
        // & X ; Y => X, Y are variations of Y, Y is the key
        buf.append("& a ; \u00E0 , \u00E1 , \u00E4 , \u00E2 , \u00E3, \u00E5, ae ");

        // e , e with grave accent, e with double dot, e with circumflex
        buf.append("& e ; \u00E9 , \u00E8 , \u00EB , \u00EA ");

        // i , i with grave accent, i with accute accent, i with circumflex, i with double dot
        buf.append("& i ; \u00EC , \u00ED , \u00EE , \u00EF ");

        // o , o with grave accent, o with circumflex, o with tilde, o with two dots over it, oe, o with stroke
        buf.append("& o ; \u00F2 , \u00FE , \u00F4 , \u00F5, \u00F6, oe, \u00F8 ");

        // u, u with grave accent, u with accute accent, u with circumflex, u with double dot
        buf.append("& u ; \u00F9 , \u00FA , \u00FB , \u00FC ");

        // A, A with grave accent
        buf.append("& A ; \u00C0 , \u00C1 , \u00C4 , \u00C2 , \u00C3, \u00C5 , AE ");

        // E, E with grave accent, E with double dot, E with circumflex
        buf.append("& E ; \u00C9 , \u00C8 , \u00CB , \u00CA ");

        // I, I with grave accent, I with accute accent, I with double dot
        buf.append("& I ; \u00CC , \u00CD , \u00CE , \u00CF ");

        // O, O with circumflex, O with tilde, O with double dot, OE, O with stroke
        buf.append("& O ; \u00D2 , \u00D4 , \u00D5 , \u00D6 , OE , \u00D8 ");

        // U, U with grave accent, U with circumflex, U with double dot
        buf.append("& U ; \u00D9 , \u00DA , \u00DB , \u00DC");

        rules = buf.toString();

        // The scorer is built once, when the class loads, and shared by every instance;
        // setStringScorer replaces it for all of them.
        setStringScorer( new StringScorer(true, new Locale( "se", "SE" ), rules));
	}

	public SWE_ScoringHelper()
    {
        super();
        // Each helper owns its caches, and every scoring address it makes shares them.
        m_mainAddrScoringCache = new HashMap();
        m_areaNamesScoringCache = new HashMap();
        m_generalScoringCache = new HashMap();

    }
	
    public ScoringAddress makeScoringAddress(Address addr,
                                             IConstraints constraints,
                                             IHandler handler) {

        SWE_ScoringAddress scoringAddress = new SWE_ScoringAddress( addr,
                                                                    m_mainAddrScoringCache,
                                                                    m_areaNamesScoringCache,
                                                                    m_generalScoringCache);

        // The ignored characters come from the given handler, which then replaces the
        // constraints' current handler below.
        scoringAddress.setCharsToIgnore( handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore() );

        // Set handler after constraints since handler has all the constraints and this is
        // the object used by streetscoringaddress.
        constraints.setHandler( handler );

        return scoringAddress;
    }

	public static String getCollationRules() {
		return rules;
	}

	public static char getFirstNormChar(String s)
	{
		// charAt(0) throws when the normalized string is empty.
		String res = soundex.removeUnwantedCharsAndWords(new String( new StringBuffer().append(s)));
	    char c = Character.toUpperCase( res.charAt(0));
	    return  c;
	}

    public Address makeParsedAddressCopy( Address pa )
    {
        return new AddressImpl( pa );
    }

    public StringScorer makeStringScorer()
    {
        // Returns the shared static scorer, not a new one.
        return m_stringScorer;
    }

    public static StringScorer getStringScorer()
    {
        return m_stringScorer;
    }

    public static void setStringScorer( StringScorer stringScorer )
    {
        m_stringScorer = stringScorer;
    }
}
