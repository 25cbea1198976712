/*
 * Adds no members; it is the type IMultiLevelInnerIndexHelper.getIndexForLevel returns for each
 * level.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public interface IInnerSubIndex extends IInnerIndex {

}
