/*
 * Reuses the French geocodable address factory, passing it the fixed code "MCO".
 */
package com.zalberio.mapmarker.MCO;

import com.zalberio.mapmarker.FRA.FRAGeocodableAddressFactory;

public class MCOGeocodableAddressFactory
extends FRAGeocodableAddressFactory
{
    public MCOGeocodableAddressFactory()
    {
        super("MCO");
    }
}
