/*
 * Static helpers connect the midev library to the older com.zalberio types in four areas:
 * linear-unit names, lengths versus distances, coordinate systems and point lists. Unit names
 * resolve through two read-only tables, each built once in a static block. One table maps names
 * and spellings to units, and the other maps each unit back to one abbreviation. Length and
 * Distance convert through a pair of if-chains that know only eight units. Coordinate systems pass
 * between the libraries by rewriting the SRS name between the "mapinfo:coordsys" and "mapinfo:"
 * prefixes, and multicurves flatten to their control points in traversal order.
 */
package com.zalberio.mapmarker.utils;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.parser.LegacyMXJCoordSysParser;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.Code;
import com.zalberio.unit.Distance;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts between the midev unit, geometry and coordinate-system types and the older com.zalberio
 * types.
 */
public class MidevConversionUtils {
    
    /**
     * The legacy prefix is itself a prefix of this one, so any check for the legacy form must also
     * rule this one out, as getCoordSysFromLegacyString does.
     */
    private static final String MAPINFO_COORDSYS = "mapinfo:coordsys";
    private static final String LEGACY_MAPINFO_COORDSYS = "mapinfo:";

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private MidevConversionUtils() {
        
    }
    
    /**
     * Maps names and spellings to units, with several keys per unit, such as "km", "kilometer" and
     * "kilometre". getLinearUnit looks keys up exactly as given, while
     * getLinearUnitFromAbbreviation lowercases the name first.
     */
    static Map<String, LinearUnit> UNIT_MAP;
    static {
        Map<String, LinearUnit> tmpMap = new HashMap<String, LinearUnit>();
        tmpMap.put("cm", LinearUnit.CENTIMETER);
        tmpMap.put("centimeter", LinearUnit.CENTIMETER);
        tmpMap.put("centimetre", LinearUnit.CENTIMETER);
        tmpMap.put("mm", LinearUnit.MILLIMETER);
        tmpMap.put("millimeter", LinearUnit.MILLIMETER);
        tmpMap.put("millimetre", LinearUnit.MILLIMETER);
        tmpMap.put("m", LinearUnit.METER);
        tmpMap.put("meter", LinearUnit.METER);
        tmpMap.put("metre", LinearUnit.METER);
        tmpMap.put("in", LinearUnit.INCH);
        tmpMap.put("inch", LinearUnit.INCH);
        tmpMap.put("ft", LinearUnit.FOOT);
        tmpMap.put("foot", LinearUnit.FOOT);
        tmpMap.put("mi", LinearUnit.MILE);
        tmpMap.put("mile", LinearUnit.MILE);
        tmpMap.put("nmi", LinearUnit.NAUTICAL_MILE);
        tmpMap.put("nautical mile", LinearUnit.NAUTICAL_MILE);
        tmpMap.put("survey ft", LinearUnit.SURVEY_FOOT);
        tmpMap.put("US Survey foot", LinearUnit.SURVEY_FOOT);
        tmpMap.put("ch", LinearUnit.CHAIN);
        tmpMap.put("chain", LinearUnit.CHAIN);
        tmpMap.put("li", LinearUnit.LINK);
        tmpMap.put("link", LinearUnit.LINK);
        tmpMap.put("rd", LinearUnit.ROD);
        tmpMap.put("rod", LinearUnit.ROD);
        tmpMap.put("yd", LinearUnit.YARD);
        tmpMap.put("yard", LinearUnit.YARD);
        tmpMap.put("km", LinearUnit.KILOMETER);
        tmpMap.put("kilometer", LinearUnit.KILOMETER);
        tmpMap.put("kilometre", LinearUnit.KILOMETER);
        
        // Wrapped read-only once filled, so callers cannot alter the shared table through this
        // reference.
        UNIT_MAP = Collections.unmodifiableMap(tmpMap);
    }
    
    /**
     * Reverse of UNIT_MAP with one short form for each of thirteen units; any unit not listed maps
     * to null.
     */
    static Map<LinearUnit, String> ABBR_MAP;
    static {
        Map<LinearUnit, String> tmp = new HashMap<LinearUnit, String>();
        tmp.put(LinearUnit.CENTIMETER, "cm");
        tmp.put(LinearUnit.MILLIMETER, "mm");
        tmp.put(LinearUnit.METER, "m");
        tmp.put(LinearUnit.INCH, "in");
        tmp.put(LinearUnit.FOOT, "ft");
        tmp.put(LinearUnit.MILE, "mi");
        tmp.put(LinearUnit.NAUTICAL_MILE, "nmi");
        tmp.put(LinearUnit.SURVEY_FOOT, "survey ft");
        tmp.put(LinearUnit.CHAIN, "ch");
        tmp.put(LinearUnit.LINK, "li");
        tmp.put(LinearUnit.ROD, "rd");
        tmp.put(LinearUnit.YARD, "yd");
        tmp.put(LinearUnit.KILOMETER, "km");
        
        ABBR_MAP = Collections.unmodifiableMap(tmp);
    }

    /**
     * A null name gives METER. Otherwise an exact table hit wins, so "metre" gives METER. Any
     * other text goes to LinearUnit.valueOf, whose handling of unknown names decides the outcome.
     */
    public static LinearUnit getLinearUnit(String name) {
        if (name == null) {
            return LinearUnit.METER;
        }
        
        if (UNIT_MAP.containsKey(name)) {
            return UNIT_MAP.get(name);
        }
        
        return LinearUnit.valueOf(name);
    }
    
    /**
     * Unlike getLinearUnit, null returns null and the name is lowercased before lookup, so "KM"
     * finds KILOMETER. A name absent from the table returns null instead of falling back to
     * valueOf.
     */
    public static LinearUnit getLinearUnitFromAbbreviation(String name) {
        if (name == null) {
            return null;
        }
        
        return UNIT_MAP.get(name.toLowerCase());
    }
    
    /**
     * Returns null for null or for a unit that has no entry in ABBR_MAP.
     */
    public static String getCommonAbbreviation(LinearUnit unit) {
        return ABBR_MAP.get(unit);
    }

    /**
     * Null-safe wrapper around CoordSysUtilities.getSRSName.
     */
    public static String getSRSname(CoordSys csys) {
        if (csys == null) {
            return null;
        }
        
        return CoordSysUtilities.getSRSName(csys);
    }

    /**
     * The value is copied unchanged and only the unit is mapped, so 3 KILOMETER becomes a Distance
     * of 3 kilometer. A unit outside convertToOldUnit's eight reaches the Distance constructor as
     * null.
     */
    public static Distance convertToDistance(Length length) {
        if (length == null) {
            return null;
        }
        
        return new Distance(length.getValue(), convertToOldUnit(length.getUnit()));
    }

    public static Length convertToLength(Distance distance) {
        if (distance == null) {
            return null;
        }
        
        return new Length(distance.getScalarValue(), convertToNewUnit(distance.getLinearUnit()));
    }

    /**
     * Only meter, foot, inch, yard, mile, kilometer, millimeter and centimeter match; survey foot,
     * nautical mile, chain, link, rod and any others return null. A null unit throws
     * NullPointerException at the first equals call.
     */
    protected static com.zalberio.unit.LinearUnit convertToOldUnit(LinearUnit unit) {
        if (unit.equals(LinearUnit.METER)) {
            return com.zalberio.unit.LinearUnit.meter;
        } else if (unit.equals(LinearUnit.FOOT)) {
            return com.zalberio.unit.LinearUnit.foot;
        } else if (unit.equals(LinearUnit.INCH)) {
            return com.zalberio.unit.LinearUnit.inch;
        } else if (unit.equals(LinearUnit.YARD)) {
            return com.zalberio.unit.LinearUnit.yard;
        } else if (unit.equals(LinearUnit.MILE)) {
            return com.zalberio.unit.LinearUnit.mile;
        } else if (unit.equals(LinearUnit.KILOMETER)) {
            return com.zalberio.unit.LinearUnit.kilometer;
        } else if (unit.equals(LinearUnit.MILLIMETER)) {
            return com.zalberio.unit.LinearUnit.millimeter;
        } else if (unit.equals(LinearUnit.CENTIMETER)) {
            return com.zalberio.unit.LinearUnit.centimeter;
        }
        return null;    
    }

    /**
     * Tests run in a fixed order using equivalent, so the first of the eight old units found
     * equivalent wins. A unit matching none of them returns null.
     */
    protected static LinearUnit convertToNewUnit(com.zalberio.unit.LinearUnit unit) {
        if (unit.equivalent(com.zalberio.unit.LinearUnit.meter)) {
            return LinearUnit.METER;
        } else if (unit.equivalent(com.zalberio.unit.LinearUnit.foot)) {
            return LinearUnit.FOOT;
        } else if (unit.equivalent(com.zalberio.unit.LinearUnit.inch)) {
            return LinearUnit.INCH;
        } else if (unit.equivalent(com.zalberio.unit.LinearUnit.yard)) {
            return LinearUnit.YARD;
        } else if (unit.equivalent(com.zalberio.unit.LinearUnit.mile)) {
            return LinearUnit.MILE;
        } else if (unit.equivalent(com.zalberio.unit.LinearUnit.kilometer)) {
            return LinearUnit.KILOMETER;
        } else if (unit.equivalent(com.zalberio.unit.LinearUnit.millimeter)) {
            return LinearUnit.MILLIMETER;
        } else if (unit.equivalent(com.zalberio.unit.LinearUnit.centimeter)) {
            return LinearUnit.CENTIMETER;
        }
        return null;
    }

    /**
     * Walks every curve, then every segment, then every control point, and appends points in that
     * order without removing duplicates. A null geometry returns an empty list, never null.
     */
    public static ArrayList<DirectPosition> getPoints(IMultiCurve geom, CoordSys sourceCoordSys) {
        ArrayList<DirectPosition> pointsArray = new ArrayList<DirectPosition>();
        
        if (geom != null) {
            Iterator<ICurve> it = geom.iterator();
            while (it.hasNext()) {
                ICurve curve = it.next();
                Iterator<ICurveSegment> curveIt = curve.iterator();
                while(curveIt.hasNext()) {
                    ICurveSegment seg = curveIt.next();
                    IDirectPositionList list = seg.getControlPoints();
                    IDirectPositionIterator dnIt = list.getDirectPositionIterator();
                    while(dnIt.hasNext()) {
                        // Each point is read into its own new DirectPosition instead of one reused
                        // instance.
                        DirectPosition pt = dnIt.nextDirectPosition(new DirectPosition());
                        // With a coordinate system, each point goes through
                        // CoordConvertor.transformPointFromWGS84; with null, the raw control point
                        // is kept.
                        if (sourceCoordSys != null) {
                            pointsArray.add(CoordConvertor.transformPointFromWGS84(sourceCoordSys, pt));
                        } else {
                            pointsArray.add(pt);
                        }
                    }
                }
            }
        }
        
        return pointsArray;
    }
    
    /**
     * A string beginning "mapinfo:" in any case, but not "mapinfo:coordsys", is split on ":" into
     * authority and code. For
     * example "mapinfo:123" becomes Code("mapinfo", "123"), which is turned into "mapinfo:coordsys
     * ..." text. Only the first two parts are used. A string with no text after the colon makes
     * parts[1] throw ArrayIndexOutOfBoundsException.
     */
    public static CoordSys getCoordSysFromLegacyString(String unknownCoordSys) throws IllegalArgumentException {
        CoordSysFactory factory = CoordSysFactory.getDefaultCoordSysFactory();
        
        if (unknownCoordSys != null && unknownCoordSys.toLowerCase().startsWith(LEGACY_MAPINFO_COORDSYS)
                && !unknownCoordSys.toLowerCase().startsWith(MAPINFO_COORDSYS)) {
            String[] parts = unknownCoordSys.split(":");
            Code code = new Code(parts[0], parts[1]);
            
            // The code becomes MapBasic coordsys text, which the factory receives behind the
            // "mapinfo:coordsys " prefix.
            String s1 = LegacyMXJCoordSysParser.getMapBasic(code);
            StringBuilder sb = new StringBuilder("mapinfo:coordsys "+s1);
            return factory.getCoordSys(sb.toString());
        } else {
            // Null and every non-legacy string go to the factory unchanged.
            return factory.getCoordSys(unknownCoordSys);
        }
    }
    
    public static com.zalberio.coordsys.CoordSys getLegacyCoordSys(CoordSys coordSys) {
        if (coordSys == null) {
            return null;
        }
        
        String unknownCoordSys = CoordSysUtilities.getSRSName(coordSys);
        
        // Example: "mapinfo:coordsys 1, 104" loses its 16-character prefix and becomes "mapinfo:
        // 1, 104" for the legacy factory.
        if (unknownCoordSys != null && unknownCoordSys.toLowerCase().startsWith(MAPINFO_COORDSYS)) {
            //rewrite the name into the legacy "mapinfo:" form
            String modifiedName = LEGACY_MAPINFO_COORDSYS + unknownCoordSys.substring(MAPINFO_COORDSYS.length());
            com.zalberio.coordsys.CoordSys legacy = com.zalberio.coordsys.CoordSysFactory.createCoordSys(modifiedName);
            // If the legacy factory returns null for the rewritten name, control falls through and
            // retries with the original SRS name.
            if (legacy != null) {
                return legacy;
            }
        }
        
        // Also reached for a null name and for names without the prefix.
        return com.zalberio.coordsys.CoordSysFactory.createCoordSys(unknownCoordSys);
        
    }

    public static DirectPosition convertToDirectPosition(DoublePoint point) {
        if (point == null) {
            return null;
        } else {
            // Copies the point's x and y fields into a new position.
            return new DirectPosition(point.x, point.y);
        }
    }
}
