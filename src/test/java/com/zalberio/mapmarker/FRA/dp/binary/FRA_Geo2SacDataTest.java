package com.zalberio.mapmarker.FRA.dp.binary;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacData;
import com.zalberio.mapmarker.common.dp.binary.SacData;
import com.zalberio.mapmarker.common.dp.binary.SacMetadata;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A geo2sac.mmj holding one name at area level 3 (sac 751) and at area level 4 (sac 132).
 */
class FRA_Geo2SacDataTest
{
    @TempDir
    Path dir;

    private static FRA_GeoBase key(byte level)
    {
        FRA_SoundexKey k = new FRA_SoundexKey(FRA_SoundexKey.KEY_TYPE_STRING);
        k.setFirstChar('P');
        k.setNumericValue(620);
        return new FRA_GeoBase(k, level);
    }

    private static int[] sacs(SacData data) throws Exception
    {
        Method m = SacData.class.getDeclaredMethod("getSacs");
        m.setAccessible(true);
        int[] sacs = (int[])m.invoke(data);
        Arrays.sort(sacs);
        return sacs;
    }

    private FRA_Geo2SacData load() throws Exception
    {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dir.resolve(MMJGeo2SacData.GEO2SAC_FILE_NAME).toFile())))
            {
            SacMetadata meta = new SacMetadata();
            meta.updatedNumOfEntries(2);
            meta.write(out);
            FRA_GeoBase an3 = key(FRA_GeoBase.AREA_LEVEL_AN3);
            an3.setSource("PARIS");
            new FRA_Geo2SacRecord(751, an3).write(out);
            FRA_GeoBase an4 = key(FRA_GeoBase.AREA_LEVEL_AN4);
            an4.setSource("PARIS 13");
            new FRA_Geo2SacRecord(132, an4).write(out);
            }
        return new FRA_Geo2SacData(new FRA_Geo2SacRecord(), new SacMetadata(), dir.toString());
    }

    @Test
    void anyLevelLookupGivesTheSacsOfBothLevels() throws Exception
    {
        FRA_Geo2SacData data = load();
        assertArrayEquals(new int[] {132, 751}, sacs(data.getSacForGeoBase(key(FRA_GeoBase.AREA_LEVEL_ANY))));
    }

    @Test
    void anyLevelLookupLeavesTheStoredEntriesAlone() throws Exception
    {
        FRA_Geo2SacData data = load();
        data.getSacForGeoBase(key(FRA_GeoBase.AREA_LEVEL_ANY));
        SacData any = data.getSacForGeoBase(key(FRA_GeoBase.AREA_LEVEL_ANY));
        assertTrue(any.toString().startsWith("Total sacs: 2"), any.toString());

        FRA_SacData an3 = (FRA_SacData)data.getSacForGeoBase(key(FRA_GeoBase.AREA_LEVEL_AN3));
        assertArrayEquals(new int[] {751}, sacs(an3));
        assertArrayEquals(new int[0], sacs(an3.filterExactGeo("PARIS 13")));
    }
}
