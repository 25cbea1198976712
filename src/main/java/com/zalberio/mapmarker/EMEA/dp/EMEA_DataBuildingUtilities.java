package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Utility class, that collects some internal methods used
 * for the construction of the binary data files.
 */
public class EMEA_DataBuildingUtilities 
{
	private EMEA_DataBuildingUtilities (
		)
	{
		// Prevent this class from being instantiated. 
	}

	/**
	 * Splits a '/' separated list of alternates into a string array.
	 * @param alternates the '/' separated alternates, may be null.
	 * @return the string array, or null if alternates is null.
	 */
	public static String [] createAlternateStringArray (
		String alternates
		)
	{
		if (alternates != null)
		{
			// Empty segments between separators are kept, so "a//b" gives three entries with an
			// empty middle one, while trailing empty segments are dropped by String.split.
			return alternates.split ("/");
		}
		return null;
	}

	/**
	 * Encodes the strings as a count byte followed by each string in modified UTF-8.
	 * @param items the strings to encode.
	 * @return the encoded bytes.
	 * @throws DataCreationException if writing fails.
	 */
	public static byte [] encodeStringArray (
		String [] items
		) throws DataCreationException
	{
		try
		{		
			ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			DataOutputStream out = new DataOutputStream(baos);
			// writeByte keeps only the low 8 bits, so a count above 255 wraps, for example 256
			// items are written as 0.
			out.writeByte (items.length);
			for (String str : items)
			{
				// writeUTF fails with an IOException for a string whose encoded form exceeds 65535
				// bytes, which ends up as a DataCreationException.
				out.writeUTF (str);
			}
			out.close ();
			return baos.toByteArray ();
		}
		catch (IOException ex)
		{
			throw new DataCreationException (ex);
		}
	}
}
