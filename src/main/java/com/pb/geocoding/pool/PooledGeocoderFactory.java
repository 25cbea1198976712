/*
 * Builds and disposes of pooled geocoders: each create call asks the GeocoderFactory for an
 * instance using the same stored preferences and configuration, and destroy closes it.
 */
package com.pb.geocoding.pool;

import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.Preferences;
import com.pb.geocoding.GeocoderFactory;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

public class PooledGeocoderFactory extends BasePooledObjectFactory<GeocodingAPI> {	
	Preferences preferences; 
	GeocodingConfiguration configuration; 
	GeocoderFactory factory;
	
	public PooledGeocoderFactory(Preferences preferences, GeocodingConfiguration configuration, GeocoderFactory factory) {
		this.preferences = preferences;
		this.configuration = configuration;
		this.factory = factory;
	}

	@Override
	public GeocodingAPI create() throws Exception {
		// The pool calls this when no idle instance is available and maxTotal still allows
		// another. An exception here propagates out of borrowObject.
		return this.factory.getGeocoder(this.preferences, this.configuration);
	}
	
	@Override
	public PooledObject<GeocodingAPI> wrap(GeocodingAPI api) {
		return new DefaultPooledObject<GeocodingAPI>(api);
	}
	
	@Override
	public void destroyObject(PooledObject<GeocodingAPI> pooledObject) throws Exception {
		// The finally block runs the base cleanup even when close throws, and that exception still
		// reaches the pool.
		try {			
			GeocodingAPI api = pooledObject.getObject();
			if(api != null) {
				api.close();
			}
		} finally {
			super.destroyObject(pooledObject);
		}
	}
}
