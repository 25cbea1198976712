package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * <p>The type of a Geometry. Whenever possible, use these constants over
 * Java's {@code instance of} operator to identify the type of {@link IGeometry}
 * implementations.</p>
 *
 * <p>The first 10 types are feature geometry types, of which the last 5 are legacy types.
 * The rest are other geometry types.</p>
 * 
 */
@PublicAPI
public enum GeometryType
{
    /**
     * 0 dimensional type
     */
    POINT,
    /**
     * 0 dimensional type
     */
    MULTI_POINT,
    /**
     * 1 dimensional type
     */
    MULTI_CURVE,
    /**
     * 2 dimensional type
     */
    MULTI_POLYGON,

    /**
     * Geometry type containing a set of Points or a set of Curve or a set of MultiPolygon.  
     */    
    MULTI_FEATURE_GEOMETRY,

    /**
     * legacy type
     */
    RECTANGLE,
    /**
     * legacy type
     */
    ROUNDED_RECTANGLE,
    /**
     * legacy type
     */
    ELLIPSE,
    /**
     * legacy type
     */
    LEGACY_TEXT,
    /**
     * legacy type
     */
    LEGACY_ARC,
    
    /**
     * Generic polygon type, the internal representation is
     * determined by the implementation.
     */
    POLYGON,
    
    /**
     * Generic curve type, the internal representation is
     * determined by the implementation.
     */
    CURVE,

    /**
     * Generic ring type, the internal representation is
     * determined by the implementation.
     */
    RING,
    
    /**
     * Generic line string type.
     */
    LINE_STRING;

    /**
     * All feature geometry types.
     */
    public static final Set<GeometryType> ALL_FEATURE_GEOMETRY_TYPE;

    /**
     * All first class feature geometry types.
     */    
    public static final Set<GeometryType> ALL_FIRST_CLASS_FEATURE_GEOMETRY_TYPE;

    static {
        // EnumSet.range follows declaration order, so this covers the ten constants from POINT to
        // LEGACY_ARC. Reordering or inserting constants changes every range-based set.
        ALL_FEATURE_GEOMETRY_TYPE = Collections.unmodifiableSet(EnumSet.range(POINT, LEGACY_ARC));
        // This range covers the first five constants. MULTI_FEATURE_GEOMETRY is included and the
        // legacy types are not.
        ALL_FIRST_CLASS_FEATURE_GEOMETRY_TYPE = Collections.unmodifiableSet(EnumSet.range(POINT, MULTI_FEATURE_GEOMETRY));
    }
    
    /**
     * All legacy geometry types.
     */
    public static final Set<GeometryType> ALL_LEGACY_GEOMETRY_TYPE = Collections.unmodifiableSet (EnumSet.range (
            RECTANGLE, LEGACY_ARC));
   

    /**
     * Curve segment types.
     */
    public static final Set<GeometryType> ALL_CURVE_SEGMENT_TYPE;

    static {
        // Only LINE_STRING is a curve segment type here.
        ALL_CURVE_SEGMENT_TYPE = Collections.unmodifiableSet(EnumSet.of(LINE_STRING));
    }
    
    
   /**
    * Multi feature geometry contents types.
    */
    public static final Set<GeometryType> MULTI_FEATURE_GEOMETRY_CONTENTS_TYPE;

    static {
        // The range stops at MULTI_POLYGON, so MULTI_FEATURE_GEOMETRY is not among its own content
        // types.
        MULTI_FEATURE_GEOMETRY_CONTENTS_TYPE = Collections.unmodifiableSet(EnumSet.range(POINT, MULTI_POLYGON));
    }

    

    /**
     * All non-feature geometry types.
     */
    public static final Set<GeometryType> ALL_NON_FEATURE_GEOMETRY_TYPE;

    static {
        // These are the four constants after LEGACY_ARC, listed one by one rather than as a range,
        // so new constants are not added here automatically.
        ALL_NON_FEATURE_GEOMETRY_TYPE =
            Collections.unmodifiableSet(EnumSet.of(POLYGON,
                    CURVE,
                    RING,
                    LINE_STRING));
    }

    /**
     * All geometry types that have a defined length.
     */
    public static final Set<GeometryType> ALL_GEOMETRY_WITH_LENGTH_TYPE;

    static {
        // Only curve-like types are listed. MULTI_FEATURE_GEOMETRY and the legacy arc are not in
        // this set.
        ALL_GEOMETRY_WITH_LENGTH_TYPE =
            Collections.unmodifiableSet(EnumSet.of(
                    MULTI_CURVE,
                    CURVE,
                    LINE_STRING));
    }
    
    /**
     * All geometry types that have a defined perimeter.
     */
    public static final Set<GeometryType> ALL_GEOMETRY_WITH_PERIMETER_TYPE;

    static {
        // This set lists the same members as the area set below. Both include
        // MULTI_FEATURE_GEOMETRY and the three closed legacy types.
        ALL_GEOMETRY_WITH_PERIMETER_TYPE =
            Collections.unmodifiableSet(EnumSet.of(
                    MULTI_POLYGON,
                    POLYGON,
                    RING,
                    RECTANGLE,
                    ROUNDED_RECTANGLE,
                    ELLIPSE,
                    MULTI_FEATURE_GEOMETRY));
    }
    
    /**
     * All geometry types that have a defined area.
     */
    public static final Set<GeometryType> ALL_GEOMETRY_WITH_AREA_TYPE;

    static {
        ALL_GEOMETRY_WITH_AREA_TYPE =
            Collections.unmodifiableSet(EnumSet.of(
                    MULTI_POLYGON,
                    POLYGON,
                    RING,
                    RECTANGLE,
                    ROUNDED_RECTANGLE,
                    ELLIPSE,
                    MULTI_FEATURE_GEOMETRY));
    }

    
}
