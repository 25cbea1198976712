package com.zalberio.midev.dp.tab;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads the small tables under src/test/resources/tab, written by GDAL's MapInfo driver, all in
 * long/lat WGS 84:
 * <ul>
 * <li>points.tab: id Integer, name Char(10), pop Float; three points.</li>
 * <li>lines.tab: road Char(10), lanes Integer; two one-section polylines and a two-section one.
 * Its TAB file declares the Neutral character set, so the TAB reader reads it twice.</li>
 * <li>areas.tab: zone Char(4); a square with a hole and a two-part region, stored with
 * compressed coordinates.</li>
 * <li>indexed.tab: code Integer Index 1, city Char(8) Index 2; five points, with an .IND file.</li>
 * </ul>
 */
class NativeDataProviderTest {

    @TempDir
    Path tempDir;

    private static File resource(String name) throws Exception {
        // Going through toURI keeps resource paths with escaped characters, such as spaces, valid
        // as files.
        return Paths.get(NativeDataProviderTest.class.getResource("/tab/" + name).toURI()).toFile();
    }

    /**
     * Feature column indexes follow the order of columns, not the table's order. "Obj" is the
     * geometry. The table is closed in finally even if the search throws.
     */
    private static List<IFeature> search(File tabFile, String[] columns, IFilter filter) {
        final IDataSourceTable table = NativeDataProvider.getInstance().openTable(tabFile);
        try {
            final ICursor cursor = table.search(new FilterSearch(columns, filter, null));
            final List<IFeature> result = new ArrayList<IFeature>();
            while (cursor.hasNext()) {
                result.add(cursor.next());
            }
            cursor.dispose();
            return result;
        } finally {
            table.close();
        }
    }

    /**
     * Each control point goes into a new DirectPosition, so the list entries do not share one
     * object.
     */
    private static List<DirectPosition> positions(ICurve curve) {
        final List<DirectPosition> result = new ArrayList<DirectPosition>();
        for (int i = 0; i < curve.asLineString().getControlPointCount(); i++) {
            result.add(curve.asLineString().getControlPoint(i, new DirectPosition()));
        }
        return result;
    }

    private static void assertPosition(double x, double y, DirectPosition position) {
        assertEquals(x, position.getX(), 1e-9);
        assertEquals(y, position.getY(), 1e-9);
    }

    @Test
    void readsPointsAndTheirAttributes() throws Exception {
        // Indexes 0 to 3 are id, name, pop and the point.
        final List<IFeature> features = search(resource("points.tab"), new String[] {"id", "name", "pop", "Obj"}, null);

        assertEquals(3, features.size());
        // Each row holds id, name, pop, then the point's x and y.
        final Object[][] expected = {{1, "Alpha", 1500.0, 10.5, 20.25}, {2, "Beta", -42.0, -3.125, 45.5},
            {3, "Gamma", 0.0, 100.0, -10.0}};
        for (int i = 0; i < expected.length; i++) {
            final IFeature feature = features.get(i);
            assertEquals(expected[i][0], feature.getInt(0));
            assertEquals(expected[i][1], feature.getString(1));
            // The cast unboxes to double so the assertEquals overload with a delta is picked.
            // Without it, the Object overload compares exactly.
            assertEquals((Double) expected[i][2], feature.getDouble(2), 1e-9);
            final IPoint point = (IPoint) feature.getFeatureGeometry(3);
            assertEquals((Double) expected[i][3], point.getX(), 1e-9);
            assertEquals((Double) expected[i][4], point.getY(), 1e-9);
        }
    }

    @Test
    void readsPolylinesOfOneAndTwoSections() throws Exception {
        final List<IFeature> features = search(resource("lines.tab"), new String[] {"road", "lanes", "Obj"}, null);

        assertEquals(3, features.size());
        assertEquals("Main St", features.get(0).getString(0));
        assertEquals(2, features.get(0).getInt(1));
        final IMultiCurve mainSt = (IMultiCurve) features.get(0).getFeatureGeometry(2);
        // A one-section polyline is still read as a multi-curve holding one curve.
        assertEquals(1, mainSt.getCurveCount());
        final List<DirectPosition> mainStPositions = positions(mainSt.iterator().next());
        assertEquals(3, mainStPositions.size());
        assertPosition(1.0, 2.0, mainStPositions.get(0));
        assertPosition(5.0, 2.5, mainStPositions.get(2));

        assertEquals("Ring Rd", features.get(1).getString(0));
        assertEquals(4, features.get(1).getInt(1));
        final IMultiCurve ringRd = (IMultiCurve) features.get(1).getFeatureGeometry(2);
        assertEquals(2, ringRd.getCurveCount());
        final List<ICurve> curves = new ArrayList<ICurve>();
        // forEach keeps section order, so curves.get(0) is the first section.
        ringRd.forEach(curves::add);
        assertPosition(10.0, 10.0, positions(curves.get(0)).get(0));
        assertPosition(11.0, 11.0, positions(curves.get(0)).get(1));
        assertEquals(3, positions(curves.get(1)).size());
        assertPosition(13.0, 12.5, positions(curves.get(1)).get(1));

        assertEquals("Short", features.get(2).getString(0));
    }

    @Test
    void readsCompressedRegionsWithHoles() throws Exception {
        final List<IFeature> features = search(resource("areas.tab"), new String[] {"zone", "Obj"}, null);

        assertEquals(2, features.size());
        final IMultiPolygon a = (IMultiPolygon) features.get(0).getFeatureGeometry(1);
        assertEquals(1, a.getPolygonCount());
        final IPolygon square = a.iterator().next();
        // The hole is read as an interior ring, not as a second polygon.
        assertEquals(1, square.getInteriorRingCount());
        // Compressed coordinates must still come back within 1e-9.
        assertPosition(0.01, 0.01, square.getExteriorRing().asLineString().getControlPoint(2, new DirectPosition()));

        final IMultiPolygon b = (IMultiPolygon) features.get(1).getFeatureGeometry(1);
        assertEquals(2, b.getPolygonCount());
        final List<IPolygon> polygons = new ArrayList<IPolygon>();
        b.forEach(polygons::add);
        // The second part of the region has no hole.
        assertEquals(0, polygons.get(1).getInteriorRingCount());
        assertPosition(0.05, 0.04, polygons.get(1).getExteriorRing().asLineString().getControlPoint(1, new DirectPosition()));
    }

    @Test
    void envelopeSearchReturnsOnlyFeaturesWhoseBoundsIntersect() throws Exception {
        // The envelope carries the same long/lat WGS 84 system as the tables.
        final SpatialInfo spatialInfo = SpatialInfo.create(
            CoordSysFactory.getDefaultCoordSysFactory().getCoordSysFromMapBasic("CoordSys Earth Projection 1, 104"));
        // Only Alpha (10.5, 20.25) falls in (0,0)-(50,50). Beta has x -3.125 and Gamma has y -10.
        final IFilter filter = new EnvelopeFilter("Obj", new Envelope(0.0, 0.0, 50.0, 50.0, spatialInfo));

        final List<IFeature> points = search(resource("points.tab"), new String[] {"name"}, filter);
        assertEquals(1, points.size());
        assertEquals("Alpha", points.get(0).getString(0));

        final List<IFeature> lines = search(resource("lines.tab"), new String[] {"road"}, filter);
        assertEquals(2, lines.size());
        assertEquals("Main St", lines.get(0).getString(0));
        assertEquals("Ring Rd", lines.get(1).getString(0));
    }

    @Test
    void equalsSearchOnIndexedColumnsFindsRecordsThroughTheIndex() throws Exception {
        // Index order, not record order, shows the .IND B-tree was searched: its leaf keeps the
        // two records with code 7 as 3 then 1.
        final List<IFeature> byCode = search(resource("indexed.tab"), new String[] {"MapInfo_ID", "city"},
            AttributeFilter.equalsFilter("code", new AllType(7)));
        assertEquals(2, byCode.size());
        // MapInfo_ID is the record number, read as a long.
        assertEquals(3L, byCode.get(0).getLong(0));
        assertEquals("Nice", byCode.get(0).getString(1));
        assertEquals(1L, byCode.get(1).getLong(0));

        final List<IFeature> byCity = search(resource("indexed.tab"), new String[] {"MapInfo_ID", "code"},
            AttributeFilter.equalsFilter("city", new AllType("Paris")));
        assertEquals(2, byCity.size());
        assertEquals(4L, byCity.get(0).getLong(0));
        assertEquals(12, byCity.get(0).getInt(1));
        assertEquals(1L, byCity.get(1).getLong(0));
    }

    @Test
    void deletedRecordIsSkipped() throws Exception {
        // The table is patched in a copy of all four files, so the shared resource stays intact
        // for the other tests.
        for (String extension : new String[] {"tab", "dat", "map", "id"}) {
            Files.copy(resource("points." + extension).toPath(), tempDir.resolve("points." + extension));
        }
        // Records of 23 bytes follow the 129 byte header; the first byte of a record is its
        // deleted flag.
        try (RandomAccessFile dat = new RandomAccessFile(tempDir.resolve("points.dat").toFile(), "rw")) {
            // Offset 129 + 23 = 152 is the flag of the second record, Beta.
            dat.seek(129 + 23);
            dat.write('*');
        }

        final List<IFeature> features = search(tempDir.resolve("points.tab").toFile(), new String[] {"name"}, null);

        // The deleted record is skipped, and the others keep their order.
        assertEquals(2, features.size());
        assertEquals("Alpha", features.get(0).getString(0));
        assertEquals("Gamma", features.get(1).getString(0));
    }
}
