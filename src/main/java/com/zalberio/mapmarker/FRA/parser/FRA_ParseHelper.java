package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.FRA.FRA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseHelper;

/**
 * The Class FRA_ParseHelper.
 */
public class FRA_ParseHelper implements IParseHelper {
    
    /**
     * Instantiates a new f r a_ parse helper.
     */
    public FRA_ParseHelper() {
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.core.parser.IParseHelper#makeParsedAddress()
     */
    @Override
    public Address makeParsedAddress() {
        // Each call returns a new FRA_ParsedAddress instance, so callers receive no shared state
        // from this helper.
        return new FRA_ParsedAddress();
    }

}
