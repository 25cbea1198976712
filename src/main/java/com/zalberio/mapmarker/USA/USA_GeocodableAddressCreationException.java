/*
 * Carries an address-creation error code plus a saved message, taken from the first message
 * argument or from the cause. It picks the resource bundle by code: codes below 5000 use the
 * common bundle and the rest use the USA one, so 4999 maps to common and 5000 to USA.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.GeocodableAddressCreationException;

public class USA_GeocodableAddressCreationException extends GeocodableAddressCreationException
{
    private String m_savedErrorString;

    public USA_GeocodableAddressCreationException(int errorCode, Object [] msgArguments)
    {
        super(errorCode, msgArguments);
        // The array must be non-empty and its first element a String, or construction throws.
        m_savedErrorString = (String) msgArguments[0];
    }

    public USA_GeocodableAddressCreationException(int errorCode, Throwable cause)
    {
        super(errorCode, cause);
        // getMessage may return null, in which case getErrorMsg returns null too.
        m_savedErrorString = cause.getMessage();
    }

    public String getErrorMsg()
    {
        return(m_savedErrorString);
    }

    public String getMessageBundleBase()
    {
        // codes below 5000 use the common message bundle
        if( this.getErrorCode() < 5000 )
        {
            return "com.zalberio.mapmarker.MMExceptionMessages";
        }
        return "com.zalberio.mapmarker.USA.MMUSAExceptionMessages";
    }
}
