/*
 * Reuses the French geocodable address factory, passing it the fixed code "MTQ".
 */
package com.zalberio.mapmarker.MTQ;

import com.zalberio.mapmarker.FRA.FRAGeocodableAddressFactory;

public class MTQGeocodableAddressFactory
extends FRAGeocodableAddressFactory
{
    public MTQGeocodableAddressFactory()
    {
        super("MTQ");
    }
}
