/*
 * Converts positions between two spatial settings. X and Y go through a coordinate transform only
 * when the coordinate systems are not equivalent. Z is multiplied by a scale factor only when the
 * Z units differ. Both are fixed at construction, so transform applies just the steps that
 * changeXY and changeZ report.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionMutator;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.LinearUnit;

/**
 * This is a class that simply holds information about how to convert points
 * from one to another.
 */
public class DirectPositionTransform implements IDirectPositionMutator
{
	private final CoordTransform m_xform ;
	private final double m_zScale ;

	public DirectPositionTransform(final SpatialInfo spFrom, final SpatialInfo spTo)
	{
		this(spFrom.getCoordSys(), spFrom.getZUnit(), spTo.getCoordSys(), spTo.getZUnit()) ;
	}

	public DirectPositionTransform(final CoordSys fromCsys,final LinearUnit fromZUnit,
			final CoordSys toCsys, final LinearUnit toZUnit)
	{
		if (!fromCsys.equivalent( toCsys ) )
		{
			m_xform = fromCsys.createCoordTransform( toCsys );
		}
		else m_xform = null ;
		if (fromZUnit != null && toZUnit != null && fromZUnit != toZUnit)
		{
			// This is the ratio of meters per unit. For example, 0.3048 meters per source unit
			// against 1 per target unit gives 0.3048. Units that are different objects but have
			// equal meters per unit give 1, so changeZ stays false.
			m_zScale = fromZUnit.getMetersPerUnit() / toZUnit.getMetersPerUnit() ;
		}
		else m_zScale = 1 ;
	}

	@Override
	public DirectPosition transform( final DirectPosition in, final DirectPosition out )
	{
		if ( in != out )
		{
			out.set( in ) ;
		}
		if ( changeXY() )
		{
			m_xform.transform( out , out ) ;
		}
		// Z is scaled from in, not from out, and only when in has a Z value.
		if ( changeZ() && in.zSet() )
		{
			out.setZ( in.getZ() * m_zScale ) ;
		}
		return out ;
	}

	public boolean changeXY()
	{
		return m_xform != null ;
	}
	public boolean changeZ()
	{
		return m_zScale != 1 ;
	}
}
