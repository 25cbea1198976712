package com.zalberio.midev.geometry.serial;

import com.zalberio.midev.geometry.IGeometry;

import java.io.IOException;
import java.io.Serializable;

/**
 * This class represents a smart BLOB object. It holds a geometry in binary
 * form and allows you to reconstruct the Geometry that it represents.
 */
public final class GeometryBLOB implements Serializable
{
	private final byte[] m_data;	// serialized geometry

	/**
	 * Construct Geometry BLOB. This writes the input geometry into binary form.
	 * 
	 * @param geometry
	 *            geometry to serialize
	 */
	public GeometryBLOB(IGeometry geometry)
	{
		// The geometry is written once here; later changes to it are not reflected in the stored
		// bytes.
		m_data = GeometryBLOBWriter.write(geometry);
	}

	/**
	 * Convert this object to a geometry.
	 * 
	 * @return Geometry this geometry BLOB represents.
	 */
	public IGeometry toGeometry()
	{
		try
		{
			// The bytes are parsed on every call, so each call builds a new geometry.
			return GeometryBLOBReader.read(m_data);
		}
		catch (IOException e)
		{
			// Read failures surface unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

}
