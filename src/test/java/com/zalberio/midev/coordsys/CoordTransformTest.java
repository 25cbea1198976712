package com.zalberio.midev.coordsys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.factory.CoordSysOracleFactory;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import org.junit.jupiter.api.Test;

class CoordTransformTest {
    /**
     * The default factory resolves both "epsg:" codes and "mapinfo:coordsys" strings.
     */
    private final CoordSysFactory m_factory = CoordSysFactory.getDefaultCoordSysFactory();

    /**
     * The Ordnance Survey's worked example of the British National Grid projection: OSGB36
     * 52°39'27.2531"N 1°43'4.5177"E is E 651409.903, N 313177.270.
     */
    @Test
    void projectsOsgb36ToBritishNationalGrid() {
        // x is longitude and y is latitude, in decimal degrees as degrees + minutes/60 +
        // seconds/3600. For example, 1°43'4.5177" ≈ 1.717921.
        final DirectPosition longLat = new DirectPosition(1 + 43 / 60.0 + 4.5177 / 3600, 52 + 39 / 60.0 + 27.2531 / 3600);
        final DirectPosition grid = new CoordTransform(m_factory.getCoordSys("epsg:4277"), m_factory.getCoordSys("epsg:27700"))
                .transform(longLat, new DirectPosition());
        // The tolerance is 0.01 m, one centimetre of the published result.
        assertEquals(651409.903, grid.getX(), 0.01);
        assertEquals(313177.270, grid.getY(), 0.01);
    }

    /**
     * Charing Cross in WGS 84 lands on the grid after the OSGB36 datum shift, about 120 m from
     * where the projection alone would put it, and comes back to where it started.
     */
    @Test
    void transformsLondonFromWgs84ToBritishNationalGridAndBack() {
        final CoordSys wgs84 = m_factory.getCoordSys("epsg:4326");
        final CoordSys bng = m_factory.getCoordSys("epsg:27700");
        final DirectPosition grid = new CoordTransform(wgs84, bng).transform(new DirectPosition(-0.1275, 51.507222), new DirectPosition());
        assertEquals(530050.1, grid.getX(), 1.0);
        assertEquals(180360.8, grid.getY(), 1.0);

        // Passing grid as both input and output checks that the result may overwrite its own
        // input.
        final DirectPosition back = new CoordTransform(bng, wgs84).transform(grid, grid);
        // 1e-6 degrees is roughly a tenth of a metre.
        assertEquals(-0.1275, back.getX(), 1e-6);
        assertEquals(51.507222, back.getY(), 1e-6);
    }

    /**
     * NTF (Paris) counts longitudes from the Paris meridian, 2°20'14.025" east of Greenwich, so
     * the Paris observatory at longitude 0 lies near 2.337 in WGS 84.
     */
    @Test
    void countsLongitudesFromTheParisMeridian() {
        // The input longitude 0 is on the Paris meridian. 2°20'14.025" = 2 + 20/60 + 14.025/3600 ≈
        // 2.33723.
        final DirectPosition wgs84 = new CoordTransform(m_factory.getCoordSys("epsg:4807"), m_factory.getCoordSys("epsg:4326"))
                .transform(new DirectPosition(0.0, 48.836), new DirectPosition());
        assertEquals(2.337, wgs84.getX(), 0.01);
    }

    @Test
    void readsLongLatClauseOfTabFile() {
        // The TAB clause starts with "CoordSys" and goes to getCoordSysFromMapBasic. The same
        // clause as a code goes to getCoordSys with a "mapinfo:" prefix.
        final CoordSys tab = m_factory.getCoordSysFromMapBasic("CoordSys Earth Projection 1, 104");
        assertSame(CoordSysConstants.longLatWGS84, tab);
        assertEquals("epsg:4326", CoordSysUtilities.getSRSName(tab));

        final CoordSys tokyo = m_factory.getCoordSys("mapinfo:coordsys earth projection 1, 97");
        assertTrue(CoordSysUtilities.isLongLat(tokyo));
        // A system with no EPSG code keeps its MapInfo string as its SRS name.
        assertEquals("mapinfo:coordsys earth projection 1, 97", CoordSysUtilities.getSRSName(tokyo));
        // Tokyo datum: Tokyo station moves about 450 m between Tokyo and WGS 84 coordinates
        final DirectPosition wgs84 = new CoordTransform(tokyo, CoordSysConstants.longLatWGS84)
                .transform(new DirectPosition(139.7671, 35.6812), new DirectPosition());
        // The shift is about 0.0032 degrees on each axis. The tolerance of 0.0003 degrees is
        // roughly 30 m.
        assertEquals(139.7671 - 0.0032, wgs84.getX(), 0.0003);
        assertEquals(35.6812 + 0.0032, wgs84.getY(), 0.0003);
    }

    /**
     * MapBasic gives false easting and northing in the projection's unit: the same grid in feet
     * puts a point at the same place as the grid in meters.
     */
    @Test
    void readsProjectedClauseInItsUnit() {
        // The feet clause converts the same offsets: 400000 m / 0.3048 = 1312335.958 ft and
        // -100000 m / 0.3048 = -328083.990 ft.
        final CoordSys meters = m_factory.getCoordSys("mapinfo:coordsys earth projection 8, 79, \"m\", -2, 49, 0.9996012717, 400000, -100000");
        final CoordSys feet = m_factory.getCoordSysFromMapBasic("CoordSys Earth Projection 8, 79, \"ft\", -2, 49, 0.9996012717, 1312335.958, -328083.990");
        final DirectPosition london = new DirectPosition(-0.1275, 51.507222);
        final DirectPosition inMeters = new CoordTransform(CoordSysConstants.longLatWGS84, meters).transform(london, new DirectPosition());
        final DirectPosition inFeet = new CoordTransform(CoordSysConstants.longLatWGS84, feet).transform(london, new DirectPosition());
        // Multiplying feet by 0.3048 gives metres.
        assertEquals(inMeters.getX(), inFeet.getX() * 0.3048, 0.01);
        assertEquals(inMeters.getY(), inFeet.getY() * 0.3048, 0.01);
        // the MapInfo OSGB36 datum (three-parameter shift) lands within 10 m of the EPSG grid
        assertEquals(530050.1, inMeters.getX(), 10.0);
        assertEquals(180360.8, inMeters.getY(), 10.0);
    }

    @Test
    void rejectsUnknownCodes() {
        // Unknown codes throw rather than return null, for both EPSG and MapInfo forms.
        assertThrows(UnknownCodeException.class, () -> m_factory.getCoordSys("epsg:999999"));
        assertThrows(UnknownCodeException.class, () -> m_factory.getCoordSys("mapinfo:coordsys earth projection 1, 5000"));
    }

    @Test
    void resolvesOracleSrid() {
        // Oracle SRID 8307 resolves to long/lat WGS 84.
        assertEquals("epsg:4326", CoordSysUtilities.getSRSName(CoordSysOracleFactory.getOracleCoordSysFactory().getCoordSys(8307)));
    }
}
