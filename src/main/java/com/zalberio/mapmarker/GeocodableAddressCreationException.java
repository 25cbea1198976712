/*
 * Signals a failure to create a geocodable address, carrying an integer error code with optional
 * message arguments and cause, all handed unchanged to the superclass constructors.
 */
package com.zalberio.mapmarker;

//=======================================================================
/**
 * Exception for IGeocodableAddress creation.
 */
public class GeocodableAddressCreationException extends MapMarkerInternalException
{
public GeocodableAddressCreationException(int errorCode)
{
  super(errorCode);
}

public GeocodableAddressCreationException(int errorCode, Object[] msgArguments)
{
  super(errorCode, msgArguments);
}

public GeocodableAddressCreationException(int errorCode, Throwable cause)
{
  super(errorCode, cause);
}

public GeocodableAddressCreationException(int errorCode,
                 Object[] msgArguments, Throwable cause)
{
  super(errorCode, msgArguments, cause);
}

/**
 * Both overrides return constants, so every instance reports the same module and bundle base
 * whatever its error code.
 */
public String getMessageModule()
{ return "Core"; }
public String getMessageBundleBase()
{ return "com.zalberio.mapmarker.MMExceptionMessages"; }

}
