/*
 * Writes a template properties file for TAB data processing to the path given as the first
 * argument. main writes the shared keys (country, console and log file names), then calls the five
 * section writers in a fixed order: street, post2sac, geo2sac, postInfo, geoInfo. Each section
 * writes its own comment lines and its input and output keys with the create flag set to NO. It
 * then hands the same writer to the matching record class's static writeSampleProperties, which
 * adds the data-source-specific keys. Values in angle brackets are placeholders for the user to
 * replace.
 */
package com.zalberio.mapmarker.common.dp.tab;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Utility to write a sample processing properties file for TAB data.
 */
public class TabSamplePropertiesWriter {

    /**
     * Main method.
     * @param args  Command line arguments.
     */
    public static void main(String[] args)
    {
        // Only args[0] is used and any further arguments are ignored; an empty argument list exits
        // with status 1 before any file is created.
        if (args.length == 0)
        {
            System.err.println("Usage: TabSamplePropertiesWriter <output properties file>");
            System.exit(1);
        }

        TabSamplePropertiesWriter sampleProps = new TabSamplePropertiesWriter();
        PrintWriter writer = null;
        try {
            // The second argument turns on autoflush, so each println is flushed as it is written.
            // If the file cannot be created, FileOutputStream throws FileNotFoundException, an
            // IOException, which lands in the catch below.
            writer = new PrintWriter(new FileOutputStream(args[0]),true);
        } 
        catch (IOException IOEx) 
        {
            System.err.println("ERROR: Unable to create output properties file: " + args[0]);
            System.err.println(IOEx.getMessage());
            IOEx.printStackTrace(System.err);
            // System.exit does not return, so writer is non-null past this block.
            System.exit(1);
        }
        writer.println("## Sample processing properties file");
        writer.println();
        writer.println("COUNTRY=<3 char country code>");
        writer.println("useConsole=true");
        writer.println("## Provide full path and file name if you want the log files somewhere other than the working directory.");
        writer.println("statusLog=<status log file name>");
        writer.println("errorLog=<error log file name>");
        writer.println("internalErrorLog=<internal error log file name>");
        writer.println();
        // All sections are appended to one file in this order; each writes only its own keys, so
        // reordering these calls only moves whole blocks.
        sampleProps.writeStreetProcessingProperties(writer);
        sampleProps.writePost2SacProcessingProperties(writer);
        sampleProps.writeGeo2SacProcessingProperties(writer);
        sampleProps.writePostInfoProcessingProperties(writer);
        sampleProps.writeGeoInfoProcessingProperties(writer);
        // Closing the PrintWriter also closes the FileOutputStream under it.
        writer.close();
    }
    
    protected void writeStreetProcessingProperties(PrintWriter writer)
    {
        writer.println("## Street processing properties");
        writer.println("## The street_create property shoud be set to YES to enable street processing");
        writer.println("street_create=NO");
        writer.println("street_outputFile=<output street data file base name e.g. deu0>");
        writer.println("street_outputFilePath=<output street data file path.>");
        writer.println("dataSetPath=<path to the address dictionary.  Used for UDs.>");
        writer.println("street_inputTable=<input tab data file name>");
        writer.println("## startRow and endRow=0 will read all rows from tab file.");
        // street_inputTable, startRow and endRow are the three values
        // TabStreetDataHandler.openDataSourceAccess reads and passes, in that order, to the data
        // source's open call.
        writer.println("startRow=0");
        writer.println("endRow=0");
        // The record class appends its field-mapping keys directly after the street input keys, so
        // they fall inside this section.
        TabStreetDataSourceRecord.writeSampleProperties(writer);
        writer.println();
    }
    
    protected void writePost2SacProcessingProperties(PrintWriter writer)
    {
        writer.println("## Post2Sac processing properties");
        writer.println("## The post2sac_create property shoud be set to YES to enable post2sac processing");
        writer.println("## The post2sac.mmj file is the name of the post2sac file and cannot be changed");
        writer.println("post2sac_create=NO");
        writer.println("post2sac_outputFilePath=<output post2sac data file path.>");
        writer.println("post2sac_inputTable=<input tab data file name>");
        TabPost2SacDataSourceRecord.writeSampleProperties(writer);
        writer.println();
    }

    protected void writeGeo2SacProcessingProperties(PrintWriter writer)
    {
        writer.println("## Geo2Sac processing properties");
        writer.println("## The geo2sac_create property shoud be set to YES to enable geo2sac processing");
        writer.println("## The geo2sac.mmj file is the name of the geo2sac file and cannot be changed");
        writer.println("geo2sac_create=NO");
        writer.println("geo2sac_outputFilePath=<output geo2sac data file path.>");
        writer.println("geo2sac_inputTable=<input tab data file name>");
        TabGeo2SacDataSourceRecord.writeSampleProperties(writer);
        writer.println();
    }

    protected void writePostInfoProcessingProperties(PrintWriter writer)
    {
        writer.println("## PostInfo processing properties");
        writer.println("## The postInfo_create property shoud be set to YES to enable postInfo processing");
        writer.println("postInfo_create=NO");
        // postInfo_outputFile is written with a literal value rather than a placeholder, unlike
        // street_outputFile.
        writer.println("postInfo_outputFile=postinfo");
        writer.println("postInfo_outputFilePath=<output postinfo data file path.>");
        writer.println("postInfo_inputTable=<input tab data file name>");
        TabPostInfoDataSourceRecord.writeSampleProperties(writer);
        writer.println();
    }
    
    protected void writeGeoInfoProcessingProperties(PrintWriter writer)
    {
        writer.println("## Sample geoInfo processing properties");
        writer.println("## The geoInfo_create property shoud be set to YES to enable geoInfo processing");
        writer.println("geoInfo_create=NO");
        writer.println("geoInfo_outputFile=geoinfo");
        writer.println("geoInfo_outputFilePath=<output geoinfo data file path.>");
        writer.println("geoInfo_inputTable=<input tab data file name>");
        // As the last section, geoInfo writes no trailing blank line, so the file ends with
        // whatever TabGeoInfoDataSourceRecord.writeSampleProperties writes last.
        TabGeoInfoDataSourceRecord.writeSampleProperties(writer);
    }
}
