package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.IDataManager;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;
import com.zalberio.mapmarker.utils.ISO3166;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/** 
 * GeocoderFactory is a factory class for instantiating CHE Geocoder objects
 * <p>
 * This is a factory class for instantiating CHE Geocoder objects. The
 * class provides a method for getting the geocoder itself.
 *
 */
public class GeocoderFactory 
{
    /**
     * Holds one geocoder per ISO country code; filled only once, in the static block, so it never
     * changes later and lookups need no locking.
     */
    private static Map m_store = null;
    private static final String GEOCODERPROPERTIES_SUFFIX = "_Geocoder.properties";
    private static final String KEY_PRPERTIES = "_KEYS_LIST";
    private static final String HANDLERKEY = "_HANDLER_KEY";
    private static final String GEOCODERKEY = "_GEOCODER_KEY";
    
    private static Properties m_prop;
    private static Map m_keyMap;

    //Create singleton geocoders for all geocodable countries
    static
    {
        // Call made to trigger the static block of ISO3166 class
        ISO3166.getISOCountries();
        // The map has to exist before createGeocoder runs. If CHE fails to build, the map stays
        // empty and getGeocoder returns null.
        m_store = new HashMap();
        
        //Create the CHE geocoder
        IGeocoder geocoder = createGeocoder("CHE");

        // createGeocoder returns null when reflection fails, so a missing class leaves CHE without
        // an entry instead of storing a null.
        if (geocoder!=null)
        {
            m_store.put("CHE", geocoder);
        }
    }

    private GeocoderFactory()
    {
        // nothing to do but let it hide
    }


    /** Return the IGeocoder for the given address
     * 
     * @return an instance of {@link IGeocoder}
     * @param address The address to find the geocoder for
     */
    public static IGeocoder getGeocoder(Address address)
    {
        // The key is the address country code as it stands, so only an exact "CHE" matches; any
        // other value returns null.
        return (IGeocoder) m_store.get(address.getCountry());
    }
    
    /** Create a geocoder for a given country
     * @param country The country to create the geocoder for
     * @return an instance of {@link IGeocoder}
     */
    private static IGeocoder createGeocoder(String country)
    {
        IHandler handler = createHandler(country);
        // This reads m_prop, which createHandler has just set. The handler therefore has to be
        // created first.
        IGeocoder geocoder = setHandlerToGeocoder((String)m_prop.get(GEOCODERKEY),handler);
        return geocoder;
    }
    /** Label the handler with a country code
     * @param countryCode to label the handler with
     * @return configured {@link IHandler}
     */    
    private static IHandler createHandler(String countryCode)
    {
        IHandler genricHandler = null;
        // The file is looked up next to this class on the classpath, for example
        // "CHE_Geocoder.properties". If it is absent the stream is null and the load fails.
        m_prop = readPropFile(countryCode+GEOCODERPROPERTIES_SUFFIX);
        // The key list is parsed only once for the whole process, so later countries reuse the
        // first file's _KEYS_LIST order.
        if( m_keyMap == null)
        {
            fillMap(m_prop.get(KEY_PRPERTIES).toString());
        }
        genricHandler = ((IHandler)instantiateClass((String)m_prop.get(HANDLERKEY)));
        Enumeration e = m_prop.keys();
        String key = null;
        IBrowseHelper brh = null;
        IDataManager dm = null;
        int pos = -1;
        while(e.hasMoreElements())
        {
            key = (String) e.nextElement();
            // The position comes from the key's place in _KEYS_LIST. The first listed key is the
            // browse helper and the second is the data manager; keys that are not listed give -1
            // and are ignored.
            pos = getKeyType(key);
            switch(pos)
            {
            case 0://Browse helper
            	brh = (IBrowseHelper) instantiateClass(m_prop.get(key).toString());
                genricHandler.setBrowseHelper(brh);
                break;
            case 1://data manager
            	dm = (IDataManager)instantiateClass(m_prop.getProperty(key).toString());            	
                genricHandler.setDataManager(dm);
                break;
            default:
                //do nothing
                break;
            }
        }
        return genricHandler;
    }
    
    /** Read the properties file that describes the geocoders
     * @param propFileName The name of the props file
     * @return a {@link Properties} object representing the file
     */    
    private static Properties readPropFile(String propFileName)
    {
        Properties prop = null;
        try
        {
            prop = new Properties();
            // When the load fails, an empty Properties is returned. Later lookups then get nulls
            // rather than an exception.
            prop.load(GeocoderFactory.class.getResourceAsStream(propFileName));
        }
        catch(IOException IOEx)
        {
            System.err.println("Unable to load properties from properties file: "+propFileName);
            System.err.println(IOEx.getMessage());
        }
        return prop;
    }
    
    /** Utils method to instantiate class dynamically
     * @param classname 
     * @return an {@link Object} instantiated from the given class
     */
    private static Object instantiateClass(String classname)
    {
        Object object = null;

        try
        {
            Class handlerClass = Class.forName(classname);
            object = handlerClass.newInstance();
        }
        catch (IllegalAccessException ile)
        {
            System.err.println(ile.getMessage());
        }
        catch (InstantiationException ine)
        {
            System.err.println(ine.getMessage());
        }
        catch (ClassNotFoundException cnfe)
        {
            cnfe.printStackTrace();
            System.err.println(cnfe.getMessage());
        }
        // On any reflection failure this is null, and callers cast it without checking.
        return object;
    }
    
    /** Initializes the key map
     * @param key comma separated list of keys
     */
    private static void fillMap(String key)
    {
        StringTokenizer tokens =new StringTokenizer(key, ",");
        m_keyMap = new HashMap();
        int ctr = 0;
        while(tokens.hasMoreElements())
        {
            // Each token's index is its position in the list, counting from 0. For "a,b,c" the map
            // is a→0, b→1, c→2.
            m_keyMap.put(tokens.nextElement().toString(),new Integer(ctr));
            ctr++;
        }
    }
    
    /**Instantiates the geocoder
     * @param classname - Geocoder class name
     * @param handler   - IHandler
     */
    private static IGeocoder setHandlerToGeocoder(String classname, IHandler handler)
    {
        IGeocoder geocoder = null;
        try
        {
            Class geocoderClass = Class.forName(classname);
            Class[] classarray = {IHandler.class};
            // The geocoder class needs a public constructor that takes exactly one IHandler.
            Constructor geoConstructor = geocoderClass.getConstructor(classarray);
            Object[] parameterArray = {handler};
            geocoder = (IGeocoder)geoConstructor.newInstance(parameterArray);
        }
        catch (IllegalAccessException ile)
        {
            System.err.println(ile.getMessage());
        }
        catch(InvocationTargetException ile)
        {
            System.err.println(ile.getMessage());
        }
        catch(NoSuchMethodException ile)
        {
            System.err.println(ile.getMessage());
        }
        catch (InstantiationException ine)
        {
            System.err.println(ine.getMessage());
        }
        catch (ClassNotFoundException cnfe)
        {
            cnfe.printStackTrace();
            System.err.println(cnfe.getMessage());
        }
        return geocoder;
    }
    
    /** Return the hashmap position of the given keyword, or -1 if unknown
     */
    private static int getKeyType(String key)
    {
        int pos = -1;
        if(m_keyMap.containsKey(key))
        {
            pos = ((Integer)m_keyMap.get(key)).intValue();
        }
        return pos;
    }
    public static void main(String args[])
    {
    }
}
