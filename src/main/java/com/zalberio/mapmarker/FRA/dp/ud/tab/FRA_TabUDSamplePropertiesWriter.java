/*
 * Command-line tool that writes a template properties file for the French tab user-dictionary
 * build to the path given as the first argument. main opens that file, prints country and logging
 * settings, then calls the section writers in a fixed order: street, post2sac, geo2sac, postInfo,
 * geoInfo. Each section prints '##' comment lines, key=value defaults and a closing blank line,
 * and values in angle brackets are placeholders the user must replace. The four non-street
 * sections default their create flag to NO, and their comment text says that data is produced
 * during street processing.
 */
package com.zalberio.mapmarker.FRA.dp.ud.tab;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/** 
 * This class is used to output a sample properties file
 * that shows which properties are available for the data
 * creation processes.
 * 
 */
public class FRA_TabUDSamplePropertiesWriter
{

    /**
     * Exits with status 1 when no path is given or the file cannot be opened; any arguments after
     * the first are ignored.
     */
    public static void main(String[] args)
    {
        if(args.length == 0)
        {
            System.err.println("FRAge: FRA_TabSamplePropertiesWriter <output properties file>");
            System.exit(1);
        }
        
        FRA_TabUDSamplePropertiesWriter sampleProps = new FRA_TabUDSamplePropertiesWriter();
        
        PrintWriter writer = null;
        try
        {
            // Autoflush is on, so each println is flushed at once, and FileOutputStream overwrites
            // any existing file at the path.
            writer = new PrintWriter(new FileOutputStream(args[0]), true);
        }
        catch(IOException IOEx)
        {
            System.err.println("ERROR: Unable to create output properties file: " + args[0]);
            System.err.println(IOEx.getMessage());
            IOEx.printStackTrace(System.err);
            // Exiting here keeps the code below from running with writer still null.
            System.exit(1);
        }
        
        
        
        // Now print the lines.

        // Global Processing Properties
        writer.println("## Sample processing properties file");
        writer.println();
        // Global keys come before any section; COUNTRY is fixed to FRA and the three log keys are
        // placeholders for file names.
        writer.println("COUNTRY=FRA");
        writer.println("useConsole=YES");
        writer.println("## Provide full path and file name if you want the log files somewhere other than the working directory.");
        writer.println("statusLog=<status log file name>");
        writer.println("errorLog=<error log file name>");
        writer.println("internalErrorLog=<internal error log file name>");
        writer.println();
        
        // Street Properties
        sampleProps.writeStreetProcessingProperties(writer);
        
        // Post2Sac Properties
        sampleProps.writePost2SacProcessingProperties(writer);
        
        // Geo2Sac Properties
        sampleProps.writeGeo2SacProcessingProperties(writer);
        
        // PostInfo Properties
        sampleProps.writePostInfoProcessingProperties(writer);
        
        // GeoInfo Properties
        sampleProps.writeGeoInfoProcessingProperties(writer);
        
        // close also flushes; PrintWriter never throws on a failed write and only records it for
        // checkError, so a write error here goes unreported.
        writer.close();
    }
    
    
    /**
     * Writes the default properties for base street processing
     */
    protected void writeStreetProcessingProperties(PrintWriter writer)
    {
        // street_create defaults to NO, so a file used without editing builds no street data.
        // street_outputFilePath is the key the provider reads for its output directory, the
        // temporary streets.tmp file and the alt file.
        writer.println("## Street processing properties");
        
        writer.println("## The street_create property shoud be set to YES to enable street processing");
        writer.println("street_create=NO");
        writer.println("street_outputFile=<output street data file base name e.g. esp0>");
        writer.println("street_outputFilePath=<output street data file path.>");
        writer.println("dataSetPath=<path to the address dictionary.  Used for UDs.>");
        writer.println("street_inputTable=<input tab data file name>");
        
        writer.println("");
        // Leaving both row bounds at 0 reads the whole tab file, according to the comment text
        // written here.
        writer.println("## startRow and endRow=0 will read all rows from tab file.");
        writer.println("startRow=0");
        writer.println("endRow=0");
        writer.println("");
        writer.println("");
        // Field mappings default to NONE, and the comment text requires that street_mainAddress be
        // given a real column.
        writer.println("## street_mainAddress must be defined");
        writer.println("street_mainAddress=NONE");
        writer.println("");
        // When the source has only one area name or postcode column, the left and right keys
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
        // The range status codes listed here are 0 or 5 for no or unknown range, 2 for even, 3 for
        // odd and 4 for mixed house numbers; the right side repeats the same list below.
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
     * Writes the default properties for geo2sac processing
     */
    protected void writeGeo2SacProcessingProperties(PrintWriter writer)
    {
        // geo2sac_create defaults to NO and no file name key is written, because the comment text
        // fixes the name as geo2sac.mmj; only the output path is configurable.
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
     * Writes the default properties for geoInfo processing
     */
    protected void writeGeoInfoProcessingProperties(PrintWriter writer)
    {
        // Unlike the post2sac and geo2sac sections, this section and the postInfo section also
        // write an output base name key, here set to geoinfo.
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
     * Writes the default properties for post2sac processing
     */
    protected void writePost2SacProcessingProperties(PrintWriter writer)
    {
        // Same layout as the geo2sac section: create flag NO, fixed post2sac.mmj name, and a path
        // placeholder meant to match street_outputFilePath.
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
     * Writes the default properties for postInfo processing
     */
    protected void writePostInfoProcessingProperties(PrintWriter writer)
    {
        // Writes postInfo_create=NO, the base name postinfo and a path placeholder.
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
