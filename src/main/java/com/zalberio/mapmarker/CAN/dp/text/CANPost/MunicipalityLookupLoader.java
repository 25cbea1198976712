/*
 * Builds a MunicipalityLookup by reading fixed-length cross-reference records from canada.mcr in
 * the given directory until end of file.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.MunicipalityLookup;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A loader class for loading the lookup from an internal format text file.
 */
public class MunicipalityLookupLoader 
{

/**
 * Private so the class is only used through its static method.
 */
private MunicipalityLookupLoader(){}

/**
 * Loads the lookup from the file canada.mcr in the given directory, reading
 * records until the end of the file.
 */
public static MunicipalityLookup loadLookup(String sSourcePath) throws DataSourceException
{
	MunicipalityLookup lookup = new MunicipalityLookup();

	DataInputStream stream = null;

	try
	{
		// appendToPath joins the directory and the file name; the buffered DataInputStream feeds
		// each record's read call.
		stream = new DataInputStream(new BufferedInputStream(new FileInputStream(StringUtilities.appendToPath(sSourcePath, "canada.mcr"))));

		boolean bCont = true;

		while(bCont)
		{
			try
			{
				// A fresh record is made for each read because the lookup keeps the added object.
				MunicipalityCrossReferenceRecord record = new MunicipalityCrossReferenceRecord();
				// read is expected to throw EOFException once the data runs out; that exception is
				// the loop's only normal exit.
				record.read(stream);
				lookup.add(record);
			}
			catch(EOFException EOFEx)
			{
				bCont = false;
			}
		}
	}
	catch(FileNotFoundException FNFEx)
	{
		// A missing file maps to OPEN; any other I/O error while reading maps to ACCESS.
		throw new DataSourceException(DataSourceException.OPEN, FNFEx);
	}
	catch(IOException IOEx)
	{
		throw new DataSourceException(DataSourceException.ACCESS, IOEx);
	}
	finally
	{
		// stream stays null if opening the file failed, so there is nothing to close.
		if(stream != null)
		{
			try
			{
				stream.close();
			}
			catch(IOException IOEx)
			{
				// A failed close is only logged, so a fully loaded lookup is still returned.
				DataCreationLogger.getLogger().logInternalError("Unable to close municipality file.");
				DataCreationLogger.getLogger().logStackTrace(IOEx);
			}
		}
	}
	
	return lookup;
}

}
