/*
 * Builds post2sac.txt by giving each distinct three-character postal prefix an integer number. The
 * canada.poc source is read first and then canada.dcr. Numbers are assigned in first-seen order
 * from one shared counter, and the TreeMap writes the lines sorted by prefix as "prefix;number".
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.ICANPostDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility to extract all the Post Codes from the POC_AD text files and
 * add them all to make the post2sac.txt file.  This code reads the
 * canada.poc and canada.dcr files rather than the combined files.
 */
public class POCADPost2SacExtractor {
    /**
     * A static counter shared by both processDataSource calls, so numbers stay unique across the
     * two files; the first new prefix gets 100, the next 101, and so on.
     */
    private static int currentSac = 100;

    public static void main(String[] args) throws DataSourceException, IOException {
        if (args == null || args.length != 3) {
            System.err.println("usage: <path/canada.poc> <path/canada.dcr> <outputPath>");
            System.exit(1);
        }
        String pocPath = args[0];
        String dcrPath = args[1];
        String outputPath = args[2];

        Map<String, Integer> post2sac = new TreeMap<String, Integer>();

        DataSource pocSource = new DataSource(1, false);
        String[] pocArgs = new String[]{pocPath};
        pocSource.open(pocArgs);
        processDataSource(pocSource, post2sac);

        DataSource dcrSource = new DataSource(2, false);
        String[] dcrArgs = new String[]{dcrPath};
        dcrSource.open(dcrArgs);
        processDataSource(dcrSource, post2sac);

        // TreeMap iteration orders the lines by prefix, not by assigned number.
        PrintWriter writer = new PrintWriter(StringUtilities.appendToPath(outputPath, "post2sac.txt"));
        for (Map.Entry<String, Integer> e : post2sac.entrySet()) {
            writer.print(e.getKey());
            writer.print(';');
            writer.println(e.getValue());
        }
        writer.close();
    }

    private static void processDataSource(DataSource source, Map<String, Integer> post2sac) throws DataSourceException {
        ICANPostDataSourceRecordObjects objects;
        while ((objects = (ICANPostDataSourceRecordObjects) source.getNextDataSourceRecordObjects()) != null) {
            // Only the first three characters are kept, so "K1A0B1" and "K1A0B2" both map to
            // "K1A"; a postal code shorter than three characters throws
            // StringIndexOutOfBoundsException.
            String postalCode = objects.getPostalCode().substring(0, 3);
            // Only the first occurrence of a prefix gets a number. If "K1A" gets 100 from the poc
            // file, later K1A records, including any from the dcr file, keep 100.
            if (!post2sac.containsKey(postalCode)) {
                post2sac.put(postalCode, currentSac++);
            }
        }

    }
}
