package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class	MapMarkerMultiLevelIndexFileMetadata	extends MapMarkerIndexFileMetadata
{
	private int m_levels;

	public MapMarkerMultiLevelIndexFileMetadata()
	{
		// -1 marks an unknown level count until read or setLevels replaces it.
		this(-1);
	}

	public MapMarkerMultiLevelIndexFileMetadata(int levels)
	{
		m_levels = levels;
	}

	public int getLevels()
	{
		return m_levels;
	}

	public void	setLevels(int levels)
	{
		m_levels = levels;
	}

	public void	read(DataInput in) throws IOException
	{
		// The superclass fields come first on disk, so this order must mirror write.
		super.read(in);
		m_levels = in.readInt();
	}

	public void	write(DataOutput out) throws IOException
	{
		super.write(out);
		out.writeInt(m_levels);
	}
}
