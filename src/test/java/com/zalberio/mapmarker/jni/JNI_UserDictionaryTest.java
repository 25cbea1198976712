package com.zalberio.mapmarker.jni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.ClassicDictionary;
import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JNI bridge's user dictionary calls, made from Java in the order the native host makes them.
 */
class JNI_UserDictionaryTest
{
    @TempDir
    Path tmp;

    /**
     * The address dictionary holds only the table's first street, Park Road; the user dictionary
     * built from the whole table adds Khyber Pass Road, geocoded with both as the README shows.
     */
    @Test
    void geocodesStreetOfBuiltUserDictionary() throws Exception
    {
        // startRow=1 and endRow=1 limit the address dictionary to the table's first row, so Khyber
        // Pass Road can only come from the user dictionary.
        String tables = ClassicDictionary.tables("/NZL");
        Path dictionary = ClassicDictionary.build("NZL", tables, tmp.resolve("dict"), "nzl0", "geoInfo_postCode1=PCODE",
            "startRow=1", "endRow=1");
        Path out = Files.createDirectory(tmp.resolve("ud"));
        // The host hands the column names over by IColumnConstants index.
        String[] columns = new String[IColumnConstants.MAX_COLUMN_INDEX + 1];
        columns[IColumnConstants.STREET_NAME] = "NAME";
        // The table has one column per attribute, so both sides name the same column.
        columns[IColumnConstants.SEGMENT_LEFT_POSTCODE1] = "PCODE";
        columns[IColumnConstants.SEGMENT_RIGHT_POSTCODE1] = "PCODE";
        columns[IColumnConstants.SEGMENT_LEFT_AREANAME3] = "AREA3";
        columns[IColumnConstants.SEGMENT_RIGHT_AREANAME3] = "AREA3";
        columns[IColumnConstants.SEGMENT_LEFT_AREANAME4] = "AREA4";
        columns[IColumnConstants.SEGMENT_RIGHT_AREANAME4] = "AREA4";
        columns[IColumnConstants.RANGE_LEFT_FROM] = "FROMLEFT";
        columns[IColumnConstants.RANGE_LEFT_TO] = "TOLEFT";
        columns[IColumnConstants.RANGE_LEFT_CONDITION] = "LSTATUS";
        columns[IColumnConstants.RANGE_RIGHT_FROM] = "FROMRIGHT";
        columns[IColumnConstants.RANGE_RIGHT_TO] = "TORIGHT";
        columns[IColumnConstants.RANGE_RIGHT_CONDITION] = "RSTATUS";

        JNI_UserDictionary userDictionary = JNI_UserDictionary.getInstance("NZL");
        // init must come before createData.
        userDictionary.init(dictionary.toString(), tables + "/streets.tab", out.toString(), "ud0", 0, 0, columns);
        userDictionary.createData();

        // An empty .err file shows that the run logged nothing; the file must exist, or readString
        // throws.
        assertEquals("", Files.readString(out.resolve("ud0.err")));

        // Both paths are registered, the address dictionary first, so the engine searches both.
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("NZL",
            DataManagerSettingsProvider.convertPathsToSettings(new String[] { dictionary.toString(), out.toString() }));
        MMJNIEngine engine = new MMJNIEngine("NZL");
        engine.setConstraints(new GeocodeConstraints());
        JNIGeocodeResult result = engine.geocode(MMJNIEngine.GEOCODE_TYPE_ADDRESS, MMJNIHelper.createStreetInputAddress(
            "NZL", null, "11 Khyber Pass Road", "Auckland", null, "1023", null, "Grafton"), false);
        assertTrue(result.getNumberCandidates() > 0);
        String[] strings = MMJNIHelper.getAddressStrings(engine.getIndexedCandidate(result, 0, false));
        assertEquals("11 Khyber Pass Road", strings[1]);
        assertEquals("Grafton, Auckland 1023", strings[21]);
        // 11 ends the left range 1-11 of the line (174.755,-36.865)-(174.765,-36.855).
        assertEquals(174.765, Double.parseDouble(strings[9]), 0.001);
        assertEquals(-36.855, Double.parseDouble(strings[10]), 0.001);
    }

    /** DataDict's field setters are a USA street table's: the run reaches the USA provider. */
    @Test
    void dataDictBuildsWithTheUSAProvider() throws Exception
    {
        Path out = Files.createDirectory(tmp.resolve("usa"));
        DataDict dataDict = new DataDict(out.resolve("usa.dct").toString());
        dataDict.setInputTableName(ClassicDictionary.tables("/NZL") + "/streets.tab");
        dataDict.setStreetFieldName("NAME");
        dataDict.setLeftStartAddrFieldName("FROMLEFT");
        dataDict.setLeftEndAddrFieldName("TOLEFT");
        dataDict.setRightStartAddrFieldName("FROMRIGHT");
        dataDict.setRightEndAddrFieldName("TORIGHT");
        dataDict.setStateFieldName("AREA1");
        dataDict.setLeftZipCodeFieldName("PCODE");
        dataDict.setRightZipCodeFieldName("PCODE");
        dataDict.setProcessFlag(DataDict.ALL_ROWS);

        // GeoStan, which the USA provider opens, refuses here (stubs/).
        assertNotEquals(0, dataDict.createData());
        assertTrue(Files.readString(out.resolve("usa.err")).contains("GeoStan"));
    }

    /** The host points the settings at a dictionary on a network share. */
    @Test
    void settingsFileTakesADictionaryPathOnANetworkShare() throws Exception
    {
        // The settings file lives in the working directory under the country's name; the finally
        // deletes it so later tests do not find it.
        Path settings = Path.of("NZL_DataManagerSettings.properties");
        try
        {
            Files.writeString(settings, "DICTIONARY_COUNT=1\nDICTIONARY_PATH1=old\n");
            // Properties.load treats a backslash as an escape, so the UNC path can only come back
            // whole if the writer escaped its backslashes.
            assertEquals(0, MMJNIHelper.updateLocalSettingsFile("NZL", "\\\\server\\share\\nzl"));
            Properties props = new Properties();
            props.load(new StringReader(Files.readString(settings)));
            assertEquals("\\\\server\\share\\nzl", props.getProperty("DICTIONARY_PATH1"));
        }
        finally
        {
            Files.deleteIfExists(settings);
        }
    }

    /** A settings file whose dictionary path is its last line, with no line break after it. */
    @Test
    void settingsFileWithThePathOnItsLastLineIsUpdated() throws Exception
    {
        Path settings = Path.of("NZL_DataManagerSettings.properties");
        try
        {
            Files.writeString(settings, "DICTIONARY_COUNT=1\nDICTIONARY_PATH1=old");
            assertEquals(0, new StandardJNIHelperImpl("NZL").updateLocalSettingsFile("/data/nzl"));
            // Only the last line's value is replaced, the first line is kept as it was, and no
            // line break is added at the end.
            assertEquals("DICTIONARY_COUNT=1\nDICTIONARY_PATH1=/data/nzl", Files.readString(settings));
        }
        finally
        {
            Files.deleteIfExists(settings);
        }
    }
}
