package com.zalberio.mapmarker.CAN.retries;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.utils.StringWithTokens;

import org.apache.commons.lang3.StringUtils;

/**
 * Try treating a "NO" prior to the last token in the main address as a unit
 * type and see if the reparse picks up the last token as the unit value.
 */
public class TreatNOAsUnitTypeRetry
    extends AbstractRetry
{
    public RetryResult apply(IConstraints constraints, CAN_ParsedAddress spa)
        throws MapMarkerInternalException
    {
        Address origAddr = constraints.getHandler().getInputAddress();
        StringWithTokens maTokens = new StringWithTokens(origAddr.getMainAddress());
        // ensure we have at least one thing at beginning and pattern filled
        int count = maTokens.size();
        // More than 3 tokens keeps at least two words ahead of the "NO <number>" pair.
        if (count > 3)
        {
        	String last = maTokens.getLastToken();
        	// isNumeric rejects an empty string and any non-digit character, so values like "12A"
        	// are not treated as a unit value.
        	if (StringUtils.isNumeric(last))
        	{
        		// Use the last token only if it is not the current unit value
        		// since we have already tried unit parsing at that point
        		if (!last.equals(spa.getUnitValue()))
        		{
            		String maybeNO = maTokens.getToken(count - 2);
            		if (maybeNO.equalsIgnoreCase("NO"))
            		{
            			// try our reparse
            			maTokens.setToken(count - 2, "#");
            			Address maParseAddr = new AddressImpl(origAddr);
            			maParseAddr.setMainAddress(maTokens.toString());
                        constraints.getHandler().getParseHandler().
                        	getParsedAddresses(maParseAddr, constraints);
                        CAN_ParsedAddress maSpa = (CAN_ParsedAddress)constraints.getHandler().getParsedAddress();
		                // The retry only counts as applied when the reparse takes the last token
		                // as the unit value. Otherwise the handler is restored to spa.
		                if (!last.equals(maSpa.getUnitValue()))
		                {
		                	// unit value was not updated to the last token
		                	setSearchParsedAddress(constraints.getHandler(), spa);
		                    setParsedAddress(constraints.getHandler(), spa);
		                	return RetryResult.makeNonApplyResult();
		                }
	            		// Apply this spa
	                    setSearchParsedAddress(constraints.getHandler(), maSpa);
	                    setParsedAddress(constraints.getHandler(), maSpa);
	                    return RetryResult.makeApplyResult(spa, true, true);
            		}
        		}
        	}
        }

        return RetryResult.makeNonApplyResult();
    }



}
