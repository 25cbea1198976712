package com.zalberio.mapmarker.schema;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * This Exception indicates that the expected Schema is Missing
 */
public class MissingSchemaException extends MapMarkerInternalException {

    /**
     * Error code 2700, with the single argument passed as the message argument, resolved from the
     * "Core" module of MMExceptionMessages.
     */
    public MissingSchemaException(String messageArgs) {
	    super(MMExceptionCodes.ERROR_UNKNOWN_SCHEMA, new String[] {messageArgs});
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.MapMarkerInternalException#getMessageModule()
	 */
	public String getMessageModule() {
		return "Core";
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.MapMarkerInternalException#getMessageBundleBase()
	 */
	public String getMessageBundleBase() {
		return "com.zalberio.mapmarker.MMExceptionMessages";
	}

}
