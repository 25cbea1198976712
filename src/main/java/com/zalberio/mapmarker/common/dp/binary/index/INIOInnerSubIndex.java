/*
 * Adds no members; it is the per-level type INIOMultiLevelInnerIndexHelper.getIndexForLevel
 * returns.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public interface INIOInnerSubIndex extends INIOInnerIndex {

}
