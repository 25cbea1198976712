package com.zalberio.mapmarker.AUS.dp.binary.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.mapmarker.AUS.AUSLanguageSoundex;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.common.dp.binary.ClassicDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AUS_GeoInfoSoundexIndexer, run by DataCreator (COUNTRY AUS, so AUS_TabDataProvider) on the
 * geoinfo data file it builds from a small TAB table; the AUS soundex index is then searched and
 * each hit read back from the geoinfo data file.
 */
class AUS_GeoInfoSoundexIndexerTest
{
    @TempDir
    Path out;

    @Test
    void indexesAreaName3AndItsAlternates() throws Exception
    {
        // This gives the table's folder as a file path, since the properties name the table by
        // path.
        String tabDir = new File(getClass().getResource("/dataprep/geo.tab").toURI()).getParent();
        // Every AUS locality has a name: the table's AREA2 is the locality, AREA3 its alternate.
        Properties p = ClassicDictionary.run("AUS", out, "aus", "geoInfo_create=YES", "geoInfo_outputFile=geoinfo",
            "geoInfo_outputFilePath=" + out, "geoInfo_inputTable=" + tabDir + "/geo.tab", "geoInfo_areaName1=AREA1",
            "geoInfo_areaName3=AREA2", "geoInfo_altAreaName3=AREA3", "geoInfo_postCode1=PCODE");
        // The properties go to a file and DataCreator loads them from it, as a user run does.
        new DataCreator().runProcess(DataCreator.loadPropertiesFile(MainInFolder.store(p, out.resolve("aus.properties"))));

        AUS_GeoInfoSoundexIndexFile index = new AUS_GeoInfoSoundexIndexFile();
        index.open(out.resolve("geoinfo.sdx").toString());
        try (RandomAccessFile data = new RandomAccessFile(out.resolve("geoinfo.jdr").toFile(), "r"))
            {
            MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();
            // The metadata heads the data file and is needed to read each item.
            metadata.read(data);
            AUSLanguageSoundex soundex = new AUSLanguageSoundex();
            // Each name is paired with the locality its record must hold: a locality finds itself,
            // and an alternate finds its locality.
            String[][] namesAndLocality = {{"Tampere", "Tampere"}, {"Keskusta", "Tampere"}, {"Helsinki", "Helsinki"},
                {"Kallio", "Helsinki"}, {"Turku", "Turku"}};
            for (String[] nameAndLocality : namesAndLocality)
                {
                // The index is keyed by the AUS soundex, so the query uses the same soundex.
                MapMarkerIndexMultiValue hit = (MapMarkerIndexMultiValue)index.search(
                    new MiSoundexIndexKey((MiSoundexKey)soundex.getSoundex(nameAndLocality[0])));
                // There must be exactly one record per name; the name serves as the assertion
                // message.
                assertEquals(1, hit.getValueCount(), nameAndLocality[0]);
                // Index offsets are positions in geoinfo.jdr.
                data.seek(hit.getOffsetAt((short)0));
                GeoInfoDataItem item = new GeoInfoDataItem();
                item.read(data, metadata);
                // String 2 of the item holds the locality.
                assertEquals(nameAndLocality[1], item.getString(2), nameAndLocality[0]);
                }
            // Area name 1 is not indexed.
            assertNull(index.search(new MiSoundexIndexKey((MiSoundexKey)soundex.getSoundex("Pirkanmaa"))));
            }
        finally
            {
            index.close();
            }
    }
}
