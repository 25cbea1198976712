/*
 * Looks up street spatial index values near a position. loadSpatialIndexes finds the dictionary's
 * ".spx" files in a directory, opens each as a disk index and wraps them all in one composite
 * index. getSpatialIndexValues searches a rectangle built from the position and a distance, drains
 * the resulting iterator into a list and always closes it. Queries made before loading, or when no
 * file matched, run against an empty iterator and return an empty list. All file decorators share
 * the IO handler obtained from the dictionary metadata at construction.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.dp.index.spatial.binary.SpatialIndexIOHandler;
import com.zalberio.mapmarker.cgge.dp.index.spatial.binary.SpatialIndexValue;
import com.zalberio.mapmarker.cgge.dp.index.spatial.binary.SpatialIndexValueEnvelopeDecorator;
import com.zalberio.mapmarker.cgge.dp.index.spatial.binary.SpatialIndexValuePersistenceDecorator;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.index.spatial.IPersistenceDecorator;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIndex;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIterator;
import com.zalberio.mapmarker.common.dp.index.spatial.IndexUtils;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.CompositeRGIndex;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.DiskRGIndex;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.index.rtree.IEnvelopeDecorator;
import com.zalberio.midev.unit.Length;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReverseGeocodeAddressDictionary {
    private IRGIndex<SpatialIndexValue> m_streetRGIndex;
    private final SpatialIndexIOHandler spatialIndexIOHandler;

    /**
     * Package-private, so only code in this package creates a dictionary; the handler is fixed for
     * its lifetime.
     */
    ReverseGeocodeAddressDictionary(IDictionaryMetaData metaData) {
        this.spatialIndexIOHandler = SpatialIndexIOHandler.getInstance(metaData);
    }

    /**
     * Replaces any index loaded before; the result is null when no matching file is found.
     */
    public void loadSpatialIndexes(String filepath, String dictionaryName) {
        this.m_streetRGIndex = this.loadSpatialIndexs(filepath, dictionaryName);
    }

    private IRGIndex<SpatialIndexValue> loadSpatialIndexs(String dictionaryPath, String dictionaryName) {
        File dataDir = new File(dictionaryPath);
        // File.list returns null when the path is not a readable directory, which is handled the
        // same as no matching files.
        String[] streetRGIndexFiles = dataDir.list(new CGGEStreetRGIndexFilenameFilter(dictionaryName));
        if (streetRGIndexFiles == null || streetRGIndexFiles.length <= 0) {
            return null;
        }
        IEnvelopeDecorator<SpatialIndexValue> geometryDecorator = new SpatialIndexValueEnvelopeDecorator();
        ArrayList<IRGIndex<SpatialIndexValue>> indexes = new ArrayList<IRGIndex<SpatialIndexValue>>(streetRGIndexFiles.length);
        for (String fileName : streetRGIndexFiles) {
            File f = new File(StringUtilities.appendToPath(dictionaryPath, fileName));
            // Each file gets its own persistence decorator, while the envelope decorator is shared
            // by all of them.
            IPersistenceDecorator<SpatialIndexValue> fileDecorator = new SpatialIndexValuePersistenceDecorator(this.spatialIndexIOHandler);
            try {
                // A file that cannot be opened is skipped, so the composite may hold fewer indexes
                // than files listed, even none.
                indexes.add(new DiskRGIndex(f, fileDecorator, geometryDecorator));
                continue;
            }
            catch (FileNotFoundException e) {
                // a missing index file is skipped
            }
        }
        return (IRGIndex) new CompositeRGIndex(indexes);
    }

    /**
     * Returns an empty list when nothing lies in the search rectangle, otherwise every value the
     * iterator yields, in its order.
     */
    public List<SpatialIndexValue> getSpatialIndexValues(DirectPosition position, Length distance) {
        IRGIterator<SpatialIndexValue> rgIterator = null;
        boolean bIteratorComplete = false;
        try {
            rgIterator = this.getStreetRGIterator(position, distance);
            if (!rgIterator.hasNext()) {
                List<SpatialIndexValue> list = Collections.emptyList();
                return list;
            }
            ArrayList<SpatialIndexValue> values = new ArrayList<SpatialIndexValue>();
            while (rgIterator.hasNext()) {
                values.add(rgIterator.next());
            }
            // Set only after the loop ends normally, so a close failure is rethrown only then and
            // cannot mask an exception from the search or iteration; on the early empty return it
            // is still false and a close failure is dropped.
            bIteratorComplete = true;
            List<SpatialIndexValue> list = values;
            return list;
        }
        finally {
            if (rgIterator != null) {
                try {
                    rgIterator.close();
                }
                catch (IOException IOEx) {
                    // only report close failures when no earlier exception is propagating
                    if (bIteratorComplete) {
                        throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx));
                    }
                }
            }
        }
    }

    private IRGIterator<SpatialIndexValue> getStreetRGIterator(DirectPosition position, Length searchDistance) throws DataAccessRuntimeException {
        // The rectangle comes from the position and the search distance; a null index yields an
        // empty iterator so callers never see null.
        IRGIterator<SpatialIndexValue> rgIterator = this.m_streetRGIndex == null ? new EmptyRGIterator() : this.m_streetRGIndex.search(IndexUtils.createRect(position, searchDistance));
        return rgIterator;
    }

    private class CGGEStreetRGIndexFilenameFilter
    implements FilenameFilter {
        private String m_DictionaryName;

        CGGEStreetRGIndexFilenameFilter(String dictionaryName) {
            this.m_DictionaryName = dictionaryName;
        }

        public boolean accept(File dir, String filename) {
            // Accepts names that begin with the dictionary name and end in ".spx"; for dictionary
            // "abc", "abc_1.spx" matches and "abc_1.idx" does not.
            return filename != null && filename.startsWith(this.m_DictionaryName) && filename.endsWith(".spx");
        }
    }

    /**
     * Stands in for a missing index: it yields nothing and its close does nothing, so the finally
     * block has nothing to fail on.
     */
    private class EmptyRGIterator
    implements IRGIterator<SpatialIndexValue> {
        private EmptyRGIterator() {
        }

        public boolean hasNext() throws DataAccessRuntimeException {
            return false;
        }

        public SpatialIndexValue next() throws DataAccessRuntimeException {
            throw new UnsupportedOperationException();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        public void close() {
        }
    }

}
