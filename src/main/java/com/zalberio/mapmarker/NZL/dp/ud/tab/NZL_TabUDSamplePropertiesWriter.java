/*
 * Writes a template processing-properties file for New Zealand user dictionary tab processing to
 * the path given as the first argument. main opens the output, writes the general header (country,
 * console use and log file placeholders), then calls the five protected section writers in a fixed
 * order: street, post2sac, geo2sac, postinfo, geoinfo. Each section writer only appends its own
 * lines to the shared PrintWriter, so a subclass can override one section without touching the
 * others. Values in angle brackets are placeholders for the user to replace.
 */
package com.zalberio.mapmarker.NZL.dp.ud.tab;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Creates a sample processing properties file for NZL tab data processing.
 *
 */
public class NZL_TabUDSamplePropertiesWriter
{
    public static void main(String[] args)
    {
        // Only the first argument is used and any extra arguments are ignored. With none, a usage
        // message is printed and the process exits with status 1 before any file is touched.
        if (args.length == 0)
        {
            System.err.println("NZLge: NZL_TabSamplePropertiesWriter <output properties file>");
            System.exit(1);
        }

        NZL_TabUDSamplePropertiesWriter sampleProps = new NZL_TabUDSamplePropertiesWriter();
        PrintWriter writer = null;
        try
        {
            // The FileOutputStream creates the file or truncates an existing one. Passing true
            // turns on autoflush, so each println is pushed to the file as it is written. A file
            // that cannot be opened raises FileNotFoundException, which this IOException handler
            // catches.
            writer = new PrintWriter(new FileOutputStream(args[0]), true);
        }
        catch (IOException IOEx)
        {
            System.err.println("ERROR: Unable to create output properties file: " + args[0]);
            System.err.println(IOEx.getMessage());
            IOEx.printStackTrace(System.err);
            // Exiting here ensures the code below never runs with a null writer.
            System.exit(1);
        }

        writer.println("## Sample processing properties file");
        writer.println();
        writer.println("COUNTRY=NZL");
        writer.println("useConsole=YES");
        writer.println("## Provide full path and file name if you want the log files somewhere other than the working directory.");
        writer.println("statusLog=<status log file name>");
        writer.println("errorLog=<error log file name>");
        writer.println("internalErrorLog=<internal error log file name>");
        writer.println();

        // The call order sets the order of the sections in the output file.
        sampleProps.writeStreetProcessingProperties(writer);
        sampleProps.writePost2SacProcessingProperties(writer);
        sampleProps.writeGeo2SacProcessingProperties(writer);
        sampleProps.writePostInfoProcessingProperties(writer);
        sampleProps.writeGeoInfoProcessingProperties(writer);

        // Closing flushes any remaining output and releases the file handle.
        writer.close();
    }

    /**
     * Writes the street section. street_create defaults to NO, so the user must switch it on.
     * Every column mapping is written as NONE for the user to replace with a column from the input
     * tab file.
     */
    protected void writeStreetProcessingProperties(PrintWriter writer)
    {
        writer.println("## Street processing properties");
        writer.println("## The street_create property shoud be set to YES to enable street processing");
        writer.println("street_create=NO");
        writer.println("street_outputFile=<output street data file base name e.g. esp0>");
        writer.println("street_outputFilePath=<output street data file path.>");
        writer.println("dataSetPath=<path to the address dictionary.  Used for UDs.>");
        writer.println("street_inputTable=<input tab data file name>");
        writer.println("");
        // Per the comment written to the file, leaving both startRow and endRow at 0 reads every
        // row of the tab file.
        writer.println("## startRow and endRow=0 will read all rows from tab file.");
        writer.println("startRow=0");
        writer.println("endRow=0");
        writer.println("");      
        writer.println("");
        writer.println("## street_mainAddress must be defined");
        writer.println("street_mainAddress=NONE");
        writer.println("");
        // When the input has only one area name or postcode column, both the left and right keys
        // should name that same column.
        writer.println("## The left and right areaName and postcode fields should be mapped to the same column in the case where only one is available");
        writer.println("street_leftPostCode1=NONE");
        writer.println("street_leftAreaName1=NONE");
        writer.println("street_leftAreaName2=NONE");
        writer.println("street_leftAreaName3=NONE");
        writer.println("street_leftAreaName4=NONE");
        writer.println("street_rightPostCode1=NONE");
        writer.println("street_rightAreaName1=NONE");
        writer.println("street_rightAreaName2=NONE");
        writer.println("street_rightAreaName3=NONE");
        writer.println("street_rightAreaName4=NONE");
        writer.println("street_rightPlaceName=NONE");
        writer.println("street_leftPlaceName=NONE");
        writer.println("street_fromLeft=NONE");    
        writer.println("street_toLeft=NONE");
        writer.println("street_fromRight=NONE");
        writer.println("street_toRight=NONE");        
        writer.println("");
        // The same list of range status codes is written once for the left side and once again for
        // the right side.
        writer.println("## The street_leftRangeStatus field should contain odd/even information");
        writer.println("## Currently this should be any one of the following");
        writer.println("## 0 or 5 - No range, or unknown range. house number information will not be used");
        writer.println("## 2      - House number are even for this range");
        writer.println("## 3      - House number are odd for this range");
        writer.println("## 4      - House number are mixed for this range");
        writer.println("street_leftRangeStatus=NONE");
        writer.println("");
        writer.println("## The street_rightRangeStatus field should contain odd/even information");
        writer.println("## Currently this should be any one of the following");
        writer.println("## 0 or 5 - No range, or unknown range. house number information will not be used");
        writer.println("## 2      - House number are even for this range");
        writer.println("## 3      - House number are odd for this range");
        writer.println("## 4      - House number are mixed for this range");
        writer.println("street_rightRangeStatus=NONE");
        writer.println();
    }

    /**
     * Writes the geo2sac section. geo2sac_create is always NO for user dictionaries because
     * geo2sac data is built during street processing. Only the output path is left for the user to
     * fill in.
     */
    protected void writeGeo2SacProcessingProperties(PrintWriter writer)
    {
        writer.println("## Geo2Sac processing properties");
        writer.println("## The geo2sac_create property is always set to NO for user dictionaries");
        writer.println("## since geo2sac data is processed during street data processing.");
        writer.println("## The geo2sac.mmj file is the name of the geo2sac file and cannot be changed");
        writer.println("geo2sac_create=NO");
        writer.println("## Make the geo2sac output file path the same as the street_outputFilePath path.");
        writer.println("geo2sac_outputFilePath=<output geo2sac data file path.>");
        writer.println();
    }

    /**
     * NZL_TabUDDataProvider reads geoInfo_outputFilePath and appends a separator and "geoinfo" to
     * form the base name of the geoinfo index files. The geoInfo_outputFile value written here
     * matches that name.
     */
    protected void writeGeoInfoProcessingProperties(PrintWriter writer)
    {
        writer.println("## Sample geoInfo processing properties");
        writer.println("## The geoInfo_create property is always set to NO for user dictionaries");
        writer.println("## since geoinfo data is processed during street data processing.");
        writer.println("geoInfo_create=NO");
        writer.println("geoInfo_outputFile=geoinfo");
        writer.println("## Make the geoinfo output file path the same as the street_outputFilePath path.");
        writer.println("geoInfo_outputFilePath=<output geoinfo data file path.>");
        writer.println();
    }

    /**
     * Writes the post2sac section in the same layout as geo2sac: creation is turned off and an
     * output path placeholder is given.
     */
    protected void writePost2SacProcessingProperties(PrintWriter writer)
    {
        writer.println("## Post2Sac processing properties");
        writer.println("## The post2sac_create property is always set to NO for user dictionaries");
        writer.println("## since post2sac data is processed during street data processing.");
        writer.println("## The post2sac.mmj file is the name of the post2sac file and cannot be changed");
        writer.println("post2sac_create=NO");
        writer.println("## Make the post2sac output file path the same as the street_outputFilePath path.");
        writer.println("post2sac_outputFilePath=<output post2sac data file path.>");
        writer.println();
    }

    /**
     * Writes the postinfo section. NZL_TabUDDataProvider sets no postinfo data handler and returns
     * null postinfo metadata, so these values matter only to code outside that provider.
     */
    protected void writePostInfoProcessingProperties(PrintWriter writer)
    {
        writer.println("## PostInfo processing properties");
        writer.println("## The postInfo_create property is always set to NO for user dictionaries");
        writer.println("## since postinfo data is processed during street data processing.");
        writer.println("postInfo_create=NO");
        writer.println("postInfo_outputFile=postinfo");
        writer.println("## Make the post2sac output file path the same as the street_outputFilePath path.");
        writer.println("postInfo_outputFilePath=<output postinfo data file path.>");
        writer.println();
    }
}
