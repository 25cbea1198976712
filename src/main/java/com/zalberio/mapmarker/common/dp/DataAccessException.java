package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * signals that a logical error has occurred during a data access operation<p>
 */
public class DataAccessException extends MapMarkerInternalException {

        /**
         * @param errorCode
         */
        public DataAccessException(final int errorCode) {
                // The error code is passed through unchanged; its message is looked up under the
                // "Core" module in the bundle named by getMessageBundleBase.
                super(errorCode);
        }

        /**
         * @param errorCode
         * @param msgArguments
         */
        public DataAccessException(final int errorCode, final Object[] msgArguments) {
                super(errorCode, msgArguments);
        }
        
        /**
         * @param errorCode
         * @param cause
         */
        public DataAccessException(final int errorCode, final Throwable cause) {
                super(errorCode, cause);
        }

        /**
         * @param errorCode
         * @param msgArguments
         * @param cause
         */
        public DataAccessException(
                final int errorCode, final Object[] msgArguments, final Throwable cause) {
                super(errorCode, msgArguments, cause);
        }

    /**
     * get the module prefix that the error codes and properties files belong to
     * @return
     */
    public String getMessageModule()
    {
            // Subclasses that keep their codes in another module must override this along with
            // getMessageBundleBase.
            return "Core";    
    }

    /**
     * get the message bundle base (path + properties file)
     * @return
     */
    public String getMessageBundleBase()
    {
            // Shared with FatalDataAccessException, so a code number means the same message in
            // both classes.
            return "com.zalberio.mapmarker.MMExceptionMessages";
    }

}
