/*
 * Builds and caches tables of alternate names read from classpath resources. There is one country
 * table shared by all callers, plus per-country area-name tables for two levels. Each getter
 * checks its cache first, then loads and parses the resource on a miss and stores the result, so a
 * successfully parsed resource is not read again. Parse failures surface as XWGInternalException
 * with a file-format or I/O code.
 */
package com.zalberio.mapmarker.XWG.utils;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.XWG.XWGInternalException;
import com.zalberio.mapmarker.XWG.XWG_ExceptionCodes;
import com.zalberio.mapmarker.utils.ISO3166;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Factory class for providing instances of {@link IAlternatesProvider}
 */
public class AlternatesProviderFactory
{
    /**
     * Built lazily on the first call to getCountryAlternatesProvider and reused afterwards. It
     * stays null if the constructor throws, so the next call retries the load.
     */
    private static IAlternatesProvider m_countryAlternateProvider;
    public static final String ALTERNATE_COUUNTRY_FILE = "/com/zalberio/mapmarker/XWG/utils/country_names.properties";

    private static final IAlternatesProvider m_noResultsProvider = new NoResultsAlternateProvider();
    /**
     * Keyed by the country string exactly as callers pass it. Each value is either a parsed
     * provider or the shared empty provider.
     */
    private static final Map<String, IAlternatesProvider> m_areaName1Providers = new HashMap<String, IAlternatesProvider>();
    private static final Map<String, IAlternatesProvider> m_areaName2Providers = new HashMap<String, IAlternatesProvider>();


    /**
     * Obtains an alternate provider for looking up any and all country alternates.
     * @return  a non-null instance for looking up all country alternates
     * @throws MapMarkerInternalException
     */
    public static IAlternatesProvider getCountryAlternatesProvider()
        throws MapMarkerInternalException
    {
        if (m_countryAlternateProvider == null)
        {
            boolean bSuccess = false;

            // A missing country resource is thrown at once rather than cached, unlike the
            // area-name lookups.
            InputStream stream = AlternatesProviderFactory.class.getResourceAsStream(ALTERNATE_COUUNTRY_FILE);
            if (stream == null)
            {
                throw new XWGInternalException(XWG_ExceptionCodes.ERROR_MISSING_FILE, new String[]{ALTERNATE_COUUNTRY_FILE});
            }

            try
            {
                m_countryAlternateProvider = new CountryAlternateProvider(stream);
                bSuccess = true;
            }
            finally
            {
                // The stream is closed whether or not parsing succeeded. A close failure is raised
                // only after a successful parse, so it never hides the constructor's exception,
                // though the provider field has already been set by then.
                try
                {
                    stream.close();
                }
                catch (IOException IOEx)
                {
                    if (bSuccess)
                    {
                        throw new XWGInternalException(XWG_ExceptionCodes.ERROR_FILE_IO, IOEx);
                    }
                }

            }
        }
        return m_countryAlternateProvider;
    }


    public static IAlternatesProvider getAreaName1AlternatesProvider(String country)
            throws MapMarkerInternalException
    {
       return getProvider(country, "areaName1", m_areaName1Providers);
    }

    public static IAlternatesProvider getAreaName2AlternatesProvider(String country)
            throws MapMarkerInternalException
    {
        return getProvider(country, "areaName2", m_areaName2Providers);
    }


    public static IAlternatesProvider getNoResultsProvider()
    {
        return m_noResultsProvider;
    }


    /**
     * Obtains an Ialternate provider that looks up alternates based on the string param
     * @param country country used for looking up alternates
     * @param typeBaseName the type of areaname to be looked up. This value is used to locate the properties
     *          that is to be used to find the alternates. the value passed in should correspond to an
     *          areaName, such as areaName1 or areaName2
     * @param providers the map into which the Ialternate providers are kept.
     * @return  a non-null ialternate provider
     * @throws MapMarkerInternalException
     */
    private static IAlternatesProvider getProvider(String country, String typeBaseName, Map<String, IAlternatesProvider> providers)
        throws MapMarkerInternalException
    {
        // A cache hit returns either a parsed provider or the empty provider recorded on an
        // earlier miss.
        IAlternatesProvider provider = providers.get(country);
        if (provider != null)
        {
            return provider;
        }

        InputStream stream = getAlternatesStream(country, typeBaseName);
        if (stream == null)
        {
            // Caching the empty provider records the absence, so the classpath is searched only
            // once per country and type.
            providers.put(country, m_noResultsProvider);
            return m_noResultsProvider;
        }

        try
        {
            provider = getProvider(stream);
            providers.put(country, provider);
            return provider;
        }
        catch (IOException IOEx)
        {
            // Read or close errors are wrapped and nothing is cached, so a later call tries the
            // resource again.
            throw new XWGInternalException(XWG_ExceptionCodes.ERROR_FILE_IO, IOEx);
        }
    }



    /**
     * Reads the stream as UTF-8 and parses it into an AlternatesProvider, then closes the reader.
     * A close failure is rethrown only when parsing succeeded, so it never replaces a parse
     * exception.
     */
    private static IAlternatesProvider getProvider(InputStream stream)
        throws IOException, MapMarkerInternalException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        boolean bSuccess = false;

        try
        {
            IAlternatesProvider provider = new AlternatesProvider(reader);
            bSuccess = true;
            return provider;
        }
        finally
        {
            try
            {
                reader.close();
            }
            catch (IOException IOEx)
            {
                if (bSuccess)
                {
                    throw IOEx;
                }
            }
        }
    }


    private static InputStream getAlternatesStream(String country, String typeBaseName)
    {
        // For country "USA" and type "areaName2" this looks up
        // /com/zalberio/mapmarker/XWG/utils/USA_areaName2Alternates.properties. A null result
        // means there is no such resource.
        return  (AlternatesProviderFactory.class).getResourceAsStream("/com/zalberio/mapmarker/XWG/utils/" +
                                                                      country +
                                                                      "_" +
                                                                      typeBaseName +
                                                                      "Alternates.properties"
                                                                        );
    }




    /**
     * dummy Ialternate provider
     */
    private static class NoResultsAlternateProvider implements IAlternatesProvider
    {
        @Override
        public Collection<String> getAlternates(String areaName)
        {
            // Every lookup returns an empty list and every reverse lookup returns null. Callers
            // can therefore treat an absent resource like a resource with no matching entry.
            return Collections.emptyList();
        }

        @Override
        public String getKeyForAlternate(String value)
        {
            return null;
        }
    }


    /**
     * Parses lines of the form key=alt1,alt2 into a table of immutable lists. Plus signs in the
     * key become spaces, so NEW+YORK=NY is stored under "NEW YORK". Alternates are split on commas
     * without trimming and keep their file order.
     */
    private static class AlternatesProvider implements IAlternatesProvider
    {
        private final Map<String, List<String>> m_alternates = new HashMap<String, List<String>>();

        public AlternatesProvider(BufferedReader reader)
            throws IOException, MapMarkerInternalException
        {

            String s;

            while ( (s = reader.readLine()) != null)
            {
                // Blank lines and lines starting with # are skipped. A # that follows leading
                // spaces is not treated as a comment.
                if ( (s.trim().length() != 0) && (!s.startsWith("#")) )
                {
                    String[] splits = s.split("=");

                    // Exactly one = is required. "A=B=C" gives three parts and "A=" gives one,
                    // because split drops trailing empty strings, so both lines are rejected.
                    if (splits.length != 2)
                    {
                        throw new XWGInternalException(XWG_ExceptionCodes.ERROR_BAD_FILE_FORMAT, new String[]{"line contents improperly formatted: " + s});
                    }

                    String[] alts = splits[1].split(",");
                    List<String> altsList = new ArrayList<String>(alts.length);
                    Collections.addAll(altsList, alts);
                    // put returns the previous value, so a non-null result means the key appeared
                    // twice (after the plus-to-space conversion), and the file is rejected.
                    if (m_alternates.put(splits[0].replaceAll("\\+", " "), Collections.unmodifiableList(altsList)) != null)
                    {
                        throw new XWGInternalException(XWG_ExceptionCodes.ERROR_BAD_FILE_FORMAT, new String[]{splits[0] + " is already present"});
                    }
                }
            }

            // A resource that exists but yields no entries is treated as an error, not as an empty
            // provider.
            if (m_alternates.isEmpty())
            {
                throw new XWGInternalException(XWG_ExceptionCodes.ERROR_BAD_FILE_FORMAT, new String[]{"No alternate entries were found"});
            }
        }

        @Override
        public Collection<String> getAlternates(String areaName)
        {
            Collection<String> result = m_alternates.get(areaName);

            // The exact key is tried first and the upper-cased form second, so "new york" misses
            // and then finds "NEW YORK". A null name skips the retry and yields the empty list.
            if ( (result == null) && (areaName != null) )
            {
                result = m_alternates.get(areaName.toUpperCase());
            }
            return result != null ? result : Collections.<String>emptyList();
        }

        @Override
        public String getKeyForAlternate(String value)
        {
            // Reverse lookup is not offered for area names and always yields null.
            return null;
        }
    }


    /**
     * Holds two tables. One maps each three-letter ISO code to the set of alternate names from the
     * country file and ISO3166 data. The other maps each alternate, and each code itself, back to
     * its three-letter code.
     */
    private static class CountryAlternateProvider implements IAlternatesProvider
    {
        private final Map<String, Set<String>> m_alternates;
        private final Map<String, String> m_AlternatesAsKeys;
        
        public CountryAlternateProvider(InputStream stream)
            throws MapMarkerInternalException
        {

            Map<String, Set<String>> alternates = new HashMap<String, Set<String>>();
            Map<String, String>      altsAsKeysmap = new HashMap<String, String>();
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

                String s;

                while ( (s = reader.readLine()) != null)
                {
                    // Every line is parsed as an entry, with no skipping of blank or # lines. A
                    // line shorter than four characters fails with a bad-format error.
                    CountryAlternatesFileEntry e = new CountryAlternatesFileEntry(s);
                    // country names that are the same as the ISO are dropped
                    if (!e.getCountryISO().equals(e.getAlternate()))
                    {
                        Set<String> countryAlts = alternates.get(e.getCountryISO());
                        if (countryAlts == null)
                        {
                            countryAlts = new HashSet<String>();
                            alternates.put(e.getCountryISO(), countryAlts);
                        }
                        countryAlts.add(e.getAlternate());
                    }
                }

                // ISO3166 data is merged after the file lines, so every listed country gets its
                // two-letter code and display name even when the file has no entry for it.
                addISO3166Entries(alternates);

                Map<String, Set<String>> alternates1 = new HashMap<String, Set<String>>(alternates.size());
                int cnt = 0;
                Iterator iterator;
                String ctry;
                for ( Map.Entry<String, Set<String>> entry : alternates.entrySet())
                {
                    // Each set contributes its alternates plus one for the key itself, which is
                    // the size the reverse table below needs. For example, sets of 3 and 5 give
                    // 10.
                    cnt += entry.getValue().size() + 1;
                    alternates1.put(entry.getKey(), Collections.unmodifiableSet(entry.getValue()));
                }

                // create the "alternates" as keys table,
                // the size is the number of alternates plus the number of entries (ISO entries)
                Map<String, String> isoCountries = new HashMap<String, String>(cnt);
                for ( Map.Entry<String, Set<String>> entry : alternates.entrySet())
                {
                    iterator = entry.getValue().iterator();
                    // establish the 3 letter entry as the key
                    ctry = entry.getKey();
                    while ( iterator.hasNext())
                    {
                        isoCountries.put((String)iterator.next(), ctry);
                    }
                    // also put in itself as the key
                    isoCountries.put(ctry, ctry);
                }

                // just reset the map
                alternates = alternates1;
                // and save the countries map as keys for later use
                altsAsKeysmap = isoCountries;
            }
            catch (IOException IOEx)
            {
                throw new XWGInternalException(XWG_ExceptionCodes.ERROR_FILE_IO, IOEx);
            }
            // Both tables are wrapped as unmodifiable maps, and the sets inside were wrapped
            // above, so callers cannot change the shared provider.
            m_alternates = Collections.unmodifiableMap(alternates);
            m_AlternatesAsKeys = Collections.unmodifiableMap(altsAsKeysmap);
        }

        @Override
        public Collection<String> getAlternates(String areaName)
        {
            // Lookup uses the exact three-letter key with no case folding, unlike
            // AlternatesProvider. A null or unknown key gives the empty list.
            Collection<String> result = m_alternates.get(areaName);

            return result != null ? result : Collections.<String>emptyList();
        }

        @Override
        public String getKeyForAlternate(String key)
        {
            if (key == null)
            {
                return null;
            }
            // The argument is upper-cased before lookup, while stored alternates keep their file
            // or ISO3166 spelling. Only keys already stored in upper case can match, so "deu"
            // finds "DEU".
            String isoCtry = m_AlternatesAsKeys.get(key.toUpperCase());
            return isoCtry;
        }
        
        
        /**
         * For each ISO3166 country, adds its two-letter code and display name to the set under its
         * three-letter code, creating the set when none exists.
         */
        private void addISO3166Entries(Map<String, Set<String>> entries)
        {
            for (ISO3166 ISO : ISO3166.getISOCountries())
            {
                Set<String> countryEntries = entries.get(ISO.getISO3Country());
                if (countryEntries == null)
                {
                    countryEntries = new HashSet<String>(2);
                    entries.put(ISO.getISO3Country(), countryEntries);
                }
                countryEntries.add(ISO.getISO2Country());
                countryEntries.add(ISO.getDisplayCountry());
            }
        }
    }


    /**
     * Splits one country-file line at fixed positions. Characters 0 to 2 are the ISO code,
     * character 3 is skipped as a separator, and the trimmed rest is the alternate, so "DEU
     * Germany " gives DEU and Germany.
     */
    private static final class CountryAlternatesFileEntry
    {
        private final String m_countryISO;
        private final String m_alternate;

        public CountryAlternatesFileEntry(String entry)
            throws MapMarkerInternalException
        {
            try
            {
                m_countryISO = entry.substring(0, 3);
                m_alternate = entry.substring(4).trim();
            }
            catch (IndexOutOfBoundsException IOOBEx)
            {
                // A short line surfaces as a bad-format error instead of an unchecked index
                // exception.
                throw new XWGInternalException(XWG_ExceptionCodes.ERROR_BAD_FILE_FORMAT, IOOBEx);
            }
        }

        public String getCountryISO()
        {
            return m_countryISO;
        }

        public String getAlternate()
        {
            return m_alternate;
        }
    }
}
