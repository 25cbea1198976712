package com.zalberio.mapmarker.USA;

import com.centrus.geostan.FindProps;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanException;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Holds one GeoStan engine object with its find properties, and the USA settings it was opened
 * with.
 * <p>
 * The settings come from the USA data manager settings (USA_DataManagerSettings.properties):
 * DICTIONARY_COUNT and DICTIONARY_PATH1..n name the GeoStan dictionaries, and the optional
 * keys below tune the lookups. A configured dictionary whose file does not exist is not opened,
 * so the engine's own (internal) dictionary numbers can differ from the configured (external)
 * ones; the convert methods translate between the two. GeoStan dictionaries are always address
 * dictionaries: user dictionaries are not searched through GeoStan.
 */
public class GeoStanHolder
{
    /** Default centerline offset in feet; -1 (the default) means none. */
    public static final String CENTERLINE_OFFSET_KEY = "CENTERLINE_OFFSET";
    /** "true" if empty range house numbers are returned as "0". */
    public static final String CLASSIC_EMPTY_RANGE_NUMBERING_KEY = "CLASSIC_EMPTY_RANGE_NUMBERING";
    /** "yes" or "true" to return the extended data of candidates. */
    public static final String RETURN_EXTENDED_DATA_KEY = "RETURN_EXTENDED_DATA";
    /** "true" if the dictionaries hold address point data. */
    public static final String POINT_DATA_AVAILABLE_KEY = "POINT_DATA_AVAILABLE";
    /** "true" if the ZIP+4 centroid (Z9) data is available. */
    public static final String Z9_AVAILABLE_KEY = "Z9_AVAILABLE";
    /** The file DPV false-positive hits are written to; without it they are not written. */
    public static final String DPV_FALSE_POSITIVE_FILE_KEY = "DPV_FALSE_POSITIVE_FILE";
    /** The file LACSLink false-positive hits are written to; without it they are not written. */
    public static final String LACS_FALSE_POSITIVE_FILE_KEY = "LACS_FALSE_POSITIVE_FILE";

    /** Find property switching DPV lookups on. */
    private static final int DPV_PROPERTY = 1033;
    /** Find property switching LACSLink lookups on. */
    private static final int LACSLINK_PROPERTY = 1035;

    /** Separator of the dictionary numbers in a search order string. */
    private static final char SEARCH_ORDER_SEPARATOR = ',';

    /**
     * Set once a DPV or LACSLink false positive requires those lookups to stop; shared by all
     * holders, and never cleared.
     */
    private static volatile boolean s_dpvFalsePositiveTermination = false;
    /**
     * Volatile, as a flag set on one request's thread must be seen by holders used on other
     * threads.
     */
    private static volatile boolean s_lacsFalsePositiveTermination = false;

    private GeoStan m_geoStan;
    private final FindProps m_findProps = new FindProps();
    private final Properties m_settings;

    /** The configured (external, 0-based) number of each opened dictionary, by internal number. */
    private final List<Integer> m_externalIndexes = new ArrayList<Integer>();
    /** The path of each opened dictionary, by internal number. */
    private final List<String> m_paths = new ArrayList<String>();

    /**
     * Opens GeoStan on the USA dictionaries.
     *
     * @param passcode the GeoStan licence passcode
     * @throws USA_GeocodableAddressCreationException if no dictionary exists or GeoStan cannot be
     *         opened
     * @throws MMGeneralReverseGeocodeFatalException if the USA settings cannot be read
     */
    public GeoStanHolder(int passcode)
            throws USA_GeocodableAddressCreationException, MMGeneralReverseGeocodeFatalException
    {
        try {
            m_settings = DataManagerSettingsProvider.getInstance().getSettingsForCountry("USA");
        } catch (IOException e) {
            throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
        }

        // A missing count means 0 and so ends in the no-dictionary error below; a non-numeric
        // count throws NumberFormatException.
        final int count = Integer.parseInt(m_settings.getProperty(DataManagerSettingsProvider.DICTIONARY_COUNT_KEY, "0").trim());
        for (int i = 0; i < count; i++) {
            // The keys are 1-based (DICTIONARY_PATH1 for i = 0), while the stored external number
            // stays 0-based.
            final String path = m_settings.getProperty(DataManagerSettingsProvider.PARTIAL_DICTIONARY_PATH_KEY + (i + 1));
            // A missing or non-file path is skipped, so internal numbers stay dense: if only paths
            // 1 and 3 exist, internal 0 and 1 map to external 0 and 2.
            if (path != null && new File(path.trim()).isFile()) {
                // Both lists grow together, so position n in each describes internal dictionary n.
                m_externalIndexes.add(i);
                m_paths.add(path.trim());
            }
        }

        if (m_paths.isEmpty()) {
            throw new USA_GeocodableAddressCreationException(2300, new String[] { "no GeoStan dictionary file found in the USA settings" });
        }
        try {
            // The array order fixes GeoStan's internal dictionary numbers, so it must stay the
            // order of m_externalIndexes.
            m_geoStan = new GeoStan(m_paths.toArray(new String[m_paths.size()]), passcode);
        } catch (GeoStanException e) {
            throw new USA_GeocodableAddressCreationException(2300, new String[] { e.getMessage() });
        }
    }

    public GeoStan getGeoStan()
    {
        return m_geoStan;
    }

    /**
     * Returns the find properties; after a false-positive termination DPV (property 1033) or
     * LACSLink (property 1035) lookups stay switched off, whatever was set.
     */
    public FindProps getFindProps()
    {
        // Reapplied on every call, since another holder may set the shared flag after this
        // holder's properties were configured.
        if (s_dpvFalsePositiveTermination) {
            m_findProps.set(DPV_PROPERTY, false);
        }
        if (s_lacsFalsePositiveTermination) {
            m_findProps.set(LACSLINK_PROPERTY, false);
        }
        return m_findProps;
    }

    /**
     * Releases the GeoStan object; the holder cannot be used afterwards.
     */
    public void terminateGeoStan()
    {
        // Any later call that reaches m_geoStan, such as generateMessages or the false-positive
        // writers, then throws NullPointerException.
        m_geoStan = null;
    }

    /**
     * Records that a DPV false positive requires the processing to stop.
     */
    public static void setDpvFalsePositiveTermination()
    {
        s_dpvFalsePositiveTermination = true;
    }

    /**
     * Records that a LACSLink false positive requires the processing to stop.
     */
    public static void setLACSFalsePositiveTermination()
    {
        s_lacsFalsePositiveTermination = true;
    }

    /**
     * Returns the internal (GeoStan) number of a configured dictionary, as used in a search order
     * string; a dictionary that was not opened gives Integer.MAX_VALUE, which matches none.
     *
     * @param externalIndex the 0-based configured dictionary number
     */
    public String convertFromExternalToInternalDictionaryIndex(int externalIndex)
    {
        // The int is boxed, so indexOf compares values; with externals [0, 2], external 2 gives
        // "1" and external 1 gives "2147483647".
        final int internal = m_externalIndexes.indexOf(externalIndex);
        return String.valueOf(internal < 0 ? Integer.MAX_VALUE : internal);
    }

    /**
     * Returns the 0-based configured number of a GeoStan dictionary, or -1 if there is none.
     *
     * @param internalIndex the GeoStan dictionary number, e.g. from data item 571
     */
    public int convertFromInternalToExternalDictionaryIndex(int internalIndex)
    {
        // Out-of-range numbers, negative or past the opened dictionaries, give -1 instead of an
        // IndexOutOfBoundsException.
        if (internalIndex < 0 || internalIndex >= m_externalIndexes.size()) {
            return -1;
        }
        return m_externalIndexes.get(internalIndex);
    }

    /**
     * Appends an internal dictionary number to a search order string, e.g. "0" then "2" give
     * "0,2".
     */
    public void appendDictionaryPath(StringBuffer buffer, String internalIndex)
    {
        // The separator goes only between entries, never before the first.
        if (buffer.length() > 0) {
            buffer.append(SEARCH_ORDER_SEPARATOR);
        }
        buffer.append(internalIndex);
    }

    /**
     * Returns the search order of all opened dictionaries in configured order; empty for
     * UD_ONLY, as GeoStan has no user dictionaries.
     */
    public String getDefaultDictionaryOrderingString(DictionaryUsagePreference pref)
    {
        final StringBuffer buffer = new StringBuffer();
        // For any other preference every opened dictionary is listed: three opened give "0,1,2".
        if (!DictionaryUsagePreference.UD_ONLY.equals(pref)) {
            for (int i = 0; i < m_paths.size(); i++) {
                appendDictionaryPath(buffer, String.valueOf(i));
            }
        }
        return buffer.toString();
    }

    /**
     * Logs at debug level that a GeoStan call did not succeed, with the last match code of the
     * engine.
     *
     * @param category the kind of message, written to the log
     * @param reason 1 for a find without a match, otherwise a failed call
     */
    public void generateMessages(int category, int reason)
    {
        String matchCode;
        try {
            // A GeoStanException here is logged in place of the match code rather than thrown.
            matchCode = m_geoStan.getData(17);
        } catch (GeoStanException e) {
            matchCode = e.getMessage();
        }
        MMJLog.getLog().debug("GeoStan message " + category + ": "
                + (reason == 1 ? "find without a match" : "call failed") + ", match code " + matchCode);
    }

    public int getCenterlineOffset()
    {
        // Parsed on every call; "-1" is the default, and a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(m_settings.getProperty(CENTERLINE_OFFSET_KEY, "-1").trim());
    }

    public boolean getClassicEmptyRangeNumbering()
    {
        return "true".equalsIgnoreCase(m_settings.getProperty(CLASSIC_EMPTY_RANGE_NUMBERING_KEY, "").trim());
    }

    public boolean getReturnExtendedData()
    {
        final String value = m_settings.getProperty(RETURN_EXTENDED_DATA_KEY, "").trim();
        // Unlike the other flags, "yes" is accepted as well as "true", both ignoring case;
        // anything else is false.
        return "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    public boolean isPointDataAvailable()
    {
        return "true".equalsIgnoreCase(m_settings.getProperty(POINT_DATA_AVAILABLE_KEY, "").trim());
    }

    public boolean isZ9Available()
    {
        return "true".equalsIgnoreCase(m_settings.getProperty(Z9_AVAILABLE_KEY, "").trim());
    }

    /**
     * One address dictionary info per opened dictionary, numbered from 1 by configured number.
     */
    public ICountryGeographyInfo getCountryGeographyInfo()
    {
        final CountryGeographyInfoImpl info = new CountryGeographyInfoImpl("USA");
        for (int i = 0; i < m_paths.size(); i++) {
            final USA_DictionaryGeographyInfo dictInfo = new USA_DictionaryGeographyInfo();
            dictInfo.setIsUserDictionary(false);
            // Dictionary numbers are 1-based, matching the DICTIONARY_PATH keys: external 2 gives
            // dictionary 3.
            dictInfo.setDictionaryNumber(m_externalIndexes.get(i) + 1);
            dictInfo.setDictionaryPath(m_paths.get(i));
            info.addDictionaryGeographicInfo(dictInfo);
        }
        return info;
    }

    /**
     * Appends the address line and last line of the current match to the DPV false-positive
     * file, if one is configured.
     */
    public void writeDPVFalsePosFile()
    {
        writeFalsePosFile(m_settings.getProperty(DPV_FALSE_POSITIVE_FILE_KEY));
    }

    /**
     * Appends the address line and last line of the current match to the LACSLink
     * false-positive file, if one is configured.
     */
    public void writeLACSFalsePosFile()
    {
        writeFalsePosFile(m_settings.getProperty(LACS_FALSE_POSITIVE_FILE_KEY));
    }

    private void writeFalsePosFile(String fileName)
    {
        // No file configured, or a blank name, means false positives are not recorded.
        if (fileName == null || fileName.trim().length() == 0) {
            return;
        }
        // Opened in append mode, so each hit adds one line "addressLine|lastLine"; the writer is
        // closed even when writing fails.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(fileName.trim(), true), StandardCharsets.UTF_8)) {
            out.write(m_geoStan.getData(1) + "|" + m_geoStan.getData(10) + System.lineSeparator());
        } catch (IOException e) {
            // Both failures are logged, not thrown, so a failed write is not passed on to the
            // caller.
            MMJLog.getLog().error("Cannot write false positive file " + fileName, e);
        } catch (GeoStanException e) {
            MMJLog.getLog().error("Cannot read the false positive match", e);
        }
    }
}
