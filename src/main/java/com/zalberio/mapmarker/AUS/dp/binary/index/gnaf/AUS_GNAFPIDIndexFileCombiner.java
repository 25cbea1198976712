/*
 * Merges one or more temporary index files into a single file named aus.tdx under the output path.
 * Each input is a run of MiStringIndexKey and StreetDataIndexValue pairs. Every pair is rewritten
 * as an AUS_GNAFPIDIndexKey holding the same key text, plus an AUS_GNAFPIDIndexValue holding the
 * input's file name without its extension and the street offset. main splits the arguments,
 * combine opens the one shared output stream, and process appends each input to it in argument
 * order, so the output keeps that order.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexKey;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexValue;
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

public class AUS_GNAFPIDIndexFileCombiner {
    /**
     * File name joined to the output directory with StringUtilities.appendToPath to form the
     * combined file's path.
     */
    public static final String PID_COMBINED_TEMP_INDEX = "aus.tdx";
    private String m_outputPath;
    private String[] m_tempIndexes;

    private AUS_GNAFPIDIndexFileCombiner(String outputPath, String[] tempIndexes) {
        m_outputPath = outputPath;
        m_tempIndexes = tempIndexes;
    }

    /**
     * Any IOException from opening the output or reading an input prints a stack trace and ends
     * the process with status -1. Later inputs are not attempted. An error while closing the
     * output is ignored.
     */
    private void combine() {
        NIOOutputStream output = null;
        try {
            output = makeOutputFile();
            for (int i = 0; i < m_tempIndexes.length; i++) {
                process(output, m_tempIndexes[i]);
            }
        } catch (IOException IOEx) {
            System.err.println("Error processing.");
            IOEx.printStackTrace(System.err);
            System.exit(-1);
        } finally {
            if (output != null)
                try {
                    output.close();
                } catch (IOException e) {
                    //we did our best...
                }
        }
    }

    /**
     * Reads records until key.read or value.read throws EOFException, so reaching end of file is
     * the normal way out of the loop. Any other IOException goes up to combine. The key and value
     * objects are reused, and each read overwrites them before the output objects are built.
     */
    private void process(NIOOutputStream output, String tempIndex) throws IOException {
        DataInputStream input = null;
        MiStringIndexKey key = new MiStringIndexKey();
        StreetDataIndexValue value = new StreetDataIndexValue(-1L);
        System.out.println("processing: " + tempIndex);
        File tempIndexFile = new File(tempIndex);
        // The extension is dropped from the file name only, so the directory part never reaches
        // the output value; for example "/tmp/nsw.idx" gives "nsw".
        String baseName = stripExtension(tempIndexFile.getName());
        try {
            input = openTempIndex(tempIndex);
            while (true) {
                key.read(input);
                value.read(input);
                // Each output value is tagged with the input file's base name, which records where
                // the entry came from.
                AUS_GNAFPIDIndexValue outputValue = makeIndexValue(baseName, value);
                AUS_GNAFPIDIndexKey outputKey = new AUS_GNAFPIDIndexKey(key.toString());
                outputKey.write(output);
                outputValue.write(output);
            }
        } catch (EOFException EOFEx) {
            //nothing to worry about - we've reached the end of the file and just hit the EOF
            //bring on the next temp index - if there is one
            System.out.println("finished processing: " + tempIndex);
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    private NIOOutputStream makeOutputFile() throws IOException {
        return new NIOOutputStream(new File(StringUtilities.appendToPath(m_outputPath, PID_COMBINED_TEMP_INDEX)));
    }

    /**
     * Cuts at the last dot: "a.b.idx" gives "a.b", a name with no dot is returned unchanged, and
     * ".idx" gives an empty string.
     */
    private static String stripExtension(String fileName) {
        int i = fileName.lastIndexOf('.');
        if (i < 0)
            return fileName;
        return fileName.substring(0, i);
    }

    private DataInputStream openTempIndex(String tempIndex) throws IOException {
        return new DataInputStream(new BufferedInputStream(new FileInputStream(new File(tempIndex))));
    }

    private AUS_GNAFPIDIndexValue makeIndexValue(String tempIndex, StreetDataIndexValue value) {
        // The street offset is a long and the cast keeps only its low 32 bits.
        return new AUS_GNAFPIDIndexValue(tempIndex, (int) value.getStreetOffset());
    }

    private static void usage() {
        System.out.println("AUS_GNAFPIDIndexFileCombiner <output path> <input index files>N");
    }

    /**
     * Needs an output directory followed by at least one input file. With fewer arguments it
     * echoes whatever it got, prints the usage line and exits with -1. args[1] onward are copied,
     * in order, as the input list.
     */
    public static void main(String[] args) {
        if (args.length < 2) {
            for (int i = 0; i < args.length; i++) {
                System.out.println("arg #" + i + ":\t" + args[i]);
            }
            usage();
            System.exit(-1);
        }
        String[] tempIndexes = new String[args.length - 1];
        System.arraycopy(args, 1, tempIndexes, 0, tempIndexes.length);
        AUS_GNAFPIDIndexFileCombiner combiner = new AUS_GNAFPIDIndexFileCombiner(args[0], tempIndexes);
        combiner.combine();
        System.out.println("finished creating combined temporary index");
    }

}
