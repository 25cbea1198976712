package com.zalberio.mapmarker.FIN.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.common.dp.binary.ClassicDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacData;
import com.zalberio.mapmarker.common.dp.binary.SacMetadata;
import com.zalberio.mapmarker.common.dp.binary.StandardPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DataCreator run on a FIN processing-properties file: geoInfo (data, exact and soundex indexes)
 * and post2sac built from small TAB tables, then read back through the tree's own readers.
 */
class FIN_DataCreatorTest
{
    @TempDir
    Path out;

    @Test
    void buildsGeoInfoAndPost2SacFromTab() throws Exception
    {
        // The input tables are found through the class path; geo.tab and p2s.tab sit in the same
        // folder, and the properties name them by absolute path.
        String tabDir = new File(getClass().getResource("/dataprep/geo.tab").toURI()).getParent();
        Properties p = ClassicDictionary.run("FIN", out, "fin", "geoInfo_create=YES", "geoInfo_outputFile=geoinfo",
            "geoInfo_outputFilePath=" + out, "geoInfo_inputTable=" + tabDir + "/geo.tab", "geoInfo_areaName1=AREA1",
            "geoInfo_areaName2=AREA2", "geoInfo_areaName3=AREA3", "geoInfo_postCode=PCODE", "post2sac_create=YES",
            "post2sac_outputFilePath=" + out, "post2sac_inputTable=" + tabDir + "/p2s.tab", "post2sac_sac=SAC",
            "post2sac_postCode1=PCODE");
        // The properties go through a written file so DataCreator loads them as it would load a
        // processing file supplied by a user.
        new DataCreator().runProcess(DataCreator.loadPropertiesFile(MainInFolder.store(p, out.resolve("fin.properties"))));

        // The temporaries are converted and removed; the soundex index is written.
        assertTrue(out.resolve("geoinfo.jdr").toFile().exists());
        assertTrue(out.resolve("geoinfo.sdx").toFile().exists());
        assertFalse(out.resolve("geoinfo.tdx").toFile().exists());
        assertFalse(out.resolve("geoinfo.tsx").toFile().exists());

        // The exact geoInfo index is keyed by the concatenated area names (what the FIN street
        // build looks its segments up by).
        FIN_GeoInfoIndexFile index = new FIN_GeoInfoIndexFile();
        // The exact index file is never checked for existence; opening it is that check.
        index.open(out.resolve("geoinfo.jdx").toString());
        try
            {
            MapMarkerIndexSingleValue tampere = (MapMarkerIndexSingleValue)index.search(
                new MiStringIndexKey("PirkanmaaTampereKeskusta"));
            MapMarkerIndexSingleValue turku = (MapMarkerIndexSingleValue)index.search(
                new MiStringIndexKey("Varsinais-SuomiTurku"));
            assertNotNull(tampere);
            assertNotNull(turku);
            // Offset 0 is never a valid answer here, and the two area keys must point at different
            // records.
            assertTrue(tampere.getOffset() > 0 && tampere.getOffset() != turku.getOffset());
            // Only the whole concatenated key matches. A leading part of a stored key, such as
            // area1 plus area2 without area3, finds nothing.
            assertNull(index.search(new MiStringIndexKey("PirkanmaaTampere")));
            }
        finally
            {
            index.close();
            }

        MMJPost2SacData post2sac = new MMJPost2SacData(new StandardPost2SacRecord(), new SacMetadata(), out.toString());
        // "sacs=1,2" means one SAC, whose value is 2.
        assertEquals("sacs=1,2", sacsOf(post2sac, "33100"));
        assertEquals("sacs=1,1", sacsOf(post2sac, "00530"));
        // A postcode missing from p2s.tab gives null, not an empty SacData.
        assertNull(post2sac.getSacForPostalBase(new StandardPostalBase("99999")));
    }

    private static String sacsOf(MMJPost2SacData data, String postCode)
    {
        // SacData prints as "sacs=<count>,<sac>,...  locs=...".
        String text = data.getSacForPostalBase(new StandardPostalBase(postCode)).toString();
        // This relies on the printed text containing a space; without one, indexOf gives -1 and
        // substring throws. Only the count and the SACs are compared, never the locations.
        return text.substring(0, text.indexOf(' '));
    }
}
