package com.zalberio.mapmarker.USA.dp.ud.tab;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalberio.mapmarker.USA.USA_GeoSoundexKey;
import com.zalberio.mapmarker.USA.dp.binary.USA_GeoBase;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_Geo2SacDataHandler;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_Post2SacDataHandler;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_PostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.ud.exception.UDInternalException;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class USA_TabUDDataProviderTest {

    @TempDir
    Path out;

    /** Gives the test the handlers the provider made. */
    private static class Provider extends USA_TabUDDataProvider {
        Provider() throws UDInternalException {
            super();
        }

        USA_GS_Post2SacDataHandler post2sac() {
            return (USA_GS_Post2SacDataHandler) m_post2sacDataHandler;
        }

        USA_GS_Geo2SacDataHandler geo2sac() {
            return (USA_GS_Geo2SacDataHandler) m_geo2sacDataHandler;
        }

        USA_GS_PostInfoDataHandler postInfo() {
            return (USA_GS_PostInfoDataHandler) m_postInfoDataHandler;
        }
    }

    /**
     * The USA user-dictionary provider opens GeoStan (here the stand-in over
     * src/test/resources/USA/geostan.txt) and gets the SACs and post info of the records it
     * builds from it.
     */
    @Test
    void looksUpSacsAndPostInfoThroughGeoStan() throws Exception {
        String data = new File(getClass().getResource("/USA/geostan.txt").toURI()).getPath();
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("USA",
                DataManagerSettingsProvider.convertPathsToSettings(new String[] { data }));

        Properties props = new Properties();
        props.setProperty("street_outputFilePath", out.toString());
        Provider provider = new Provider();
        provider.initialize(props);

        USA_GS_Post2SacDataHandler post2sac = provider.post2sac();
        assertEquals(1370, post2sac.getPost2Sac(new USA_PostalBase(2134)));
        assertEquals(Integer.MAX_VALUE, post2sac.getPost2Sac(new USA_PostalBase(99999)));

        USA_GeoBase boston = new USA_GeoBase(new USA_GeoSoundexKey());
        boston.setCityName("BOSTON");
        boston.setState("MA");
        assertArrayEquals(new int[] { 1370 }, provider.geo2sac().getGeo2Sac(boston));

        USA_PostInfoRecord record = provider.postInfo().getPostInfoRecord("02134");
        assertEquals("ALLSTON", record.getAreaName3());
        assertEquals("MA", record.getAreaName1());
        assertEquals("BOSTON;ALLSTON", record.getGenericField1());
        assertEquals("02134", record.getPostalCode1());
        assertNull(provider.postInfo().getPostInfoRecord("99999"));
    }
}
