package com.zalberio.midev.dp.index.btree;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.OrderByDirection;

import java.util.Comparator;

/**
 * Orders features by some of their attributes, each ascending or descending. A null value comes
 * before any other value in ascending order. Values that cannot be compared count as equal.
 */
public final class FeatureComparator implements Comparator<IFeature> {

    private final int[] m_attributeIndexes;
    private final OrderByDirection[] m_directions;

    /**
     * @param attributeIndexes the indexes of the attributes to order by, most significant first.
     * @param directions the direction for each attribute, same length.
     */
    public FeatureComparator(int[] attributeIndexes, OrderByDirection[] directions) {
        ArgumentValidator.assertNotNullReference("attributeIndexes", attributeIndexes);
        ArgumentValidator.assertNotNullReference("directions", directions);
        if (attributeIndexes.length != directions.length) {
            throw new IllegalArgumentException("attributeIndexes and directions differ in length");
        }
        // The arrays are cloned, so later changes to the caller's arrays do not alter the order.
        m_attributeIndexes = attributeIndexes.clone();
        m_directions = directions.clone();
    }

    @Override
    public int compare(IFeature left, IFeature right) {
        for (int i = 0; i < m_attributeIndexes.length; i++) {
            int result = compare(new FeatureAttributeValue(left, m_attributeIndexes[i]),
                    new FeatureAttributeValue(right, m_attributeIndexes[i]));
            if (result != 0) {
                // The sign is flipped only for a non-zero result. In descending order, nulls
                // therefore come last.
                return (m_directions[i] == OrderByDirection.DESCENDING) ? -result : result;
            }
        }
        // If every attribute ties, the result is 0, and a BTree keeps such features under one key
        // in the order they were added.
        return 0;
    }

    private static int compare(FeatureAttributeValue left, FeatureAttributeValue right) {
        if (left.isNull() || right.isNull()) {
            // Boolean.compare(false, true) is -1, so a null left comes before a non-null right.
            // Two nulls give 0.
            return Boolean.compare(!left.isNull(), !right.isNull());
        }
        CompareResult result = Compare.Compare(left, right);
        switch (result) {
            case LESS_THAN:
                return -1;
            case GREATER_THAN:
                return 1;
            // Every result other than LESS_THAN or GREATER_THAN counts as a tie, so the next
            // attribute decides.
            default:
                return 0;
        }
    }
}
