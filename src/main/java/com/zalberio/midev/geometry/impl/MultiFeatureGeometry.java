/*
 * Collects points, multi-points, multi-curves and multi-polygons in four separate lists, and add
 * sorts each nonempty input into the list that matches its reported type. One chaining iterator
 * walks the groups in a fixed order: points, then multi-points, then multi-curves, then
 * multi-polygons. isEmpty, contains, the Z/M flags and the envelope are all built on that
 * iterator. The representative point and the envelope are computed lazily and cached in fields.
 * The copy methods rebuild every list from copies of its members, optionally in another coordinate
 * system.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.geometry.InvalidGeometryTypeException;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

/**
 * An immutable implementation of an {@link IMultiFeatureGeometry IMultiFeatureGeometry}.
 */
public class MultiFeatureGeometry extends FeatureGeometry implements IMultiFeatureGeometry
{
	/**
	 * Point members. add puts only nonempty Point instances here, while the five-list constructor
	 * stores whatever list it is given.
	 */
	private final List<Point> m_pointList;

	private final List<MultiPoint> m_multiPointList;

	private final List<MultiCurve> m_multiCurveList;

	private final List<MultiPolygon> m_multiPolygonList;

	/**
	 * Cached representative point, which stays null until initializeRepresentativePoint or
	 * setRepresentativePoint fills it. Both getCopy methods carry it over to the copy.
	 */
	private DirectPosition m_representativePoint = null;

	/**
	 * Cached envelope, built by the first getEnvelope call from all members and never cleared
	 * afterward in this class.
	 */
	private Envelope m_envelope = null;

	// ~ CONSTRUCTORS ///////////////////////////////////////////////////

	/**
	 * Construct an empty <tt>MultiFeatureGeometry</tt>.
	 * @param si <code>SpatialInfo</code> to associate with the new <code>MultiFeatureGeometry</code>
	 */
	public MultiFeatureGeometry(final SpatialInfo si)
	{
		// Four empty lists, so the new instance has no members and isEmpty returns true.
		this(si, new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList());
	}

	/**
	 * Construct a MultiFeatureGeometry containing the single specified {@link FeatureGeometry}.
	 * An empty <code>FeatureGeometry</code> is not added.
	 * @param si  <code>SpatialInfo</code> to associate with the new <code>MultiFeatureGeometry</code>
	 * @param fg the <code>FeatureGeometry</code> to add to this container
	 * @throws com.zalberio.midev.geometry.InvalidGeometryTypeException unless <tt>fg</tt> is a
	 * point, multi-point, multi-curve or multi-polygon
	 */
	public MultiFeatureGeometry(final SpatialInfo si, final FeatureGeometry fg)
	{
		this(si);
		// add silently drops an empty geometry, so passing an empty fg yields an empty container
		// rather than an error.
		add(fg);
	}

	/**
	 * Construct a MultiFeatureGeometry containing the specified {@link FeatureGeometry FeatureGeometries}.
	 * Empty <code>FeatureGeometry</code> instances are not added.
	 * @param si <code>SpatialInfo</code> to associate with the new <code>MultiFeatureGeometry</code>
	 * @param fgList the <code>List</code> of <code>FeatureGeometry</code> instances to add to this container
	 * @throws com.zalberio.midev.geometry.InvalidGeometryTypeException for any element of <tt>fgList</tt> that is not a
	 * point, multi-point, multi-curve or multi-polygon
	 */
	public MultiFeatureGeometry(final SpatialInfo si, final List<FeatureGeometry> fgList)
	{
		this(si);
		// Members keep their list order within their own type group, but the groups themselves are
		// always iterated in the fixed point, multi-point, multi-curve, multi-polygon order
		// regardless of how fgList interleaves them.
		for (final FeatureGeometry fg : fgList)  add(fg);
	}

	/**
	 * The given lists are stored by reference, not copied, so later changes to them show through;
	 * the copy methods rely on this to hand over freshly built lists.
	 */
	public MultiFeatureGeometry(final SpatialInfo si, final List<Point> points, final List<MultiPoint> multiPoints, final List<MultiCurve> multiCurves, final List<MultiPolygon> multiPolygons)
	{
		super(si);
		m_pointList = points;
		m_multiPointList = multiPoints;
		m_multiCurveList = multiCurves;
		m_multiPolygonList = multiPolygons;
	}

	// ~ INSTANCE METHODS ///////////////////////////////////////////////

	private void add(final FeatureGeometry fg)
	{
		// Skipping empty input here means every member added through add is nonempty.
		if (fg.isEmpty()) return;

		// The casts below assume that the reported type matches the concrete impl class of fg.
		switch (fg.getType())
		{
			case POINT:
			{
				m_pointList.add((Point) fg);
				break;
			}
			case MULTI_POINT:
			{
				m_multiPointList.add((MultiPoint) fg);
				break;
			}
			case MULTI_CURVE:
			{
				m_multiCurveList.add((MultiCurve) fg);
				break;
			}
			case MULTI_POLYGON:
			{
				m_multiPolygonList.add((MultiPolygon) fg);
				break;
			}
			default:
			{
				// Any other type, including MULTI_FEATURE_GEOMETRY itself, is rejected, so one
				// container cannot be added to another.
				throw new InvalidGeometryTypeException(fg.getType());
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<IFeatureGeometry> iterator()
	{
		// Each call builds new iterators over the current lists, so the groups are read as they
		// stand when the iterator is created.
		return new _FeatureGeometryIterator(getPointIterator(), getMultiPointIterator(), getMultiCurveIterator(), getMultiPolygonIterator());
	}

	/**
	 * Inner class implementing Iterator<IFeatureGeometry>
	 */
	private static class _FeatureGeometryIterator implements Iterator<IFeatureGeometry>
	{
		// instance member variable declarations

		private final Iterator<IPoint> m_pointIter;

		private final Iterator<IMultiPoint> m_multiPointIter;

		private final Iterator<IMultiCurve> m_multiCurveIter;

		private final Iterator<IMultiPolygon> m_multiPolygonIter;

		// constructors

		/**
		 * Constructor taking the iterators of each geometry group as arguments
		 * @param pointIter The <code>Iterator</code> for points
		 * @param multiPointIter The <code>Iterator</code> for multi-point objects
		 * @param multiCurveIter The <code>Iterator</code> for multi-curve objects
		 * @param multiPolygonIter The <code>Iterator</code> for multi-polygon objects
		 */
		public _FeatureGeometryIterator(final Iterator<IPoint> pointIter, final Iterator<IMultiPoint> multiPointIter, final Iterator<IMultiCurve> multiCurveIter, final Iterator<IMultiPolygon> multiPolygonIter)
		{
			m_pointIter = pointIter;
			m_multiPointIter = multiPointIter;
			m_multiCurveIter = multiCurveIter;
			m_multiPolygonIter = multiPolygonIter;
		}

		// interface Iterator methods

		/**
		 * {@inheritDoc}
		 */
		public boolean hasNext()
		{
			// True while any group still has an element left, so the four group iterators together
			// act as one sequence.
			return m_pointIter.hasNext() || m_multiPointIter.hasNext() || m_multiCurveIter.hasNext() || m_multiPolygonIter.hasNext();
		}

		/**
		 * {@inheritDoc}
		 */
		public IFeatureGeometry next() throws ConcurrentModificationException
		{
			IFeatureGeometry fg;

			// Groups are drained in a fixed order. For example, with two points and one
			// multi-curve, next returns point, point, then the multi-curve.
			if (m_pointIter.hasNext())
			{
				fg = m_pointIter.next();
			}
			else if (m_multiPointIter.hasNext())
			{
				fg = m_multiPointIter.next();
			}
			else if (m_multiCurveIter.hasNext())
			{
				fg = m_multiCurveIter.next();
			}
			else
			{
				// The final branch runs even when the polygon iterator is exhausted, so calling
				// next past the end surfaces that iterator's NoSuchElementException, as the
				// Iterator contract requires.
				fg = m_multiPolygonIter.next();
			}

			return fg;
		}

		/**
		 * {@inheritDoc}
		 * @throws UnsupportedOperationException always
		 */
		public void remove()
		{
			// Removal is refused so the backing lists cannot be changed through iteration.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int getFeatureGeometryCount()
	{
		// Counts members, not the positions or curves inside them: one point plus a multi-point
		// holding five positions gives 2.
		return m_pointList.size() + m_multiPointList.size() + m_multiCurveList.size() + m_multiPolygonList.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public MultiPoint getAllPoints()
	{
		// Gathers the positions of every point member and every multi-point member into one new
		// array.
		final DirectPositionArray dpa = new DirectPositionArray();

		for (final Point p : m_pointList)
		{
			dpa.add(p.getDirectPosition());
		}

		for (final MultiPoint mp : m_multiPointList)
		{
			// getPositions returns an unmodifiable view, and addAll reads the positions from it
			// into dpa.
			dpa.addAll(mp.getPositions());
		}

		// Multi-curve and multi-polygon members add nothing here, so the result is empty when
		// there are no point or multi-point members.
		return new MultiPoint(getSpatialInfo(), dpa);
	}

	/**
	 * {@inheritDoc}
	 */
	public MultiCurve getAllCurves()
	{
		// The initial capacity is the number of multi-curves; the list grows to the total number
		// of curves they contain.
		final List<Curve> curveList = new ArrayList<Curve>(m_multiCurveList.size());

		for (final MultiCurve mc : m_multiCurveList)
		{
			for (final ICurve c : mc)
			{
				// Each curve is copied, so the returned MultiCurve shares no curve objects with
				// this container.
				curveList.add((Curve) c.getCopy());
			}
		}

		return new MultiCurve(getSpatialInfo(), curveList);
	}

	/**
	 * {@inheritDoc}
	 */
	public MultiPolygon getAllPolygons()
	{
		final List<Polygon> polygonList = new ArrayList<Polygon>(m_multiPolygonList.size());

		for (final MultiPolygon mp : m_multiPolygonList)
		{
			for (final IPolygon p : mp)
			{
				// Each polygon is copied for the same reason, so later changes to the result
				// cannot reach this container's members.
				polygonList.add((Polygon) p.getCopy());
			}
		}

		return new MultiPolygon(getSpatialInfo(), polygonList);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getCount(final GeometryType gtype)
	{
		final int count;

		// Only the four member types are valid; any other type throws rather than returning 0.
		switch (gtype)
		{
			case POINT:
			{
				count = m_pointList.size();
				break;
			}
			case MULTI_POINT:
			{
				count = m_multiPointList.size();
				break;
			}
			case MULTI_CURVE:
			{
				count = m_multiCurveList.size();
				break;
			}
			case MULTI_POLYGON:
			{
				count = m_multiPolygonList.size();
				break;
			}
			default:
			{
				throw new InvalidGeometryTypeException(gtype);
			}
		}

		return count;
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<IPoint> getPointIterator()
	{
		// Wrapping the list iterator widens the element type from Point to IPoint and blocks
		// remove; the three group iterators below work the same way.
		return new _PointIterator(m_pointList.iterator());
	}

	/**
	 * Inner class implementing Iterator<IPoint>
	 */
	private static class _PointIterator implements Iterator<IPoint>
	{
		// instance member variable declarations

		private final Iterator<Point> m_iter;

		// constructors

		private _PointIterator(final Iterator<Point> iter)
		{
			m_iter = iter;
		}

		// interface Iterator methods

		/**
		 * {@inheritDoc}
		 */
		public boolean hasNext()
		{
			return m_iter.hasNext();
		}

		/**
		 * {@inheritDoc}
		 */
		public IPoint next()
		{
			return m_iter.next();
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
	public Iterator<IMultiPoint> getMultiPointIterator()
	{
		return new _MultiPointIterator(m_multiPointList.iterator());
	}

	/**
	 * Inner class implementing Iterator<IMultiPoint>
	 */
	private static class _MultiPointIterator implements Iterator<IMultiPoint>
	{
		// instance member variable declarations

		private final Iterator<MultiPoint> m_iter;

		// constructors

		private _MultiPointIterator(final Iterator<MultiPoint> iter)
		{
			m_iter = iter;
		}

		// interface Iterator methods

		/**
		 * {@inheritDoc}
		 */
		public boolean hasNext()
		{
			return m_iter.hasNext();
		}

		/**
		 * {@inheritDoc}
		 */
		public IMultiPoint next()
		{
			return m_iter.next();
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
	public Iterator<IMultiCurve> getMultiCurveIterator()
	{
		return new _MultiCurveIterator(m_multiCurveList.iterator());
	}

	/**
	 * Inner class implementing Iterator<IMultiCurve>
	 */
	private static class _MultiCurveIterator implements Iterator<IMultiCurve>
	{
		// instance member variable declarations

		private final Iterator<MultiCurve> m_iter;

		// constructors

		private _MultiCurveIterator(final Iterator<MultiCurve> iter)
		{
			m_iter = iter;
		}

		// interface Iterator methods

		/**
		 * {@inheritDoc}
		 */
		public boolean hasNext()
		{
			return m_iter.hasNext();
		}

		/**
		 * {@inheritDoc}
		 */
		public IMultiCurve next()
		{
			return m_iter.next();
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
	public Iterator<IMultiPolygon> getMultiPolygonIterator()
	{
		return new _MultiPolygonIterator(m_multiPolygonList.iterator());
	}

	/**
	 * Inner class implementing Iterator<IMultiPolygon>
	 */
	private static class _MultiPolygonIterator implements Iterator<IMultiPolygon>
	{
		// instance member variable declarations

		private final Iterator<MultiPolygon> m_iter;

		// constructors

		private _MultiPolygonIterator(final Iterator<MultiPolygon> iter)
		{
			m_iter = iter;
		}

		// interface Iterator methods

		/**
		 * {@inheritDoc}
		 */
		public boolean hasNext()
		{
			return m_iter.hasNext();
		}

		/**
		 * {@inheritDoc}
		 */
		public IMultiPolygon next()
		{
			return m_iter.next();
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
	public MultiFeatureGeometry getCopy()
	{
		// Each new list is sized to its source list, since every member yields exactly one copy.
		final List<Point> pointCopyList = new ArrayList<Point>(m_pointList.size());
		final List<MultiPoint> multiPointCopyList = new ArrayList<MultiPoint>(m_multiPointList.size());
		final List<MultiCurve> multiCurveCopyList = new ArrayList<MultiCurve>(m_multiCurveList.size());
		final List<MultiPolygon> multiPolygonCopyList = new ArrayList<MultiPolygon>(m_multiPolygonList.size());

		for (final Point p : m_pointList)
		{
			pointCopyList.add(p.getCopy());
		}

		for (final MultiPoint mp : m_multiPointList)
		{
			multiPointCopyList.add(mp.getCopy());
		}

		for (final MultiCurve mc : m_multiCurveList)
		{
			multiCurveCopyList.add(mc.getCopy());
		}

		for (final MultiPolygon mpg : m_multiPolygonList)
		{
			multiPolygonCopyList.add(mpg.getCopy());
		}

		// The fresh lists go to the five-list constructor. The envelope cache is not carried over,
		// so the copy rebuilds it on demand.
		final MultiFeatureGeometry mfg = new MultiFeatureGeometry(getSpatialInfo(), pointCopyList, multiPointCopyList, multiCurveCopyList, multiPolygonCopyList);

		// A new DirectPosition is created so the two instances do not share it;
		// setRepresentativePoint changes the cached point in place.
		if (m_representativePoint != null)	mfg.m_representativePoint = new DirectPosition(m_representativePoint);

		return mfg;
	}

	/**
	 * {@inheritDoc}
	 */
	public MultiFeatureGeometry getCopy(final CoordSys csys)
	{
		final List<Point> pointCopyList = new ArrayList<Point>(m_pointList.size());
		final List<MultiPoint> multiPointCopyList = new ArrayList<MultiPoint>(m_multiPointList.size());
		final List<MultiCurve> multiCurveCopyList = new ArrayList<MultiCurve>(m_multiCurveList.size());
		final List<MultiPolygon> multiPolygonCopyList = new ArrayList<MultiPolygon>(m_multiPolygonList.size());

		for (final Point p : m_pointList)
		{
			// Each member converts itself into csys.
			pointCopyList.add(p.getCopy(csys));
		}

		for (final MultiPoint mp : m_multiPointList)
		{
			multiPointCopyList.add(mp.getCopy(csys));
		}

		for (final MultiCurve mc : m_multiCurveList)
		{
			multiCurveCopyList.add(mc.getCopy(csys));
		}

		for (final MultiPolygon mpg : m_multiPolygonList)
		{
			multiPolygonCopyList.add(mpg.getCopy(csys));
		}

		// The new SpatialInfo keeps the Z unit and tolerance and replaces only the coordinate
		// system.
		final SpatialInfo si = new SpatialInfo(csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
		final MultiFeatureGeometry mfg = new MultiFeatureGeometry(si, pointCopyList, multiPointCopyList, multiCurveCopyList, multiPolygonCopyList);

		if (m_representativePoint != null)
		{
			// The cached point is transformed from this coordinate system into csys rather than
			// recomputed, so a point set by the caller survives the copy.
			final CoordTransform dpXform = getCoordSys().createCoordTransform(csys);
			mfg.m_representativePoint = dpXform.transform(m_representativePoint, new DirectPosition());
		}

		return mfg;
	}

	/**
	 * {@inheritDoc}
	 */
	public DirectPosition getRepresentativePoint() throws InvalidGeometryException
	{
		// The empty check comes first, so initializeRepresentativePoint is never reached for an
		// empty geometry.
		if (isEmpty())
		{
			throw new InvalidGeometryException("Cannot get representative point of an empty geometry.");
		}

		if (m_representativePoint == null)  initializeRepresentativePoint();

		// A copy is returned so callers cannot alter the cached position.
		return m_representativePoint.getCopy();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setRepresentativePoint(final DirectPosition dp) throws InvalidGeometryException, InvalidGeometryOperationException
	{
		if (isEmpty())  throw new InvalidGeometryException("Cannot set representative point of an empty geometry.");

		// The position must be contained by at least one member, as decided by contains.
		if (!contains(dp))  throw new InvalidGeometryOperationException("The direct position (" + dp + ") is not contained by this geometry.");

		if (m_representativePoint == null)
		{
			m_representativePoint = new DirectPosition(dp);
		}
		else
		{
			// An existing cached point is overwritten in place rather than replaced.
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

		// The search tries multi-polygons first, then multi-curves, then multi-points, then
		// points, so the highest-dimension group wins. For example, with one point and one
		// multi-polygon, the multi-polygon's representative point is used.
		DirectPosition dp = null;
		Iterator<IMultiPolygon> mpolyIter = getMultiPolygonIterator();

		while (mpolyIter.hasNext() && (dp == null))
		{
			final IMultiPolygon mpoly = mpolyIter.next();

			// Members are checked for emptiness because the five-list constructor can store empty
			// members, and asking an empty member for its representative point throws.
			if (!mpoly.isEmpty())  dp = mpoly.getRepresentativePoint();
		}

		Iterator<IMultiCurve> mcIter = getMultiCurveIterator();
		while (mcIter.hasNext() && (dp == null))
		{
			final IMultiCurve mc = mcIter.next();

			if (!mc.isEmpty())  dp = mc.getRepresentativePoint();
		}

		Iterator<IMultiPoint> mpIter = getMultiPointIterator();
		while (mpIter.hasNext() && (dp == null))
		{
			final IMultiPoint mp = mpIter.next();

			if (!mp.isEmpty())  dp = mp.getRepresentativePoint();
		}

		Iterator<IPoint> pIter = getPointIterator();
		while (pIter.hasNext() && (dp == null))
		{
			// A point member always supplies a position, so this loop stops at the first point.
			dp = pIter.next().getDirectPosition();
		}

		if (dp == null)  throw new InvalidGeometryException("Cannot initialize representative point, geometry contains no direct positions.");

		m_representativePoint = dp;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean zSet()
	{
		// An empty container reports false before any member is scanned.
		if (isEmpty())  return false;

		// The scan stops at the first member that has any Z value set.
		boolean bZSet = false;
		final Iterator<IFeatureGeometry> fgIter = iterator();
		while (fgIter.hasNext() && !bZSet)  bZSet = fgIter.next().zSet();

		return bZSet;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean zAllSet()
	{
		// An empty container reports false here rather than a vacuous true.
		if (isEmpty())  return false;

		// The scan stops at the first member whose Z values are not all set.
		boolean bZAllSet = true;
		final Iterator<IFeatureGeometry> fgIter = iterator();
		while (fgIter.hasNext() && bZAllSet)  bZAllSet = fgIter.next().zAllSet();

		return bZAllSet;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean mSet()
	{
		// The M checks follow the same pattern: false when empty, and the scan stops at the first
		// member with an M value.
		if (isEmpty())  return false;

		boolean bMSet = false;
		final Iterator<IFeatureGeometry> fgIter = iterator();
		while (fgIter.hasNext() && !bMSet)  bMSet = fgIter.next().mSet();

		return bMSet;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean mAllSet()
	{
		if (isEmpty())  return false;

		// The scan stops at the first member whose M values are not all set.
		boolean bMAllSet = true;
		final Iterator<IFeatureGeometry> fgIter = iterator();
		while (fgIter.hasNext() && bMAllSet)  bMAllSet = fgIter.next().mAllSet();

		return bMAllSet;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getDimension()
	{
		// The dimension is taken from the highest group present: 2 if any multi-polygon is stored,
		// else 1 if any multi-curve is stored, else 0. This counts stored members even if they are
		// empty.
		int dim = 0;

		if (getCount(GeometryType.MULTI_POLYGON) != 0)
		{
			dim = 2;
		}
		else if (getCount(GeometryType.MULTI_CURVE) != 0)
		{
			dim = 1;
		}

		return dim;
	}

	/**
	 * {@inheritDoc}
	 */
	public Envelope getEnvelope()
	{
		// The envelope is built once by extending it with each member's envelope; later calls
		// return copies of the cached envelope.
		if (m_envelope == null)
		{
			m_envelope = new Envelope(getSpatialInfo());
			final Iterator<IFeatureGeometry> fi = iterator();

			while (fi.hasNext())  m_envelope.extend(fi.next().getEnvelope());
		}

		return m_envelope.getCopy();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isEmpty()
	{
		// True both when there are no members and when every member is empty; the scan stops at
		// the first nonempty member.
		boolean bEmpty = true;
		final Iterator<IFeatureGeometry> fgIter = iterator();
		while (fgIter.hasNext() && bEmpty)  bEmpty = fgIter.next().isEmpty();

		return bEmpty;
	}

	/**
	 * {@inheritDoc}
	 */
	public GeometryType getType()
	{
		return GeometryType.MULTI_FEATURE_GEOMETRY;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean contains(final DirectPosition dp)
	{
		// True as soon as any member contains dp.
		boolean bContains = false;
		final Iterator<IFeatureGeometry> fgIter = iterator();
		while (fgIter.hasNext() && !bContains)  bContains = fgIter.next().contains(dp);

		return bContains;
	}

	/**
	 * {@inheritDoc}
	 */
	public Area getArea(final ComputationType ct)
	{
		// Area comes only from the polygons, merged into one MultiPolygon; point and curve members
		// contribute nothing.
		return getAllPolygons().getArea(ct);
	}

	/**
	 * {@inheritDoc}
	 */
	public Length getPerimeter(final ComputationType ct)
	{
		// Perimeter is likewise computed only from the polygons; curve lengths are not included.
		return getAllPolygons().getPerimeter(ct);
	}
}
