package com.zalberio.mapmarker.DEU.dp.binary.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DEU_GeoInfoSoundexIndexer, run by DataCreator (COUNTRY DEU, so DEU_TabDataProvider) on the
 * geoinfo data file it builds from a small TAB table; the DEU soundex index is then searched and
 * each hit read back from the geoinfo data file. Building and indexing go through the DEU parser
 * (DEU_ParsePostAddressRule.removeCommonWords), so this also fails when its tables do not load.
 */
class DEU_GeoInfoSoundexIndexerTest
{
    @TempDir
    Path out;

    @Test
    void indexesAreaName3AndFallsBackToTheAreaAboveIt() throws Exception
    {
        String tabDir = new File(getClass().getResource("/dataprep/geo.tab").toURI()).getParent();
        Properties p = new Properties();
        p.setProperty("COUNTRY", "DEU");
        p.setProperty("statusLog", out.resolve("status.log").toString());
        p.setProperty("errorLog", out.resolve("error.log").toString());
        p.setProperty("internalErrorLog", out.resolve("internal.log").toString());
        p.setProperty("geoInfo_create", "YES");
        p.setProperty("geoInfo_outputFile", "geoinfo");
        p.setProperty("geoInfo_outputFilePath", out.toString());
        p.setProperty("geoInfo_inputTable", tabDir + "/geo.tab");
        p.setProperty("geoInfo_areaName1", "AREA1");
        p.setProperty("geoInfo_areaName2", "AREA2");
        p.setProperty("geoInfo_areaName3", "AREA3");
        p.setProperty("geoInfo_postCode", "PCODE");
        File props = out.resolve("deu.properties").toFile();
        try (FileWriter w = new FileWriter(props))
            {
            p.store(w, null);
            }
        new DataCreator().runProcess(DataCreator.loadPropertiesFile(props.getPath()));

        DEU_GeoInfoSoundexIndexFile index = new DEU_GeoInfoSoundexIndexFile();
        index.open(out.resolve("geoinfo.sdx").toString());
        try (RandomAccessFile data = new RandomAccessFile(out.resolve("geoinfo.jdr").toFile(), "r"))
            {
            MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();
            metadata.read(data);
            DEUGermanSoundex soundex = new DEUGermanSoundex();
            // Turku has no area name 3, so it is keyed by the area name above it.
            String[][] namesAndArea2 = {{"Keskusta", "Tampere"}, {"Kallio", "Helsinki"}, {"Turku", "Turku"}};
            for (String[] nameAndArea2 : namesAndArea2)
                {
                MapMarkerIndexMultiValue hit = (MapMarkerIndexMultiValue)index.search(
                    new MiSoundexIndexKey((MiSoundexKey)soundex.getSoundex(nameAndArea2[0])));
                assertEquals(1, hit.getValueCount(), nameAndArea2[0]);
                data.seek(hit.getOffsetAt((short)0));
                GeoInfoDataItem item = new GeoInfoDataItem();
                item.read(data, metadata);
                assertEquals(nameAndArea2[1], item.getString(1), nameAndArea2[0]);
                }
            // Area name 2 is not keyed where an area name 3 exists.
            assertNull(index.search(new MiSoundexIndexKey((MiSoundexKey)soundex.getSoundex("Tampere"))));
            }
        finally
            {
            index.close();
            }
    }
}
