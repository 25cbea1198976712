package com.zalberio.mapmarker.CAN.retries;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.parser.CAN_Abbreviations;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * Apply expandNumber with the french flag set to true to the main address to try to
 * expand a numeric numeral to its textual representation.
 */
public class ExpandToFrenchNumericRetry
    extends AbstractRetry
{
    public RetryResult apply(IConstraints constraints, CAN_ParsedAddress spa)
    {
    	StringWithTokens maTokens = new StringWithTokens(spa.getMainAddress());
        // The snapshot is taken only when expansion changed the tokens. It is taken before
        // setMainAddress, so the result holds the pre-retry state.
        if (CAN_Abbreviations.expandNumber(maTokens, true))
        {
        	CAN_ParsedAddress origPa = new CAN_ParsedAddress(spa);
        	spa.setMainAddress(maTokens.toString());
            // The same spa instance becomes the search address, while the parsed address receives
            // a copy of it.
            setSearchParsedAddress(constraints.getHandler(), spa);
            setParsedAddress(constraints.getHandler(), spa);
        	return RetryResult.makeApplyResult(origPa, true, true);
        }
        return RetryResult.makeNonApplyResult();
    }

}
