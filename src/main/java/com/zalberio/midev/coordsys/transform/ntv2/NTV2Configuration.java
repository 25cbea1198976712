/*
 * Holds the enabled datum conversions whose grid file exists on the classpath, and finds the one
 * that links two datum operations.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

import com.zalberio.midev.coordsys.GeodeticDatumOperation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

public class NTV2Configuration
{
	private final List<DatumConversion> m_conversionList = new ArrayList<DatumConversion>();

	public void add(GeodeticDatumOperation src, GeodeticDatumOperation dest, String file)
	{
		// A missing resource is logged at info level and skipped, so size() counts only
		// conversions whose file can be found.
		if (NTV2Configuration.class.getClassLoader().getResource(file) != null)
		{
			m_conversionList.add(new DatumConversion(src, dest, file));
		}
		else
		{
			LoggerFactory.getLogger(NTV2Configuration.class).info("Unable to load NTV2 data file: " + file);
		}
	}

	public int size()
	{
		return m_conversionList.size();
	}

	public DatumConversion getDatumConversion(final GeodeticDatumOperation src, final GeodeticDatumOperation dest)
	{
		for (DatumConversion dc : m_conversionList)
		{
			// Matches in either direction; the returned entry's getSource shows which way it runs.
			// The first match in insertion order wins, and null means none.
			if (dc.getSource().equivalent(src) && dc.getDestination().equivalent(dest) || dc.getSource().equivalent(dest)
					&& dc.getDestination().equivalent(src))
			{
				return dc;
			}
		}
		return null;
	}
}
