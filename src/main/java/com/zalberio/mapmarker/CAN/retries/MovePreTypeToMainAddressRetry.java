package com.zalberio.mapmarker.CAN.retries;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.parser.CAN_Directionals;
import com.zalberio.mapmarker.IConstraints;

/**
 * Look up the full name of the pre dir and move it to the front of the mainAddress.
 * Only apply when there is no pre thoroughfare type and it is not a numbered road
 * or numeric street name
 */
public class MovePreTypeToMainAddressRetry
    extends AbstractRetry
{
    public RetryResult apply(IConstraints constraints, CAN_ParsedAddress spa)
    {
        // This step only applies when there is a pre directional and no pre type, and the street
        // is neither a numbered road nor a numeric name.
        if (spa.isNumberedRoad() || spa.isNumericStreetName()
            || spa.getPreDirectional() == null
            || spa.getPreThoroughfareType() != null )
        {
        	return RetryResult.makeNonApplyResult();
        }

        CAN_ParsedAddress origPa = new CAN_ParsedAddress(spa);
        String expandedDir = CAN_Directionals.getFullName(spa.getPreDirectional());
        if (expandedDir != null)
        {
        	spa.setPreDirectional(null);
        	// The full name is joined directly in front of the main address with no separator
        	// added.
        	spa.setMainAddress(expandedDir + spa.getMainAddress());
            setSearchParsedAddress(constraints.getHandler(), spa);
        	setParsedAddress(constraints.getHandler(), spa);
        	return RetryResult.makeApplyResult(origPa, true, true);
        }
        return RetryResult.makeNonApplyResult();
    }

}
