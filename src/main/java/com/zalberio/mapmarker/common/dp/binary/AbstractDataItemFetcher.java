package com.zalberio.mapmarker.common.dp.binary;

import java.util.Properties;

/**
 * An abstract base class to provide funcitonality to classes which
 * fetch raw {@link IDataItem} information from blob offsets and other
 * binary sources.
 * 
 * Does nothing by itself, must be derived from
 * 
 *
 */
public abstract class AbstractDataItemFetcher
{
    /**
     * Both may be null; the accessors below treat a null object the same as one with no entries.
     */
    private Properties m_localSettings;
    private Properties m_localStrings;
    
    /**
     * @param localSettings The properties containing any local settings for
     *                      the local DP. May be <code>null</code> or empty.
     * @param localStrings  The properties containing any local strings for
     *                      the local DP. May be <code>null</code> or empty.
     */
    protected AbstractDataItemFetcher(Properties localSettings, Properties localStrings)
    {
        m_localSettings = localSettings;
        m_localStrings = localStrings;        
    }
    
    /**
     * Get the local settings object.
     * This is set in the constructor. If NULL, then it wasn't set.
     * @return the local settings object.
     */
    protected Properties getLocalSettings()
    {
        return m_localSettings;
    }
    
    /**
     * @return the current local strings properties object
     */
    protected Properties getLocalStrings()
    {
        return m_localStrings;
    }
    
    /**
     * convience method to get a specific local string setting
     * @param localKey the local key that you are interested in
     * @return the corresponding string, or localKey if it is not found
     */
    protected String getLocalString(String localKey)
    {
        // A missing strings object or key falls back to the key itself, so callers always get a
        // non-null string back.
        if (m_localStrings == null)
            return localKey;
        else
        {
            String value = m_localStrings.getProperty(localKey);
            return value == null ? localKey : value;
        }
    }
    
    /**
     * Convenience method to get a specific local setting
     * @param localKey the local key that you are interested in
     * @return the corresponding local setting, or <code>null</code>
     * if the key is not found
     */
    protected Object getLocalSetting(String localKey)
    {
        // Only string-valued entries are visible here, since getProperty ignores non-string
        // values.
        if (m_localSettings == null)
            return null;
        else
            return m_localSettings.getProperty(localKey);
    }

}
