package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Enumeration;
import java.util.Properties;

/**
 * This is a generic base class for any component that needs a data set info type
 *
 */
public class DatasetInfoComponent implements IDataSetComponent
{

    /**
     * data set info
     */
	private DataSetInfo dataSetInfo;

    @Override
    public DataSetInfo getDataSetInfo() {
        return dataSetInfo;
    }

    @Override
    public void setDataSetInfo(DataSetInfo datasetInfo) {
        dataSetInfo = datasetInfo;
    }
    
    /**
     * Gets the configuration for a component.
     * If there is a configuration associated with the data set info,
     * combines those configuration with the configuration that we read from jar
     * 
     * @param country Country name (required, no default)
     * @param language Language name (required, no default)
     * @param componentName Type of component (ie. PostcodeMatcher, GeoRecordMatcher, etc) (required, no default)
     * @return Properties from the properties file and from the data set info
     */
    protected Properties getConfiguration(String country, String language, String componentName)
    {
    	// With no data set info both the type name and, below, the data set name are null, so only
    	// the packaged configuration is loaded.
    	String typeName = dataSetInfo == null ? null : MMUtils.getGeocodeTypeName(dataSetInfo.getGeocodeType());
    	return getConfiguration(country, language, componentName, typeName);
    }

    /**
     * Gets the configuration for a component.
     * If there is a configuration associated with the data set info,
     * combines those configuration with the configuration that we read from jar
     * 
     * @param country Country name (required, no default)
     * @param language Language name (required, no default)
     * @param componentName Type of component (ie. PostcodeMatcher, GeoRecordMatcher, etc) (required, no default)
     * @param typeName Geocoding type name (ie. Address, Postcode, Intersection, etc) (optional, use null to load from jar)
     * @return Properties from the properties file and from the data set info
     */
    protected Properties getConfiguration(String country, String language, String componentName, String typeName)
    {
    	String dataSetName = dataSetInfo == null ? null : dataSetInfo.getName();
    	return getConfiguration(country, language, componentName, typeName, dataSetName);
    }

    /**
     * Gets the configuration for a component.
     * If there is a configuration associated with the data set info,
     * combines those configuration with the configuration that we read from jar
     * 
     * @param country Country name (required, no default)
     * @param language Language name (required, no default)
     * @param componentName Type of component (ie. PostcodeMatcher, GeoRecordMatcher, etc) (required, no default)
     * @param typeName Geocoding type name (ie. Address, Postcode, Intersection, etc) (optional, use null to load from jar)
     * @param dataSetName name of the dataset (table name) to get the configuration for (optional, use null to load from jar)
     * @return Properties from the properties file and from the data set info
     */
    protected Properties getConfiguration(String country, String language, String componentName, String typeName, String dataSetName)
    {
        Properties props = null;
        
        try
        {
            props = CGGEResourceBundle.getBundle(country, componentName, dataSetName, language, typeName);
        }
        catch (CGGEInternalException e)
        {
            // A failed bundle lookup is rethrown unchecked, so callers of these overloads do not
            // declare CGGEInternalException.
            throw new CGGERuntimeException(e);
        }

        // handle missing properties file
        if (props == null) {
            props = new Properties();
        }


        if (null != dataSetInfo && dataSetInfo.getDataSetConfiguration() != null)
        {
        	Properties prop = dataSetInfo.getDataSetConfiguration();
        	if(prop != null)
        	{
        		Enumeration<String> e = (Enumeration<String>)prop.propertyNames();
    			while (e.hasMoreElements()) {
    				String key = e.nextElement();
    				// Keys are matched by prefix only: "PostcodeMatcherX.a" also matches component
    				// "PostcodeMatcher".
    				if (key.startsWith(componentName)) {
    					String value = prop.getProperty(key);
    					// Everything up to the first dot is stripped, so
    					// "PostcodeMatcher.minScore" is stored as "minScore" and overrides the
    					// file value; a key with no dot is stored whole.
    					props.put(key.substring(key.indexOf(".")+1), value);
    				}
    			}
        	}
        }
        
        return props;
    }
    
}
