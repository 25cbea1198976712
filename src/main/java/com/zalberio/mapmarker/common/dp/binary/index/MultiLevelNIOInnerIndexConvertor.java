package com.zalberio.mapmarker.common.dp.binary.index;

/**
 *  The index convertor which builds its inner index as a MultiLevelNIOInnerIndex.
 *
 */
public class MultiLevelNIOInnerIndexConvertor
    extends AbstractNIOInnerIndexConvertor
{
    /**
     *  Initialize this instance with the helpers and the metadata of the final index.
     * @param inputIndexHelper The helper for the input index file.
     * @param innerIndexHelper  The helper for the multi-level inner index.
     * @param finalMetadata The metadata of the final index file.
     */
    public MultiLevelNIOInnerIndexConvertor (IInputIndexFileHelper           inputIndexHelper,
                                             INIOMultiLevelInnerIndexHelper  innerIndexHelper,
                                             MapMarkerIndexFileMetadata      finalMetadata)
    {
        super (inputIndexHelper, innerIndexHelper, finalMetadata);
    }

    protected INIOInnerIndex getInnerIndex ()
    {
        // Returns a new inner index on every call, reading and writing through this convertor's
        // inner index file.
        return new MultiLevelNIOInnerIndex (getInnerIndexFile (), (INIOMultiLevelInnerIndexHelper)getInnerIndexHelper ());
    }
}
