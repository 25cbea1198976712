package com.zalberio.mapmarker.CAN.dp.merge;

/**
 * <code>IMergeInputRecord</code> is the definition of a class which is
 * used as input to the merge process.
 */
public interface IMergeInputRecord {
}
