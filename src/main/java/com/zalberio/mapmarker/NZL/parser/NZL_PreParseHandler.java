package com.zalberio.mapmarker.NZL.parser;

import com.zalberio.mapmarker.EMEA.parser.EMEA_PreParseHandler;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;

/**
	 *  NZL default preparser It is used prior to Address Parsing rules being
	 *  executed.
	 */
public class NZL_PreParseHandler extends EMEA_PreParseHandler
{
    /**
	 *  The default constructor.
	 */
    public NZL_PreParseHandler()
    {}
    /**
     * @see com.zalberio.mapmarker.core.parser.IPreParseHandler#preParse(com.zalberio.mapmarker.common.Address address, com.zalberio.mapmarker.IHandler iHandler)
     */
    @Override
    public Address preParse(Address ura, IHandler iHandler)
    {
        Address pa = super.preParse(ura, iHandler);
        // The main address is formatted here only when the parent pre-parse left it unset and the
        // input has one.
        if (pa.getMainAddress() == null && ura.getMainAddress() != null)
        {
            String formatted =
                formatData(ura.getMainAddress(), getCheckDataFlag());
            if (formatted != null)
            {
                pa.setMainAddress(formatted);
            }
        }
        return pa;
    }
    /**
     * @see com.zalberio.mapmarker.EMEA.parser.EMEA_PreParseHandler#formatData(java.lang.String, int)
     */
    @Override
    protected String formatData(String val, int type)
    {
        // The replacements below run before the parent formatting, so the parent finds no
        // brackets and the bracketed words are kept.
        val = val.replaceAll("\\(", " ");
        val = val.replaceAll("\\)", " ");
        // Brackets and asterisks become spaces, which keeps the words on either side apart.
        val = val.replaceAll("\\*", " ");
        return super.formatData(val, type);
    }

    /**
     * Sets the value of the postal code using domain knowledge.
     */
    @Override
    public void setPostCode1(Address pa, Address ura)
    {
        // Replaces the parent behaviour with a removal of characters from the postcode.
        removeCharsFromPostcode(pa, ura);
    }
    
}
