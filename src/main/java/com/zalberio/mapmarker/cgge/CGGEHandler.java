/*
 * Keeps one configured geocoding handler per combination of country, language and data set, built
 * on first request and cached in a shared static map. getInstance looks up the key, and on a miss
 * locks the map and reads the country's properties bundle. It then picks or reuses a static
 * factory, follows any redirect to another country or language, and stores the resulting handler
 * under the requested key. Construction hands the new handler to a CGGEHandlerPropertiesLoader,
 * which fills in its components through the setters. The getters then give callers those shared
 * components, while geocoding helpers are created fresh on each get.
 */
package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.convertor.ICGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.helper.ICGGEGeocodingHelper;
import com.zalberio.mapmarker.cgge.licensing.ICGGELicense;
import com.zalberio.mapmarker.cgge.matcher.ICGGEMatcher;
import com.zalberio.mapmarker.cgge.nearbystreethandler.INearByStreet;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class CGGEHandler implements ISettableCGGEHandler {

	// This holds the cggehandlers loaded, keyed by country, language and data set.
	private static Map<String, CGGEHandler> m_handlers = new ConcurrentHashMap<String, CGGEHandler>();

	/**
	 * Shared by all handlers and replaced only inside getInstance's lock, when the requested
	 * country or data set differs from what it last built; every call to its initializeHandler
	 * also happens under that lock.
	 */
	private static ICGGEHandlerFactory m_handlerFactory;

	private ICGGEParser m_parser;
	private ICGGEScorer m_scorer;
	private ICGGESoundex m_soundex;
	private ICGGEMatcher m_matcher;
	private ICGGECandidateFilter m_candFilter;
	private ICGGECandidateConvertor m_candidateConvertor;
	/**
	 * Helper classes rather than instances are kept here, so each get...GeocodingHelper call makes
	 * a new helper through loadHelperClass.
	 */
	private Class<ICGGEGeocodingHelper> m_streetGeocodeHelperClz;
	private Class<ICGGEGeocodingHelper> m_postGeocoderHelperClz;
	private Class<ICGGEGeocodingHelper> m_geographicGeocoderHelperClz;
	private Class<ICGGEGeocodingHelper> m_poiGeocoderHelperClz;
	private ICGGEIntersectionHelper m_intersectionHelper;
	private INearByStreet m_nearByStreetHandle;
	private ICGGELicense m_license;
	/**
	 * Starts true; the loader sets it again from the prefer_postal_fallback property, and falls
	 * back to true when the key is absent.
	 */
	private boolean m_preferPostalFallback = true;
	private String m_country;
	private String m_language;
	private Exception m_error;
	private String m_countryDefaultLanguage;
	/**
	 * Starts at 1; the loader overwrites it from the version property, passing 1 as the default.
	 */
	private int m_version = 1;

	public static final String KEY_PARSER_CLASS = "parser_class";

	public static final String KEY_SCORER_CLASS = "scorer_class";

	public static final String KEY_SOUNDEX_CLASS = "soundex_class";

	public static final String KEY_MATCHER_CLASS = "matcher_class";

	public static final String KEY_STREET_GEOCODER_HELPER_CLASS = "street_helper_class";

	public static final String KEY_POSTAL_GEOCODER_HELPER_CLASS = "postal_helper_class";

	public static final String KEY_GEOGRAPHIC_GEOCODER_HELPER_CLASS = "geographic_helper_class";

	public static final String KEY_POI_HELPER_CLASS = "poi_helper_class";

	public static final String KEY_CANDIDATE_CONVERTOR_CLASS = "candidate_convertor_class";

	public static final String KEY_CANDIDATE_FILTER_CLASS = "candidate_filter_class";

	public static final String KEY_LICENSE_CLASS = "license_class";

	/**
	 * Names the country whose handler getInstance returns in place of the requested one; when
	 * absent, the requested country is kept.
	 */
	public static final String KEY_REDIRECT_COUNTRY_CODE = "redirect_to_country";

	public static final String KEY_REDIRECT_COUNTRY_LANGUAGE = "redirect_to_language";

	/**
	 * Read in getInstance to choose the native factory, which turns an empty language into "en",
	 * over the simple one; a missing key counts as false.
	 */
	private static final String KEY_ISNATIVE_SUPPORT = "is_native_supported";

	private CGGEHandler() {
	}

	/**
	 * Country and language are stored before the loader runs; loadHelperClass later passes these
	 * fields to every helper it creates. The loader fills the remaining fields through the
	 * setters, so a failing component surfaces as CGGEInternalException before the handler is
	 * returned.
	 */
	private CGGEHandler(DataSetInfo dataSetInfo, String country, String language, Properties prop)
			throws CGGEInternalException {

		m_country = country;
		m_language = language;
		String propName = buildPropertiesName(country);
		ICGGEHandlerLoader loader = new CGGEHandlerPropertiesLoader(dataSetInfo, propName);
		loader.init(country, language, this);
	}

	/**
	 * For country "USA" this gives "/com/zalberio/mapmarker/USA/config/USA_Handler".
	 */
	private static String buildPropertiesName(String country) {
		StringBuilder sb = new StringBuilder("/com/zalberio/mapmarker/");
		sb.append(country);
		sb.append("/config/");
		sb.append(country);
		sb.append("_Handler");
		return sb.toString();
	}

	/**
	 * Concatenates the parts without separators and skips null ones; for example country "USA",
	 * language "en" and no data set give "USAen", and all three null give an empty key.
	 */
	protected static String buildKey(DataSetInfo dataSetInfo, String country, String language) {
		final StringBuilder stringBuilder = new StringBuilder();
		if (country != null) {
			stringBuilder.append(country);
		}
		if (language != null) {
			stringBuilder.append(language);
		}
		if (dataSetInfo != null) {
			stringBuilder.append(dataSetInfo.getDataSetInfoKey());
		}
		return stringBuilder.toString();
	}

	public static CGGEHandler getInstance(DataSetInfo dataSetInfo, String country, String language) {
		final String key = buildKey(dataSetInfo, country, language);
		// The first read takes no lock; the lock is taken only on a miss.
		CGGEHandler handler = m_handlers.get(key);

		if (handler == null) // if the handler for given country does not
		// exist.
		{
			synchronized (m_handlers) {
				// Checked again under the lock because another thread may have stored the handler
				// between the first read and entering the block.
				handler = m_handlers.get(key);

				if (handler == null) {
					String propName = buildPropertiesName(country);
					Properties redirectionProperties = null;
					try {
						// This is the same bundle name and language the loader reads, and here it
						// supplies only the redirect and native-support settings.
						redirectionProperties = CGGEResourceBundle.getBundle(propName, language);
						if (redirectionProperties != null) {
							// The factory is rebuilt unless one exists whose last built country
							// matches case-insensitively and whose data set equals this one, so
							// requests that alternate between countries rebuild it each time.
							if (m_handlerFactory == null || !m_handlerFactory.isCountryCodeSame(country)
									|| !m_handlerFactory.matchesDataSetInfo(dataSetInfo)) {
								boolean isNativeLanguageSupport = Boolean
										.parseBoolean(redirectionProperties.getProperty(KEY_ISNATIVE_SUPPORT, "false"));
								// The chosen factory captures dataSetInfo, so every handler it
								// builds afterwards gets this data set.
								m_handlerFactory = isNativeLanguageSupport
										? loadNativeCGGEHandlerFactory(dataSetInfo) : loadSimpleCGGEHandlerFactory(dataSetInfo);
							}

							// Both settings default to the requested values, so with neither key
							// present the condition below is false and no redirect happens.
							String redircountry = redirectionProperties.getProperty(KEY_REDIRECT_COUNTRY_CODE, country);
							String redirlanguage = redirectionProperties.getProperty(KEY_REDIRECT_COUNTRY_LANGUAGE, language);

							// Example: a request for "XYZ" and "fr" whose bundle sets
							// redirect_to_country=USA builds or reuses the handler under key
							// "USAfr", and further down that same instance is also stored under
							// "XYZfr".
							if (!StringUtils.equals(redircountry, country) || !StringUtils.equals(redirlanguage, language)) {
								final String redirectedKey = buildKey(dataSetInfo, redircountry, redirlanguage);
								handler = m_handlers.get(redirectedKey);
								if (handler == null) {
									// Uses the factory chosen for the requested country to build
									// the redirected one; initializeHandler also changes the
									// factory's remembered country to redircountry.
									handler = (CGGEHandler) m_handlerFactory.initializeHandler(redircountry, redirlanguage, null);
									m_handlers.put(redirectedKey, handler);
								}
							}
						}
					} catch (CGGEInternalException e) {
					}
					try {

						// Still null when there is no redirect, when the bundle is null, or when
						// the redirect branch threw, because that exception is dropped above.
						if (handler == null) {
							try {
								// Any exception from building the handler, including one raised
								// because no factory exists yet, is wrapped and then rethrown as a
								// runtime exception below.
								handler = (CGGEHandler) m_handlerFactory.initializeHandler(country, language, null);
							} catch (Exception e) {
								throw new CGGEInternalException("Input Country is null " + e.getLocalizedMessage(), e);
							}

						}

						// Stored under the caller's key as well as any redirected one, so the next
						// request with the same arguments skips the bundle lookup.
						m_handlers.put(key, handler);

					} catch (CGGEInternalException e) {
						// Callers see an unchecked CGGERuntimeException and nothing is cached, so
						// a later call with the same key tries again.
						throw new CGGERuntimeException("CGGEHandler not initialised", e);
					}
				}
			}
		}
		return handler;
	}

	public ICGGEParser getParser() {
		return m_parser;
	}

	public void setParser(ICGGEParser parser) {
		this.m_parser = parser;
	}

	public INearByStreet getNearByStreetHandle() {
		return m_nearByStreetHandle;
	}

	public void setNearByStreetHandle(INearByStreet nearByStreetHandle) {
		m_nearByStreetHandle = nearByStreetHandle;
	}

	public ICGGEScorer getScorer() {
		return m_scorer;
	}

	public void setScorer(ICGGEScorer m_scorer) {
		this.m_scorer = m_scorer;
	}

	public ICGGESoundex getSoundex() {
		return m_soundex;
	}

	public void setSoundex(ICGGESoundex m_soundex) {
		this.m_soundex = m_soundex;
	}

	public String getCountry() {
		return m_country;
	}

	public ICGGECandidateFilter getCandidateFilter() {
		return m_candFilter;
	}

	public void setCandidateFilter(ICGGECandidateFilter filter) {
		m_candFilter = filter;
	}

	public Exception getError() {
		return m_error;
	}

	public ICGGEMatcher getMatcher() {
		return m_matcher;
	}

	public ICGGECandidateConvertor getCandidateConvertor() {
		return m_candidateConvertor;
	}

	public ICGGEGeocodingHelper getStreetGeocodingHelper() {
		// Each call returns a new helper instance.
		return loadHelperClass(m_streetGeocodeHelperClz);
	}

	public ICGGEGeocodingHelper getPostalGeocodingHelper() {
		return loadHelperClass(m_postGeocoderHelperClz);
	}

	public ICGGEGeocodingHelper getGeographicGeocodingHelper() {
		return loadHelperClass(m_geographicGeocoderHelperClz);
	}

	public ICGGEGeocodingHelper getPOIGeocodingHelper() {
		return loadHelperClass(m_poiGeocoderHelperClz);
	}

	public void setIntersectionHelper(ICGGEIntersectionHelper helper) {
		m_intersectionHelper = helper;
	}

	public ICGGEIntersectionHelper getIntersectionHelper() {
		return m_intersectionHelper;
	}

	/**
	 * Builds the helper through its no-argument constructor and calls init with this handler's
	 * country and language before returning it; this relies on the loader having set the class
	 * from the bundle.
	 */
	private ICGGEGeocodingHelper loadHelperClass(Class<ICGGEGeocodingHelper> helperClass) {
		try {
			ICGGEGeocodingHelper helper = helperClass.newInstance();
			helper.init(m_country, m_language);

			return helper;
		} catch (InstantiationException e) {
			throw new CGGERuntimeException("Error initialising helper class", e);
		} catch (IllegalAccessException e) {
			throw new CGGERuntimeException("Error initialising helper class", e);
		}
	}

	public ICGGELicense getLicense() {
		return m_license;
	}

	public boolean getPreferPostalFallback() {
		return m_preferPostalFallback;
	}

	public void setMatcher(ICGGEMatcher m_matcher) {
		this.m_matcher = m_matcher;
	}

	public void setCandidateConvertor(ICGGECandidateConvertor m_candidateConvertor) {
		this.m_candidateConvertor = m_candidateConvertor;
	}

	public void setStreetGeocodeHelperClass(Class<ICGGEGeocodingHelper> clz) {
		this.m_streetGeocodeHelperClz = clz;
	}

	public void setPostalGeocodeHelperClass(Class<ICGGEGeocodingHelper> clz) {
		this.m_postGeocoderHelperClz = clz;
	}

	public void setGeographicGeocodeHelperClass(Class<ICGGEGeocodingHelper> clz) {
		this.m_geographicGeocoderHelperClz = clz;
	}

	public void setPoiGeocoderHelperClass(Class<ICGGEGeocodingHelper> clz) {
		m_poiGeocoderHelperClz = clz;
	}

	public void setLicense(ICGGELicense lic) {
		m_license = lic;
	}

	public void setPreferPostalFallback(boolean bPrefer) {
		m_preferPostalFallback = bPrefer;
	}

	public void setCountryDefaultLanguage(String countryDefaultLanguage) {
		m_countryDefaultLanguage = countryDefaultLanguage;
	}

	public String getCountryDefaultLanguage() {
		return m_countryDefaultLanguage;
	}

	/**
	 * Returns a factory that builds handlers for the captured data set and remembers the last
	 * country it built, which getInstance checks to decide whether the factory can be reused.
	 */
	private static ICGGEHandlerFactory loadSimpleCGGEHandlerFactory(final DataSetInfo dataSetInfo) {
		final DataSetInfo _dataSetInfo = dataSetInfo;
		return new ICGGEHandlerFactory() {
			private String _countryIdentifier;

			@Override
			public ISettableCGGEHandler initializeHandler(String country, String language, Properties props)
					throws CGGEInternalException {
				// Recorded before construction, so the country is remembered even if the
				// constructor throws.
				this._countryIdentifier = country;
				return new CGGEHandler(_dataSetInfo, country, language, props);
			}

			@Override
			public String getCountryIdentifier() {
				return this._countryIdentifier;
			}

			@Override
			public boolean isCountryCodeSame(String countryCode) {
				boolean isCountryCodeSame = false;
				// An empty or null identifier, as on a factory that has built nothing yet, never
				// matches.
				if (!StringUtils.isEmpty(_countryIdentifier)) {
					isCountryCodeSame = _countryIdentifier.equalsIgnoreCase(countryCode);
				}
				return isCountryCodeSame;
			}

			@Override
			public boolean matchesDataSetInfo(final DataSetInfo dataSetInfo) {
				// Two null data sets match, one null never matches, otherwise equals decides.
				if (dataSetInfo == null) {
					return _dataSetInfo == null;
				}
				if (_dataSetInfo == null) {
					return false;
				}
				return dataSetInfo.equals(_dataSetInfo);
			}

		};
	}

	/**
	 * Behaves like the simple factory, except that an empty or null language becomes "en" before
	 * the handler is built.
	 */
	private static ICGGEHandlerFactory loadNativeCGGEHandlerFactory(final DataSetInfo dataSetInfo) {
		final DataSetInfo _dataSetInfo = dataSetInfo;
		return new ICGGEHandlerFactory() {
			private String _countryIdentifier;

			@Override
			public ISettableCGGEHandler initializeHandler(String country, String language, Properties props)
					throws CGGEInternalException {
				// For example, a request with a null language builds an "en" handler, while
				// getInstance still caches it under the key made from the null language.
				if (StringUtils.isEmpty(language)) {
					language = "en";
				}
				this._countryIdentifier = country;
				return new CGGEHandler(_dataSetInfo, country, language, props);
			}

			@Override
			public String getCountryIdentifier() {
				return this._countryIdentifier;
			}

			@Override
			public boolean isCountryCodeSame(String countryCode) {
				boolean isCountryCodeSame = false;
				if (!StringUtils.isEmpty(_countryIdentifier)) {
					isCountryCodeSame = _countryIdentifier.equalsIgnoreCase(countryCode);
				}
				return isCountryCodeSame;
			}

			@Override
			public boolean matchesDataSetInfo(final DataSetInfo dataSetInfo) {
				if (dataSetInfo == null) {
					return _dataSetInfo == null;
				}
				if (_dataSetInfo == null) {
					return false;
				}
				return dataSetInfo.equals(_dataSetInfo);
			}

		};
	}

	@Override
	public void setVersion(int version) {
		// Called by the loader as its last step.
		m_version = version;
	}

	public int getVersion() {
		return m_version;
	}

}
