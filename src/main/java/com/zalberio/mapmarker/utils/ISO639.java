package com.zalberio.mapmarker.utils;

import java.util.Locale;

/**
 * Builds locales from ISO 639 language strings.
 */
public final class ISO639
{
    private ISO639()
    {
    }

    /**
     * Makes a locale from a string in the form produced by <code>Locale.toString()</code>: an
     * ISO 639 language code, optionally followed by an ISO 3166 country code and a variant, with
     * '_' (or '-') between the parts, e.g. "de", "de_CH", "en-GB".
     *
     * @param localeString the locale string
     * @return the locale, or null if the string is null or empty
     */
    public static Locale getLocale(String localeString)
    {
        // A string of only blanks counts as empty. Otherwise the string is trimmed before it is
        // split.
        if (localeString == null || localeString.trim().length() == 0)
        {
            return null;
        }
        // The limit of 3 keeps any further '_' or '-' inside the variant. For example
        // "de_CH_POSIX_X" gives language "de", country "CH" and variant "POSIX_X".
        String[] parts = localeString.trim().split("[_-]", 3);
        String language = parts[0];
        String country = parts.length > 1 ? parts[1] : "";
        String variant = parts.length > 2 ? parts[2] : "";
        return new Locale(language, country, variant);
    }
}
