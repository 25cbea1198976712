package com.zalberio.midev.dp.tab;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;

import java.util.Comparator;

/**
 * Orders attribute values as the comparison filters do. Values that are neither equal nor
 * ordered, such as values of unrelated types, are ordered by their text so the order stays
 * consistent.
 */
final class AttributeComparator
    implements Comparator<IAttributeValue>
{
    private static final AttributeComparator INSTANCE = new AttributeComparator();

    private AttributeComparator()
    {
    }

    static AttributeComparator getInstance()
    {
        return (INSTANCE);
    }

    public int compare(
        final IAttributeValue value1,
        final IAttributeValue value2)
    {
        // Compare.Compare decides the order first, so this comparator agrees with the comparison
        // filters wherever they give a result.
        final CompareResult result = Compare.Compare(value1, value2);

        switch (result)
        {
            case EQUAL:
                return (0);
            case LESS_THAN:
                return (-1);
            case GREATER_THAN:
                return (1);
            default:
                // Values that are neither equal nor ordered fall back to their text.
                // String.valueOf turns a null value into "null", so nulls are ordered too.
                return (String.valueOf(value1).compareTo(String.valueOf(value2)));
        }
    }
}
