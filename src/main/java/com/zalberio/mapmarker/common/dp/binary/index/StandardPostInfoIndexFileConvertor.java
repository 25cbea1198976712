/*
 * Binds the post info key, value and index file types into the single-value conversion loop, and
 * provides a command-line entry point that runs it on two file names.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

public class StandardPostInfoIndexFileConvertor extends SingleValueIndexFileConvertor {
    public StandardPostInfoIndexFileConvertor(String originalIndexFileName, String newIndexFileName) {
        super(originalIndexFileName, newIndexFileName);
    }

    protected MapMarkerIndexKey getIndexKeyType() {
        return new StandardPostInfoIndexKey();
    }

    /**
     * Overrides the base MapMarkerIndexSingleValue so that each record's value is read in the post
     * info value format.
     */
    protected MapMarkerIndexValue getIndexValueType() {
        return new StandardPostInfoIndexValue();
    }

    protected MapMarkerBinaryIndexFile getIndexFileType() {
        return new StandardPostInfoIndexFile();
    }

    public static final void main(String[] args) {
        // Exactly two arguments are required, the original index path and then the new one;
        // otherwise usage is printed and the process exits with status 1.
        if (args.length != 2) {
            System.err.println("StandardPostInfoIndexFileConvertor <original index> <new index>.");
            System.exit(1);
        }
        StandardPostInfoIndexFileConvertor convertor = new StandardPostInfoIndexFileConvertor(args[0], args[1]);

        try {
            convertor.convert();
        } catch(DataCreationException DCEx) {
            System.err.println("ERROR: Unable to convert index file.");
            System.err.println(DCEx.getMessage());
            DCEx.printStackTrace(System.err);
            System.exit(1);
        }

    }
}
