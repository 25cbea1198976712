package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

import java.util.EnumSet;
import java.util.Set;

/**
 * Enumerates attribute data types.
 */
@PublicAPI
public enum AttributeType
{
    // ----- enum constants -----
    BOOLEAN,
    INTEGER,
    SHORT_INTEGER,
    LONG_INTEGER,
    FLOAT,
    DOUBLE,
    DBASE_DECIMAL,
    STRING,
    BINARY,
    CHAR,
    BYTE,
    DATE,
    TIME,
    DATE_TIME,
    DATE_TIME_ZONE,
    TIMESPAN,
    FEATURE_GEOMETRY,
    STYLE,
    RASTER,
    FEATURE,
    FEATURE_COLLECTION,
    MULTIFEATURE_COLLECTION;


    // ----- public boolean isRealNumber() -----
    /**
     * The real number types are <code>DOUBLE</code>, <code>DBASE_DECIMAL</code>, and <code>FLOAT</code>
     */
    public boolean isRealNumber()
    {
        return REAL_NUMBERS.contains(this);
    }


    // ----- public boolean isWholeNumber() -----
    /**
     * The whole number types are <code>BYTE</code>, <code>CHAR</code>, <code>INTEGER</code>, <code>SHORT_INTEGER</code>
     * and <code>LONG_INTEGER</code>
     */
    public boolean isWholeNumber()
    {
        return WHOLE_NUMBERS.contains(this);
    }


    // ----- public boolean isNumeric() -----
    /**
     * The real number types are <code>DOUBLE</code>, <code>DBASE_DECIMAL</code>, and <code>FLOAT</code>. The
     * whole number types are <code>BYTE</code>, <code>CHAR</code>, <code>INTEGER</code>, <code>SHORT_INTEGER</code>
     * and <code>LONG_INTEGER</code>
     */
    public boolean isNumeric()
    {
        return isRealNumber() || isWholeNumber();
    }


    // ----- public boolean isDateType() -----
    /**
     * Is the attribute a type of DATE, DATE_TIME, TIME, TIMESPAN, or DATE_TIME_ZONE
     */
    public boolean isDateType()
    {
        return DATE_TIME_TYPE.contains(this);
    }


    // ----- private data -----
    private static  Set<AttributeType> REAL_NUMBERS     = EnumSet.of(DOUBLE, DBASE_DECIMAL, FLOAT);
    /**
     * Each type is in at most one of these sets; types such as STRING or BOOLEAN are in none, so
     * every predicate returns false for them.
     */
    private static  Set<AttributeType> WHOLE_NUMBERS    = EnumSet.of(BYTE, CHAR, INTEGER, SHORT_INTEGER, LONG_INTEGER);
    private static  Set<AttributeType> DATE_TIME_TYPE   = EnumSet.of(DATE, DATE_TIME, TIME, TIMESPAN, DATE_TIME_ZONE);
}
