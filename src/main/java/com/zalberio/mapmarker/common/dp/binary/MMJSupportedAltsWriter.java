/*
 * Writes an alt.mmj file listing the alternate types supported for browsing and for searching.
 * Subclasses supply both byte arrays through the protected hooks; createFile(String) writes the
 * browse array and then the search array, each as an int count followed by one byte per type. It
 * skips the file when both hooks return null, and failures are reported on standard error before
 * the process exits.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.RandomAccessFile;

public class MMJSupportedAltsWriter
{
// Constructors
//--------------------------------------------------------------------------
	protected MMJSupportedAltsWriter ()
	{
	} // end MMJSupportedAltsWriter()

// Implementor methods
//--------------------------------------------------------------------------
		protected byte[] getAltBrowseSupportedTypes ()
		{
			// These base hooks return null, so unless a subclass overrides at least one of them,
			// createFile writes nothing.
			return null;
		} // end getAltBrowseSupportedTypes

		protected byte[] getAltSearchSupportedTypes ()
		{
			return null;
		} // end getAltSearchSupportedTypes

// Methods
//--------------------------------------------------------------------------
	private void writeAltTypeArray (byte[] altTypes)
	{
		// A null array is written as a count of zero with no bytes, so both sections are still
		// present in the file.
		int altCount = (altTypes == null) ? 0 : altTypes.length;
		try
		{
			m_altSupportFile.writeInt(altCount);
			for (int i=0; i<altCount; i++)
			{
				m_altSupportFile.writeByte(altTypes[i]);
			} // end for
		} catch (IOException IOEx)
		{
			System.err.println("ERROR: Unable to write to alt.mmj.");
			System.err.println(IOEx.getMessage());
			IOEx.printStackTrace(System.err);
			// The error is not rethrown; the JVM exits with status 1.
			System.exit(1);
		} // end try/catch
	} // end writeAltTypeArray

	public final void createFile()
	{
		try
		{
			createFile(null);
		} catch (IOException ioex)
		{
			// Write errors are handled inside writeAltTypeArray, so an IOException here comes from
			// opening or closing the file; a null handle is reported as a failed open.
			if (m_altSupportFile == null)
			{
				System.err.println("ERROR: Unable to create alt.mmj file.");
			} // end if
			else
			{
				System.err.println("ERROR: Unable to close the alt.mmj file.");
			} // end else
			System.err.println(ioex.getMessage());
			ioex.printStackTrace(System.err);
			System.exit(1);
		} // end try/catch
	} // end createFile

	public void createFile(String udPath)
		throws IOException
	{
		byte[]
			altBrowseTypes = getAltBrowseSupportedTypes(),
			altSearchTypes = getAltSearchSupportedTypes();
		if (altBrowseTypes == null &&
			altSearchTypes == null)
		{
			System.out.println("No file need be created, no alternates supported.");
			return;
		} // end if
		System.out.println("Creating alt.mmj file.");
		String path = StringUtilities.appendToPath(udPath, "alt.mmj");
		m_altSupportFile = new RandomAccessFile(path.toString(), "rw");
		writeAltTypeArray(altBrowseTypes);
		writeAltTypeArray(altSearchTypes);
		m_altSupportFile.close();
	} // end createFile


// Attributes
//--------------------------------------------------------------------------
	private RandomAccessFile m_altSupportFile = null;

} // end MMJSupportedAltsWriter
