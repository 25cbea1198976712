/*
 * Adds a field type to a dictionary item tied to a data set.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.FieldType;

public interface IDictionaryFieldItem extends IDictionaryItem {
    FieldType getFieldType();
}
