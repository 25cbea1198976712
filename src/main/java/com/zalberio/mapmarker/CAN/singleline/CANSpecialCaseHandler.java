package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * special cases for singleline
 * 
 * It seems we simply want to demote saint parsings when it looks wrong. if so we simply return the second parsing
 * always.
 */
class CANSpecialCaseHandler
{
    /**
     * returns special case parsings that should be added after the top parsing
     * 
     * @param parsings
     *            , sorted
     * @return the extra parsings, possibly empty
     */
    public List<IAddressParsing> getSpecialCaseParsings(List<IAddressParsing> parsings)
    {

        // Requires a non-empty list and at least one parse on the top parsing.
        Address topParse = parsings.get(0).getParse()[0];

        // A unit type of STE with no digits in its value is taken as a misread saint, so the
        // runner-up is given as the second parsing.
        boolean possiblyConfusedSaint = StringUtils.equals("STE", topParse.getUnitType()) && !StringUtilities.hasNumeric(topParse.getUnitValue());
        if (possiblyConfusedSaint && parsings.size() > 1)
        {
            return Collections.singletonList(parsings.get(1));
        }
        return Collections.emptyList();
    }

}
