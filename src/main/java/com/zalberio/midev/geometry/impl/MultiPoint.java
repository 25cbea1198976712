package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.Iterator;

/**
 * An implementation of a multi-point geometric object.<br>
 * This class is backed by an {@link IDirectPositionList}.<br>
 * To retrieve the data, use {@link #getPositions()}.
 */
public class MultiPoint extends FeatureGeometry implements IMultiPoint
{
	/**
	 * The backing list may be one supplied by the caller and not copied, so outside changes to it
	 * show through here.
	 */
	private final IDirectPositionList m_dpArray;

	/**
	 * Cached on the first getEnvelope call and never cleared, which relies on the backing list
	 * staying unchanged.
	 */
	private Envelope m_envelope = null;

	private DirectPosition m_representativePoint = null;

	// ~ CONSTRUCTORS ///////////////////////////////////////////////////

	/**
	 * Constructor taking <tt>SpatialInfo</tt> as argument.
	 * @param si <code>SpatialInfo</code> to associate with the new <code>MultiPoint</code>
	 */
	public MultiPoint(final SpatialInfo si)
	{
		this(si, new DirectPositionArray());
	}

	/**
	 * Constructor taking  <code>SpatialInfo</code> and {@link DirectPosition} as arguments.
	 * @param si <code>SpatialInfo</code> to associate with the new <code>MultiPoint</code>
	 * @param dp a <code>DirectPosition</code> to be treated as a point
	 */
	public MultiPoint(SpatialInfo si, DirectPosition dp)
	{
		// Capacity 1 because exactly one position is added next.
		this(si, new DirectPositionArray(1));
		m_dpArray.add(dp);
	}

	/**
	 * Constructor taking SpatialInfo and {@link IDirectPositionList} as arguments.
	 * The <code>IDirectPositionList</code> is used directly as the backing list; it is not copied.
	 * @param si <code>SpatialInfo</code> to associate with the new <code>MultiPoint</code>
	 * @param dpa an <code>IDirectPositionList</code> containing all the <code>DirectPosition</code> members which will be used to define the new <code>MultiPoint</code>
	 */
	public MultiPoint(final SpatialInfo si, final IDirectPositionList dpa)
	{
		super(si);

		// The list is stored as given, without copying.
		m_dpArray = dpa;
	}

	// ~ INSTANCE METHODS ///////////////////////////////////////////////

	/**
	 * {@inheritDoc}
	 */
	public boolean zSet()
	{
		return m_dpArray.zSet();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean zAllSet()
	{
		return m_dpArray.zAllSet();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean mSet()
	{
		return m_dpArray.mSet();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean mAllSet()
	{
		return m_dpArray.mAllSet();
	}

	/**
	 * {@inheritDoc}
	 */
	public int getDimension()
	{
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public Envelope getEnvelope()
	{
		if (m_envelope == null)
		{
			m_envelope = new Envelope(getSpatialInfo());
			m_envelope.extend(m_dpArray);
		}

		return m_envelope.getCopy();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isEmpty()
	{
		return m_dpArray.isEmpty();
	}

	/**
	 * {@inheritDoc}
	 */
	public GeometryType getType()
	{
		return GeometryType.MULTI_POINT;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean contains(final DirectPosition dp)
	{
		return m_dpArray.contains(dp);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getPointCount()
	{
		return m_dpArray.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public IDirectPositionList getPositions()
	{
		// The wrapper stops callers from changing the backing list through the returned view.
		return new UnmodifiableDirectPositionArray(m_dpArray);
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<IPoint> iterator()
	{
		return new _PointIterator(getDirectPositionIterator(), getSpatialInfo());
	}

	/**
	 * Inner class implementing Iterator<IPoint>
	 */
	private static class _PointIterator implements Iterator<IPoint>
	{
		// instance member variable declarations

		private final IDirectPositionIterator m_dpIter;
		private final SpatialInfo m_spatialInfo;

		// constructors

		_PointIterator(final IDirectPositionIterator dpIter, final SpatialInfo spatialInfo)
		{
			m_dpIter = dpIter;
			m_spatialInfo = spatialInfo;
		}

		// interface Iterator methods
		/**
		 * {@inheritDoc}
		 */
		public boolean hasNext()
		{
			return m_dpIter.hasNext();
		}

		/**
		 * {@inheritDoc}
		 */
		public IPoint next()
		{
			// Each call creates a new Point with a new DirectPosition, so changing a returned
			// point does not affect this multi-point.
			return new Point(m_spatialInfo, m_dpIter.nextDirectPosition(new DirectPosition()));
		}

		/**
		 * {@inheritDoc}
		 * @throws UnsupportedOperationException always
		 */
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public IDirectPositionIterator getDirectPositionIterator()
	{
		return m_dpArray.getDirectPositionIterator();
	}

	/**
	 * {@inheritDoc}
	 */
	public MultiPoint getCopy()
	{
		// Copies by transforming into the same coordinate system, so both getCopy methods share
		// one path.
		return getCopy(getSpatialInfo().getCoordSys());
	}

	/**
	 * {@inheritDoc}
	 */
	public MultiPoint getCopy(CoordSys csys)
	{
		final CoordTransform dpXform = getCoordSys().createCoordTransform(csys);
		// The positions are copied before being transformed, so the original array is left
		// unchanged.
		final DirectPositionArray dpa = new DirectPositionArray(m_dpArray);
		dpa.change(dpXform);
		final SpatialInfo si = new SpatialInfo(csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
		final MultiPoint mp = new MultiPoint(si, dpa);
		if (m_representativePoint != null)
		{
			// The cached representative point goes through the same transform as the positions, so
			// it stays consistent with them.
			mp.m_representativePoint = dpXform.transform(m_representativePoint, new DirectPosition());
		}
		return mp;
	}

	/**
	 * {@inheritDoc}
	 */
	public DirectPosition getRepresentativePoint() throws InvalidGeometryException
	{
		if (isEmpty())
		{
			throw new InvalidGeometryException("Cannot get representative point of an empty geometry.");
		}
		if (m_representativePoint == null)
		{
			initializeRepresentativePoint();
		}
		return m_representativePoint.getCopy();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setRepresentativePoint(DirectPosition dp) throws InvalidGeometryException, InvalidGeometryOperationException
	{
		if (isEmpty())
		{
			throw new InvalidGeometryException("Cannot set representative point of an empty geometry.");
		}
		if (!contains(dp))
		{
			throw new InvalidGeometryOperationException("The direct position (" + dp + ") is not contained by this geometry.");
		}

		if (m_representativePoint == null)
		{
			m_representativePoint = new DirectPosition(dp);
		}
		else
		{
			m_representativePoint.set(dp);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void initializeRepresentativePoint() throws InvalidGeometryException
	{
		if (isEmpty())
		{
			throw new InvalidGeometryException("Cannot initialize representative point of an empty geometry.");
		}

		if (m_representativePoint == null)
		{
			// The existing object is reused when present, so the point is updated in place.
			m_representativePoint = new DirectPosition();
		}
		// The representative point is the centroid of the positions, which need not be one of the
		// positions.
		m_representativePoint.set(CentroidUtilities.calculateCentroid(this));	}

	/**
	 * {@inheritDoc}
	 */
	public Area getArea(final ComputationType ct)
	{
		// A multi-point always has zero area, reported in square meters whatever the coordinate
		// system.
		return new Area(0., AreaUnit.SQUARE_METER, ct);
	}

	/**
	 * {@inheritDoc}
	 */
	public Length getPerimeter(final ComputationType ct)
	{
		// A multi-point always has zero perimeter.
		return new Length(0., LinearUnit.METER, ct);
	}
}
