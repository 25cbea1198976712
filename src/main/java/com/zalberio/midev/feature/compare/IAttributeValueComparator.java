/*
 * Contract for comparing the attribute value at one index of two features.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeature;

public interface IAttributeValueComparator
{
    boolean equals(IFeature o1, IFeature o2, int index);
}
