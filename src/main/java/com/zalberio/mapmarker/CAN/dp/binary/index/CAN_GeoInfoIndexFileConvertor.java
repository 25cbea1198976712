/*
 * Command-line converter that rewrites a geo-info index file into a new index file. It supplies
 * the inherited SingleValueIndexFileConvertor with its key type (MiStringIndexKey), its value type
 * (MapMarkerIndexSingleValue) and its target file type (CAN_GeoInfoIndexFile). The inherited
 * convert does the actual work. main takes the two file names and exits with status 1 on a wrong
 * argument count or a DataCreationException.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.SingleValueIndexFileConvertor;

public class CAN_GeoInfoIndexFileConvertor
    extends SingleValueIndexFileConvertor {

    public CAN_GeoInfoIndexFileConvertor(String originalIndexFileName,
                                         String newIndexFileName) {

        super(originalIndexFileName, newIndexFileName);
    }

    /**
     * Each call returns a new instance, so the superclass can fill it without touching an earlier
     * one.
     */
    protected MapMarkerIndexValue getIndexValueType() {
        return new MapMarkerIndexSingleValue();
    }

    protected MapMarkerIndexKey getIndexKeyType() {
        return new MiStringIndexKey();
    }

    protected MapMarkerBinaryIndexFile getIndexFileType() {
        return new CAN_GeoInfoIndexFile();
    }

    /**
     * Only delegates, so the behaviour is exactly that of SingleValueIndexFileConvertor.convert.
     */
    public void convert()
        throws DataCreationException {

        super.convert();
    }

    public static final void main(String[] args) {

        // Exactly two arguments: the original index first, then the new index.
        if(args.length != 2) {
            System.err.println("CAN_GeoInfoIndexFileConvertor <original index> <new index>.");
            System.exit(1);
        }

        CAN_GeoInfoIndexFileConvertor convertor = new CAN_GeoInfoIndexFileConvertor(args[0],
                                                                                     args[1]);

        try {
            convertor.convert();
        }
        catch(DataCreationException DCEx) {
            System.err.println("ERROR: Unable to index geoInfo file");
            System.err.println(DCEx.getMessage());
            DCEx.printStackTrace(System.err);
            System.exit(1);
        }

        // Reached only when convert returned normally, because every failure path above calls
        // System.exit.
        System.out.println("Finished processing.");
    }
}
