package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.MMInternalFatalException;

/**
 * A data access error that cannot be recovered from; it uses the same "Core" module and bundle as
 * DataAccessException, so the codes share one message table.
 */
public class FatalDataAccessException extends MMInternalFatalException {
        /**
         * @param errorCode
         */
        public FatalDataAccessException(final int errorCode) {
                super(errorCode);
        }

        /**
         * @param errorCode
         * @param msgArguments
         */
        public FatalDataAccessException(final int errorCode, final Object[] msgArguments) {
                super(errorCode, msgArguments);
        }
        
        /**
         * @param errorCode
         * @param cause
         */
        public FatalDataAccessException(final int errorCode, final Throwable cause) {
                super(errorCode, cause);
        }

        /**
         * @param errorCode
         * @param msgArguments
         * @param cause
         */
        public FatalDataAccessException(
                final int errorCode, final Object[] msgArguments, final Throwable cause) {
                super(errorCode, msgArguments, cause);
        }


    /**
     * get the module prefix that the error codes and properties files belong to
     * @return
     */
    public String getMessageModule()
    {
            // Must match DataAccessException so that both classes resolve error codes in the same
            // module.
            return "Core";    
    }

    /**
     * get the message bundle base (path + properties file)
     * @return
     */
    public String getMessageBundleBase()
    {
            // Changing this bundle name splits message lookup from DataAccessException.
            return "com.zalberio.mapmarker.MMExceptionMessages";
    }
}
