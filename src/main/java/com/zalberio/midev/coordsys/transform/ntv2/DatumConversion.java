/*
 * Immutable pairing of a source and a destination datum operation with the classpath resource path
 * of the grid file that converts between them, as built by NTV2Configuration.add.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

import com.zalberio.midev.coordsys.GeodeticDatumOperation;

class DatumConversion
{
	private final GeodeticDatumOperation m_src;
	private final GeodeticDatumOperation m_dest;
	private final String m_file;

	public DatumConversion(GeodeticDatumOperation src, GeodeticDatumOperation dest, String file)
	{
		m_src = src;
		m_dest = dest;
		m_file = file;
	}

	public GeodeticDatumOperation getSource()
	{
		return m_src;
	}

	public GeodeticDatumOperation getDestination()
	{
		return m_dest;
	}

	public String getFile()
	{
		return m_file;
	}
}
