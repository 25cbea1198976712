/*
 * Writes a template properties file for Switzerland tab user dictionary processing, to be edited
 * by hand before use. main checks that an output path was given, opens it, writes the shared
 * header keys, then calls the five section writers on one shared PrintWriter. The order of those
 * calls is the order of the sections in the file. Each section writer appends fixed lines, marks
 * values to fill in with angle-bracket placeholders, and ends with a blank line so sections stay
 * apart.
 */
package com.zalberio.mapmarker.CHE.dp.ud.tab;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This program creates a sample Switzerland Tab user data processing properties file. You must edit this sample file
 * according to the specifications written inside the file. Usage: CHE_TabUDSamplePropertiesWriter
 * udSampleProperties.txt where udSampleProperties.txt is the name of an output properties file.
 */
public class CHE_TabUDSamplePropertiesWriter {

	/**
	 * Only args[0] is used as the output path, and any further arguments are ignored.
	 */
	public static void main(String[] args) {
		// With no arguments it prints a usage line and exits with status 1 before any file is
		// created or truncated.
		if (args.length == 0) {
			System.err.println("usage: CHE_TabSamplePropertiesWriter <output properties file>");
			System.exit(1);
		}

		// The section writers are protected instance methods, so an instance is needed to call
		// them, and a subclass could override one section while keeping the rest.
		CHE_TabUDSamplePropertiesWriter sampleProps = new CHE_TabUDSamplePropertiesWriter();

		// The PrintWriter is built with autoflush true, so each println is pushed through to the
		// FileOutputStream.
		PrintWriter writer = null;
		try {
			// Open an output buffer for writing.
			writer = new PrintWriter(new FileOutputStream(args[0]), true);
		} catch (IOException IOEx) {
			// FileOutputStream throws FileNotFoundException, an IOException, when the path cannot
			// be opened, for example a missing directory; the message, exception text and stack
			// trace are printed and the process exits with status 1.
			System.err.println("ERROR: Unable to create output properties file: " + args[0]);
			System.err.println(IOEx.getMessage());
			IOEx.printStackTrace(System.err);
			System.exit(1);
		}

		// Write out the property info
		writer.println("## Sample processing properties file");
		writer.println();
		// COUNTRY is written as a fixed value that the sample marks as not to be edited.
		writer.println("COUNTRY=CHE"); // do not modify
		writer.println("useConsole=YES");
		writer.println("## Provide full path and file name if you want the log files somewhere other than the working directory.");
		// Values in angle brackets are placeholders that the user must replace with real file
		// names.
		writer.println("statusLog=<status log file name>");
		writer.println("errorLog=<error log file name>");
		writer.println("internalErrorLog=<internal error log file name>");
		writer.println();

		// Changing the order of these calls changes only the order of the sections in the output
		// file, not their content.
		sampleProps.writeStreetProcessingProperties(writer);
		sampleProps.writePost2SacProcessingProperties(writer);
		sampleProps.writeGeo2SacProcessingProperties(writer);
		sampleProps.writePostInfoProcessingProperties(writer);
		sampleProps.writeGeoInfoProcessingProperties(writer);

		// Flush the buffer and close the file.
		writer.close();

	}

	/**
	 * street_create is written as NO, so the sample file turns off street processing until the
	 * user sets it to YES.
	 */
	protected void writeStreetProcessingProperties(PrintWriter writer) {
		writer.println("## Street processing properties");
		writer.println("## The street_create property shoud be set to YES to enable street processing");
		writer.println("street_create=NO");
		writer.println("street_outputFile=<output street data file base name e.g. esp0>");
		writer.println("street_outputFilePath=<output street data file path.>");
		writer.println("dataSetPath=<path to the address dictionary.  Used for UDs.>");
		writer.println("street_inputTable=<input tab data file name>");
		writer.println("");
		writer.println("## startRow and endRow=0 will read all rows from tab file.");
		// Per the sample's own text, startRow and endRow both set to 0 mean every row of the tab
		// file is read.
		writer.println("startRow=0");
		writer.println("endRow=0");
		writer.println("");
		writer.println("");
		writer.println("## street_mainAddress must be defined");
		// NONE marks column mappings that are not set, and street_mainAddress must be replaced
		// with a real column.
		writer.println("street_mainAddress=NONE");
		writer.println("");
		writer.println("## The left and right areaName and postcode fields should be mapped to the same column in the case where only one is available");
		// Each side gets one postcode and four area name keys, and the right side repeats the same
		// set below.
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
		// The same status code list (0 or 5, 2, 3 and 4) is written for the left side and the
		// right side.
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
	 * The geo2sac section only sets the output path, because create stays NO for user
	 * dictionaries.
	 */
	protected void writeGeo2SacProcessingProperties(PrintWriter writer) {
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
	 * The geoInfo section writes a fixed output file base name of geoinfo along with the path
	 * placeholder.
	 */
	protected void writeGeoInfoProcessingProperties(PrintWriter writer) {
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
	 * post2sac is written with create set to NO, and only its output path is left for the user to
	 * fill in.
	 */
	protected void writePost2SacProcessingProperties(PrintWriter writer) {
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
	 * postInfo uses the same pattern as geoInfo, with a fixed base name of postinfo and create set
	 * to NO.
	 */
	protected void writePostInfoProcessingProperties(PrintWriter writer) {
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
