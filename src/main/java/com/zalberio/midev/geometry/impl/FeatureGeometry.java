/*
 * Abstract base that keeps the SpatialInfo given at construction and answers coordinate-system
 * queries from it. The resolution constants are the bounds and the default that subclasses use
 * when turning curves into point sequences.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;

public abstract class FeatureGeometry
implements IFeatureGeometry
{
	private final SpatialInfo m_spatialInfo;

	protected static final int MIN_RESOLUTION = 4 ;
	protected static final int MAX_RESOLUTION = 1048568 ;
	protected static final int DEFAULT_RESOLUTION = 100 ;

	protected FeatureGeometry(final SpatialInfo si)
	{
		m_spatialInfo = si;
	}

	@Override
	public SpatialInfo getSpatialInfo()
	{
		return m_spatialInfo;
	}

	@Override
	public CoordSys getCoordSys()
	{
		return m_spatialInfo.getCoordSys();
	}

	@Override
	public boolean isTransient()
	{
		return false;
	}
}
