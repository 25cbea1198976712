/*
 * Maps identifier expressions from a MapInfo SQL query onto function expression objects, using one
 * static registry filled with the Function constants added in the static block. An identifier goes
 * to FunctionOperations.getBestMatch, which looks up the signatures stored under its lowercased
 * name and picks one by exact argument types, then assignable types, then convertible types. The
 * chosen signature builds the expression. For the two grid value functions, the match may be
 * swapped for a string-returning signature when the raster's cell values are not numeric.
 */
package com.zalberio.midev.language.misql.function;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IRasterAttributeDefinition;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IResolver;
import com.zalberio.midev.language.misql.IdentifierExpression;
import com.zalberio.midev.language.misql.function.grid.GridValueAtFunctionExpression;
import com.zalberio.midev.language.misql.function.grid.GridValueAtPixelFunctionExpression;

import java.util.Iterator;

/**
 * Holds no per-instance state, so every caller of instance() sees the same registry.
 */
public final class MapInfoSqlFunctionResolver implements IResolver, Iterable<Function> {
    /**
     * Shared by all resolve calls and by iteration, and filled only by the static initializer
     * below.
     */
    private static final FunctionCollection<Function> FUNCTION_LIST;

    static {
        // Registration order matters: each signature is appended to the list under its lowercased
        // name, and getBestMatch returns the first signature that passes, so for a shared name the
        // earlier one wins ties. Iteration follows the same order. 100 is only an initial capacity
        // hint for the list and the name map.
        FUNCTION_LIST = new FunctionCollection<Function>(100);

        // numeric
        FUNCTION_LIST.add(Function.ABS);
        FUNCTION_LIST.add(Function.SIN);
        FUNCTION_LIST.add(Function.COS);
        FUNCTION_LIST.add(Function.ASIN);
        FUNCTION_LIST.add(Function.ACOS);
        FUNCTION_LIST.add(Function.ATN);
        FUNCTION_LIST.add(Function.ATAN);
        FUNCTION_LIST.add(Function.EXP);
        FUNCTION_LIST.add(Function.LOG);
        FUNCTION_LIST.add(Function.SQRT);
        FUNCTION_LIST.add(Function.TAN);
        FUNCTION_LIST.add(Function.SIGN);
        FUNCTION_LIST.add(Function.CEIL);
        FUNCTION_LIST.add(Function.FLOOR);
        FUNCTION_LIST.add(Function.TRUNC);
        FUNCTION_LIST.add(Function.MOD);
        FUNCTION_LIST.add(Function.ROUND);

        // time

        FUNCTION_LIST.add(Function.CURRENT_DATE);
        FUNCTION_LIST.add(Function.CURRENT_TIME);
        FUNCTION_LIST.add(Function.CURRENT_DATETIME);
        FUNCTION_LIST.add(Function.DAY);
        FUNCTION_LIST.add(Function.MONTH);
        FUNCTION_LIST.add(Function.YEAR);
        FUNCTION_LIST.add(Function.WEEKDAY);
        FUNCTION_LIST.add(Function.GET_DATE);
        FUNCTION_LIST.add(Function.GET_TIME);
        FUNCTION_LIST.add(Function.MAKE_DATE_TIME);
        FUNCTION_LIST.add(Function.HOUR);
        FUNCTION_LIST.add(Function.MINUTE);
        FUNCTION_LIST.add(Function.SECOND);

        // string

        FUNCTION_LIST.add(Function.CHAR_LENGTH);
        FUNCTION_LIST.add(Function.UPPER);
        FUNCTION_LIST.add(Function.LOWER);
        FUNCTION_LIST.add(Function.LEFT);
        FUNCTION_LIST.add(Function.RIGHT);
        FUNCTION_LIST.add(Function.SUBSTRING);
        FUNCTION_LIST.add(Function.LTRIM);
        FUNCTION_LIST.add(Function.RTRIM);
        FUNCTION_LIST.add(Function.TRIM);
        FUNCTION_LIST.add(Function.SPACE);
        FUNCTION_LIST.add(Function.INSTR);

        FUNCTION_LIST.add(Function.CHAR);
        FUNCTION_LIST.add(Function.ASCII);

        // conversion
        FUNCTION_LIST.add(Function.DATE_TO_STRING);
        FUNCTION_LIST.add(Function.TIME_TO_NUMBER);
        FUNCTION_LIST.add(Function.TIME_TO_STRING);
        FUNCTION_LIST.add(Function.DATETIME_TO_STRING);
        FUNCTION_LIST.add(Function.DATE_TO_NUMBER);
        FUNCTION_LIST.add(Function.NUMBER_TO_STRING);
        FUNCTION_LIST.add(Function.NUMBER_TO_DATE);
        FUNCTION_LIST.add(Function.NUMBER_TO_TIME);
        FUNCTION_LIST.add(Function.STRING_TO_TIME);
        FUNCTION_LIST.add(Function.STRING_TO_DATE);
        FUNCTION_LIST.add(Function.STRING_TO_DATETIME);
        FUNCTION_LIST.add(Function.STRING_TO_NUMBER);

        // spatial
        FUNCTION_LIST.add(Function.MI_AREA);
        FUNCTION_LIST.add(Function.MI_PERIMETER);
        FUNCTION_LIST.add(Function.MI_LENGTH);
        FUNCTION_LIST.add(Function.MI_CENTROID_DISTANCE);
        FUNCTION_LIST.add(Function.MI_GEOMETRY_TYPE);
        FUNCTION_LIST.add(Function.MI_CENTROIDX);
        FUNCTION_LIST.add(Function.MI_CENTROIDY);
        FUNCTION_LIST.add(Function.MI_CENTROID);
        FUNCTION_LIST.add(Function.MI_DISTANCE);
        FUNCTION_LIST.add(Function.MI_DISTANCE_TO_EDGE);
        FUNCTION_LIST.add(Function.MI_ENVELOPE);

        FUNCTION_LIST.add(Function.MI_BUFFER);
        FUNCTION_LIST.add(Function.MI_UNION);
        FUNCTION_LIST.add(Function.MI_INTERSECTION);
        FUNCTION_LIST.add(Function.MI_DIFFERENCE);
        FUNCTION_LIST.add(Function.MI_CONVEXHULL);
        FUNCTION_LIST.add(Function.MI_TRANSFORM);

        FUNCTION_LIST.add(Function.MI_POINT);
        FUNCTION_LIST.add(Function.MI_BOX);
        FUNCTION_LIST.add(Function.MI_LINE);
        FUNCTION_LIST.add(Function.MI_POLYGON);

        FUNCTION_LIST.add(Function.MI_X);
        FUNCTION_LIST.add(Function.MI_Y);
        FUNCTION_LIST.add(Function.MI_MINX);
        FUNCTION_LIST.add(Function.MI_MINY);
        FUNCTION_LIST.add(Function.MI_MAXX);
        FUNCTION_LIST.add(Function.MI_MAXY);

        FUNCTION_LIST.add(Function.MI_WITHIN);
        FUNCTION_LIST.add(Function.MI_CONTAINS);
        FUNCTION_LIST.add(Function.MI_INTERSECTS);
        FUNCTION_LIST.add(Function.MI_CENTROID_WITHIN);
        FUNCTION_LIST.add(Function.MI_CONTAINS_CENTROID);
        FUNCTION_LIST.add(Function.MI_ENVELOPES_INTERSECT);

        FUNCTION_LIST.add(Function.FROM_WKT);
        FUNCTION_LIST.add(Function.TO_WKT);
        FUNCTION_LIST.add(Function.FROM_WKB);
        FUNCTION_LIST.add(Function.TO_WKB);

        FUNCTION_LIST.add(Function.MI_IMAGE_FILE);
        FUNCTION_LIST.add(Function.MI_IMAGE_PIXEL_WIDTH);
        FUNCTION_LIST.add(Function.MI_IMAGE_PIXEL_HEIGHT);

        // For these two functions, getFunction may replace the matched signature with a
        // string-returning one when the raster's cells are not numeric.
        FUNCTION_LIST.add(Function.MI_GRID_VALUE_AT);
        FUNCTION_LIST.add(Function.MI_GRID_VALUE_AT_PIXEL);
        FUNCTION_LIST.add(Function.MI_GRID_MIN_VALUE);
        FUNCTION_LIST.add(Function.MI_GRID_MAX_VALUE);

        FUNCTION_LIST.add(Function.MI_NUM_POINTS);
        FUNCTION_LIST.add(Function.MI_NUM_GEOMETRIES);
        FUNCTION_LIST.add(Function.MI_POINT_N);
        FUNCTION_LIST.add(Function.MI_GEOMETRY_N);
        FUNCTION_LIST.add(Function.MI_ENGINE_VERSION);
        FUNCTION_LIST.add(Function.MI_SQL_VERSION);

        // KML
        FUNCTION_LIST.add(Function.FROM_KML);
        FUNCTION_LIST.add(Function.TO_KML);

        // GeoJson
        FUNCTION_LIST.add(Function.FROM_GEOJSON);
        FUNCTION_LIST.add(Function.TO_GEOJSON);

        // aggregates
        FUNCTION_LIST.add(Function.COUNT);
        // COUNT, added just above, is also the fallback that getBestMatch gives for any count call
        // matching no signature, such as count(1).
        FUNCTION_LIST.add(Function.SUM);
        FUNCTION_LIST.add(Function.MIN);
        FUNCTION_LIST.add(Function.MAX);
        FUNCTION_LIST.add(Function.AVG);
        FUNCTION_LIST.add(Function.MI_AGGREGATE_BUFFER);
        FUNCTION_LIST.add(Function.MI_AGGREGATE_CONVEX_HULL);
        FUNCTION_LIST.add(Function.MI_AGGREGATE_ENVELOPE);
        FUNCTION_LIST.add(Function.MI_AGGREGATE_INTERSECTION);
        FUNCTION_LIST.add(Function.MI_AGGREGATE_INDIVIDUAL);
        FUNCTION_LIST.add(Function.MI_AGGREGATE_UNION);
        FUNCTION_LIST.add(Function.STDDEV);
        FUNCTION_LIST.add(Function.WTAVG);
        FUNCTION_LIST.add(Function.PROPORTION_SUM);
        FUNCTION_LIST.add(Function.PROPORTION_AVG);
        FUNCTION_LIST.add(Function.PROPORTION_WTAVG);
        FUNCTION_LIST.add(Function.MEDIAN);
        FUNCTION_LIST.add(Function.MODE);
        FUNCTION_LIST.add(Function.MAJORITY);
        FUNCTION_LIST.add(Function.SAME);

        FUNCTION_LIST.add(Function.STRINGBYTELENGTH);
        FUNCTION_LIST.add(Function.MI_GEOHASH);

        FUNCTION_LIST.add(Function.MI_AGGREGATE_CENTROID);

    }

    /**
     * The singleton instance
     */
    private static MapInfoSqlFunctionResolver INSTANCE;

    /**
     * Creates the resolver on the first call and returns that same object afterwards.
     */
    public static MapInfoSqlFunctionResolver instance() {
        if (INSTANCE == null) {
            INSTANCE = new MapInfoSqlFunctionResolver();
        }
        return INSTANCE;
    }

    private MapInfoSqlFunctionResolver() {
        // private to enforce singleton
    }

    /**
     * Iteration follows registration order, and remove throws UnsupportedOperationException
     * because the iterator comes from an unmodifiable list.
     */
    public Iterator<Function> iterator() {
        return FUNCTION_LIST.iterator();
    }

    /**
     * Any non-identifier expression comes back as the same object. For an identifier, the result
     * is null when no registered signature fits its name and argument types.
     */
    public IExpression resolve(IExpression identifier) {
        if (identifier instanceof IdentifierExpression) {
            return resolve((IdentifierExpression) identifier);
        } else {
            return identifier;
        }
    }

    private IExpression resolve(IdentifierExpression identifier) {
        return getFunction(identifier);
    }

    /**
     * Also returns null when getBestMatch finds nothing, because instanceof is false for null.
     */
    private AbstractFunctionExpression getFunction(IdentifierExpression identifier) {
        // The lookup lowercases the identifier, so a call written in any letter case finds the
        // same signatures; argument types then decide among them.
        final FunctionSignature functionSignature = FunctionOperations
                .getBestMatch(FUNCTION_LIST, identifier);
        if (functionSignature instanceof MapInfoSQLFunctionSignature) {

            FunctionSignature sigToUse = functionSignature;
            // This compares the matched signature's name, not the identifier as the user typed it,
            // so the branch is taken whatever case the query used.
            if ("MI_GridValueAt".equals(functionSignature.getName())) {
                // Example: if the raster's isCellValueNumeric is false and the matched signature
                // returns a numeric type, the call resolves to the STRING-returning signature; a
                // numeric raster keeps the matched one.
                if (isStringReturnTypeRequired(identifier, functionSignature)) {
                    sigToUse = GridValueAtFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.STRING);
                }
            } else {
                if ("MI_GridValueAtPixel".equals(functionSignature.getName())) {
                    if (isStringReturnTypeRequired(identifier, functionSignature)) {
                        sigToUse = GridValueAtPixelFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.STRING);
                    }
                }
            }

            // Relies on the replacement signature from the grid expression classes also
            // implementing MapInfoSQLFunctionSignature.
            return ((MapInfoSQLFunctionSignature) sigToUse).createFunctionExpression();
        } else {
            return null;
        }
    }


    /**
     * Gets a function expression for the function signature
     * @param functionSignature
     * @return An Expression or null if the signature is not a MapInfoSQLFunctionSignature
     */
    public static IExpression createFunctionExpression(FunctionSignature functionSignature) {
        // Skips matching and the grid string swap: the caller supplies the signature and gets its
        // expression, or null for any other signature type, including null.
        IExpression exp = null;
        if (functionSignature instanceof  MapInfoSQLFunctionSignature){
            return ((MapInfoSQLFunctionSignature) functionSignature).createFunctionExpression();
        }
        return exp;
    }

    /**
     * True only when the raster's cell values are not numeric but the matched signature returns a
     * numeric type.
     */
    private boolean isStringReturnTypeRequired(IdentifierExpression identifier, FunctionSignature functionSignature) {
        // Assumes the first argument is a feature attribute whose definition is a raster
        // definition. With no arguments this throws IndexOutOfBoundsException, and any other shape
        // throws ClassCastException.
        FeatureAttributeExpression attributeExpression = (FeatureAttributeExpression) identifier.getChildren().get(0);
        IRasterAttributeDefinition rasterAttributeDefinition = (IRasterAttributeDefinition) attributeExpression.getAttributeDefinition();
        return !rasterAttributeDefinition.isCellValueNumeric() &&
                functionSignature.getReturnType().isNumeric();
    }

}
