/*
 * Command-line entry that opens canada.scr and loads the accents lookup, both from the same
 * CANPost directory. It then runs the inherited process() to write street cross-reference output
 * to the output path, using a StreetNameBuilder built on those accents. Each caught failure prints
 * to stderr, closes the source if it was opened and exits with status 1. On success the source is
 * closed and a confirmation is printed.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.StreetNameBuilder;
import com.zalberio.mapmarker.CAN.dp.binary.AbstractStreetCrossReferenceProcessor;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

/**
 * The main entry point for the process to create the street cross reference file.
 *
 */
public class StreetCrossReferenceProcessor extends AbstractStreetCrossReferenceProcessor {
    /**
     * Private, so instances are created only by main.
     */
    private StreetCrossReferenceProcessor(String outputPath, IDataSource source, StreetNameBuilder streetBuilder) {
        super(outputPath, source, streetBuilder);
    }

    /**
     * Standard main method
     *
     * @param args the list of arguments - the output path for the created files,
     *             the path to the directory containing the canada.scr file and the accents file
     */
    public static void main(String[] args) {
        // The argument count is not checked, so fewer than two arguments throws
        // ArrayIndexOutOfBoundsException.
        String outputPath = args[0];
        String canPostPath = args[1];

        String[] sourceArgs = new String[]{canPostPath};
        IDataSource source = new StreetCrossReferenceDataSource();
        try {
            source.open(sourceArgs);
        }
        catch (DataSourceException DSEx) {
            System.err.println("Unable to open data source.");
            DSEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        AccentsLookup accents;
        try {
            // The same directory serves as both the scr location and the accents location.
            accents = TextAccentsLoader.loadLookup(canPostPath);
        }
        catch (DataSourceException DSEx) {
            // The source was opened first, so each later failure closes it before exiting.
            killSource(source);
            System.err.println("Unable to load accents file.");
            DSEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        StreetCrossReferenceProcessor processor = new StreetCrossReferenceProcessor(
                outputPath, source, new StreetNameBuilder(accents));
        try {
            processor.process();
        }
        catch (DataCreationException DCEx) {
            killSource(source);
            System.err.println("Unable to create street cross reference file.");
            DCEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }
        killSource(source);
        System.out.println("Street cross reference files created.");
    }

    /**
     * Swallows any Throwable from close, so a failed close never hides the error already reported
     * or changes the exit status.
     */
    private static void killSource(IDataSource source) {
        try {
            source.close();
        }
        catch (Throwable t) {
            // ignore
        }
    }
}
