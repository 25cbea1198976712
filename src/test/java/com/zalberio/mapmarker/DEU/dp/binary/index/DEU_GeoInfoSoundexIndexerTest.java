package com.zalberio.mapmarker.DEU.dp.binary.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.common.dp.binary.ClassicDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexMultiValueIndexFileConvertor;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DataCreator (COUNTRY DEU, so DEU_TabDataProvider) builds the geoinfo data file from a small TAB
 * table in a folder whose name holds a dot; DEU_GeoInfoSoundexIndexer's main then indexes it again,
 * given the data file's path as a user gives it. The DEU soundex index is searched and each hit
 * read back from the geoinfo data file. Building and indexing go through the DEU parser
 * (DEU_ParsePostAddressRule.removeCommonWords), so this also fails when its tables do not load.
 */
class DEU_GeoInfoSoundexIndexerTest
{
    @TempDir
    Path out;

    @Test
    void indexesAreaName3AndFallsBackToTheAreaAboveIt() throws Exception
    {
        // The dot in the folder name checks that the indexer cuts only the file name's extension.
        Path dict = Files.createDirectories(out.resolve("dict.v1"));
        // The TAB folder is found from the resource, so the test runs from any working directory.
        String tabDir = new File(getClass().getResource("/dataprep/geo.tab").toURI()).getParent();
        Properties p = ClassicDictionary.run("DEU", out, "deu", "geoInfo_create=YES", "geoInfo_outputFile=geoinfo",
            "geoInfo_outputFilePath=" + dict, "geoInfo_inputTable=" + tabDir + "/geo.tab", "geoInfo_areaName1=AREA1",
            "geoInfo_areaName2=AREA2", "geoInfo_areaName3=AREA3", "geoInfo_postCode=PCODE");
        new DataCreator().runProcess(DataCreator.loadPropertiesFile(MainInFolder.store(p, out.resolve("deu.properties"))));
        // Deleting DataCreator's own index makes the searched .sdx come only from the indexer run
        // below.
        Files.delete(dict.resolve("geoinfo.sdx"));
        // Only the file name's extension is cut: the base name keeps the folder's "dict.v1".
        DEU_GeoInfoSoundexIndexer.main(new String[] {dict.resolve("geoinfo.jdr").toString()});
        // The indexer writes a .tsx; the convertor turns it into the .sdx that
        // DEU_GeoInfoSoundexIndexFile opens.
        new MiSoundexMultiValueIndexFileConvertor(dict.resolve("geoinfo.tsx").toString(),
            dict.resolve("geoinfo.sdx").toString()).convert();

        DEU_GeoInfoSoundexIndexFile index = new DEU_GeoInfoSoundexIndexFile();
        index.open(dict.resolve("geoinfo.sdx").toString());
        try (RandomAccessFile data = new RandomAccessFile(dict.resolve("geoinfo.jdr").toFile(), "r"))
            {
            MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();
            // Items can only be read with the metadata from the start of the data file.
            metadata.read(data);
            DEUGermanSoundex soundex = new DEUGermanSoundex();
            // Turku has no area name 3, so it is keyed by the area name above it.
            String[][] namesAndArea2 = {{"Keskusta", "Tampere"}, {"Kallio", "Helsinki"}, {"Turku", "Turku"}};
            for (String[] nameAndArea2 : namesAndArea2)
                {
                MapMarkerIndexMultiValue hit = (MapMarkerIndexMultiValue)index.search(
                    new MiSoundexIndexKey((MiSoundexKey)soundex.getSoundex(nameAndArea2[0])));
                assertEquals(1, hit.getValueCount(), nameAndArea2[0]);
                // The index value is an offset into geoinfo.jdr, where the matching item starts.
                data.seek(hit.getOffsetAt((short)0));
                GeoInfoDataItem item = new GeoInfoDataItem();
                item.read(data, metadata);
                // String 1 of the item is compared as area name 2.
                assertEquals(nameAndArea2[1], item.getString(1), nameAndArea2[0]);
                }
            // Area name 2 is not keyed where an area name 3 exists.
            assertNull(index.search(new MiSoundexIndexKey((MiSoundexKey)soundex.getSoundex("Tampere"))));
            }
        finally
            {
            // The index is closed even when an assertion above fails.
            index.close();
            }
    }
}
