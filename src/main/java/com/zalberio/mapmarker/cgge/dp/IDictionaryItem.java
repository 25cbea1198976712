/*
 * Gives each dictionary item the DataSetInfo of its data set.
 */
package com.zalberio.mapmarker.cgge.dp;

public interface IDictionaryItem {
    public DataSetInfo getDataSetInfo();
}
