/*
 * Abstract EMEA parse-rule base; its removeCommonWords helper returns the town unchanged.
 */
package com.zalberio.mapmarker.EMEA.parser;

import com.zalberio.mapmarker.core.parser.IParseRule;

abstract public class EMEA_ParsePostAddressRule implements IParseRule
{
    public static String removeCommonWords (String inTown)
    {
        return inTown;
    }
}
