package com.zalberio.mapmarker.core.multicountry;

/**
 * Create an instance of geocode filter for country - it will attempt to reflect any country class matching
 * naming convention, else falls back to the CGGE filter or the default parsing filter.
 */
public class GeocodeInputFilterFactory {
    public static IGeocodeInputFilter createFilterClass(String ccode, boolean bCggeCountrySupported) {
        try {
            StringBuilder className = new StringBuilder(50);
            className.append("com.zalberio.mapmarker.").append(ccode).append('.').append(ccode).append("GeocodeInputFilter");
            Class cls = Class.forName(className.toString());
            // A country-specific filter found by naming convention takes priority over both
            // defaults.
            if (cls != null) return (IGeocodeInputFilter)cls.newInstance();
        } catch (Throwable e) {};
        // For supported countries the CGGE filter is used, and the parsing filter is never tried.
        if (bCggeCountrySupported) return new DefaultCGGEGeocodeInputFilter(ccode);
        try {
            return new DefaultGeocodeInputFilter(ccode);
        } catch (InstantiationException ine) {
            // Null means no filter could be built for this country, so callers must check for it.
            return null;
        }
    }
}
