/*
 * Writes a commented sample processing-properties file for Swedish tab-file user dictionaries to
 * the path given as the first argument. main opens the output and writes the general log and
 * console settings itself, then calls the five section writers in a fixed order: street, post2sac,
 * geo2sac, postInfo, geoInfo. Each section writer only prints lines to the shared PrintWriter and
 * ends with a blank line, so sections stay separated whatever order they are called in. Lines
 * starting with # are comments to java.util.Properties, so the ## lines document the file without
 * becoming keys.
 */
package com.zalberio.mapmarker.SWE.dp.ud.tab;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class writes a sample processing properties file for SWE tab user
 * dictionaries to the file named on the command line. The properties are
 * documented in this file.
 */
public class SWE_TabUDSamplePropertiesWriter {

    /**
     * main.
     * @param args Expecting the name of the output file.
     */
    public static void main(String[] args) {
        // Without an argument there is no output path, so the usage text is printed and the JVM
        // exits with status 1 before any file is created.
        if (args.length == 0) {
            System.err.println("SWEge: SWE_TabSamplePropertiesWriter <output properties file>");
            System.exit(1);
        }

        // An instance is needed because the section writers are instance methods rather than
        // static ones.
        SWE_TabUDSamplePropertiesWriter sampleProps = new SWE_TabUDSamplePropertiesWriter();

        PrintWriter writer = null;

        try {
            // Passing true turns on auto-flush, so each println is flushed to the file as it is
            // written. FileOutputStream replaces any existing file at this path, and throws
            // FileNotFoundException, a subclass of IOException, if the file cannot be opened.
            writer = new PrintWriter(new FileOutputStream(args[0]), true);
        } catch (IOException IOEx) {
            System.err.println("ERROR: Unable to create output properties file: " + args[0]);
            System.err.println(IOEx.getMessage());
            IOEx.printStackTrace(System.err);
            // System.exit ends the JVM here, so the code below never runs with a null writer.
            System.exit(1);
        }

        // General properties
        writer.println("## Sample processing properties file");
        writer.println();
        // Angle-bracket values such as the log file names are placeholders the user must replace
        // before the file is usable.
        writer.println("COUNTRY=SWE");
        writer.println("useConsole=YES");
        writer.println("## Provide full path and file name if you want the log files somewhere other than the working directory.");
        writer.println("statusLog=<status log file name>");
        writer.println("errorLog=<error log file name>");
        writer.println("internalErrorLog=<internal error log file name>");
        writer.println();

        // The call order fixes the order of the sections in the written file; postInfo comes
        // before geoInfo even though it is listed after it in the method bodies below.
        sampleProps.writeStreetProcessingProperties(writer);
        sampleProps.writePost2SacProcessingProperties(writer);
        sampleProps.writeGeo2SacProcessingProperties(writer);
        sampleProps.writePostInfoProcessingProperties(writer);
        sampleProps.writeGeoInfoProcessingProperties(writer);
        
        // Closing flushes any buffered output and releases the file handle.
        writer.close();
    }

    /**
     * Writes the street processing properties.
     * @param writer The writer object.
     */
    protected void writeStreetProcessingProperties(PrintWriter writer) {
        // Street file properties.
        writer.println("## Street processing properties");
        writer.println("## The street_create property shoud be set to YES to enable street processing");
        // Street processing is written as disabled, so a generated file does nothing until this is
        // edited to YES.
        writer.println("street_create=NO");
        writer.println("street_outputFile=<output street data file base name e.g. esp0>");
        writer.println("street_outputFilePath=<output street data file path.>");
        writer.println("dataSetPath=<path to the address dictionary.  Used for UDs.>");
        writer.println("street_inputTable=<input tab data file name>");
        writer.println("");
        writer.println("## startRow and endRow=0 will read all rows from tab file.");
        writer.println("startRow=0");
        writer.println("endRow=0");
        writer.println("");
        writer.println("");
        writer.println("## street_mainAddress must be defined");
        // Every column-mapping property below is written with the value NONE, so the user must
        // replace each one that applies with a column from the input tab file.
        writer.println("street_mainAddress=NONE");
        writer.println("");
        writer.println("## The left and right areaName and postcode fields should be mapped to the same column in the case where only one is available");
        // Each left property has a matching right property, giving the two sides of a street
        // segment their own post code, area names, place name and house-number range.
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
        writer.println("## The street_leftRangeStatus field should contain odd/even information");
        writer.println("## Currently this should be any one of the following");
        // The same range-status codes, 0 or 5, 2, 3 and 4, are printed for the left side here and
        // for the right side below.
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
     * Writes the geo2sac processing properties.
     * @param writer The writer object.
     */
    protected void writeGeo2SacProcessingProperties(PrintWriter writer) {
        // Geo2sac file properties.
        writer.println("## Geo2Sac processing properties");
        writer.println("## The geo2sac_create property is always set to NO for user dictionaries");
        writer.println("## since geo2sac data is processed during street data processing.");
        writer.println("## The geo2sac.mmj file is the name of the geo2sac file and cannot be changed");
        // Written as NO to match the note above; post2sac, postInfo and geoInfo are written the
        // same way.
        writer.println("geo2sac_create=NO");
        writer.println("## Make the geo2sac output file path the same as the street_outputFilePath path.");
        writer.println("geo2sac_outputFilePath=<output geo2sac data file path.>");
        writer.println();
    }

    /**
     * Writes the goeInfo processing properties.
     * @param writer The writer object.
     */
    protected void writeGeoInfoProcessingProperties(PrintWriter writer) {

        // geoinfo file properties.
        writer.println("## Sample geoInfo processing properties");
        writer.println("## The geoInfo_create property is always set to NO for user dictionaries");
        writer.println("## since geoinfo data is processed during street data processing.");
        writer.println("geoInfo_create=NO");
        // SWE_TabUDDataProvider builds its geoInfo base name from geoInfo_outputFilePath plus the
        // fixed name geoinfo, so this value matches the name that provider uses for the .tdx,
        // .jdx, .tsx and .sdx index files.
        writer.println("geoInfo_outputFile=geoinfo");
        writer.println("## Make the geoinfo output file path the same as the street_outputFilePath path.");
        // SWE_TabUDDataProvider reads this path in initialize to locate the geoinfo index files it
        // converts, so it should point to a real output directory.
        writer.println("geoInfo_outputFilePath=<output geoinfo data file path.>");
        writer.println();
    }

    /**
     * Writes the Post2Sac processing properties.
     * @param writer The writer object.
     */
    protected void writePost2SacProcessingProperties(PrintWriter writer) {
        // Post2sac file properties.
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
     * Writes the PostInfo processing properties.
     * @param writer The writer object.
     */
    protected void writePostInfoProcessingProperties(PrintWriter writer) {
        // PostInfo file properties.
        writer.println("## PostInfo processing properties");
        writer.println("## The postInfo_create property is always set to NO for user dictionaries");
        writer.println("## since postinfo data is processed during street data processing.");
        writer.println("postInfo_create=NO");
        // The base name postinfo is written as a fixed value rather than a placeholder, like
        // geoInfo_outputFile.
        writer.println("postInfo_outputFile=postinfo");
        writer.println("## Make the post2sac output file path the same as the street_outputFilePath path.");
        writer.println("postInfo_outputFilePath=<output postinfo data file path.>");
        writer.println();
    }
    
}
