package com.zalberio.mapmarker.common.dp.binary.index;

/**
 *  The subclass of IndexFileConvertor which converts single value indexes (aka mixed-value)
 *      into multi-value indexes.
 *
 */
public class MultiRecordPostInfoIndexFileConvertor
    extends MultiValueIndexFileConvertor
{
    /**
     *  Initialize this instance by indicating the name of the original and new index files.
     * @param originalIndexFileName The name of the original index file.
     * @param newIndexFileName  The name of the new index file.
     */
    public MultiRecordPostInfoIndexFileConvertor (String    originalIndexFileName,
                                                  String    newIndexFileName)
    {
        super (originalIndexFileName, newIndexFileName);
    }

    protected MapMarkerIndexKey getIndexKeyType ()
    {
        // Keys in the old index are read as post info keys, so the old file must have been written
        // with that layout.
        return new StandardPostInfoIndexKey ();
    }

    protected MapMarkerIndexValue getIndexValueType ()
    {
        return new MapMarkerIndexMultiValue ();
    }

    protected MapMarkerBinaryIndexFile getIndexFileType ()
    {
        // The output is a post info index file that holds multi-value entries.
        return new MultiRecordPostInfoIndexFile ();
    }
}
