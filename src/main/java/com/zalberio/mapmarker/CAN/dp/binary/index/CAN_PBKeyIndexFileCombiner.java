/*
 * Merges several temporary index files of string keys and street offsets into one file, named by
 * PBKEY_COMBINED_TEMP_INDEX, under the output path. combine creates the output first, then runs
 * process on each input in argument order, collecting entries in a shared HashMap. A new key
 * records its input's base name and offset. A repeated key gains an offset only when it comes from
 * that same file. The map is then written out, entry by entry, in HashMap iteration order, which
 * need not follow input order. Lookups rely on MiStringIndexKey's equals and hashCode.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;
import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Combines the temporary indices into one temporary index, in which each
 * key points to all offsets of the streets with the same PB key.
 */
public class CAN_PBKeyIndexFileCombiner {

    /**
     * name used for the temporary combined index.
     */
    public static final String PBKEY_COMBINED_TEMP_INDEX = "can.tdx";

    /**
     * Directory that receives the combined index.
     */
    private String   m_outputPath;
    /**
     * Input index paths in the order they are processed; this order decides which file a key is
     * attributed to.
     */
    private String[] m_tempIndexes;

    /**
     * Created anew by each combine call, filled by process and drained by writeCombinedIndex.
     */
    private Map<MiStringIndexKey,CAN_PBKeyIndexValue> m_entries;


    public CAN_PBKeyIndexFileCombiner(String   outputPath,
                                      String[] tempIndexes) {

        m_outputPath  = outputPath;
        m_tempIndexes = tempIndexes;
    }

    private void combine() {

        // Starting from an empty map keeps a second combine call from mixing in entries from an
        // earlier run.
        m_entries = new HashMap<MiStringIndexKey,CAN_PBKeyIndexValue>();

        /*
         * create the output file for the combined temporary index
         */
        NIOOutputStream output = null;

        try {
            // The output is opened before any input is read, so an unusable output path fails at
            // once.
            output = makeOutputFile();

            for(int i = 0; i < m_tempIndexes.length; i++) {
                process(m_tempIndexes[i]);
            }

            writeCombinedIndex(output);
        }
        catch(IOException IOEx) {
            System.err.println("Error processing.");
            IOEx.printStackTrace(System.err);

            // Any I/O failure ends the program with status -1 instead of writing a partial
            // combined index.
            System.exit(-1);
        }
        finally {
            if(output != null) {
                try {
                    output.close();
                }
                catch(IOException e) { }
            }
        }
    }

    /**
     * Each entry is written as its key immediately followed by its value, with no count or header,
     * so a reader must read pairs until end of file.
     */
    private void writeCombinedIndex(NIOOutputStream out) throws IOException {

        Map.Entry e = null;

        for(Iterator it = m_entries.entrySet().iterator(); it.hasNext();) {
            e = (Map.Entry) it.next();

            ((MiStringIndexKey)e.getKey()).write(out);
            ((CAN_PBKeyIndexValue)e.getValue()).write(out);
        }
    }

    private void process(String tempIndex)
        throws IOException {

        /*
         * open the file for reading, and read all of the keys, values from
         * that index file.
         */
        DataInputStream input = null;

        String baseName = null;

        System.out.println("processing: " + tempIndex);

        File tempIndexFile = new File(tempIndex);

        // The base name identifies the source file in each value, for example "roads.tdx" becomes
        // "roads".
        baseName = stripExtension(tempIndexFile.getName());

        try {
            input = openTempIndex(tempIndex);

            MiStringIndexKey       key   = null;
            StreetDataIndexValue   value = null;
            CAN_PBKeyIndexValue    v     = null;

            while(true) {
                // New key and value objects on every pass are needed because the key object is
                // stored in the map. Reusing one would change keys already stored.
                key   = new MiStringIndexKey();
                // The -1L is only a placeholder; read overwrites it.
                value = new StreetDataIndexValue(-1L);

                // There is no record count; the loop ends when a read throws EOFException, handled
                // below as normal completion.
                key.read(input);
                value.read(input);

                v = m_entries.get(key);
                if(v == null) {
                    /*
                     * the key doesn't exist yet: record the file it was
                     * found in together with its street offset.
                     */
                     v = new CAN_PBKeyIndexValue(baseName,
                                                 (int)value.getStreetOffset());

                     m_entries.put(key, v);
                }
                else if(v.getFileName().equals(baseName)) {
                    /*
                     * add the offset to the list of offsets; offsets into
                     * another file cannot be kept under this file's name,
                     * so the first file the key was found in wins.
                     */
                    v.addOffset(value.getStreetOffset());
                }
            }
        }
        catch(EOFException EOFEx) {
            /*
             * normal completion
             */
            System.out.println("finished processing: " + tempIndex);
        }
        finally {
            if(input != null) {
                // Closed in finally so the file is released whether the loop ends at end of file
                // or on another I/O error.
                input.close();
            }
        }
    }

    private NIOOutputStream makeOutputFile()
        throws IOException {

        return new NIOOutputStream(new File(StringUtilities.appendToPath(m_outputPath,
                                           PBKEY_COMBINED_TEMP_INDEX)));
    }

    /**
     * Cuts at the last dot only: "a.b.tdx" gives "a.b", and ".tdx" gives an empty string.
     */
    private static String stripExtension(String fileName) {

        int i = fileName.lastIndexOf('.');
        if(i < 0) {
            /*
             * no extension
             */
            return fileName;
        }

        return fileName.substring(0, i);
    }

    private DataInputStream openTempIndex(String tempIndex)
        throws IOException {

        // Buffered because keys and values are read in many small pieces.
        return new DataInputStream(new BufferedInputStream(new FileInputStream(new File(tempIndex))));
    }

    private static void usage() {
        // The trailing N marks that one or more input index files may follow the output path.
        System.out.println("CAN_PBKeyIndexFileCombiner <output path> <input index files>N");
    }

    public static void main(String[] args) {

        // Needs the output path plus at least one input; the received arguments are echoed to show
        // what was passed.
        if(args.length < 2) {
            for(int i = 0; i < args.length; i++) {
                System.out.println("arg #" + i + ":\t" + args[i]);
            }

            usage();

            System.exit(-1);
        }

        String[] tempIndexes = new String[args.length - 1];

        // Every argument after the first is an input index, kept in the given order.
        System.arraycopy(args, 1, tempIndexes, 0, tempIndexes.length);

        CAN_PBKeyIndexFileCombiner combiner = new CAN_PBKeyIndexFileCombiner(args[0],
                                                                             tempIndexes);
        combiner.combine();

        System.out.println("finished creating combined temporary index");
    }
}
