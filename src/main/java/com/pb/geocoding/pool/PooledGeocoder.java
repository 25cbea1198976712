/*
 * Serves the GeocodingAPI interface by lending each call one geocoder instance from a
 * commons-pool2 GenericObjectPool, so concurrent callers each work on their own instance. The
 * pool's size limits come from the USA country properties of the configuration. Every operation
 * follows the same path: borrow an instance, delegate to it, then in finally return it unless it
 * was invalidated. Failures tagged REMOTE_EXCEPTION or GEOSTAN_FATAL_EXCEPTION remove the instance
 * from the pool, and the pool's factory closes it; other failures leave it pooled for reuse. After
 * close(), borrowing fails, so calls are reported as INVALID_CONFIGURATION.
 */
package com.pb.geocoding.pool;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.Dictionary;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.KeyType;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.service.Points;
import com.zalberio.midev.geometry.IPoint;
import com.pb.geocoding.GeocoderFactory;
import com.pb.geocoding.config.ConfigCountry;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.util.List;
import java.util.Objects;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PooledGeocoder implements GeocodingAPI {
	private static final Logger logger = LoggerFactory.getLogger(PooledGeocoder.class);
	/**
	 * The only state, shared by every operation; the pool gives a borrowed instance to one caller
	 * until it is returned or invalidated.
	 */
	private GenericObjectPool<GeocodingAPI> genericObjectPool;
	
	/**
	 * No geocoder is built here: the pool starts empty and PooledGeocoderFactory creates instances
	 * on demand when they are borrowed. A failing GeocoderFactory therefore shows up on the first
	 * call as INVALID_CONFIGURATION, not in this constructor.
	 */
	public PooledGeocoder(Preferences preferences, GeocodingConfiguration configuration, GeocoderFactory factory) {	
		Objects.requireNonNull(preferences, "preferences must not be null");
		Objects.requireNonNull(configuration, "configuration must not be null");

		GenericObjectPoolConfig config = getPoolConfig(configuration);
		genericObjectPool = new GenericObjectPool<GeocodingAPI>(new PooledGeocoderFactory(preferences, configuration, factory),config);
	}

	/**
	 * Starts from the commons-pool2 defaults and overrides only keys that are present, parsing
	 * each value as an int. Any exception, such as a null USA entry or a non-numeric value, is
	 * logged at debug level, and settings applied before it are kept. For example,
	 * POOL_MAX_ACTIVE=8 with POOL_MAX_IDLE=x gives maxTotal 8 while maxIdle and minIdle stay at
	 * their defaults, because parsing stops at the bad value.
	 */
	private GenericObjectPoolConfig getPoolConfig(GeocodingConfiguration configuration){				
		GenericObjectPoolConfig config = new GenericObjectPoolConfig();
		
		try{
			//TODO: should we take this from context or from country key
			ConfigCountry configCountry = configuration.getConfigByCountry("USA");
			if(configCountry.getProperties() != null){
				final String MAX_KEY_DEPRECATED = "GEOSTAN_INSTANCE_COUNT";
				// This key is applied before POOL_MAX_ACTIVE, so when both are set POOL_MAX_ACTIVE
				// wins: GEOSTAN_INSTANCE_COUNT=4 with POOL_MAX_ACTIVE=8 gives maxTotal 8.
				if(configCountry.getProperties().containsKey(MAX_KEY_DEPRECATED)){
					int max = Integer.parseInt(configCountry.getProperties().get(MAX_KEY_DEPRECATED));
					config.setMaxTotal(max);
				}
				final String POOL_MAX_ACTIVE="POOL_MAX_ACTIVE";
				final String POOL_MAX_IDLE="POOL_MAX_IDLE";
				final String POOL_MIN_IDLE="POOL_MIN_IDLE";
				if(configCountry.getProperties().containsKey(POOL_MAX_ACTIVE)){
					config.setMaxTotal(Integer.parseInt(configCountry.getProperties().get(POOL_MAX_ACTIVE)));
				}
				if(configCountry.getProperties().containsKey(POOL_MAX_IDLE)){
					config.setMaxIdle(Integer.parseInt(configCountry.getProperties().get(POOL_MAX_IDLE)));
				}
				if(configCountry.getProperties().containsKey(POOL_MIN_IDLE)){
					config.setMinIdle(Integer.parseInt(configCountry.getProperties().get(POOL_MIN_IDLE)));
				}
			}			
		}catch (Exception e){
			logger.debug(e.getMessage(), e);
		}
		return config;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.geocode.api.GeocodingAPI#geocode(com.zalberio.geocode.api.GeocodeType, com.zalberio.geocode.api.Address, com.zalberio.geocode.api.Preferences)
	 */
	@Override
	public Response geocode(GeocodeType type, Address address, Preferences preferences) throws GeocodingException {		
		GeocodingAPI api = null;
		try {
			// With the settings used here, this blocks until an instance comes back whenever
			// maxTotal instances are already lent out. Any failure here, including the factory
			// failing to create an instance, leaves api null and ends in the generic catch below.
			api = genericObjectPool.borrowObject();
			return api.geocode(type, address, preferences);
		} catch(GeocodingException e){
			// A remote failure treats the borrowed instance as unusable. It is destroyed instead
			// of reused, and the caller gets a new exception that keeps the original as its cause.
			if(ExceptionCode.REMOTE_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while geocoding address {} preferences {}", address, preferences);
				try {
					genericObjectPool.invalidateObject(api);
					// Clearing api keeps the finally block from handing back an object the pool
					// has already destroyed.
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					// If invalidation itself fails, this exception carries only that failure's
					// message. api stays set, so finally still tries to return the instance, and
					// returnObject logs any error from that.
					throw new GeocodingException(e1.getMessage(),ExceptionCode.REMOTE_EXCEPTION);
				}
				throw new GeocodingException("Invalid geocoder context", ExceptionCode.REMOTE_EXCEPTION, e);
			} else if(ExceptionCode.GEOSTAN_FATAL_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while geocoding address {} preferences {}", address, preferences);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
				}
			}
			// Any other fault code keeps the instance; finally returns it to the pool for the next
			// caller.
			throw e;
		} catch(Exception e){
			// Reached for failures that are not GeocodingException, such as borrow failures or
			// runtime exceptions from the delegate. In the delegate case the instance is still
			// returned to the pool. Exceptions thrown from the handler above skip this sibling
			// clause.
			throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
		} finally{
			// Runs on every exit, including a normal return, and does nothing when api is null.
			returnObject(api);
		}
	}

	@Override
	public List<Response> geocodeMultiple(GeocodeType type, List<Address> addressList, Preferences preferences) throws GeocodingException {
		GeocodingAPI api = null;
		try {			
			api = genericObjectPool.borrowObject();
			// The whole list goes to a single borrowed instance, so one remote or fatal failure
			// discards that instance and fails the entire batch.
			return api.geocodeMultiple(type, addressList, preferences);
		} catch(GeocodingException e){
			if(ExceptionCode.REMOTE_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while geocoding addressList {} preferences {}", addressList, preferences);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.REMOTE_EXCEPTION);
				}
				throw new GeocodingException("Invalid geocoder context", ExceptionCode.REMOTE_EXCEPTION, e);
			} else if(ExceptionCode.GEOSTAN_FATAL_EXCEPTION.equals(e.getFaultInfo())){
				// The log text says address, but it prints the full list.
				logger.error("Failure while geocoding address {} preferences {}", addressList, preferences);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
				}
			}
			throw e;
		} catch(Exception e){
			throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
		} finally{
			returnObject(api);
		}
	}


	/* (non-Javadoc)
	 * @see com.zalberio.geocode.api.GeocodingAPI#reverseGeocode(com.zalberio.midev.geometry.IPoint, java.lang.String, com.zalberio.geocode.api.Preferences)
	 */
	@Override
	public Response reverseGeocode(IPoint point, String country, Preferences preferences) throws GeocodingException {
		GeocodingAPI api = null;
		try {			
			api = genericObjectPool.borrowObject();
			// The error handling is the same as in geocode; only the logged values differ.
			return api.reverseGeocode(point, country, preferences);
		} catch(GeocodingException e){
			if(ExceptionCode.REMOTE_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while geocoding point {} preferences {}", point, preferences);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.REMOTE_EXCEPTION);
				}
				throw new GeocodingException("Invalid geocoder context", ExceptionCode.REMOTE_EXCEPTION, e);
			} else if(ExceptionCode.GEOSTAN_FATAL_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while geocoding point {} preferences {}", point, preferences);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
				}
			}
			throw e;
		} catch(Exception e){
			throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
		} finally{
			returnObject(api);
		}
	}


	/* (non-Javadoc)
	 * @see com.zalberio.geocode.api.GeocodingAPI#reverseGeocode(double, double, java.lang.String, java.lang.String, com.zalberio.geocode.api.Preferences)
	 */
	@Override
	public Response reverseGeocode(double x, double y, String csys, String country, Preferences preferences) throws GeocodingException {
		GeocodingAPI api = null;
		try {			
			api = genericObjectPool.borrowObject();
			// A remote failure logs x and y separately from preferences; the same code path
			// applies for both coordinate forms.
			return api.reverseGeocode(x, y, csys, country, preferences);
		} catch(GeocodingException e){
			if(ExceptionCode.REMOTE_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while geocoding x,y={},{} preferences {}", x, y, preferences);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.REMOTE_EXCEPTION);
				}
				throw new GeocodingException("Invalid geocoder context", ExceptionCode.REMOTE_EXCEPTION, e);
			} else if(ExceptionCode.GEOSTAN_FATAL_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while geocoding x {}, y {} preferences {}", x, y, preferences);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
				}
			}
			throw e;
		} catch(Exception e){
			throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
		} finally{
			returnObject(api);
		}
	}

	@Override
	public List<Response> reverseGeocodeMultiple(List<Points> locationList, Preferences preferences) throws GeocodingException {
		GeocodingAPI api = null;
		try {			
			api = genericObjectPool.borrowObject();
			// Like geocodeMultiple, every point is handled by one instance, and a single remote or
			// fatal failure fails all of them.
			return api.reverseGeocodeMultiple(locationList, preferences);
		} catch(GeocodingException e){
			if(ExceptionCode.REMOTE_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while geocoding locationList {} preferences {}", locationList, preferences);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.REMOTE_EXCEPTION);
				}
				throw new GeocodingException("Invalid geocoder context", ExceptionCode.REMOTE_EXCEPTION, e);
			} else if(ExceptionCode.GEOSTAN_FATAL_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while geocoding locations {} preferences {}", locationList, preferences);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
				}
			}
			throw e;
		} catch(Exception e){
			throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
		} finally{
			returnObject(api);
		}
	}


	/* (non-Javadoc)
	 * @see com.zalberio.geocode.api.GeocodingAPI#getCapabilities(java.lang.String, java.lang.String)
	 */
	@Override
	public CapabilitiesResponse getCapabilities(String country, String operation) throws GeocodingException {
		GeocodingAPI api = null;
		try {
			api = genericObjectPool.borrowObject();
			return api.getCapabilities(country, operation);
		} catch(GeocodingException e){
			if(ExceptionCode.REMOTE_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while getting capabilities country, operation={}, {}", country, operation);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.REMOTE_EXCEPTION);
				}
				throw new GeocodingException("Invalid geocoder context", ExceptionCode.REMOTE_EXCEPTION, e);
			} else if(ExceptionCode.GEOSTAN_FATAL_EXCEPTION.equals(e.getFaultInfo())){
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
				}
			}
			throw e;
		} catch(Exception e){
			throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
		} finally{
			returnObject(api);
		}
	}


	/* (non-Javadoc)
	 * @see com.zalberio.geocode.api.GeocodingAPI#getCapabilities(java.lang.String)
	 */
	@Override
	public CapabilitiesResponse getCapabilities(String country) throws GeocodingException {
		GeocodingAPI api = null;
		try {
			api = genericObjectPool.borrowObject();
			// Capability queries use the same pooled instances as geocoding, so a remote failure
			// here also removes an instance that geocoding calls could have reused.
			return api.getCapabilities(country);
		} catch(GeocodingException e){
			if(ExceptionCode.REMOTE_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while getting capabilities country={}", country);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.REMOTE_EXCEPTION);
				}
				throw new GeocodingException("Invalid geocoder context", ExceptionCode.REMOTE_EXCEPTION, e);
			} else if(ExceptionCode.GEOSTAN_FATAL_EXCEPTION.equals(e.getFaultInfo())){
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
				}
			}
			throw e;
		} catch(Exception e){
			throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
		} finally{
			returnObject(api);
		}
	}


	/* (non-Javadoc)
	 * @see com.zalberio.geocode.api.GeocodingAPI#getCapabilities()
	 */
	@Override
	public CapabilitiesResponse getCapabilities() throws GeocodingException {
		GeocodingAPI api = null;
		try {
			api = genericObjectPool.borrowObject();
			return api.getCapabilities();
		} catch(GeocodingException e){
			if(ExceptionCode.REMOTE_EXCEPTION.equals(e.getFaultInfo())){
				// This overload logs nothing on a remote failure; only a failed invalidation is
				// logged.
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.REMOTE_EXCEPTION);
				}
				throw new GeocodingException("Invalid geocoder context", ExceptionCode.REMOTE_EXCEPTION, e);
			} else if(ExceptionCode.GEOSTAN_FATAL_EXCEPTION.equals(e.getFaultInfo())){
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
				}
			}
			throw e;
		} catch(Exception e){
			throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
		} finally{
			returnObject(api);
		}
	}


	/* (non-Javadoc)
	 * @see com.zalberio.geocode.api.GeocodingAPI#getConfiguredDictionaries(java.lang.String)
	 */
	@Override
	public List<Dictionary> getConfiguredDictionaries(String country) throws GeocodingException {
		GeocodingAPI api = null;
		try {
			api = genericObjectPool.borrowObject();
			// A failure tagged with another fault code leaves the instance pooled and rethrows it
			// unchanged.
			return api.getConfiguredDictionaries(country);
		} catch(GeocodingException e){
			if(ExceptionCode.REMOTE_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while getting dictionaries country={}", country);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.REMOTE_EXCEPTION);
				}
				throw new GeocodingException("Invalid geocoder context", ExceptionCode.REMOTE_EXCEPTION, e);
			} else if(ExceptionCode.GEOSTAN_FATAL_EXCEPTION.equals(e.getFaultInfo())){
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
				}
			}
			throw e;
		} catch(Exception e){
			throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
		} finally{
			returnObject(api);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalberio.geocode.api.GeocodingAPI#getConfiguredDictionaries()
	 */
	@Override
	public List<Dictionary> getConfiguredDictionaries() throws GeocodingException {
		GeocodingAPI api = null;
		try {
			api = genericObjectPool.borrowObject();
			return api.getConfiguredDictionaries();
		} catch(GeocodingException e){
			if(ExceptionCode.REMOTE_EXCEPTION.equals(e.getFaultInfo())){
				// As with getCapabilities(), a remote failure is not logged here unless
				// invalidation fails.
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.REMOTE_EXCEPTION);
				}
				throw new GeocodingException("Invalid geocoder context", ExceptionCode.REMOTE_EXCEPTION, e);
			} else if(ExceptionCode.GEOSTAN_FATAL_EXCEPTION.equals(e.getFaultInfo())){
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					// Here a failed invalidation rethrows the original GeocodingException, with
					// its own message and cause, instead of a new exception built from the
					// invalidation error.
					throw e;
				}
			}
			throw e;
		} catch(Exception e){
			throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
		} finally{
			returnObject(api);
		}
	}


	/* (non-Javadoc)
	 * @see com.zalberio.geocode.api.GeocodingAPI#keyLookup(com.zalberio.geocode.api.KeyType, com.zalberio.geocode.api.Key, com.zalberio.geocode.api.Preferences)
	 */
	@Override
	public Response keyLookup(KeyType type, Key key, Preferences preferences) throws GeocodingException {
		GeocodingAPI api = null;
		try {
			api = genericObjectPool.borrowObject();
			// Single-key lookup follows the same borrow, classify and return sequence as geocode.
			return api.keyLookup(type, key, preferences);
		} catch(GeocodingException e){
			if(ExceptionCode.REMOTE_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while key lookup type {} key {} preferences {}", type, key, preferences);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.REMOTE_EXCEPTION);
				}
				throw new GeocodingException("Invalid geocoder context", ExceptionCode.REMOTE_EXCEPTION, e);
			} else if(ExceptionCode.GEOSTAN_FATAL_EXCEPTION.equals(e.getFaultInfo())){
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
				}
			}
			throw e;
		} catch(Exception e){
			throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
		} finally{
			returnObject(api);
		}
	}


	/* (non-Javadoc)
	 * @see com.zalberio.geocode.api.GeocodingAPI#keyLookupMultiple(com.zalberio.geocode.api.KeyType, java.util.List, com.zalberio.geocode.api.Preferences)
	 */
	@Override
	public List<Response> keyLookupMultiple(KeyType type, List<Key> keys, Preferences preferences) throws GeocodingException {
		GeocodingAPI api = null;
		try {
			api = genericObjectPool.borrowObject();
			// All keys go to one borrowed instance, so a remote or fatal failure discards it and
			// fails the whole batch.
			return api.keyLookupMultiple(type, keys, preferences);
		} catch(GeocodingException e){
			if(ExceptionCode.REMOTE_EXCEPTION.equals(e.getFaultInfo())){
				logger.error("Failure while getting keys type {} keys {} preferences {}", type, keys, preferences);
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.REMOTE_EXCEPTION);
				}
				throw new GeocodingException("Invalid geocoder context", ExceptionCode.REMOTE_EXCEPTION, e);
			} else if(ExceptionCode.GEOSTAN_FATAL_EXCEPTION.equals(e.getFaultInfo())){
				try {
					genericObjectPool.invalidateObject(api);
					api = null;
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					throw new GeocodingException(e1.getMessage(),ExceptionCode.GEOSTAN_FATAL_EXCEPTION);
				}
			}
			throw e;
		} catch(Exception e){
			throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
		} finally{
			returnObject(api);
		}
	}

	/**
	 * Exceptions are logged and not propagated, so a failed return never replaces the caller's
	 * result or the exception already being thrown.
	 */
	private void returnObject(GeocodingAPI api) {
		try{
			if(api != null){
				genericObjectPool.returnObject(api);
			}
		}catch (Exception e){
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Closing the pool destroys its idle instances through PooledGeocoderFactory.destroyObject.
	 * Later borrows fail, and each geocoding method turns that failure into INVALID_CONFIGURATION.
	 */
	@Override
	public void close() throws Exception {
		if(genericObjectPool != null) {
			genericObjectPool.close();
		}
	}
}
