/*
 * Fills a handler with its components from a country's properties bundle, read for the given
 * language. init instantiates the required parser, scorer, soundex, matcher, candidate convertor
 * and candidate filter by class name. It gives all but the scorer the data set, initializes them
 * with country and language, and passes them to the handler's setters; an optional nearby-street
 * handler follows. It then records the geocoding helper classes, which the handler instantiates
 * later, and builds an intersection helper with a built-in default. Last it sets the license,
 * postal-fallback preference, default language and version. Failures in the first two stages are
 * wrapped in CGGEInternalException naming the property key being processed.
 */
package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.convertor.ICGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.helper.ICGGEGeocodingHelper;
import com.zalberio.mapmarker.cgge.licensing.CGGELicenseException;
import com.zalberio.mapmarker.cgge.licensing.CGGELicenseFactory;
import com.zalberio.mapmarker.cgge.licensing.ICGGELicense;
import com.zalberio.mapmarker.cgge.matcher.ICGGEMatcher;
import com.zalberio.mapmarker.cgge.nearbystreethandler.INearByStreet;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.CGGELicenseUtil;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.PropertiesUtil;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class CGGEHandlerPropertiesLoader implements ICGGEHandlerLoader
{
    public static final String KEY_PARSER_CLASS                 = "parser_class";

    public static final String KEY_SCORER_CLASS                 = "scorer_class";

    public static final String KEY_SOUNDEX_CLASS                = "soundex_class";

    public static final String KEY_MATCHER_CLASS                = "matcher_class";

    public static final String KEY_STREET_GEOCODER_HELPER_CLASS = "street_helper_class";

    public static final String KEY_POSTAL_GEOCODER_HELPER_CLASS = "postal_helper_class";

    public static final String KEY_GEOGRAPHIC_GEOCODER_HELPER_CLASS = "geographic_helper_class";
            
    public static final String KEY_POI_HELPER_CLASS = "poi_helper_class";
    
    public static final String KEY_CANDIDATE_CONVERTOR_CLASS    = "candidate_convertor_class";
    
    public static final String KEY_CANDIDATE_FILTER_CLASS       = "candidate_filter_class";
    
	public static final String KEY_LICENSE_CLASS = "license_class";
	    
	public static final String KEY_PREFER_POSTAL_FALLBACK = "prefer_postal_fallback";
	
	private static final String KEY_DEFAULT_LANGUAGE = "country_default_language";
	
	public static final String KEY_INTERSECTION_HELPER_CLASS = "intersection_helper_class";

	private String m_propertiesFileName;
	
	private DataSetInfo m_dataSetInfo;
 	
	private static final String KEY_HANDLER_VERSION = "version";
	
	private static final int DEFAULT_HANDLER_VERSION = 1;
	
	private static final String KEY_NEARBY_STREETHANDLER_CLASS = "nearby_streethandler_class";	
		

	/**
	 * Rejects a null or empty bundle name at once, so init can rely on having one.
	 */
	public CGGEHandlerPropertiesLoader(DataSetInfo dataSetInfo, String propFileName) throws CGGEInternalException
	{
		if (StringUtils.isEmpty(propFileName))
            throw new CGGEInternalException("Properties file name cannot be empty");

        m_propertiesFileName = propFileName;
        m_dataSetInfo = dataSetInfo;
	}

	@Override
	public void init(String country, String language, ISettableCGGEHandler myHandler) throws CGGEInternalException
    {
        // The bundle is read on every init call, and all settings below come from this one
        // Properties object.
        Properties prop = CGGEResourceBundle.getBundle(m_propertiesFileName, language);
        String component = "";

        // One class loader, found from the parser's class name, is used for every component in the
        // first block and for a configured intersection helper.
        ClassLoader currentClassLoader = MMUtils.getCurrentClassLoader(prop.getProperty(KEY_PARSER_CLASS));
        try
        {

            // initialize parser component
            component = KEY_PARSER_CLASS;
            // The cast to IDataSetComponent means the configured parser class must also implement
            // that interface or init fails; setDataSetInfo is called before init, so the component
            // already has its data set when it initializes.
            ICGGEParser parser = (ICGGEParser) (Class.forName(prop.getProperty(KEY_PARSER_CLASS), true, currentClassLoader)).newInstance();
            ((IDataSetComponent)parser).setDataSetInfo(m_dataSetInfo);
            parser.init(country, language);
            myHandler.setParser(parser);

            // initialize scorer component
            component = KEY_SCORER_CLASS;
            // The scorer is the only required component that is not given the data set.
            ICGGEScorer scorer = (ICGGEScorer) (Class.forName(prop.getProperty(KEY_SCORER_CLASS), true, currentClassLoader)).newInstance();
            scorer.init(country, language);
            myHandler.setScorer(scorer);            
            
            // initialize soundex component
            component = KEY_SOUNDEX_CLASS;
            ICGGESoundex soundex = (ICGGESoundex) (Class.forName(prop.getProperty(KEY_SOUNDEX_CLASS), true, currentClassLoader)).newInstance();
            ((IDataSetComponent)soundex).setDataSetInfo(m_dataSetInfo);
            soundex.init(country, language);
            myHandler.setSoundex(soundex);

            // initialize matcher component
            component = KEY_MATCHER_CLASS;
            ICGGEMatcher matcher = (ICGGEMatcher) (Class.forName(prop.getProperty(KEY_MATCHER_CLASS), true, currentClassLoader)).newInstance();
            ((IDataSetComponent)matcher).setDataSetInfo(m_dataSetInfo);
            matcher.init(country, language);
            myHandler.setMatcher(matcher);
            
            // initialize candidate convertor component
            component = KEY_CANDIDATE_CONVERTOR_CLASS;
            ICGGECandidateConvertor candidateConvertor = (ICGGECandidateConvertor) (Class.forName(prop.getProperty(KEY_CANDIDATE_CONVERTOR_CLASS), true, currentClassLoader)).newInstance();
            ((IDataSetComponent)candidateConvertor).setDataSetInfo(m_dataSetInfo);
            candidateConvertor.init(country, language);
            myHandler.setCandidateConvertor(candidateConvertor);

            
            // initialize candidate filter component
            component = KEY_CANDIDATE_FILTER_CLASS;
            ICGGECandidateFilter candFilter = (ICGGECandidateFilter) (Class.forName(prop.getProperty(KEY_CANDIDATE_FILTER_CLASS), true, currentClassLoader)).newInstance();
            ((IDataSetComponent)candFilter).setDataSetInfo(m_dataSetInfo);
            candFilter.init(country, language);
            myHandler.setCandidateFilter(candFilter);
                        
            // initialize nearby street handler component
            component = KEY_NEARBY_STREETHANDLER_CLASS;
            // Optional: with no key the handler's nearby-street handle stays unset, and unlike the
            // other components this one is neither given the data set nor initialized.
            if (prop.getProperty(component) != null) {
            	INearByStreet nearByStreetHandler = (INearByStreet) (Class.forName(prop.getProperty(KEY_NEARBY_STREETHANDLER_CLASS), true, currentClassLoader)).newInstance();     
                myHandler.setNearByStreetHandle(nearByStreetHandler);
           }
        }
        catch (Exception e)
        {
            // component holds the key being processed when the failure happened, for example
            // "matcher_class" if the matcher class cannot be found; a missing required key also
            // ends up here.
            throw new CGGEInternalException("Error initializing component " + component, e);
        }
        
        // Declared outside the try so the error message can include the class name that failed to
        // load.
        String clz = null;
        
        try
        {
        	// initialise street geocoding helper class
        	component = KEY_STREET_GEOCODER_HELPER_CLASS;
        	clz = prop.getProperty(component);
        	if(clz != null)
        	{
        		// Only the Class is stored, so a bad class name fails here, while a failing
        		// constructor or init fails later on each get call in CGGEHandler.
        		myHandler.setStreetGeocodeHelperClass(getClass(clz));
        	}
        	
        	// initialise postal geocoding helper class
        	component = KEY_POSTAL_GEOCODER_HELPER_CLASS;
        	clz = prop.getProperty(component);
        	if(clz != null)
        	{        		
        		myHandler.setPostalGeocodeHelperClass(getClass(clz));
        	}
        	
        	// initialise geographic geocoding helper class
        	component = KEY_GEOGRAPHIC_GEOCODER_HELPER_CLASS;
        	clz = prop.getProperty(component);
        	if(clz != null)
        	{
        		myHandler.setGeographicGeocodeHelperClass(getClass(clz));
        	}
        	
        	// initialise POI geocoding helper class
        	component = KEY_POI_HELPER_CLASS;
        	clz = prop.getProperty(component);
        	if(clz != null)
        	{
        		myHandler.setPoiGeocoderHelperClass(getClass(clz));
        	}
        	
        	// initialise intersection helper class
        	component = KEY_INTERSECTION_HELPER_CLASS;
        	clz = prop.getProperty(component);
        	// Unlike the geocoding helpers, the intersection helper is created once here and the
        	// handler returns that same instance each time.
        	if(clz != null)
        	{
        		ICGGEIntersectionHelper helper = 
        			(ICGGEIntersectionHelper) (Class.forName(prop.getProperty(KEY_INTERSECTION_HELPER_CLASS), 
        		true, currentClassLoader)).newInstance();
        		
        		helper.init(country, language);
        		
        		myHandler.setIntersectionHelper(helper);
        	}
        	else
        	{
        		// Without the key the built-in CGGEIntersectionHelper is used, so the handler
        		// always ends up with an intersection helper.
        		ICGGEIntersectionHelper helper = new CGGEIntersectionHelper();        		
        		helper.init(country, language);        		        		
        		myHandler.setIntersectionHelper(helper);
        	}
        }
        catch(Exception e)
        {
        	throw new CGGEInternalException("Error initialising helper class " + component + ": " + clz, e);
        }
        
        
        // The license is optional; without the key the handler's license stays null.
        if(prop.containsKey(KEY_LICENSE_CLASS))
        {
        	try
        	{
	        	ICGGELicense license = CGGELicenseFactory.getInstance().getLicense(prop.getProperty(KEY_LICENSE_CLASS)); 
	        	
	        	// Two configuration names are derived from the country and passed to license.init
	        	// as its first and second arguments.
	        	String[] licenseConfigs = CGGELicenseUtil.derivelicenseConfingNames(country);
	        	
	        	license.init(licenseConfigs[0], licenseConfigs[1], country);
	        	
	        	myHandler.setLicense(license);	        		        	
        	}
        	catch(CGGELicenseException e)       		
        	{
        		throw new CGGEInternalException("Error initialising license class", e);
        	}
        }
        
        // parseBoolean returns true only for "true" in any letter case, so a value such as "yes"
        // or an empty string turns the fallback off, while a missing key keeps it on.
        if(prop.containsKey(KEY_PREFER_POSTAL_FALLBACK))
        {
        	myHandler.setPreferPostalFallback(
          		Boolean.parseBoolean(prop.getProperty(KEY_PREFER_POSTAL_FALLBACK, "true")));
        }
        else
        {
        	myHandler.setPreferPostalFallback(true);
        }
        
        // An empty value is skipped, which leaves the handler's default language null.
        if(prop.containsKey(KEY_DEFAULT_LANGUAGE))
        {
        	String defaultLang = prop.getProperty(KEY_DEFAULT_LANGUAGE);
        	
        	if(!StringUtils.isEmpty(defaultLang))
        	{
        		myHandler.setCountryDefaultLanguage(defaultLang);
        	}
        }
        
        // Set last, with 1 passed as the default for a missing version key.
        myHandler.setVersion(PropertiesUtil.getIntegerPropertyValue(
        	prop, KEY_HANDLER_VERSION, DEFAULT_HANDLER_VERSION));
        
    }
	
	@SuppressWarnings("unchecked")
	private Class<ICGGEGeocodingHelper> getClass(String className) throws ClassNotFoundException
	{
		// Loads and initializes the class through the class loader found for that name; the cast
		// is unchecked, so the class's type is not verified here.
		return (Class<ICGGEGeocodingHelper>) Class.forName(className, true, MMUtils.getCurrentClassLoader(className));
	}
}
