package com.zalberio.mapmarker.CAN.retries;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.parser.CAN_Abbreviations;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * Removes the first word of the main address and tries for french expanded numeral
 * at the beginning of the second word
 */
public class StripFirstWordAndExpandFrenchNumericRetry extends AbstractRetry
{
    /**
     * One token is removed, so the main address needs at least two tokens.
     */
    public RetryResult apply(IConstraints constraints, CAN_ParsedAddress spa)
    {
    	StringWithTokens maTokens = new StringWithTokens(spa.getMainAddress());
    	if (maTokens.size() > 1)
    	{
    		maTokens.removeFirst();
    		if (CAN_Abbreviations.expandNumber(maTokens, true))
    		{
    			// A copy is made only after expansion succeeds. spa itself is then overwritten
    			// with the stripped and expanded address, so the first word is lost from it.
    			CAN_ParsedAddress origPa = new CAN_ParsedAddress(spa);
    			spa.setMainAddress(maTokens.toString());
                setSearchParsedAddress(constraints.getHandler(), spa);
                setParsedAddress(constraints.getHandler(), spa);
    			return RetryResult.makeApplyResult(origPa, true, true);
    		}
    	}
        return RetryResult.makeNonApplyResult();
    }
}
