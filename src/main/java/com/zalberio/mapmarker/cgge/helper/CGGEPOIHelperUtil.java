package com.zalberio.mapmarker.cgge.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.cgge.utils.PropertiesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CGGEPOIHelperUtil 
{
  private static final String RESOURCE_PATH_INITIALS  = "/com/zalberio/mapmarker/";
  private static final String RESOURCE_PATH_CONFIG    = "/config/";
  private static final String RESOURCE_HELPER_INITIALS = "_POIGeocodingHelper";
  /**
   * With no value in the configuration, the key reads as false, so the split-word case is skipped.
   */
  private static String KEY_ALLOW_SEARCH_ON_SPLIT_AREA_WORDS    = "allow_search_on_split_words";
  
  private Properties m_HelperProperties;
  
  public CGGEPOIHelperUtil (String country, String language)
  {
    super();
    // Properties are shared through a static cache, so every helper for the same country and
    // language sees one Properties object.
    m_HelperProperties = POIHelperPropertyContainer.getHelperProperties(country,language);
  }
  
  public boolean isSearchOnSplitWordAllowed()
  {
    return PropertiesUtil.getBooleanPropertyValue(m_HelperProperties, 
                                                  KEY_ALLOW_SEARCH_ON_SPLIT_AREA_WORDS, 
                                                  false);
  }

  /**
   * Contains all configurations for the POI geocoding helper.
   */
  private static class POIHelperPropertyContainer
  {
    /**
     * The map is guarded by synchronizing on itself, so lookup and insertion happen as one atomic
     * step.
     */
    private static Map<String,Properties> m_POIHelperPropertyContainer = new HashMap<String, Properties> ();

    /**
     * Creates a <CODE> Properties </CODE> object from configuration file.
     * 
     * @param country 2 char country iso code.
     * @return a new properties object.
     */
    private static Properties getCountryConfig (String country,String language)
    {
      Properties prop = null;
      try
      {
        prop = CGGEResourceBundle.getBundle (RESOURCE_PATH_INITIALS +
                                             country                +
                                             RESOURCE_PATH_CONFIG   +
                                             country                +
                                             RESOURCE_HELPER_INITIALS,
                                             language);
      }
      catch ( CGGEInternalException e )
      {
        // A missing or unreadable bundle is cached as empty properties, so the load is never
        // retried and every key falls back to its default.
        prop = new Properties ();
      }
      return prop;
    }

    /**
     * Returns a new Properties instance for configuring Helper properties.
     * <p>
     * The properties of each helper is generated for once only,and is reused
     * by all subsequent helper instances.
     * 
     * @param country 2char iso code
     * @return a Properties filled with country specific data.
     */
    public static Properties getHelperProperties (String country, String language)
    {
      // The key is uppercased, so country and language match whatever their case. A null language
      // turns into the text "NULL" in the key.
      String key = buildPropertyHolderKey ( country,language );

      Properties props = null;
      synchronized ( m_POIHelperPropertyContainer )
      {
        props = m_POIHelperPropertyContainer.get ( key );
        if ( props == null )
        {
          props = getCountryConfig ( country,language );
          m_POIHelperPropertyContainer.put ( key, props );
        }
      }
      return props;
    }

    /**
     * Creates key string for identifying the property holder object.
     * 
     * @param country 2char iso code
     * @return key Instance
     */
    private static String buildPropertyHolderKey (String country, String language)
    {
      StringBuilder builder = new StringBuilder ( country );
      builder.append ( "_" );
      builder.append ( language );
      return builder.toString ().toUpperCase ();
    }
  }
  
  /**
   * This preserves the order of the source list and skips entries already in the sink, including
   * ones repeated within the source.
   */
  private void addUniqueFieldTypestoList(List<FieldType> source , List<FieldType> sink)
  {
    if(source!=null)
    {
      for(FieldType fieldType : source)
      {
        if(!sink.contains(fieldType)) sink.add(fieldType);
      }
    }
  }
}
