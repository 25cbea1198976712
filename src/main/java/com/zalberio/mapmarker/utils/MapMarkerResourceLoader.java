/*
 * Loads a named ResourceBundle for a locale. A null locale falls back to ResourceBundle's own
 * default-locale lookup.
 */
package com.zalberio.mapmarker.utils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class for loading localized resources
 * 
 */
public final class MapMarkerResourceLoader
{
    public static ResourceBundle loadForLocale(Locale loc, String bundleName)
    {
        if (loc == null)
        {
            return ResourceBundle.getBundle(bundleName);
        }
        else
        {
            return ResourceBundle.getBundle(bundleName, loc);
        }
    }
}
