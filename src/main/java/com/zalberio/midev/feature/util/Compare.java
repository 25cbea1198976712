package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * The class provides utility methods for comparing IAttributeValues and Features.
 */
public final class Compare {

    /**
     * Private constructor, methods are static.
     */
    private Compare() {
        // do nothing
    }

    /**
     * These are the types that have a real ordering. Geometry, style, raster and the collection
     * types only report EQUAL or NOT_EQUAL. isComparable rejects them up front, so checks further
     * down for those types never decide the result.
     */
    private static Set<AttributeType> ORDERED_TYPES = EnumSet.complementOf(EnumSet.of(
            AttributeType.FEATURE_GEOMETRY, AttributeType.STYLE, AttributeType.RASTER,
            AttributeType.FEATURE_COLLECTION, AttributeType.MULTIFEATURE_COLLECTION));
    /**
     * Return the minimum of two attribute values, comparing their data type using the order supplied by Compare). If
     * either the value is null, this returns the other one. If the values are not compatible, then raise an exception.
     * 
     * @param <code>a</code> an attribute value to compare
     * @param <code>b</code> another attribute value to compare
     * @return the minimum value: a null value if both are null or the one that is non-null. If the values are equal,
     *         then the value from <code>a</code> is returned
     * @exception IllegalArgumentException If the values cannot be compared
     */
    public static IAttributeValue min(IAttributeValue a, IAttributeValue b) {
        // NOT_EQUAL covers both the one-side-null case and the unordered case. The isNull checks
        // tell the two apart. If both values are null the result is EQUAL, and a is returned.
        switch (Compare(a, b)) {
            case NOT_EQUAL:
                if (a == null || a.isNull()) {
                    return b;
                } else if (b == null || b.isNull()) {
                    return a;
                } else {
                    throw new IllegalArgumentException("The values cannot be compared for order");
                }
            // On a tie, a is returned, so repeated min calls keep the first of equal values.
            case EQUAL:
                return a;
            case GREATER_THAN:
                return b;
            case LESS_THAN:
                return a;
            default:
                throw new IllegalStateException();  // unreachable case when enum exhausted
        }
    }

    /**
     * Return the maximum of two attribute values, comparing their data type using the order supplied by Compare. If
     * either the value is null, this returns the other one. If the values are not compatible, then throw an exception.
     * 
     * @param <code>a</code> an attribute value to compare
     * @param <code>b</code> another attribute value to compare
     * @return the maximum value: a null value if both are null or the one that is non-null. If the values are equal,
     *         then the value from <code>a</code> is returned
     * @exception IllegalArgumentException If the values cannot be compared
     */
    public static IAttributeValue max(IAttributeValue a, IAttributeValue b) {
        switch (Compare(a, b)) {
            case NOT_EQUAL:
                if (a == null || a.isNull()) {
                    return b;
                } else if (b == null || b.isNull()) {
                    return a;
                } else {
                    throw new IllegalArgumentException("The values cannot be compared for order");
                }
            // On a tie, a is returned, as in min.
            case EQUAL:
                return a;
            case GREATER_THAN:
                return a;
            case LESS_THAN:
                return b;
            default:
                throw new IllegalStateException();  // unreachable case when enum exhausted
        }
    }

    /**
     * Returns true if the two types may be compared.
     *
     * @param <code>lhs</code>
     * @param <code>rhs</code>
     * @return true if the two types may be compared.
     */
    public static boolean isComparable(AttributeType lhs, AttributeType rhs) {

        // If either side lacks an ordering, the pair is reported as not comparable before any of
        // the pairings below are tried.
        if (!ORDERED_TYPES.contains(lhs) || !ORDERED_TYPES.contains(rhs)) {
            return false;
        }

        if (lhs.isWholeNumber() && rhs.isWholeNumber()) {
            return true;
        }
        if (lhs.isWholeNumber() && rhs.isRealNumber()) {
            return true;
        }
        if (lhs.isRealNumber() && rhs.isWholeNumber()) {
            return true;
        }
        if (lhs.isRealNumber() && rhs.isRealNumber()) {
            return true;
        }
        if (lhs == AttributeType.BOOLEAN && rhs == AttributeType.BOOLEAN) {
            return true;
        }
        if (lhs == AttributeType.STRING && rhs == AttributeType.STRING) {
            return true;
        }
        if (lhs == AttributeType.DATE && rhs == AttributeType.DATE) {
            return true;
        }
        if (lhs == AttributeType.DATE_TIME && rhs == AttributeType.DATE_TIME) {
            return true;
        }
        if (lhs == AttributeType.DATE_TIME_ZONE && rhs == AttributeType.DATE_TIME_ZONE) {
            return true;
        }

        if (lhs == AttributeType.DATE && rhs == AttributeType.DATE_TIME) {
            return true;
        }
        if (lhs == AttributeType.DATE_TIME && rhs == AttributeType.DATE) {
            return true;
        }
        if (lhs == AttributeType.TIME && rhs == AttributeType.TIME) {
            return true;
        }
        if (lhs.isWholeNumber() && rhs == AttributeType.BOOLEAN) {
            return true;
        }
        if (lhs == AttributeType.BOOLEAN && rhs.isWholeNumber()) {
            return true;
        }
        if (lhs.isRealNumber() && rhs == AttributeType.BOOLEAN) {
            return true;
        }
        if (lhs == AttributeType.BOOLEAN && rhs.isRealNumber()) {
            return true;
        }
        if (lhs.isNumeric() && rhs == AttributeType.TIMESPAN) {
            return true;
        }
        if (lhs == AttributeType.TIMESPAN && rhs.isNumeric()) {
            return true;
        }
        if (lhs == AttributeType.BOOLEAN && rhs == AttributeType.TIMESPAN) {
            return true;
        }
        if (lhs == AttributeType.TIMESPAN && rhs == AttributeType.BOOLEAN) {
            return true;
        }
        if (lhs == AttributeType.TIMESPAN && rhs == AttributeType.TIMESPAN) {
            return true;
        }
        if (lhs == AttributeType.FEATURE_GEOMETRY && rhs == AttributeType.FEATURE_GEOMETRY) {
            return true;
        }
        if (lhs == AttributeType.RASTER && rhs == AttributeType.RASTER) {
            return true;
        }
        if (lhs == AttributeType.BINARY && rhs == AttributeType.BINARY) {
            return true;
        }
        if (lhs == AttributeType.FEATURE && rhs == AttributeType.FEATURE) {
            return true;
        }
        if (lhs == AttributeType.FEATURE_COLLECTION && rhs == AttributeType.FEATURE_COLLECTION) {
            return true;
        }
        if (lhs == AttributeType.MULTIFEATURE_COLLECTION && rhs == AttributeType.MULTIFEATURE_COLLECTION) {
            return true;
        }
        if (lhs == AttributeType.STYLE && rhs == AttributeType.STYLE) {
            return true;
        }

        // Any pairing not listed above, for example STRING with a number, cannot be compared.
        return false;

    }

    /**
     * Compares two IAttributeValue objects and reports whether lhs is less than, equal to, or greater than rhs.
     * 
     * Note: this will return CompareResult.EQUAL if both lhs and rhs are null. This behaviour is different to the SQL
     * equals functionality. If you want to compare in the SQL fashion then they should use the SQL equals statement or
     * check for null-ness before calling.
     * 
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(IAttributeValue lhs, IAttributeValue rhs) {
        // Two Java nulls count as EQUAL, and one null against a non-null counts as NOT_EQUAL. This
        // is not SQL null semantics.
        if (lhs == null && rhs == null) {
            return CompareResult.EQUAL;
        } else if (lhs == null || rhs == null) {
            return CompareResult.NOT_EQUAL;
        }

        // At this point neither are null.
        if (lhs.isNull() && rhs.isNull()) {
            return CompareResult.EQUAL;
        }

        // At this point at least one is not null. If one is then they are not equal.
        if (lhs.isNull() || rhs.isNull()) {
            return CompareResult.NOT_EQUAL;
        }

        // At this point both are not null.
        if (lhs.getDataType().isWholeNumber() && rhs.getDataType().isWholeNumber()) {
            return Compare(lhs.getLong(), rhs.getLong());
        } else if (lhs.getDataType().isWholeNumber() && rhs.getDataType().isRealNumber()) {
            return Compare(lhs.getLong(), rhs.getDouble());
        } else if (lhs.getDataType().isRealNumber() && rhs.getDataType().isWholeNumber()) {
            return Compare(lhs.getDouble(), rhs.getLong());
        } else if (lhs.getDataType().isRealNumber() && rhs.getDataType().isRealNumber()) {
            return Compare(lhs.getDouble(), rhs.getDouble());
        } else if (lhs.getDataType() == AttributeType.BOOLEAN && rhs.getDataType() == AttributeType.BOOLEAN) {
            return Compare(lhs.getBoolean(), rhs.getBoolean());
        } else if (lhs.getDataType() == AttributeType.STRING && rhs.getDataType() == AttributeType.STRING) {
            return Compare(lhs.getString(), rhs.getString());
        } else if (lhs.getDataType() == AttributeType.DATE && rhs.getDataType() == AttributeType.DATE) {
            return Compare(lhs.getDate(), rhs.getDate());
        } else if (lhs.getDataType() == AttributeType.DATE_TIME && rhs.getDataType() == AttributeType.DATE_TIME) {
            return Compare(lhs.getDateTime(), rhs.getDateTime());
        } else if (lhs.getDataType() == AttributeType.DATE_TIME_ZONE
                && rhs.getDataType() == AttributeType.DATE_TIME_ZONE) {
            return Compare(lhs.getDateTimeZone(), rhs.getDateTimeZone());
        } else if (lhs.getDataType() == AttributeType.DATE && rhs.getDataType() == AttributeType.DATE_TIME) {
            // A DATE and a DATE_TIME are ordered by their millisecond instants, not by their
            // calendar fields.
            return Compare(lhs.getDate(), rhs.getDateTime());
        } else if (lhs.getDataType() == AttributeType.DATE_TIME && rhs.getDataType() == AttributeType.DATE) {
            return Compare(lhs.getDateTime(), rhs.getDate());
        } else if (lhs.getDataType() == AttributeType.TIME && rhs.getDataType() == AttributeType.TIME) {
            return Compare(lhs.getTime(), rhs.getTime());
        } else if (lhs.getDataType().isWholeNumber() && rhs.getDataType() == AttributeType.BOOLEAN) {
            // A boolean takes part in numeric comparison as 1 for true and 0 for false. So true is
            // EQUAL to a LONG_INTEGER 1, and false is LESS_THAN 0.5.
            return Compare((lhs.getLong()), (rhs.getBoolean() ? 1 : 0));
        } else if (lhs.getDataType() == AttributeType.BOOLEAN && rhs.getDataType().isWholeNumber()) {
            return Compare((lhs.getBoolean() ? 1 : 0), (rhs.getLong()));
        } else if (lhs.getDataType().isRealNumber() && rhs.getDataType() == AttributeType.BOOLEAN) {
            return Compare(lhs.getDouble(), (rhs.getBoolean() ? 1 : 0));
        } else if (lhs.getDataType() == AttributeType.BOOLEAN && rhs.getDataType().isRealNumber()) {
            return Compare((lhs.getBoolean() ? 1 : 0), (rhs.getDouble()));
        } else if (lhs.getDataType().isNumeric() && rhs.getDataType() == AttributeType.TIMESPAN) {
            // A timespan compared with any numeric value is measured in seconds. For example, a
            // 2000 ms timespan is EQUAL to the number 2.
            return Compare(lhs.getDouble(), (timespanToDouble(rhs.getTimespan())));
        } else if (lhs.getDataType() == AttributeType.TIMESPAN && rhs.getDataType().isNumeric()) {
            return Compare((timespanToDouble(lhs.getTimespan())), rhs.getDouble());
        } else if (lhs.getDataType() == AttributeType.BOOLEAN && rhs.getDataType() == AttributeType.TIMESPAN) {
            // Booleans against timespans use the same 1/0 mapping, against the timespan in
            // seconds. For example, true is EQUAL to a 1000 ms timespan.
            return Compare((lhs.getBoolean() ? 1 : 0), (timespanToDouble(rhs.getTimespan())));
        } else if (lhs.getDataType() == AttributeType.TIMESPAN && rhs.getDataType() == AttributeType.BOOLEAN) {
            return Compare((timespanToDouble(lhs.getTimespan())), (rhs.getBoolean() ? 1 : 0));
        } else if (lhs.getDataType() == AttributeType.TIMESPAN && rhs.getDataType() == AttributeType.TIMESPAN) {
            return Compare(lhs.getTimespan(), rhs.getTimespan());
        } else if (lhs.getDataType() == AttributeType.FEATURE_GEOMETRY
                && rhs.getDataType() == AttributeType.FEATURE_GEOMETRY) {
            return Compare(lhs.getFeatureGeometry(), rhs.getFeatureGeometry());
        } else if (lhs.getDataType() == AttributeType.RASTER && rhs.getDataType() == AttributeType.RASTER) {
            return Compare(lhs.getRasterDataset(), rhs.getRasterDataset());
        } else if (lhs.getDataType() == AttributeType.BINARY && rhs.getDataType() == AttributeType.BINARY) {
            return Compare(lhs.getBinary(), rhs.getBinary());
        } else if (lhs.getDataType() == AttributeType.FEATURE && rhs.getDataType() == AttributeType.FEATURE) {
            return Compare(lhs.getFeature(), rhs.getFeature());
        } else if (lhs.getDataType() == AttributeType.FEATURE_COLLECTION
                && rhs.getDataType() == AttributeType.FEATURE_COLLECTION) {
            return Compare(lhs.getFeatureCollection(), rhs.getFeatureCollection());
        } else if (lhs.getDataType() == AttributeType.MULTIFEATURE_COLLECTION
                && rhs.getDataType() == AttributeType.MULTIFEATURE_COLLECTION) {
            return Compare(lhs.getMultiFeatureCollection(), rhs.getMultiFeatureCollection());
        } else if (lhs.getDataType() == AttributeType.STYLE && rhs.getDataType() == AttributeType.STYLE) {
            return Compare(lhs.getStyle(), rhs.getStyle());
        }
        // Types that have no pairing here are reported as NOT_EQUAL rather than as an error. min
        // and max then throw for such non-null values.
        return CompareResult.NOT_EQUAL;
    }

    /**
     * Compares two boolean values and reports whether lhs is less than, equal to, or greater than rhs.
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(boolean lhs, boolean rhs) {
        // This ordering puts false before true.
        if (lhs == rhs) {
            return CompareResult.EQUAL;
        } else if (lhs && !rhs) {
            return CompareResult.GREATER_THAN;
        } else {
            return CompareResult.LESS_THAN;
        }
    }

    /**
     * Compares two long values and reports whether lhs is less than, equal to, or greater than rhs.
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(long lhs, long rhs) {
        if (lhs < rhs) {
            return CompareResult.LESS_THAN;
        } else if (lhs == rhs) {
            return CompareResult.EQUAL;
        }
        return CompareResult.GREATER_THAN;
    }

    /**
     * Compares two double values and reports whether lhs is less than, equal to, or greater than rhs.
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(double lhs, double rhs) {
        // A NaN on either side fails both tests and falls through to GREATER_THAN.
        if (lhs < rhs) {
            return CompareResult.LESS_THAN;
        } else if (lhs == rhs) {
            return CompareResult.EQUAL;
        }
        return CompareResult.GREATER_THAN;
    }

    /**
     * This method compares two Strings. If both are null this assumes equality.
     *
     * Note this behaviour is different from SQL comparisons so you should ensure that this wont violate standards with
     * other database systems.
     * 
     * @param rhs string
     * @param lhs string
     * @return CompareResult containing type of comparison event.
     */
    public static CompareResult Compare(String lhs, String rhs) {
        if ((lhs == null) && (rhs == null)) {
            return CompareResult.EQUAL;
        }
        if ((lhs == null) || (rhs == null)) {
            return CompareResult.NOT_EQUAL;
        }
        int ret = 0;
        // String ordering is the lexicographic UTF-16 order given by String.compareTo. It is
        // case-sensitive and not locale-aware.
        ret = lhs.compareTo(rhs);
        if (ret == 0) {
            return CompareResult.EQUAL;
        } else if (ret > 0) {
            return CompareResult.GREATER_THAN;
        }
        return CompareResult.LESS_THAN;
    }

    /**
     * Converts a timespan to seconds, so it can be compared with plain numbers. For example, 1500
     * ms gives 1.5 and 250 ms gives 0.25. The value is divided as a double, so fractions of a
     * second are kept.
     */
    private static double timespanToDouble(MITimespan ts) {
        return (double) ts.getTimespanInMilliSeconds() / (double) 1000;
    }

    /**
     * Compares two MIDate values and reports whether lhs is less than, equal to, or greater than rhs.
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(MIDate lhs, MIDate rhs) {
        return CompareComparable(lhs, rhs);
    }

    /**
     * Compares two MIDateTime values and reports whether lhs is less than, equal to, or greater than rhs.
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(MIDateTime lhs, MIDateTime rhs) {
        return CompareComparable(lhs, rhs);
    }

    /**
     * Compares an MIDate with an MIDateTime (actually reports if the date/time described by lhs is before, equal or
     * after than date/time described by rhs).
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(MIDate lhs, MIDateTime rhs) {
        // Both sides are reduced to millisecond values and compared as longs.
        return Compare((lhs.getTimeInMilliSeconds()), rhs.getTimeInMilliSeconds());
    }

    public static CompareResult Compare(MIDateTime lhs, MIDate rhs) {
        return Compare(lhs.getTimeInMilliSeconds(), rhs.getTimeInMilliSeconds());
    }

    public static CompareResult Compare(MITime lhs, MITime rhs) {
        return CompareComparable(lhs, rhs);
    }
    
    public static CompareResult Compare(MITimespan lhs, MITimespan rhs) {
        return CompareComparable(lhs, rhs);
    }

    public static CompareResult Compare(MIDateTimeZone lhs, MIDateTimeZone rhs) {
        return CompareComparable(lhs, rhs);
    }

    /**
     * Compares two Comparable values and reports whether lhs is less than, equal to, or greater than rhs.
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static <T extends Comparable<T>> CompareResult CompareComparable(T lhs, T rhs) {
        // The sign of compareTo is all that matters here. Any negative value maps to LESS_THAN and
        // any positive value maps to GREATER_THAN.
        int compare = lhs.compareTo(rhs);
        if (compare == 0) {
            return CompareResult.EQUAL;
        } else if (compare < 0) {
            return CompareResult.LESS_THAN;
        }
        return CompareResult.GREATER_THAN;
    }

    /**
     * Compares two byte array values and reports whether lhs is less than, equal to, or greater than rhs.
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(byte[] lhs, byte[] rhs) {
        int minLen = Math.min(lhs.length, rhs.length);
        for (int i = 0; i < minLen; i++) {
            // Each byte is widened to long and compared as a signed value, so a byte of -1 sorts
            // before 0.
            CompareResult result = Compare(lhs[i], rhs[i]);
            if (result != CompareResult.EQUAL) {
                return result;
            }
        }
        
        // When one array is a prefix of the other, the longer one is greater. For example, {1,2}
        // is LESS_THAN {1,2,0}.
        if (lhs.length > minLen) {
            return CompareResult.GREATER_THAN;
        } else if (rhs.length > minLen) {
            return CompareResult.LESS_THAN;
        }
        
        // At this point the arrays must be effectively equal.
        return CompareResult.EQUAL;
    }

    /**
     * Compares two FeatureGeometry values and reports whether lhs is equal to rhs or not.
     *
     * Actually a comparison between geometry objects is non trivial so we just say that they are equal or not equal.
     * Note this will effect the people who will wish to use this in an SQL order by or where sub clause since they will
     * be given an uninterpretable response. Sorry.
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(IFeatureGeometry lhs, IFeatureGeometry rhs) {
        // Geometries have no order. The result is only ever EQUAL or NOT_EQUAL, taken from the
        // object's equals method.
        if (lhs.equals(rhs)) {
            return CompareResult.EQUAL;
        } else {
            return CompareResult.NOT_EQUAL;
        }
    }

    /**
     * Compares two Style values and reports whether lhs is equal to rhs or not.
     *
     * Actually a comparison between style objects is non trivial so we just say that they are equal or not equal.
     * Note this will effect the people who will wish to use this in an SQL order by or where sub clause since they will
     * be given an uninterpretable response. Sorry.
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(IStyle lhs, IStyle rhs) {
        if (lhs.equals(rhs)) {
            return CompareResult.EQUAL;
        } else {
            return CompareResult.NOT_EQUAL;
        }
    }

    /**
     * Compares two RasterDataset values and reports whether lhs is equal to rhs or not.
     *
     * Actually a comparison between raster objects is non trivial so we just say that they are equal or not equal.
     * Note this will effect the people who will wish to use this in an SQL order by or where sub clause since they will
     * be given an uninterpretable response. Sorry.
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(IRasterDataset lhs, IRasterDataset rhs) {
        if (lhs.equals(rhs)) {
            return CompareResult.EQUAL;
        } else {
            return CompareResult.NOT_EQUAL;
        }
    }

    /**
     * Compares two IFeatures values and reports whether lhs is less than, equal to, or greater than rhs. Features are
     * compared attribute value by attribute value.
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(IFeature lhs, IFeature rhs) {
        AttributeDefinitionCollection lhsAdl = lhs.getMetadata().getAttributeDefinitions();
        int lhsAdlSize = lhsAdl.size();

        AttributeDefinitionCollection rhsAdl = rhs.getMetadata().getAttributeDefinitions();
        int rhsAdlSize = rhsAdl.size();

        int i = 0;
        // Attributes are compared pairwise by index, and the first non-EQUAL result is returned. A
        // feature with extra trailing attributes is GREATER_THAN the one that lacks them.
        while (lhsAdlSize > i || rhsAdlSize <= i) {
            if ((rhsAdlSize <= i) && (lhsAdlSize > i))
            {
                return CompareResult.GREATER_THAN;
            }
            else if ((lhsAdlSize <= i) && (rhsAdlSize <= i))
            {
                return CompareResult.EQUAL;
            }
            else
            {
                // Each side's own declared type at index i chooses the comparison. This lets, for
                // example, an INTEGER attribute compare with a DOUBLE attribute at the same
                // position.
                CompareResult compareResult = compareAttribute(lhs, lhsAdl.get(i).getDataType(), rhs, rhsAdl.get(i).getDataType(), i);
                if (compareResult != CompareResult.EQUAL) {
                    return (compareResult);
                }
            }
            i++;
        }
        return (CompareResult.LESS_THAN);
    }
    
    /**
     * This mirrors Compare(IAttributeValue, IAttributeValue) but reads values by index from the
     * features. The two branch lists should be kept in step, so that feature comparison agrees
     * with value comparison.
     */
    private static CompareResult compareAttribute( IFeature lhs, AttributeType lhsType,
            IFeature rhs, AttributeType rhsType, int idx )
    {
        // Both null, so equal
        if (lhs.isNull(idx) && rhs.isNull(idx)) {
            return CompareResult.EQUAL;
        }
        // Only one null, so not equal
        if (lhs.isNull(idx) || rhs.isNull(idx)) {
            return CompareResult.NOT_EQUAL;
        }
        // Neither null, so compare values.

        if (lhsType.isWholeNumber() && rhsType.isWholeNumber()) {
            return Compare(lhs.getLong(idx), rhs.getLong(idx));
        } else if (lhsType.isWholeNumber() && rhsType.isRealNumber()) {
            return Compare(lhs.getLong(idx), rhs.getDouble(idx));
        } else if (lhsType.isRealNumber() && rhsType.isWholeNumber()) {
            return Compare(lhs.getDouble(idx), rhs.getLong(idx));
        } else if (lhsType.isRealNumber() && rhsType.isRealNumber()) {
            return Compare(lhs.getDouble(idx), rhs.getDouble(idx));
        } else if (lhsType == AttributeType.BOOLEAN && rhsType == AttributeType.BOOLEAN) {
            return Compare(lhs.getBoolean(idx), rhs.getBoolean(idx));
        } else if (lhsType == AttributeType.STRING && rhsType == AttributeType.STRING) {
            return Compare(lhs.getString(idx), rhs.getString(idx));
        } else if (lhsType == AttributeType.DATE && rhsType == AttributeType.DATE) {
            return Compare(lhs.getDate(idx), rhs.getDate(idx));
        } else if (lhsType == AttributeType.DATE_TIME && rhsType == AttributeType.DATE_TIME) {
            return Compare(lhs.getDateTime(idx), rhs.getDateTime(idx));
        } else if (lhsType == AttributeType.DATE_TIME_ZONE && rhsType == AttributeType.DATE_TIME_ZONE) {
            return Compare(lhs.getDateTimeZone(idx), rhs.getDateTimeZone(idx));
        } else if (lhsType == AttributeType.DATE && rhsType == AttributeType.DATE_TIME) {
            return Compare(lhs.getDate(idx), rhs.getDateTime(idx));
        } else if (lhsType == AttributeType.DATE_TIME && rhsType == AttributeType.DATE) {
            return Compare(lhs.getDateTime(idx), rhs.getDate(idx));
        } else if (lhsType == AttributeType.TIME && rhsType == AttributeType.TIME) {
            return Compare(lhs.getTime(idx), rhs.getTime(idx));
        } else if (lhsType.isWholeNumber() && rhsType == AttributeType.BOOLEAN) {
            return Compare(lhs.getLong(idx), rhs.getBoolean(idx) ? 1 : 0);
        } else if (lhsType == AttributeType.BOOLEAN && rhsType.isWholeNumber()) {
            return Compare(lhs.getBoolean(idx) ? 1 : 0, rhs.getLong(idx));
        } else if (lhsType.isRealNumber() && rhsType == AttributeType.BOOLEAN) {
            return Compare(lhs.getDouble(idx), rhs.getBoolean(idx) ? 1 : 0);
        } else if (lhsType == AttributeType.BOOLEAN && rhsType.isRealNumber()) {
            return Compare(lhs.getBoolean(idx) ? 1 : 0, rhs.getDouble(idx));
        } else if (lhsType.isNumeric() && rhsType == AttributeType.TIMESPAN) {
            return Compare(lhs.getDouble(idx), timespanToDouble(rhs.getTimespan(idx)));
        } else if (lhsType == AttributeType.TIMESPAN && rhsType.isNumeric()) {
            return Compare(timespanToDouble(lhs.getTimespan(idx)), rhs.getDouble(idx));
        } else if (lhsType == AttributeType.BOOLEAN && rhsType == AttributeType.TIMESPAN) {
            return Compare(lhs.getBoolean(idx) ? 1 : 0, timespanToDouble(rhs.getTimespan(idx)));
        } else if (lhsType == AttributeType.TIMESPAN && rhsType == AttributeType.BOOLEAN) {
            return Compare(timespanToDouble(lhs.getTimespan(idx)), rhs.getBoolean(idx) ? 1 : 0);
        } else if (lhsType == AttributeType.TIMESPAN && rhsType == AttributeType.TIMESPAN) {
            return Compare(lhs.getTimespan(idx), rhs.getTimespan(idx));
        } else if (lhsType == AttributeType.FEATURE_GEOMETRY && rhsType == AttributeType.FEATURE_GEOMETRY) {
            return Compare(lhs.getFeatureGeometry(idx), rhs.getFeatureGeometry(idx));
        } else if (lhsType == AttributeType.RASTER && rhsType == AttributeType.RASTER) {
            return Compare(lhs.getRasterDataset(idx), rhs.getRasterDataset(idx));
        } else if (lhsType == AttributeType.BINARY && rhsType == AttributeType.BINARY) {
            return Compare(lhs.getBinary(idx), rhs.getBinary(idx));
        } else if (lhsType == AttributeType.FEATURE && rhsType == AttributeType.FEATURE) {
            return Compare(lhs.getFeature(idx), rhs.getFeature(idx));
        } else if (lhsType == AttributeType.FEATURE_COLLECTION && rhsType == AttributeType.FEATURE_COLLECTION) {
            return Compare(lhs.getFeatureCollection(idx), rhs.getFeatureCollection(idx));
        } else if (lhsType == AttributeType.MULTIFEATURE_COLLECTION
                && rhsType == AttributeType.MULTIFEATURE_COLLECTION) {
            return Compare(lhs.getMultiFeatureCollection(idx), rhs.getMultiFeatureCollection(idx));
        } else if (lhsType == AttributeType.STYLE && rhsType == AttributeType.STYLE) {
            return Compare(lhs.getStyle(idx), rhs.getStyle(idx));
        }

        // anything else is a difference.
        return CompareResult.NOT_EQUAL;
    }

    /**
     * Compares two IFeatureCollection values and reports whether lhs is equal to rhs or not.
     *
     * A comparison between Feature-Collection objects is non trivial so we just say that they are equal or not equal.
     * Note this will effect the people who will wish to use this in an SQL order by or where sub clause since they will
     * be given an uninterpretable response. Sorry.
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(IFeatureCollection lhs, IFeatureCollection rhs) {
        // Collections, like geometries, report only equality through equals and have no ordering.
        if (lhs.equals(rhs))
        {
            return CompareResult.EQUAL;
        }
        else
        {
            return CompareResult.NOT_EQUAL;
        }
    }

    /**
     * Compares two IMultiFeatureCollection values and reports whether lhs is equal to rhs or not.
     *
     * A comparison between MultiFeature-Collection objects is non trivial so we just say that they are equal or not equal.
     * Note this will effect the people who will wish to use this in an SQL order by or where sub clause since they will
     * be given an uninterpretable response. Sorry.
     *
     * @param lhs the left hand side of the compare operation
     * @param rhs the right hand side of the compare operation
     * @return the CompareResult
     */
    public static CompareResult Compare(IMultiFeatureCollection lhs, IMultiFeatureCollection rhs) {
        if (lhs.equals(rhs))
        {
            return CompareResult.EQUAL;
        }
        else
        {
            return CompareResult.NOT_EQUAL;
        }
    }

    /**
     * Computes the correct hash code to be embedded in implementations of Object.hashCode(). The existence of this method allows
     * the behavior of Object.equals for features and attribute values to be preserved so that the following test must always be true:
     * <code width='600'>
     * <pre>
     * if (Compare.Compare(v1,v2) == CompareResult.EQUAL) {
     *    assert(Compare.computeHashCodeMatchingCompare(v1) == Compare.computeHashCodeMatchingCompare(v2));
     * } 
     * </pre>
     * </code>
     * 
     * @param value the IAttributeValue to compute the hash code for
     * @return the computed hash code.
     */
    public static int computeHashCodeMatchingCompare(IAttributeValue value) {
        // A missing type and a null value both hash to 0. This matches Compare, where any two null
        // values are EQUAL.
        AttributeType type = value.getDataType();
        if (type == null || value.isNull()) {
            return 0;
        }
        // A non-null value starts from 17, so it does not share the 0 reserved for null values.
        int result = 17;
        switch (type) {
            case BINARY:
                result += Arrays.hashCode(value.getBinary());
                break;
            case BOOLEAN:
            case BYTE:
            case CHAR:
            case FLOAT:
            case DBASE_DECIMAL:
            case DOUBLE:
            case INTEGER:
            case LONG_INTEGER:
            case SHORT_INTEGER: {
                // All whole, real and boolean types are hashed from the double form of the value.
                // Compare treats a LONG_INTEGER 3 and a DOUBLE 3.0 as EQUAL, and hashing both as
                // 3.0 gives them the same hash code.
                long doubleHash = Double.doubleToLongBits(value.getDouble());
                // This folds the 64-bit double bits into an int the same way Double.hashCode does,
                // by XORing the high and low halves.
                result += (int) (doubleHash ^ (doubleHash >>> 32));
                break;
            }
            case TIMESPAN: {
                // A TIMESPAN is hashed from the same seconds value that Compare uses against
                // numbers. A timespan of 1500 ms and the number 1.5 then hash alike, just as they
                // compare EQUAL.
                long doubleHash = Double.doubleToLongBits(timespanToDouble(value.getTimespan()));
                result += (int) (doubleHash ^ (doubleHash >>> 32));
                break;
            }
            case DATE:
                // A DATE is hashed as a date-time at midnight. Compare(MIDate, MIDateTime) orders
                // the two types by getTimeInMilliSeconds, so a DATE and a DATE_TIME can compare
                // EQUAL. Hashing the date through MIDateTime keeps the hash in line with that
                // equality only if a DATE's milliseconds match a midnight date-time.
                result += new MIDateTime(value.getDate(), new MITime(0, 0, 0.0)).hashCode();
                break;
            case DATE_TIME:
                result += value.getDateTime().hashCode();
                break;
            case DATE_TIME_ZONE:
                result += value.getDateTimeZone().hashCode();
                break;
            case FEATURE:
                // A nested feature is hashed attribute by attribute, in the same way Compare
                // recurses into nested features.
                result += computeHashCodeMatchingCompare(value.getFeature());
                break;
            case FEATURE_COLLECTION:
                // Types that Compare matches through equals use their own hashCode. For these,
                // equals and hashCode of that type keep the contract.
                result += value.getFeatureCollection().hashCode();
                break;
            case FEATURE_GEOMETRY:
                result += value.getFeatureGeometry().hashCode();
                break;
            case MULTIFEATURE_COLLECTION:
                result += value.getMultiFeatureCollection().hashCode();
                break;
            case RASTER:
                result += value.getRasterDataset().hashCode();
                break;
            case STRING:
                result += value.getString().hashCode();
                break;
            case STYLE:
                result += value.getStyle().hashCode();
                break;
            case TIME:
                result += value.getTime().hashCode();
                break;
            // Types without a case here get the constant 17 for every non-null value. This still
            // satisfies the contract with Compare, but it spreads such values poorly.
            default:
                break;
        }
        return result;
        
    }
    /**
     * Computes the correct hash code to be embedded in implementations of Object.hashCode(). The existence of this method allows
     * the behavior of Object.equals for features and attribute values to be preserved so that the following test must always be true:
     * <code width='600'>
     * <pre>
     * if (Compare.Compare(v1,v2) == CompareResult.EQUAL) {
     *    assert(Compare.computeHashCodeMatchingCompare(v1) == Compare.computeHashCodeMatchingCompare(v2));
     * } 
     * </pre>
     * </code>
     * 
     * @param feature the IFeature to compute the hash code for
     * @return the computed hash code.
     */
    public static int computeHashCodeMatchingCompare(IFeature feature) {
         int result = 17;
         AttributeDefinitionCollection defs = feature.getMetadata().getAttributeDefinitions();
         for (int i = 0; i < defs.size(); i++) {
             // Each attribute's hash is folded in by position using the usual 37-multiplier
             // scheme, so the result depends on attribute order. Compare(IFeature, IFeature) also
             // pairs attributes by index, so order matters there too.
             result = (37 * result) + computeHashCodeMatchingCompare(feature, defs.get(i).getDataType(), i);
         }
         return result;
    }
    
    private static int computeHashCodeMatchingCompare(IFeature value, AttributeType type, int idx) {
        // This follows the same per-type rules as the IAttributeValue overload, reading the value
        // by attribute index. The two switches should be kept alike, so that a feature's hash
        // agrees with Compare.
        if (type == null || value.isNull(idx)) {
            return 0;
        }
        int result = 17;
        switch (type) {
            case BINARY:
                result += Arrays.hashCode(value.getBinary(idx));
                break;
            case BOOLEAN:
            case BYTE:
            case CHAR:
            case FLOAT:
            case DBASE_DECIMAL:
            case DOUBLE:
            case INTEGER:
            case LONG_INTEGER:
            case SHORT_INTEGER: {
                long doubleHash = Double.doubleToLongBits(value.getDouble(idx));
                result += (int) (doubleHash ^ (doubleHash >>> 32));
                break;
            }
            case TIMESPAN: {
                long doubleHash = Double.doubleToLongBits(timespanToDouble(value.getTimespan(idx)));
                result += (int) (doubleHash ^ (doubleHash >>> 32));
                break;
            }
            case DATE:
                result += new MIDateTime(value.getDate(idx), new MITime(0, 0, 0.0)).hashCode();
                break;
            case DATE_TIME:
                result += value.getDateTime(idx).hashCode();
                break;
            case DATE_TIME_ZONE:
                result += value.getDateTimeZone(idx).hashCode();
                break;
            case FEATURE:
                result += computeHashCodeMatchingCompare(value.getFeature(idx));
                break;
            case FEATURE_COLLECTION:
                result += value.getFeatureCollection(idx).hashCode();
                break;
            case FEATURE_GEOMETRY:
                result += value.getFeatureGeometry(idx).hashCode();
                break;
            case MULTIFEATURE_COLLECTION:
                result += value.getMultiFeatureCollection(idx).hashCode();
                break;
            case RASTER:
                result += value.getRasterDataset(idx).hashCode();
                break;
            case STRING:
                result += value.getString(idx).hashCode();
                break;
            case STYLE:
                result += value.getStyle(idx).hashCode();
                break;
            case TIME:
                result += value.getTime(idx).hashCode();
                break;
            default:
                break;
        }
        return result;
    }
}
