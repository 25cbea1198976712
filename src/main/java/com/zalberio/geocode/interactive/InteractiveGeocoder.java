/*
 * Deprecated adapter that builds an interactive geocoder through InteractiveBuilder in its
 * constructor and forwards suggest and both findNearest calls to it with their arguments
 * unchanged.
 */
package com.zalberio.geocode.interactive;

import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.InteractiveGeocodingAPI;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.midev.geometry.IPoint;
import com.pb.geocoding.config.ConfigurationBuilder;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.pb.geocoding.interactive.InteractiveBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * InteractiveGeocoder implements the {@link InteractiveGeocodingAPI} API by delegating every call
 * to a geocoder built with {@link InteractiveBuilder}.
 *
 */
@Deprecated
public class InteractiveGeocoder implements InteractiveGeocodingAPI {

  private static final Logger logger = LoggerFactory.getLogger(InteractiveGeocoder.class);
  /**
   * Set by the constructor; each API method forwards to it and returns its Response as is.
   */
  InteractiveGeocodingAPI internalGeocoder;

  /**
   * Constructor for InteractiveGeocoder.
   * Uses the configuration built by a default {@link ConfigurationBuilder}.
   *
   */
  public InteractiveGeocoder() throws GeocodingException{
    // Delegates to the configuration constructor, so both constructors build the inner geocoder
    // the same way.
    this(new ConfigurationBuilder().build());
  }

  public InteractiveGeocoder(GeocodingConfiguration configuration) throws GeocodingException{
    // The inner geocoder is built once per instance here, not on each call.
    this.internalGeocoder = new InteractiveBuilder().withConfiguration(configuration).build();
  }

  @Override
  public Response suggest(Address address, Preferences preferences) throws GeocodingException{
    return this.internalGeocoder.suggest(address, preferences);
  }

  @Override
  public Response findNearest(IPoint origin, Preferences preferences) throws GeocodingException{
    return this.internalGeocoder.findNearest(origin, preferences);
  }

  @Override
  public Response findNearest(double x, double y, Preferences preferences) throws GeocodingException{
    // Coordinate variant; x and y are passed through without any conversion.
    return this.internalGeocoder.findNearest(x, y, preferences);
  }
}
