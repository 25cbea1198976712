package com.zalberio.mapmarker.CAN.retries;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.parser.CAN_Directionals;
import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitType;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Check the last token in the main address, can we get a better parse if
 * we treat it as a unit type and value?
 */
public class ReParseWithLastTokenAsUnitRetry
    extends AbstractRetry
{
    private static final Set<String> HWY_TYPES;
    static
    {
    	Set<String> s = new HashSet<String>();
    	// These are compared with the preferred type name, so any alias that maps to HWY or RTE is
    	// also excluded.
    	s.add("HWY");
    	s.add("RTE");
    	HWY_TYPES = Collections.unmodifiableSet(s);
    }

    /**
     * If no post type, post directional or unit was parsed, and the token before the
     * last one in the input main address is a thoroughfare type, reparse with the
     * last token treated as a unit value (or split into unit type and unit value).
     */
    public RetryResult apply(IConstraints constraints, CAN_ParsedAddress spa)
        throws MapMarkerInternalException
    {
    	// don't try retrying with the last token being a post type/directional if the post type was
    	// already found OR if there was a PO Box at the beginning of the string (which could cause typed
    	// thoroughfares to be treated as directional/post type)
        if (spa.getPostThoroughfareType() != null || spa.getAdditionalFieldForKey(
                "XSECT_POBOX") != null
        		|| spa.getPostDirectional() != null
        		|| spa.getUnitType() != null || spa.getUnitValue() != null)
        {
        	return RetryResult.makeNonApplyResult();
        }

        // Tokens come from the raw input main address, not from spa, so words the parser moved
        // into other fields are still present.
        Address inputAddr = constraints.getHandler().getInputAddress();
        boolean bHadHouseNumber = spa.getAddressNumber() != null;

        StringWithTokens maTokens = new StringWithTokens(inputAddr.getMainAddress());

        // only retry if we have something there to hold the post type or direction rather than matching it
        // accidentally
        if(maTokens.size() > (bHadHouseNumber ? 3 : 2))
        {
        	// Only modify the last token if the token before it is a known thoroughfare type
        	if(hasCoveredPostType(maTokens, bHadHouseNumber))
        	{
                if (!modifyLastTokenAsUnitValue(maTokens))
                {
                	return RetryResult.makeNonApplyResult();
                }

            	// try to reparse
                Address maParseAddr = new AddressImpl(inputAddr);
                maParseAddr.setMainAddress(maTokens.toString());
                String origPreType = spa.getPreThoroughfareType();
                // The reparse replaces the handler's parsed address. Every path below therefore
                // resets it, either to spa or to maSpa.
                constraints.getHandler().getParseHandler().getParsedAddresses(maParseAddr, constraints);
                CAN_ParsedAddress maSpa = (CAN_ParsedAddress)constraints.getHandler().getParsedAddress();
                // if both the original and the reparsed address have a pre type set,
                // we'll use the original
                if(origPreType != null
                		&& maSpa.getPreThoroughfareType() != null)
                {
                    // treat as non-apply and restore the original SPA
                    setSearchParsedAddress(constraints.getHandler(), spa);
                    setParsedAddress(constraints.getHandler(), spa);
                	return RetryResult.makeNonApplyResult();
                }
                // Apply this spa
                setSearchParsedAddress(constraints.getHandler(), maSpa);
                setParsedAddress(constraints.getHandler(), maSpa);
                // The pre-retry spa is reported as the original address.
                return RetryResult.makeApplyResult(spa, true, true);
        	}
        }
        return RetryResult.makeNonApplyResult();
    }

    /**
     * Whether the token before the last one in the provided string tokens is known as a CAN Thoroughfare type.
     * If that token is a directional, the token before it is checked instead.
     * @param maTokens
     * @param bHadHouseNumber
     * @return
     */
    private boolean hasCoveredPostType(StringWithTokens maTokens, boolean bHadHouseNumber)
    {
    	// handle the case where we may try to check the post dir since unit parsing
    	// not yet complete
    	String token = maTokens.getToken(maTokens.size() - 2).toUpperCase();
    	if(CAN_Directionals.isDirectional(token))
    	{
    		// Stepping back past a directional needs one more token, so the type is not read from
    		// the house number position.
    		if(maTokens.size() > (bHadHouseNumber ? 4 : 3))
    		{
    			token = maTokens.getToken(maTokens.size() - 3).toUpperCase();
    		}
    	}
    	CAN_NewThoroughfareTypes.KeyInfo keyInfo = CAN_NewThoroughfareTypes.lookupByTypeName(token);
    	// HWY and RTE are pretty ambiguous in both French/English directions so ignore these
    	return keyInfo != null && !HWY_TYPES.contains(keyInfo.getPreferredTypeName());
    }

    /**
     * Insert a '#' before the last token if the last token is numeric.  Otherwise look for
     * the longest leading part of the last token that is a known unit type - then add that
     * part as the unit type and the rest as the unit value
     */
    private boolean modifyLastTokenAsUnitValue(StringWithTokens maTokens)
    {
    	String lastToken = maTokens.getToken(maTokens.size() -1).toUpperCase();
    	if (StringUtils.isNumeric(lastToken))
    	{
    		// The '#' is inserted before the last token, so "MAIN ST 5" becomes "MAIN ST # 5".
    		maTokens.insert(maTokens.size() - 1, "#");
    		return true;
    	}
    	// check to see if this last token splits without whitespace
    	// into a known unit type followed by the rest
    	// check longest prefix first until one is found - then use that unit type
    	// if none found, then return false to indicate no modification made
		int len = lastToken.length();
		if (len > 2)
		{
			// the unit type has at least 3 chars and at least 1 char is left as the value
			for (int i = len - 1; i > 2; i--)
			{
				String header = lastToken.substring(0, i);
				CAN_UnitType unitType = CAN_UnitTypes.getUnitType(header);
				if (unitType != null)
				{
		    		maTokens.insert(maTokens.size() - 1, header);
		    		// After the insert the original last token is still at size()-1, and it is
		    		// overwritten with the leftover value.
		    		maTokens.setToken(maTokens.size() - 1, lastToken.substring(i));
		    		return true;
				}
			}
		}

    	return false;
    }
}
