package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

/**
 *  The subclass of IndexFileConvertor which converts single value indexes (aka mixed-value)
 *      into multi-value indexes.
 *
 */
public class MultiValueMiSoundexIndexFileConvertor
    extends MultiValueIndexFileConvertor
{
    /**
     *  Initialize this instance by indicating the name of the original and new index files.
     * @param originalIndexFileName The name of the original index file.
     * @param newIndexFileName  The name of the new index file.
     */
    public MultiValueMiSoundexIndexFileConvertor (String    originalIndexFileName,
                                                  String    newIndexFileName)
    {
        super (originalIndexFileName, newIndexFileName);
    }

    protected MapMarkerIndexKey getIndexKeyType ()
    {
        // Keys are read as multi-level street keys from the old file.
        return new MapMarkerStreetMultiLevelIndexKey ();
    }

    protected MapMarkerBinaryIndexFile getIndexFileType ()
    {
        return new MapMarkerStreetAlternateDataMiSoundexIndexFile ();
    }

    protected MapMarkerIndexFileMetadata getIndexMetadataType ()
    {
        // The metadata is given three levels, which must match the number of parts in each key.
        return new MapMarkerMultiLevelIndexFileMetadata (3);
    }

    /**
     * Arguments: the temporary single-value index and then the output path. Exits with 1 on bad
     * usage or a failed conversion.
     */
    public static final void main (String [] args)
    {
        if (args.length != 2) {
            System.err.println ("Usage: MultiValueMiSoundexIndexFileConvertor <temp_index> <final_index>");
            System.exit (1);
        }

        // Passing null with true sends all three logs somewhere other than a file, as chosen by
        // the logger.
        DataCreationLogger.getLogger ().setErrorLog ((String)null, true);
        DataCreationLogger.getLogger ().setInternalErrorLog ((String)null, true);
        DataCreationLogger.getLogger ().setStatusLog ((String)null, true);

        MultiValueMiSoundexIndexFileConvertor   convertor = new MultiValueMiSoundexIndexFileConvertor (args [0], args [1]);
        try {
            convertor.convert ();
        } catch (DataCreationException DCEx) {
            System.err.println ("ERROR: Unable to convert index file.");
            System.err.println (DCEx.getMessage ());
            DCEx.printStackTrace (System.err);
            System.exit (1);
        }
    }
}
