/*
 * Matcher error identified by an integer code, with optional message arguments and cause, whose
 * messages use the Core module and the MMExceptionMessages bundle.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.MapMarkerInternalException;

public class MatcherException extends MapMarkerInternalException {

    /**
     * Every constructor passes its arguments unchanged to MapMarkerInternalException.
     */
    public MatcherException(int errorCode) {
      super(errorCode);
    }


    public MatcherException(int errorCode, Object[] msgArguments) {
      super(errorCode, msgArguments);
    }

    public MatcherException(int errorCode, Throwable cause) {
      super(errorCode, cause);
    }


    public MatcherException(int errorCode, Object[] msgArguments, Throwable cause) {
      super(errorCode, msgArguments, cause);
    }

    @Override
    public String getMessageModule() {
      return "Core";
    }


    @Override
    public String getMessageBundleBase() {
      return "com.zalberio.mapmarker.MMExceptionMessages";
    }

}
