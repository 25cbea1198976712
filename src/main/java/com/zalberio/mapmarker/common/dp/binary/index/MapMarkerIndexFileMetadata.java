package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class	MapMarkerIndexFileMetadata
{
	/**
	 * These defaults apply only until a setter or read replaces them.
	 */
	protected String version				=	"1.0.0";
	protected String copyRight		=	"(c)2001 Example Vendor";

	public void	setVersion(String version)
	{
		this.version =	version;
	}

	public String getVersion()
	{
		return version;
	}

	public void	setCopyRight(String	copyRight)
	{
		this.copyRight = copyRight;
	}

	public String getCopyRight()
	{
		return copyRight;
	}

	public void	write(DataOutput	out) throws	IOException
	{
		out.writeUTF(version);
		out.writeUTF(copyRight);
	}

	/**
	 * Expects the stream to be positioned at the metadata block, and reads the fields in the same
	 * order that write emits them.
	 */
	public void	read(DataInput	in) throws IOException
	{
		version	= in.readUTF();
		copyRight = in.readUTF();
	}
}
