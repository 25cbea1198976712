package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.EMEA.EMEA_ScoringHelper;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.Locale;

/**
 * This class provides the customized scoring for New Zealand.
 *
 */
public class NZL_ScoringHelper extends EMEA_ScoringHelper {

    public NZL_ScoringHelper()

    {
        super();
        // The static field scorer is already set here, because static fields are initialised when
        // the class loads, before any constructor runs.
        setStringScorer(scorer);
    }

	@Override
	public ScoringAddress makeScoringAddress(Address addr, IConstraints constraints, IHandler handler)
	{
        NZL_ScoringAddress scoringAddress = new NZL_ScoringAddress(addr);
        scoringAddress.setStringScorer(this.makeStringScorer());
        // The chars to ignore are read from the handler passed in, which then replaces the one
        // the constraints hold. constraints must not be null.
        scoringAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
        constraints.setHandler(handler);
		return scoringAddress;
	}

    /**
     * @return collation rules for ordering; none are defined for New Zealand
     */
    public static String getCollationRules()
    {
        return null;
    }

    /**
     * returns the equivalent for uppercase
     * @param str A String
     * @return a char
     */
    public static char getFirstNormChar(String str)
    {
        char ch = str.charAt(0);
        return Character.toUpperCase(ch);
    }

    private static final StringScorer scorer = new StringScorer(true, new Locale("en", "NZ"), null);
}
