/*
 * Configures AbstractNIOInnerIndexConvertor for PB-key indexes with two helpers and default
 * metadata. The input helper says the source holds MiStringIndexKey keys with CAN_PBKeyIndexValue
 * values. The inner helper says how to build red-black tree items that wrap those values in
 * NIOInnerIndexValue. main takes a path, the original index and the new index, runs convert and
 * then cleanUp, and exits with -1 on any Throwable.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.AbstractNIOInnerIndexConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.IInputIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.INIOInnerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.INIOInnerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.NIOInnerIndexItem;
import com.zalberio.mapmarker.common.dp.binary.index.NIOInnerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.RedBlackTreeNIOInnerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.RedBlackTreeNIOInnerIndexItem;

/**
 * Converts the combined temporary index into a RedBlackTreeNIOInnerIndex.
 */
public class CAN_PBKeyIndexFileConvertor
    extends AbstractNIOInnerIndexConvertor {

    public CAN_PBKeyIndexFileConvertor() {

        super(new PBKeyInputIndexHelper(),
              new PBKeyInnerIndexHelper(),
              new MapMarkerIndexFileMetadata());
    }

    /**
     * The cast assumes the helper returned is the PBKeyInnerIndexHelper passed to the constructor.
     */
    protected INIOInnerIndex getInnerIndex() {

        return new RedBlackTreeNIOInnerIndex(getInnerIndexFile(),
                                             (INIOInnerIndexHelper)getInnerIndexHelper());
    }

    private static class PBKeyInputIndexHelper
        implements IInputIndexFileHelper {

        public MapMarkerIndexKey getIndexKeyType() {
            return new MiStringIndexKey();
        }

        public MapMarkerIndexValue getIndexValueType() {
            return new CAN_PBKeyIndexValue();
        }
    }

    private static class PBKeyInnerIndexHelper
        implements INIOInnerIndexHelper {

        /**
         * Each key holds exactly one CAN_PBKeyIndexValue; that value itself carries the list of
         * offsets gathered for the key.
         */
        public boolean supportsMultiValue() { return false; }

        public MapMarkerIndexValue getIndexValueType() {
            return new CAN_PBKeyIndexValue();
        }

        public NIOInnerIndexItem getIndexFileItemType() {
            // Empty item for reading; its key type matches the one the input helper declares.
            return new RedBlackTreeNIOInnerIndexItem(new MiStringIndexKey(),
                                                      getIndexFileValueType());
        }

        public NIOInnerIndexItem makeIndexFileItem(MapMarkerIndexKey   key,
                                                   MapMarkerIndexValue value) {

            // The value is wrapped so that the tree item stores an NIOInnerIndexValue rather than
            // the raw value.
            return new RedBlackTreeNIOInnerIndexItem(key, new NIOInnerIndexValue(value));
        }

        public NIOInnerIndexValue getIndexFileValueType() {
            return new NIOInnerIndexValue(getIndexValueType());
        }
    }

    public static void main(String[] args) {

        if(args.length != 3) {
            System.err.println("CAN_PBKeyIndexFileConvertor <path> <original index> <new index>");
            System.exit(-1);
        }

        CAN_PBKeyIndexFileConvertor convertor = new CAN_PBKeyIndexFileConvertor();

        try {
            convertor.convert(args[0], args[1], args[2]);
            // cleanUp runs only after a successful convert; a failure jumps straight to the
            // handler.
            convertor.cleanUp();
        }
        catch(Throwable t) {
            System.err.println("Unable to convert " +
                               args[1] +
                               " to " +
                               args[2]);

            t.printStackTrace(System.err);

            System.exit(-1);
        }
    }
}
