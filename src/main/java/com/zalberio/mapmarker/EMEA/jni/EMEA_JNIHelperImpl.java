package com.zalberio.mapmarker.EMEA.jni;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.jni.StandardJNIHelperImpl;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
This is the super class for all EMEA JNIHelper classes. It provides general code
for geocoding.
 */
abstract public class EMEA_JNIHelperImpl extends StandardJNIHelperImpl
{
    /**
     * @param country The country code for this helper
     */
    public EMEA_JNIHelperImpl(String country)
    {
        super(country);
    }

    /**
     * Some EMEA systems cannot provide DB information, so for those systems we revert to the default of no DB information available.
     */
    public int checkDBAvailabilityGeocodeType()
    {
        // Fixed code meaning no DB information is available; subclasses that can supply it
        // override this.
        return 201;
    }

    /**
     * Set dictionary locations.
     *
     * @param uppDictionaryPath      Path list used when uppDictionaryAvailable is set
     * @param usaDictionaryPath      Path list used when usaDictionaryAvailable is set
     * @param uppDictionaryAvailable Whether to use uppDictionaryPath
     * @param usaDictionaryAvailable Whether to use usaDictionaryPath
     */
    public void setDataPaths(String uppDictionaryPath, String usaDictionaryPath, boolean uppDictionaryAvailable, boolean usaDictionaryAvailable)
    {
        // If neither flag is set this stays null and the tokenizer below throws a
        // NullPointerException.
        String dictionaryPathToUse = null;

        if (uppDictionaryAvailable == true)
        {
            dictionaryPathToUse = uppDictionaryPath;
        }

        if (usaDictionaryAvailable == true)
        {
            if (dictionaryPathToUse != null)
            {
                // When both are set, the upp paths come first, e.g. "a;b" plus "c" gives "a;b;c"
                // with ';' as the separator.
                dictionaryPathToUse += File.pathSeparator + usaDictionaryPath;
            }

            else
            {
                dictionaryPathToUse = usaDictionaryPath;
            }
        }

        // Empty entries between separators are dropped, so "a;;b" yields only two paths.
        StringTokenizer pathsTokenizer = new StringTokenizer(dictionaryPathToUse, File.pathSeparator, false);
        String[] paths = new String[pathsTokenizer.countTokens()];

        int i = 0;
        while (pathsTokenizer.hasMoreTokens())
        {
            paths[i++] = pathsTokenizer.nextToken();
        }

        Properties dataSettings = DataManagerSettingsProvider.convertPathsToSettings(paths);
        dataSettings.setProperty("DO_NOT_PRE_INIT", "");    // Ensure that dictionary datasets to be initialised are only those that have been set

        // Now merge with the set "standard" settings, leaving out the file's
        // dictionary count and path properties.

        mergeWithSettingsFromFile(dataSettings);

        // Merge any local settings
        addLocalSettings(dataSettings);

        DataManagerSettingsProvider.getInstance().setSettingsForCountry(getCountry(), dataSettings);
    }

    private void mergeWithSettingsFromFile(Properties dataSettings)
    {
        Properties fileSettings = null;

        // A missing or unreadable settings file is not an error; the paths-only settings are used
        // as they are.
        try {fileSettings = DataManagerSettingsProvider.getSettingsFileProperties(getCountry());} catch (IOException IOEx) { return; }

        Enumeration e = fileSettings.keys();
        while (e.hasMoreElements()) {
            String keyValue = (String) e.nextElement();
            // Prefix match, so every numbered DICTIONARY_COUNT or DICTIONARY_PATH key from the
            // file is dropped and the paths given here win.
            if (!keyValue.startsWith("DICTIONARY_COUNT") && !keyValue.startsWith("DICTIONARY_PATH"))
                dataSettings.put(keyValue, fileSettings.getProperty(keyValue));
        }

    }
    
    @Override
    public String[] getDBAvailabilityStrings(CandidateAddress candidate) 
    {
        // Slot 0 is replaced with the candidate's first generic field; a null candidate keeps the
        // core value.
        String[] coreStrings = super.getDBAvailabilityStrings(candidate);
        if (candidate != null)
        coreStrings[0] = candidate.getGenericField1();
        return coreStrings;
    }
}
