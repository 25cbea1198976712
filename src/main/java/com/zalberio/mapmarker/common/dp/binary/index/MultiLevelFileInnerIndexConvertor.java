/*
 * Supplies AbstractFileInnerIndexConvertor with a MultiLevelFileInnerIndex over the inner index
 * file as its inner index.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MultiLevelFileInnerIndexConvertor
  extends AbstractFileInnerIndexConvertor
{

  /**
   * innerIndexHelper must be an IMultiLevelInnerIndexHelper, because getInnerIndex casts it to
   * that type when it builds each MultiLevelFileInnerIndex.
   */
  public MultiLevelFileInnerIndexConvertor(IInputIndexFileHelper inputIndexHelper,
                                           IInnerIndexHelper     innerIndexHelper,
                                           MapMarkerIndexFileMetadata        finalMetadata)
  { super(inputIndexHelper, innerIndexHelper, finalMetadata);
  } /* MultiLevelFileInnerIndexConvertor(IInputIndexFileHelper,
                                          IInnerIndexHelper,
                                          MapMarkerIndexFileMetadata) */

  protected IInnerIndex getInnerIndex()
  { return new MultiLevelFileInnerIndex(getInnerIndexFile(),
                                        (IMultiLevelInnerIndexHelper)getInnerIndexHelper());
  } /* getInnerIndex() */

} /* class MultiLevelFileInnerIndexConvertor */
