package com.zalberio.mapmarker.utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * MiVersion represents a version (for files for example)
 */
public class MiVersion implements Comparable
{
	/**
	 * Each part is a signed byte, so values above 127 read back as negative numbers.
	 */
	public MiVersion(byte majorRelease, byte minorRelease, byte revision)
	{
		m_majorRelease = majorRelease;
		m_minorRelease = minorRelease;
		m_revision = revision;
	}

	public String getVersionString()
	{
		// Example: parts 2, 1, 0 give "2.1.0".
		return m_majorRelease + "." + m_minorRelease + "." + m_revision;
	}

	/**
	 * Reads exactly three bytes in major, minor, revision order, the same order write uses.
	 */
	public static MiVersion read(DataInput in) throws IOException
	{
		byte majorRelease = in.readByte();
		byte minorRelease = in.readByte();
		byte revision = in.readByte();
		return new MiVersion(majorRelease, minorRelease, revision);
	}

	public void write(DataOutput out) throws IOException
	{
		out.writeByte(m_majorRelease);
		out.writeByte(m_minorRelease);
		out.writeByte(m_revision);
	}

	/**
	 * Standard compare to method
	 * @param o another MiVersion object
	 * @return an integer less than, equal to, or greater than zero if this
	 * version is less than, equal to, or greater than o.
	 */
	public int compareTo(Object o)
	{
		MiVersion otherVersion = (MiVersion) o;

		// Byte differences fit in an int, so subtraction cannot overflow; the first part that
		// differs decides the order.
		int diff = m_majorRelease - otherVersion.m_majorRelease;

		if (diff == 0)
		{
			diff = m_minorRelease - otherVersion.m_minorRelease;
			if (diff == 0)
			{
				diff = m_revision - otherVersion.m_revision;
			}
		}

		return diff;
	}

	private final byte m_majorRelease;
	private final byte m_minorRelease;
	private final byte m_revision;
}
