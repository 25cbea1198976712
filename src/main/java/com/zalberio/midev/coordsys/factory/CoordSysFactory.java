package com.zalberio.midev.coordsys.factory;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.EngineeringCoordSys;
import com.zalberio.midev.coordsys.GeodeticDatum;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.PrimeMeridian;
import com.zalberio.midev.coordsys.UnknownCodeException;
import com.zalberio.midev.coordsys.parser.LegacyMXJCoordSysParser;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.DoubleRect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.datum.Datum;
import org.locationtech.proj4j.proj.LongLatProjection;

/**
 * Creates coordinate systems, datums and ellipsoids from their codes.
 * <p>
 * Coordinate systems are named either {@code "epsg:NNNN"}, resolved through the EPSG parameters
 * that proj4j ships, or {@code "mapinfo:coordsys <clause>"}, where the clause is a MapBasic
 * {@code CoordSys} clause such as {@code "earth projection 1, 104"}. MapInfo datums and
 * ellipsoids are known by their MapBasic numbers, as the codes
 * {@code "mapinfo":"geodeticdatumoperation<N>"} and {@code "mapinfo":"ellipsoid<N>"}.
 * <p>
 * An instance is obtained with {@link #getDefaultCoordSysFactory()}.
 */
public final class CoordSysFactory {
    private static final String EPSG = "epsg";
    private static final String MAPINFO = "mapinfo";
    private static final String MAPINFO_ELLIPSOID = "ellipsoid";
    private static final String MAPINFO_DATUM_OPERATION = "geodeticdatumoperation";
    /**
     * About 206264.806. A proj4j rotation of 1e-6 rad becomes about 0.206 arc-seconds.
     */
    private static final double SECONDS_PER_RADIAN = 180.0 * 3600.0 / Math.PI;

    /**
     * MapInfo ellipsoids: MapBasic number, EPSG code (empty if none), name, semi-major axis in
     * meters, inverse flattening (0 for a sphere).
     */
    private static final Object[][] ELLIPSOIDS = {
        {0, "7019", "GRS 80", 6378137.0, 298.257222101},
        {1, "7043", "WGS 72", 6378135.0, 298.26},
        {2, "7003", "Australian National", 6378160.0, 298.25},
        {3, "7024", "Krassovsky", 6378245.0, 298.3},
        {4, "7022", "International 1924", 6378388.0, 297.0},
        {6, "7012", "Clarke 1880", 6378249.145, 293.465},
        {7, "7008", "Clarke 1866", 6378206.4, 294.978698213898},
        {9, "7001", "Airy 1930", 6377563.396, 299.3249646},
        {10, "7004", "Bessel 1841", 6377397.155, 299.1528128},
        {11, "7015", "Everest 1830", 6377276.345, 300.8017},
        {12, "", "Sphere", 6370997.0, 0.0},
        {13, "7002", "Modified Airy", 6377340.189, 299.3249646},
        {28, "7030", "WGS 84", 6378137.0, 298.257223563},
        {30, "7011", "Clarke 1880 (IGN)", 6378249.2, 293.466021293627},
        {31, "7036", "GRS 67", 6378160.0, 298.247167427},
    };

    /**
     * MapInfo datums: MapBasic number, name, MapBasic ellipsoid number, the X, Y and Z shifts to
     * WGS 84 in meters, and the EPSG code of the operation (empty if none).
     */
    private static final Object[][] DATUMS = {
        {12, "Australian Geodetic 1966", 2, -133.0, -48.0, 148.0, ""},
        {13, "Australian Geodetic 1984", 2, -134.0, -48.0, 149.0, ""},
        {28, "European 1950", 4, -87.0, -98.0, -121.0, ""},
        {31, "Geodetic Datum 1949", 4, 84.0, -22.0, 209.0, ""},
        {33, "Geodetic Reference System 1980", 0, 0.0, 0.0, 0.0, ""},
        {42, "Ireland 1965", 13, 506.0, -122.0, 611.0, ""},
        {62, "North American 1927", 7, -8.0, 160.0, 176.0, ""},
        {74, "North American 1983", 0, 0.0, 0.0, 0.0, "1188"},
        {79, "Ordnance Survey of Great Britain 1936", 9, 375.0, -111.0, 431.0, ""},
        {97, "Tokyo", 10, -128.0, 481.0, 664.0, ""},
        {103, "World Geodetic System 1972", 1, 0.0, 8.0, 10.0, ""},
        {104, "World Geodetic System 1984", 28, 0.0, 0.0, 0.0, ""},
        {107, "Nouvelle Triangulation Francaise", 30, -168.0, -60.0, 320.0, ""},
        {115, "European Terrestrial Reference System 1989", 0, 0.0, 0.0, 0.0, ""},
        {116, "Geocentric Datum of Australia 1994", 0, 0.0, 0.0, 0.0, ""},
        {117, "New Zealand Geodetic Datum 2000", 0, 0.0, 0.0, 0.0, ""},
        {162, "Japanese Geodetic Datum 2011", 0, 0.0, 0.0, 0.0, ""},
    };

    /**
     * MapBasic projection types: number, proj.4 projection name, and the proj.4 names of the
     * parameters that follow the unit name in a MapBasic clause, in MapBasic order.
     */
    private static final Object[][] PROJECTIONS = {
        {2, "cea", new String[] {"lon_0", "lat_ts"}},
        {3, "lcc", new String[] {"lon_0", "lat_0", "lat_1", "lat_2", "x_0", "y_0"}},
        {4, "laea", new String[] {"lon_0", "lat_0"}},
        {5, "aeqd", new String[] {"lon_0", "lat_0"}},
        {6, "eqdc", new String[] {"lon_0", "lat_0", "lat_1", "lat_2", "x_0", "y_0"}},
        {8, "tmerc", new String[] {"lon_0", "lat_0", "k", "x_0", "y_0"}},
        {9, "aea", new String[] {"lon_0", "lat_0", "lat_1", "lat_2", "x_0", "y_0"}},
        {10, "merc", new String[] {"lon_0"}},
        {11, "mill", new String[] {"lon_0"}},
        {12, "robin", new String[] {"lon_0"}},
        {13, "moll", new String[] {"lon_0"}},
        {16, "sinu", new String[] {"lon_0"}},
        {18, "nzmg", new String[] {"lon_0", "lat_0", "x_0", "y_0"}},
        {19, "lcc", new String[] {"lon_0", "lat_0", "lat_1", "lat_2", "x_0", "y_0"}},
        {20, "stere", new String[] {"lon_0", "lat_0", "k", "x_0", "y_0"}},
        {21, "tmerc", new String[] {"lon_0", "lat_0", "k", "x_0", "y_0"}},
        {22, "tmerc", new String[] {"lon_0", "lat_0", "k", "x_0", "y_0"}},
        {23, "tmerc", new String[] {"lon_0", "lat_0", "k", "x_0", "y_0"}},
        {24, "tmerc", new String[] {"lon_0", "lat_0", "k", "x_0", "y_0"}},
        {26, "merc", new String[] {"lon_0", "lat_ts"}},
        {27, "poly", new String[] {"lon_0", "lat_0", "x_0", "y_0"}},
        {28, "aeqd", new String[] {"lon_0", "lat_0"}},
        {29, "laea", new String[] {"lon_0", "lat_0"}},
        {30, "cass", new String[] {"lon_0", "lat_0", "x_0", "y_0"}},
        {31, "sterea", new String[] {"lon_0", "lat_0", "k", "x_0", "y_0"}},
    };

    /**
     * proj.4 parameters that describe the datum, ellipsoid or units rather than the projection.
     */
    private static final Set<String> NON_PROJECTION_PARAMETERS = Set.of("proj", "datum", "ellps", "a", "b", "rf", "f",
            "es", "e", "R", "R_A", "towgs84", "nadgrids", "no_defs", "wktext", "units", "to_meter", "pm", "axis", "type");

    /**
     * Must stay below the static tables, because static fields initialize in textual order and the
     * constructor reads ELLIPSOIDS and DATUMS. Any table row the constructor cannot resolve throws
     * during class initialization, which leaves the factory unusable.
     */
    private static final CoordSysFactory DEFAULT = new CoordSysFactory();

    private final List<Ellipsoid> m_ellipsoids = new ArrayList<Ellipsoid>();
    private final List<GeodeticDatumOperation> m_datumOperations = new ArrayList<GeodeticDatumOperation>();
    /**
     * The map is keyed by lower-cased names and is shared by the "epsg:" and "mapinfo:" routes and
     * by getCoordSysFromMapBasic.
     */
    private final Map<String, CoordSys> m_coordSysCache = new ConcurrentHashMap<String, CoordSys>();
    private final CRSFactory m_crsFactory = new CRSFactory();

    private CoordSysFactory() {
        for (final Object[] row : ELLIPSOIDS) {
            final List<Code> codes = new ArrayList<Code>();
            // For example, WGS 84 gets "ellipsoid28", and the EPSG code follows only when the
            // table has one.
            codes.add(new Code(MAPINFO, MAPINFO_ELLIPSOID + row[0]));
            if (!((String) row[1]).isEmpty()) {
                codes.add(new Code(EPSG, (String) row[1]));
            }
            // The casts require every numeric literal in the tables to be written as a double, for
            // example 297.0 rather than 297, or an Integer reaches the Double cast and class
            // initialization fails.
            m_ellipsoids.add(new Ellipsoid(new CodeSet(codes), (Double) row[3], (Double) row[4]));
        }
        for (final Object[] row : DATUMS) {
            final List<Code> codes = new ArrayList<Code>();
            codes.add(new Code(MAPINFO, MAPINFO_DATUM_OPERATION + row[0]));
            if (!((String) row[6]).isEmpty()) {
                codes.add(new Code(EPSG, (String) row[6]));
            }
            final String name = (String) row[1];
            // The ellipsoid loop must run first, because this lookup searches m_ellipsoids. row[2]
            // must be a MapBasic number present in ELLIPSOIDS.
            final GeodeticDatum datum = new GeodeticDatum(null, name, getEllipsoid(MAPINFO, MAPINFO_ELLIPSOID + row[2]), PrimeMeridian.GREENWICH);
            // MapInfo table rows carry only the three shifts; rotations and scale are zero.
            m_datumOperations.add(new GeodeticDatumOperation(new CodeSet(codes), name, datum,
                    (Double) row[3], (Double) row[4], (Double) row[5], 0.0, 0.0, 0.0, 0.0));
        }
    }

    /**
     * @return the shared factory
     */
    public static CoordSysFactory getDefaultCoordSysFactory() {
        return DEFAULT;
    }

    /**
     * Returns the coordinate system with the given name: {@code "epsg:NNNN"},
     * {@code "mapinfo:coordsys <MapBasic clause>"} or the legacy {@code "mapinfo:<MapBasic clause>"}.
     * Case is ignored.
     *
     * @param name the name of the coordinate system
     * @return the coordinate system
     * @throws UnknownCodeException if the name cannot be resolved
     */
    public CoordSys getCoordSys(final String name) {
        if (name == null) {
            throw new UnknownCodeException("No coordinate system name given");
        }
        final String trimmed = name.trim();
        final String key = trimmed.toLowerCase(Locale.ROOT);
        final CoordSys cached = m_coordSysCache.get(key);
        if (cached != null) {
            return cached;
        }
        final CoordSys result;
        if (key.startsWith(EPSG + ":")) {
            result = createFromEpsg(trimmed.substring(EPSG.length() + 1).trim());
        }
        else if (key.startsWith(MAPINFO + ":")) {
            // Case is kept here; lower-casing happens when the clause reaches
            // getCoordSysFromMapBasic.
            final Code code = new Code(MAPINFO, trimmed.substring(MAPINFO.length() + 1));
            result = getCoordSysFromMapBasic("CoordSys " + LegacyMXJCoordSysParser.getMapBasic(code));
        }
        else {
            throw new UnknownCodeException("Unknown coordinate system: " + name);
        }
        m_coordSysCache.put(key, result);
        return result;
    }

    /**
     * Returns the coordinate system with the given code, as {@link #getCoordSys(String)} does for
     * {@code codeSpace + ":" + code}.
     *
     * @param codeSpace the code space, "epsg" or "mapinfo"
     * @param code the code
     * @return the coordinate system
     * @throws UnknownCodeException if the code cannot be resolved
     */
    public CoordSys getCoordSys(final String codeSpace, final String code) {
        return getCoordSys(codeSpace + ":" + code);
    }

    /**
     * Returns the coordinate system with the given code, as {@link #getCoordSys(String, String)}
     * does.
     *
     * @param code the code, for example epsg:4326
     * @return the coordinate system
     * @throws UnknownCodeException if the code cannot be resolved
     */
    public CoordSys getCoordSys(final Code code) {
        return getCoordSys(code.getCodeSpace(), code.getCode());
    }

    /**
     * Returns the coordinate system described by a MapBasic clause, for example
     * {@code CoordSys Earth Projection 8, 79, "m", -2, 49, 0.9996012717, 400000, -100000} or
     * {@code CoordSys NonEarth Units "m" Bounds (0, 0) (100, 100)}.
     *
     * @param mapBasic the clause, starting with "CoordSys"
     * @return the coordinate system
     * @throws UnknownCodeException if the clause cannot be parsed, or names an unknown datum,
     *         ellipsoid, projection or unit
     */
    public CoordSys getCoordSysFromMapBasic(final String mapBasic) {
        // Collapsing whitespace and case lets differently spaced or cased clauses share one cache
        // entry and one MapInfo code.
        final String normalized = mapBasic.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
        final String key = MAPINFO + ":" + normalized;
        CoordSys result = m_coordSysCache.get(key);
        if (result == null) {
            result = new MapBasicParser(normalized).parse();
            m_coordSysCache.put(key, result);
        }
        return result;
    }

    /**
     * @param codeSpace "epsg" or "mapinfo"
     * @param code the code, for example "7030" or "ellipsoid28"
     * @return the ellipsoid with the given code
     * @throws UnknownCodeException if no ellipsoid has the code
     */
    public Ellipsoid getEllipsoid(final String codeSpace, final String code) {
        for (final Ellipsoid ellipsoid : m_ellipsoids) {
            // This is a linear scan, and the first match in table order wins.
            if (ellipsoid.getCodes().contains(codeSpace, code)) {
                return ellipsoid;
            }
        }
        throw new UnknownCodeException("Unknown ellipsoid: " + codeSpace + ":" + code);
    }

    /**
     * @param codeSpace "epsg" or "mapinfo"
     * @param code the code, for example "1188" or "geodeticdatumoperation104"
     * @return the datum operation with the given code
     * @throws UnknownCodeException if no datum operation has the code
     */
    public GeodeticDatumOperation getGeodeticDatumOperation(final String codeSpace, final String code) {
        for (final GeodeticDatumOperation operation : m_datumOperations) {
            if (operation.getCodes().contains(codeSpace, code)) {
                return operation;
            }
        }
        throw new UnknownCodeException("Unknown geodetic datum operation: " + codeSpace + ":" + code);
    }

    /**
     * @param ellipsoid the ellipsoid
     * @param primeMeridian the prime meridian
     * @return the known datums on an equivalent ellipsoid with the same prime meridian; may be empty
     */
    public Set<GeodeticDatum> getGeodeticDatumSet(final Ellipsoid ellipsoid, final PrimeMeridian primeMeridian) {
        final Set<GeodeticDatum> result = new LinkedHashSet<GeodeticDatum>();
        for (final GeodeticDatumOperation operation : m_datumOperations) {
            final GeodeticDatum datum = operation.getGeodeticDatum();
            // Datums are matched on an equivalent ellipsoid, not the same instance. The
            // LinkedHashSet keeps them in DATUMS order.
            if (datum.getEllipsoid().equivalent(ellipsoid) && datum.getPrimeMeridian().equals(primeMeridian)) {
                result.add(datum);
            }
        }
        return result;
    }

    /**
     * @return the known datum operations equivalent to one on the given datum with the given
     *         parameters; may be empty
     */
    public Set<GeodeticDatumOperation> getGeodeticDatumOperationSet(final GeodeticDatum datum,
            final double shiftX, final double shiftY, final double shiftZ,
            final double rotateX, final double rotateY, final double rotateZ, final double scaleAdjust) {
        // The probe has no codes or name, and only its datum and parameters are compared against
        // the table.
        final GeodeticDatumOperation wanted = new GeodeticDatumOperation(null, null, datum,
                shiftX, shiftY, shiftZ, rotateX, rotateY, rotateZ, scaleAdjust);
        final Set<GeodeticDatumOperation> result = new LinkedHashSet<GeodeticDatumOperation>();
        for (final GeodeticDatumOperation operation : m_datumOperations) {
            if (operation.equivalent(wanted)) {
                result.add(operation);
            }
        }
        return result;
    }

    private CoordSys createFromEpsg(final String code) {
        // Returns the same shared instance that an equivalent MapBasic clause without bounds
        // resolves to.
        if ("4326".equals(code)) {
            return CoordSysConstants.longLatWGS84;
        }
        final CoordinateReferenceSystem crs;
        try {
            // Calls into the single proj4j factory are serialized across threads.
            synchronized (m_crsFactory) {
                crs = m_crsFactory.createFromName("EPSG:" + code);
            }
        }
        catch (final RuntimeException e) {
            throw new UnknownCodeException("Unknown coordinate system: epsg:" + code, e);
        }
        if (crs == null) {
            throw new UnknownCodeException("Unknown coordinate system: epsg:" + code);
        }

        final Datum datum = crs.getDatum();
        final double a = datum.getEllipsoid().getA();
        final double b = datum.getEllipsoid().getB();
        // a / (a - b) equals 1 / f. For WGS 84, a - b is about 21384.686, giving about 298.257. A
        // difference below 1e-6 m is treated as a sphere and stored as 0, matching the ELLIPSOIDS
        // convention.
        final double inverseFlattening = (a - b < 1e-6) ? 0.0 : a / (a - b);
        final Ellipsoid ellipsoid = new Ellipsoid(null, a, inverseFlattening);
        // proj4j applies the prime meridian offset to longitudes in radians
        final ProjCoordinate meridian = new ProjCoordinate(0.0, 0.0);
        crs.getProjection().getPrimeMeridian().toGreenwich(meridian);
        final double meridianLongitude = Math.toDegrees(meridian.x);
        final GeodeticDatum geodeticDatum = new GeodeticDatum(null, datum.getName(), ellipsoid,
                (meridianLongitude == 0.0) ? PrimeMeridian.GREENWICH : new PrimeMeridian(meridianLongitude));

        // proj4j holds rotations in radians and the scale as a factor; the model keeps
        // arc-seconds and parts per million
        final double[] toWGS84 = (datum.getTransformToWGS84() == null) ? new double[3] : datum.getTransformToWGS84();
        // Only a seven-value array carries rotations and scale. Any other length, including the
        // three zeros used when proj4j has none, gives zero rotations and scale.
        final boolean sevenParameters = toWGS84.length == 7;
        final GeodeticDatumOperation operation = new GeodeticDatumOperation(null, datum.getName(), geodeticDatum,
                toWGS84[0], toWGS84[1], toWGS84[2],
                sevenParameters ? toWGS84[3] * SECONDS_PER_RADIAN : 0.0,
                sevenParameters ? toWGS84[4] * SECONDS_PER_RADIAN : 0.0,
                sevenParameters ? toWGS84[5] * SECONDS_PER_RADIAN : 0.0,
                sevenParameters ? (toWGS84[6] - 1.0) * 1e6 : 0.0);

        final CodeSet codes = new CodeSet(new Code(EPSG, code));
        if (crs.getProjection() instanceof LongLatProjection) {
            return new GeographicCoordSys(codes, null, null, operation, AngularUnit.DEGREE, null);
        }

        // The projection name is taken separately, and datum, ellipsoid and unit parameters are
        // dropped because the operation and the unit carry them.
        String projectionName = null;
        final Map<String, String> parameters = new LinkedHashMap<String, String>();
        for (final String parameter : crs.getParameters()) {
            // "+lon_0=-2" splits into "lon_0" and "-2". A flag such as "+no_defs" has no "=", so
            // its value is "".
            final String[] keyValue = parameter.replaceFirst("^\\+", "").split("=", 2);
            final String value = (keyValue.length == 2) ? keyValue[1] : "";
            if ("proj".equals(keyValue[0])) {
                projectionName = value;
            }
            else if (!NON_PROJECTION_PARAMETERS.contains(keyValue[0])) {
                parameters.put(keyValue[0], value);
            }
        }
        // getFromMetres gives units per meter, so its inverse is meters per unit. For example,
        // 3.28084 maps to about 0.3048.
        final LinearUnit unit = findLinearUnit(1.0 / crs.getProjection().getFromMetres());
        // Both a projection name and a known unit are needed. A projected system whose unit is not
        // in LinearUnit is rejected rather than guessed.
        if (projectionName == null || unit == null) {
            throw new UnknownCodeException("Unsupported coordinate system: epsg:" + code);
        }
        final GeographicCoordSys.Projection projection = new GeographicCoordSys.Projection(
                new GeographicCoordSys.ProjectionParams(projectionName, parameters, unit), ellipsoid);
        return new GeographicCoordSys(codes, null, null, operation, AngularUnit.DEGREE, projection);
    }

    private static LinearUnit findLinearUnit(final double metersPerUnit) {
        for (final LinearUnit unit : LinearUnit.values()) {
            // The tolerance is relative: for 0.3048 m it is about 3e-10 m. The first unit within
            // it wins.
            if (Math.abs(unit.getMetersPerUnit() - metersPerUnit) < 1e-9 * metersPerUnit) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Parses one MapBasic CoordSys clause, already lower-cased.
     */
    private final class MapBasicParser {
        private final String m_text;
        private final List<String> m_tokens = new ArrayList<String>();
        private int m_position;

        /**
         * Quoted text becomes one token with its quotes. ",", "(" and ")" are single tokens. Other
         * runs end at whitespace or at those characters, so "8,79" gives "8", ",", "79". An
         * unclosed quote rejects the clause.
         */
        private MapBasicParser(final String text) {
            m_text = text;
            int i = 0;
            while (i < text.length()) {
                final char c = text.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                }
                else if (c == '"') {
                    final int end = text.indexOf('"', i + 1);
                    if (end < 0) {
                        throw unknown();
                    }
                    m_tokens.add(text.substring(i, end + 1));
                    i = end + 1;
                }
                else if (c == ',' || c == '(' || c == ')') {
                    m_tokens.add(String.valueOf(c));
                    i++;
                }
                else {
                    final int start = i;
                    while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && ",()\"".indexOf(text.charAt(i)) < 0) {
                        i++;
                    }
                    m_tokens.add(text.substring(start, i));
                }
            }
        }

        private CoordSys parse() {
            expect("coordsys");
            final CoordSys result;
            if (accept("earth")) {
                result = parseEarth();
            }
            else if (accept("nonearth")) {
                result = parseNonEarth();
            }
            else {
                throw unknown();
            }
            // Tokens left over after a complete clause reject it.
            if (m_position != m_tokens.size()) {
                throw unknown();
            }
            return result;
        }

        private CoordSys parseEarth() {
            expect("projection");
            final int type = nextInt();
            expect(",");
            final GeodeticDatumOperation operation = parseDatum();

            GeographicCoordSys.Projection projection = null;
            // Type 1 takes no unit and no projection parameters.
            if (type != 1) {
                final Object[] projectionRow = findRow(PROJECTIONS, type);
                if (projectionRow == null) {
                    throw unknown();
                }
                expect(",");
                final LinearUnit unit = nextUnit();
                final Map<String, String> parameters = new LinkedHashMap<String, String>();
                // The order of names in the table row is the order MapBasic lists the values. A
                // clause with fewer values fails at expect.
                for (final String name : (String[]) projectionRow[2]) {
                    expect(",");
                    double value = nextNumber();
                    if ("x_0".equals(name) || "y_0".equals(name)) {
                        // MapBasic gives false easting and northing in the projection's unit
                        value = value * unit.getMetersPerUnit();
                    }
                    // Values are stored as Java double strings, so -2 is stored as "-2.0".
                    parameters.put(name, Double.toString(value));
                }
                // trailing parameters such as the range of an azimuthal projection are not used
                while (accept(",")) {
                    nextNumber();
                }
                projection = new GeographicCoordSys.Projection(new GeographicCoordSys.ProjectionParams(
                        (String) projectionRow[1], parameters, unit), operation.getGeodeticDatum().getEllipsoid());
            }

            final AffineTransform affine = parseAffine();
            final DoubleRect bounds = parseBounds();
            final CodeSet codes = new CodeSet(new Code(MAPINFO, m_text));
            final GeographicCoordSys result = new GeographicCoordSys(codes, bounds, affine, operation, AngularUnit.DEGREE, projection);
            // The result collapses to the shared constant only without bounds, so a clause that
            // limits the extent keeps its own bounds.
            if (bounds == null && result.equivalent(CoordSysConstants.longLatWGS84)) {
                return CoordSysConstants.longLatWGS84;
            }
            return result;
        }

        private GeodeticDatumOperation parseDatum() {
            final int number = nextInt();
            // 999 is followed by an ellipsoid number and three shifts. 9999 is followed by an
            // ellipsoid number, seven values and a prime meridian longitude. Any other number must
            // be a row of DATUMS.
            if (number != 999 && number != 9999) {
                return getGeodeticDatumOperation(MAPINFO, MAPINFO_DATUM_OPERATION + number);
            }
            expect(",");
            final Ellipsoid ellipsoid = getEllipsoid(MAPINFO, MAPINFO_ELLIPSOID + nextInt());
            final double[] values = new double[7];
            final int count = (number == 999) ? 3 : 7;
            for (int i = 0; i < count; i++) {
                expect(",");
                values[i] = nextNumber();
            }
            PrimeMeridian primeMeridian = PrimeMeridian.GREENWICH;
            if (number == 9999) {
                expect(",");
                final double longitude = nextNumber();
                // A value of -0.0 also fails this test and falls back to GREENWICH. This matters
                // because PrimeMeridian.equals uses Double.compare, which treats -0.0 and 0.0 as
                // different meridians.
                if (longitude != 0.0) {
                    primeMeridian = new PrimeMeridian(longitude);
                }
            }
            final GeodeticDatum datum = new GeodeticDatum(null, null, ellipsoid, primeMeridian);
            return new GeodeticDatumOperation(null, null, datum,
                    values[0], values[1], values[2], values[3], values[4], values[5], values[6]);
        }

        private CoordSys parseNonEarth() {
            final AffineTransform affine = parseAffine();
            expect("units");
            final LinearUnit unit = nextUnit();
            final DoubleRect bounds = parseBounds();
            return new EngineeringCoordSys(new CodeSet(new Code(MAPINFO, m_text)),
                    (bounds == null) ? new DoubleRect(0.0, 0.0, 0.0, 0.0) : bounds, affine, unit);
        }

        /**
         * Affine Units "unit", A, B, C, D, E, F  maps (x, y) to (Ax + By + C, Dx + Ey + F).
         */
        private AffineTransform parseAffine() {
            if (!accept("affine")) {
                return null;
            }
            expect("units");
            // The unit is read only for validation: an unknown unit still rejects the clause.
            nextUnit();
            final double[] m = new double[6];
            for (int i = 0; i < 6; i++) {
                expect(",");
                m[i] = nextNumber();
            }
            return AffineTransform.getRowFirstInstance(m[0], m[1], m[2], m[3], m[4], m[5]);
        }

        /**
         * Bounds (minx, miny) (maxx, maxy)
         */
        private DoubleRect parseBounds() {
            if (!accept("bounds")) {
                return null;
            }
            final double[] v = new double[4];
            for (int i = 0; i < 4; i += 2) {
                expect("(");
                v[i] = nextNumber();
                expect(",");
                v[i + 1] = nextNumber();
                expect(")");
            }
            // The corners may come in either order: (100, 0) (0, 50) becomes min 0, 0 and max 100,
            // 50.
            return new DoubleRect(Math.min(v[0], v[2]), Math.min(v[1], v[3]), Math.max(v[0], v[2]), Math.max(v[1], v[3]));
        }

        private LinearUnit nextUnit() {
            final String token = next();
            // The tokenizer guarantees that a quoted token has both quotes, so stripping one
            // character from each end is always valid. The abbreviation is already lower-case.
            if (!token.startsWith("\"")) {
                throw unknown();
            }
            final LinearUnit unit = LinearUnit.getFromMapBasicAbbreviation(token.substring(1, token.length() - 1));
            if (unit == null) {
                throw unknown();
            }
            return unit;
        }

        private int nextInt() {
            final double value = nextNumber();
            // "8.0" is accepted as 8; "8.5" is rejected.
            if (value != Math.rint(value)) {
                throw unknown();
            }
            return (int) value;
        }

        private double nextNumber() {
            try {
                return Double.parseDouble(next());
            }
            catch (final NumberFormatException e) {
                throw unknown();
            }
        }

        private String next() {
            if (m_position >= m_tokens.size()) {
                throw unknown();
            }
            return m_tokens.get(m_position++);
        }

        private boolean accept(final String token) {
            if (m_position < m_tokens.size() && m_tokens.get(m_position).equals(token)) {
                m_position++;
                return true;
            }
            return false;
        }

        private void expect(final String token) {
            if (!accept(token)) {
                throw unknown();
            }
        }

        /**
         * This returns rather than throws, so callers write "throw unknown()" and the compiler
         * sees that the branch ends.
         */
        private UnknownCodeException unknown() {
            return new UnknownCodeException("Unsupported MapBasic coordinate system: " + m_text);
        }
    }

    private static Object[] findRow(final Object[][] table, final int number) {
        for (final Object[] row : table) {
            // Column 0 of each table must hold an Integer. The first matching row wins.
            if ((Integer) row[0] == number) {
                return row;
            }
        }
        return null;
    }
}
