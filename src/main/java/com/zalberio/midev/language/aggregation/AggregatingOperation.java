package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.language.misql.function.aggregation.AggregateCentroidFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.AggregateEnvelopeFunctionExpression;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * An aggregating operation. These operations are only valid for the
 * aggregation language.
 *
 */
@PublicAPI
public enum AggregatingOperation
{
    GROUP_BY,
    COUNT_ALL,
    COUNT_DISTINCT,
    MIN,
    MAX,
    AVG,
    SUM,
    STDDEV,
    UNION,
    MEDIAN,
    MBR,
    MODE,
    MAJORITY,
    SAME,
    MBR_CENTROID,
    /**
     * NONE is a regular member, so ALL includes it.
     */
    NONE
    ;

    /**
     * All the possible column functions.
     */
    public static final Set<AggregatingOperation> ALL = Collections.unmodifiableSet(EnumSet.allOf(
            AggregatingOperation.class));

    /**
     * Convert misql function name to an aggregating operation.
     * @param misqlFunctionName the misql function name
     * @return the matching aggregating operation
     */
    @PrivateAPI
    public static AggregatingOperation toOperation( String misqlFunctionName )
    {
        // The envelope and centroid function names are matched case-insensitively and map to
        // constants whose names differ from them.
        if (AggregateEnvelopeFunctionExpression.getFunctionName().equalsIgnoreCase(misqlFunctionName))
        {
            return AggregatingOperation.MBR;
        }
        else if (AggregateCentroidFunctionExpression.getFunctionName().equalsIgnoreCase(misqlFunctionName))
        {
            return AggregatingOperation.MBR_CENTROID;
        }

        // Other names must match a constant name exactly, case included. An unknown name throws
        // IllegalArgumentException and null throws NullPointerException, as Enum.valueOf does.
        return AggregatingOperation.valueOf(misqlFunctionName);
    }
}
