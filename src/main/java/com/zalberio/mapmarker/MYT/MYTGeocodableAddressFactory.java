/*
 * Reuses the French geocodable address factory, passing it the fixed code "MYT".
 */
package com.zalberio.mapmarker.MYT;

import com.zalberio.mapmarker.FRA.FRAGeocodableAddressFactory;

public class MYTGeocodableAddressFactory
extends FRAGeocodableAddressFactory
{
    public MYTGeocodableAddressFactory()
    {
        super("MYT");
    }
}
