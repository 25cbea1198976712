/*
 * Sets up the shared NIOInnerIndexConvertor machinery for the PID index. The input helper tells
 * the base class to read the source index as AUS_GNAFPIDIndexKey and AUS_GNAFPIDIndexValue pairs.
 * The inner helper turns each pair into a red-black tree item whose value wraps the PID value in a
 * NIOInnerIndexValue, with one value per key. getInnerIndex builds the tree index over the base
 * class's inner index file. main runs convert and then cleanUp.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexKey;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.AbstractNIOInnerIndexConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.IInputIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.INIOInnerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.INIOInnerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.NIOInnerIndexItem;
import com.zalberio.mapmarker.common.dp.binary.index.NIOInnerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.RedBlackTreeNIOInnerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.RedBlackTreeNIOInnerIndexItem;

public class AUS_GNAFPIDIndexFileConvertor extends AbstractNIOInnerIndexConvertor {
    public AUS_GNAFPIDIndexFileConvertor() {
        super(new PIDInputIndexHelper(), new PIDInnerIndexHelper(), new MapMarkerIndexFileMetadata());
    }

    /**
     * Casts the helper handed to the superclass constructor back to INIOInnerIndexHelper, which
     * the red-black tree index needs. The index is built on whatever file getInnerIndexFile
     * returns at the time of the call.
     */
    protected INIOInnerIndex getInnerIndex() {
        return new RedBlackTreeNIOInnerIndex(getInnerIndexFile(), (INIOInnerIndexHelper) getInnerIndexHelper());
    }

    /**
     * Supplies fresh, empty key and value objects of the PID types, one pair per call.
     */
    private static class PIDInputIndexHelper implements IInputIndexFileHelper {
        public MapMarkerIndexKey getIndexKeyType() {
            return new AUS_GNAFPIDIndexKey();
        }

        public MapMarkerIndexValue getIndexValueType() {
            return new AUS_GNAFPIDIndexValue();
        }
    }

    private static class PIDInnerIndexHelper implements INIOInnerIndexHelper {
        /**
         * Returning false declares a single value per key in this index.
         */
        public boolean supportsMultiValue() {
            return false;
        }

        public MapMarkerIndexValue getIndexValueType() {
            return new AUS_GNAFPIDIndexValue();
        }

        /**
         * Empty prototype item with the same shape makeIndexFileItem produces: a PID key and a PID
         * value wrapped in NIOInnerIndexValue.
         */
        public NIOInnerIndexItem getIndexFileItemType() {
            return new RedBlackTreeNIOInnerIndexItem(new AUS_GNAFPIDIndexKey(), getIndexFileValueType());
        }

        public NIOInnerIndexItem makeIndexFileItem(MapMarkerIndexKey key, MapMarkerIndexValue value) {
            return new RedBlackTreeNIOInnerIndexItem(key, new NIOInnerIndexValue(value));
        }

        public NIOInnerIndexValue getIndexFileValueType() {
            return new NIOInnerIndexValue(getIndexValueType());
        }
    }


    /**
     * Takes exactly three arguments: a path, the source index and the new index. cleanUp runs only
     * after convert returns normally. Any Throwable, errors included, is printed and ends the
     * process with -1.
     */
    public static void main(String[] args) {
        if (args.length != 3) {
            System.err.println("AUS_GNAFPIDIndexFileConvertor <path> <original index> <new index>");
            System.exit(-1);
        }
        AUS_GNAFPIDIndexFileConvertor convertor = new AUS_GNAFPIDIndexFileConvertor();
        try {
            convertor.convert(args[0], args[1], args[2]);
            convertor.cleanUp();
        } catch (Throwable t) {
            System.err.println("Unable to convert " + args[1] + " to " + args[2]);
            t.printStackTrace(System.err);
            System.exit(-1);
        }
    }
}
