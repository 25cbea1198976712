/*
 * Builds buffer outlines around points, curves and polygon boundaries by sweeping a per-vertex
 * outline, or ball, that a subclass supplies through rawBuffer. buffer(IGeometry) routes the parts
 * of a geometry by the sign setting. Each curve segment loses repeated vertices, gets one ball per
 * vertex, and each neighbouring pair of balls is wrapped in a convex hull held as top and bottom
 * chains. merge folds each hull into a left and a right strand; when it throws SausageThrow, or
 * after 20 merges, the current piece is emitted as a polygon and new strands start from the same
 * hull. Results go to the registered output, progress to an optional monitor.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.impl.Polygon;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.geometry.operations.cartesian.Cartesian;
import com.zalberio.midev.geometry.operations.s2.util.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Subclasses supply the ball shape through rawBuffer, and parametersUpdated is called after each
 * change of width or resolution made through the setters here.
 */
abstract class ConventionalBufferWidget implements IBufferWidget {
	private static final int AVG_SAUSAGE_PIECE = 10;
	/**
	 * Resolutions at or above this value skip the perpendicular offset points in fatBall, so each
	 * ball is the raw buffer alone.
	 */
	private static final int NO_FATTEN_RESOLUTION = 24;

	/**
	 * Receives every emitted geometry; output() dereferences it without a null check, so
	 * registerOutput must run before any buffer call.
	 */
	private IBufferWidget.BufferWidgetOutput m_output = null;
	/**
	 * Optional; when null no progress is reported and buffer(IGeometry) leaves the total at 1.
	 */
	private IProgressMonitor m_monitor;

	/**
	 * Selects the mode: positive buffers points, curves and polygons; zero passes geometry through
	 * unchanged; negative buffers only polygon boundaries and flushes after each polygon.
	 */
	private int m_sign;
	/**
	 * Offset distances along x (first) and y (second); fatBall uses their absolute values, so the
	 * sign of a width has no effect there.
	 */
	private XYWidth m_width;
	private int m_resolution;
	private double m_tol;
	private boolean m_tolSet;
	// for progress monitor:
	private int m_coordsAdded;
	/**
	 * Starts at 1 and is reset to 1 when no monitor is registered; with a monitor it holds the
	 * expected number of increments of m_coordsAdded.
	 */
	private int m_totalCoords;

	public ConventionalBufferWidget() {
		m_sign = 0;
		m_tol = 0.0;
		m_tolSet = false;
		m_coordsAdded = 0;
		m_totalCoords = 1;
		m_output = null;
	}

	/**
	 * Called by setResolution, setWidth and setParameters after the fields change.
	 */
	abstract void parametersUpdated();

	/**
	 * Must return a closed ring around center, since fatBall asserts closure; fatBall merges its
	 * offset points into the ring's interior points using perpSort order.
	 */
	abstract IDirectPositionList rawBuffer(DirectPosition center);

	@Override
	public void registerOutput(BufferWidgetOutput output) {
		m_output = output;
	}

	public void registerProgressMonitor(IProgressMonitor monitor) {
		m_monitor = monitor;
	}

	double getTolerance() {
		return m_tol;
	}

	/**
	 * Returns this so calls can be chained; m_tolSet records that a value was given.
	 */
	IBufferWidget setTolerance(double tol) {
		m_tol = tol;
		m_tolSet = true;
		return this;
	}

	int getResolution() {
		return m_resolution;
	}

	public void setResolution(int resolution) {
		m_resolution = resolution;
		parametersUpdated();
	}

	XYWidth getWidth() {
		return m_width;
	}

	public void setWidth(XYWidth width) {
		m_width = width;
		parametersUpdated();
	}

	/**
	 * Sets both fields before a single parametersUpdated call, instead of the two calls that
	 * setWidth and setResolution would make.
	 */
	public void setParameters(XYWidth width, int resolution) {
		m_width = width;
		m_resolution = resolution;
		parametersUpdated();
	}

	public int getSign() {
		return m_sign;
	}

	public void setSign(int sign) {
		m_sign = sign;
	}

	public int getCoordsAdded() {
		return m_coordsAdded;
	}

	public void setCoordsAdded(int coordsAdded) {
		m_coordsAdded = coordsAdded;
	}

	public int getTotalCoords() {
		return m_totalCoords;
	}

	public void setTotalCoords(int totalCoords) {
		m_totalCoords = totalCoords;
	}

	/**
	 * Reports progress with the current counters, then forwards the geometry with its target,
	 * clean and input model flags unchanged.
	 */
	void output(IGeometry geom, boolean target, boolean clean, InputType model) {
		if (m_monitor != null) {
			m_monitor.progress(m_coordsAdded, m_totalCoords);
		}
		m_output.add(geom, target, clean, model);
	}

	/**
	 * Buffers one isolated point: a positive sign emits the raw ball as a polygon, zero emits the
	 * point itself, and a negative sign emits nothing though the counter still advances.
	 */
	void buffer(final SpatialInfo spatialInfo, DirectPosition pt) {
		++m_coordsAdded;
		if (m_sign > 0) {
			output(new Polygon(spatialInfo,
						new Ring(spatialInfo,
						 new LineString(spatialInfo, rawBuffer(pt)))), true, true, InputType.RingXOR);
		} else if (m_sign == 0) {
			output(new Point(spatialInfo, pt), true, true, InputType.RingXOR);
		}
	}

	/**
	 * True for zero and positive signs.
	 */
	@Override
	public boolean objectOutputsMixable() {
		return m_sign >= 0;
	}

	/**
	 * Only the zero sign passes points and curves through unchanged; any other sign yields
	 * polygons alone.
	 */
	@Override
	public boolean outputPolygonsOnly() {
		return m_sign != 0;
	}
	
	/**
	 * Buffers the boundary of one polygon, then emits the polygon itself so its area is part of
	 * the output. A polygon without holes passes the sign-derived enclosable flag to its exterior
	 * ring; with holes every ring is buffered as not enclosable. For positive signs the polygon is
	 * emitted only when no ring reported enclosure; otherwise it is always emitted.
	 */
	private void buffer(IPolygon poly) {
		boolean enclosed = (m_sign > 0);
		if (poly.getInteriorRingCount() == 0) {
			enclosed = buffer(poly.getExteriorRing(), enclosed);
		} else {
			enclosed = false;
			buffer(poly.getExteriorRing(), false);
			Iterator<IRing> ringIterator = poly.getInteriorRingIterator(); 
			while (ringIterator.hasNext()) {
				buffer(ringIterator.next(), false);
			}
		}
		// Counts the polygon's nodes a second time, after its ring segments counted one per
		// vertex, which matches the factor of 2 in the progress total.
		m_coordsAdded += GeometryUtilities.getNodeCount(poly);
		if (m_sign > 0) {
			if (!enclosed) {
				output(poly, true, false, InputType.RingXOR);
			}
		} else {
			output(poly, true, false, InputType.RingXOR);
		}
	}

	/**
	 * Sign zero emits the geometry unchanged with progress marked complete, 1 of 1. Otherwise,
	 * when a monitor is set, the expected total comes first: for positive signs one per point plus
	 * one per curve node, and for any sign two per polygon node, e.g. a positive buffer of two
	 * points and a five-node square polygon expects 2 + 0 + 10 = 12.
	 */
	@Override
	public void buffer(IGeometry geom) {
		if (m_sign == 0) {
			m_totalCoords = 1;
			m_coordsAdded = 1;
			output(geom, true, false, InputType.RingXOR);
			return;
		}
		m_totalCoords = 1;
		m_coordsAdded = 0;

		if (m_monitor != null) {
			m_totalCoords = 0;
			if (m_sign > 0.0) {
				m_totalCoords += S2Utilities.getAllPoints(geom).size();
				m_totalCoords += GeometryUtilities.getNodeCount(S2Utilities.getAllCurves(geom));
			}
			m_totalCoords += 2 * GeometryUtilities.getNodeCount(S2Utilities.getAllPolygons(geom));
		}

		// Points and curves are buffered only for positive signs; a negative buffer acts on
		// polygon boundaries alone.
		if (m_sign > 0) {
			IDirectPositionList pts = S2Utilities.getAllPoints(geom);
			IDirectPositionIterator ptIterator = pts.getDirectPositionIterator();
			while (ptIterator.hasNext()) {
				buffer(geom.getSpatialInfo(), ptIterator.nextDirectPosition(new DirectPosition()));
			}
			IMultiCurve allCurves = S2Utilities.getAllCurves(geom);
			for (ICurve curve : allCurves) {
				buffer(curve, false);
			}
		}
		IMultiPolygon allPolygons = S2Utilities.getAllPolygons(geom);
		int index = 0;
		for (IPolygon polygon : allPolygons) {
			buffer(polygon);
			// With a negative sign each polygon's output is flushed before the next polygon,
			// keeping their results separate.
			if (!objectOutputsMixable()) {
				m_output.flushLocal();
			}
		}
	}
	
	/**
	 * A single-segment curve passes enclosable through; with several segments each is buffered on
	 * its own as not enclosable and the curve reports no enclosure.
	 */
	private boolean buffer(ICurve curve, boolean enclosable) {
		if (curve.getCurveSegmentCount() == 1) {
			return buffer(curve.getCurveSegment(0), enclosable);   
		}
		for (ICurveSegment segment : curve) {
			buffer(segment, false);
		}
		return false;
	}
	
	/**
	 * Same rule as for curves, applied to the segments of a ring.
	 */
	private boolean buffer(IRing ring, boolean enclosable) {
		if (ring.getCurveSegmentCount() == 1) {
			return buffer(ring.getCurveSegment(0), enclosable);   
		}
		for (ICurveSegment segment : ring) {
			buffer(segment, false);
		}
		return false;
	}
	
	/**
	 * Returns the unit vector perpendicular to pt1->pt2, rotated clockwise: for (0,0)->(3,4) the
	 * raw vector (4,-3) has length 5 and becomes (0.8,-0.6). Coincident points give (0,0), which
	 * fatBall checks for before using the result.
	 */
	private static DirectPosition normalPerp(DirectPosition pt1, DirectPosition pt2) {
	  final DirectPosition out = new DirectPosition(pt2.getY() - pt1.getY(), -(pt2.getX() - pt1.getX()));
		final double len = Math.sqrt(out.getX() * out.getX() + out.getY() * out.getY());
		
		if (0 != len) {
			out.setX(out.getX() / len);
			out.setY(out.getY() / len);
		}
		return out;
	}

	/**
	 * Returns true when a comes before b in a walk around the centre row. Points with y >= centerY
	 * come first, left to right; points below come after, right to left, a clockwise walk in y-up
	 * axes. With centerY 0, (-1,2) precedes (1,2), and (1,-1) precedes (-1,-1).
	 */
	private static boolean perpSort(DirectPosition a, DirectPosition b, double centerY) {
	  if ((a.getY() >= centerY) && (b.getY() < centerY)) {
			return true;
		}
		if ((a.getY() < centerY) && (b.getY() >= centerY)) {
			return false;
		}
		if (a.getY() >= centerY) {
			return a.getX() < b.getX();
		}
		return a.getX() > b.getX();
	}

	/**
	 * Builds the outline for vertex k: the raw ball, plus, below NO_FATTEN_RESOLUTION, points
	 * offset on both sides along the unit normals of the edges to the previous and next vertex. A
	 * closed list with fewer than 3 positions is treated as open. The offsets are sorted with
	 * perpSort and merged into the ball's interior, keeping the raw ball's first and last points
	 * at the ends.
	 */
	private BallInfo fatBall(IDirectPositionList coords, int k, boolean isClosed) {
		if (isClosed) {
			if (coords.size() < 3) {
				isClosed = false;
			} else {
				S2Utilities.assertClosed(coords);
			}
		}

		final double xwidth = Math.abs(m_width.getFirst());
		final double ywidth = Math.abs(m_width.getSecond());
		final double centerY = coords.getDirectPosition(k, new DirectPosition()).getY();
		final List<DirectPosition> perps = new ArrayList<DirectPosition>();

		if (m_resolution < NO_FATTEN_RESOLUTION) {
			{
				// For a closed list the vertex before index 0 is size-2, because the last position
				// repeats the first.
				int adj = k;
				if (k > 0)
					adj = k - 1;
				else if (isClosed)
					adj = coords.size() - 2;
					
				if (adj != k) {
					final DirectPosition perpVec = normalPerp(coords.getDirectPosition(k, new DirectPosition()), coords.getDirectPosition(adj, new DirectPosition()));
					// A zero normal means the neighbour coincides with the vertex, so no offset
					// points are added for that side.
					if (perpVec.getX() != 0 || perpVec.getY() != 0) {
						// Each normal component is scaled by its own width, e.g. normal (0.8,-0.6)
						// with widths 2 and 1 gives (x+1.6, y-0.6) and (x-1.6, y+0.6).
						perps.add(new DirectPosition(	coords.getDirectPosition(k, new DirectPosition()).getX() + xwidth * perpVec.getX(),
																					coords.getDirectPosition(k, new DirectPosition()).getY() + ywidth * perpVec.getY()));
						perps.add(new DirectPosition(	coords.getDirectPosition(k, new DirectPosition()).getX() - xwidth * perpVec.getX(),
																					coords.getDirectPosition(k, new DirectPosition()).getY() - ywidth * perpVec.getY()));
					}
				}
			}
			
			{
				int adj = k;
				if (k + 1 < coords.size()) {
					adj = k + 1;
				} else if (isClosed) {
					// For the last vertex of a closed list the next one is index 1, again skipping
					// the repeated closing point.
					adj = 1;
				}
				if (adj != k) {
					final DirectPosition perpVec = normalPerp(coords.getDirectPosition(k, new DirectPosition()), coords.getDirectPosition(adj, new DirectPosition()));
					if (perpVec.getX() != 0 || perpVec.getY() != 0) {
						perps.add(new DirectPosition(	coords.getDirectPosition(k, new DirectPosition()).getX() + xwidth * perpVec.getX(),
																					coords.getDirectPosition(k, new DirectPosition()).getY() + ywidth * perpVec.getY()));
						perps.add(new DirectPosition(	coords.getDirectPosition(k, new DirectPosition()).getX() - xwidth * perpVec.getX(),
																					coords.getDirectPosition(k, new DirectPosition()).getY() - ywidth * perpVec.getY()));
					}
				}
			}
		}

		// insertion sort for a small list
	  for (int curperp = 1; curperp < perps.size(); ++curperp) {
			DirectPosition temp = perps.get(curperp);
			
			int insertPt	= curperp;
			
			// Moves left only past elements that temp strictly precedes, so elements of equal rank
			// keep their input order.
			while (insertPt > 0 && perpSort(temp, perps.get(insertPt - 1), centerY))	{   
				insertPt--; 
			}
			
			for (int k2 = curperp; k2 > insertPt; k2--) {
				perps.set(k2, perps.get(k2 - 1));
			}

			perps.set(insertPt, temp);
		}

		// With no offset points, because of high resolution or coincident neighbours, the raw ball
		// is returned unchanged.
		final IDirectPositionList rawBall	= rawBuffer(coords.getDirectPosition(k, new DirectPosition()));
		if (perps.size() == 0) {
			return new BallInfo(coords.getDirectPosition(k, new DirectPosition()), rawBall);
		}

		IDirectPositionList ball = new DirectPositionArray(rawBall.size() + perps.size());
		final int rb_end	= rawBall.size() - 1;
		// The first raw point stays first; offsets are merged with raw points 1..size-2 by
		// perpSort, then leftover offsets and the remaining raw points, including the closing one,
		// are appended, so the ring stays closed.
		ball.add(rawBall.getDirectPosition(0, new DirectPosition()));
		int rb	= 1;
		int p	= 0;
		while (p < perps.size() && rb < rb_end) {
			if (perpSort(perps.get(p), rawBall.getDirectPosition(rb, new DirectPosition()), centerY))	{
				ball.add(perps.get(p));
				p++;
			} else {
				ball.add(rawBall.getDirectPosition(rb, new DirectPosition()));
				rb++;
      }
		}

		while (p < perps.size()) {
			ball.add(perps.get(p));
			p++;
		}

		while (rb < rawBall.size()) {
			ball.add(rawBall.getDirectPosition(rb, new DirectPosition()));
			rb++;
		}

		// Checks the raw ball; the merged list shares its first and last points.
		S2Utilities.assertClosed(rawBall);
		return new BallInfo(coords.getDirectPosition(k, new DirectPosition()), ball);
	}//fatBall

	/**
	 * Starts a new pair of strands from a hull given as top and bottom chains; the left strand
	 * must be empty. The left strand runs clockwise from the vertex of least projection on dir,
	 * the right one counterclockwise from that vertex's neighbour, and both end with the vertex of
	 * greatest projection.
	 */
	private static void pushConvexHull(Pair<Strand, Strand> strands, IDirectPositionList top, IDirectPositionList bottom, DirectPosition dir) {
		Assert.assertCondition(strands.getLeft().size() == 0);
		if (top.size() + bottom.size() == 0) {
			return;
		}
		ConvexHullWrapper ch	= new ConvexHullWrapper(top, bottom);

		int index = 0;
		double minDot = 0.0;
		int minDotIndex = index;
		double maxDot = 0.0;
		int maxDotIndex = index;
		// One clockwise lap from index 0 finds both extremes; the first visit seeds them because
		// index equals both stored indices.
		do {
			double dot	= Cartesian.dotProduct(ch.get(index), dir);
			if (index == minDotIndex || dot < minDot) {
				minDot = dot;
				minDotIndex = index;
			}
			if (index == maxDotIndex || dot > maxDot) {
				maxDot = dot;
				maxDotIndex = index;
			}
			index = ch.next(index, Cartesian.Turn.CW);
		} while (index != 0);

		index = minDotIndex;
		while (index != maxDotIndex) {
			strands.getLeft().push(ch.get(index));
			index = ch.next(index, Cartesian.Turn.CW);
		}
		strands.getLeft().push(ch.get(maxDotIndex));

		index = ch.next(minDotIndex, Cartesian.Turn.CCW);
		while (index != maxDotIndex) {
			strands.getRight().push(ch.get(index));
			index = ch.next(index, Cartesian.Turn.CCW);
		}
		strands.getRight().push(ch.get(maxDotIndex));
	}// pushConvexHull

	/**
	 * Extends the strands with the next hull. Each strand is shortened to where it leaves the
	 * hull, the hull is checked to turn counterclockwise from the line joining the two exit
	 * points, the inside points are removed, and hull vertices are appended: the left strand
	 * clockwise from its exit edge to the vertex of greatest projection on dir, the right strand
	 * counterclockwise from its exit edge back to it. When backtracking, an exact vertex hit also
	 * throws.
	 */
	private static void merge(Pair<Strand, Strand> strands, IDirectPositionList top, IDirectPositionList bottom, DirectPosition dir, boolean backtracking) {
		if (strands.getLeft().size() == 0) {
			pushConvexHull(strands, top, bottom, dir);
			return;
		}

		// do the shorten, or throw on failure
		final ShortenResult firstResult	= shorten(strands.getLeft(), top, bottom);
		if (backtracking	&& firstResult.m_type == eStatus.EXACT) {
			throw new SausageThrow(SausageThrow.Value.BACKTRACK);
		}
		final ShortenResult secondResult = shorten(strands.getRight(), top, bottom);
		if (backtracking	&& secondResult.m_type == eStatus.EXACT) {
			throw new SausageThrow(SausageThrow.Value.BACKTRACK);
		}

		// force the remaining edge to be positive end,
		//   which is easier to traverse next
		if (firstResult.m_edge2 < 0) {
			int temp = firstResult.m_edge2;
			firstResult.m_edge2 = firstResult.m_edge1;
			firstResult.m_edge1 = temp;
		}
		if (secondResult.m_edge2 < 0) {
			int temp = secondResult.m_edge2;
			secondResult.m_edge2 = secondResult.m_edge1;
			secondResult.m_edge1 = temp;
		}

		final ConvexHullWrapper ch = new ConvexHullWrapper(top, bottom);
		// normalize maps the bottom chain's last index to the top chain's last index, treating
		// them as one vertex.
		firstResult.m_edge1 = ch.normalize(firstResult.m_edge1);
		firstResult.m_edge2 = ch.normalize(firstResult.m_edge2);
		secondResult.m_edge1 = ch.normalize(secondResult.m_edge1);
		secondResult.m_edge2 = ch.normalize(secondResult.m_edge2);

		DirectPosition leftStrand = null;
		if (firstResult.m_type == eStatus.EXACT) {
			leftStrand	= ch.get(firstResult.m_edge2);
		} else {
			leftStrand = firstResult.m_intersection;
		}

		DirectPosition rightStrand = null;
		if (secondResult.m_type == eStatus.EXACT) {
			rightStrand	= ch.get(secondResult.m_edge2);
		} else {
			rightStrand = secondResult.m_intersection;
		}

		// Walks clockwise from the left exit edge, at most once around the hull, for the first
		// vertex off the line leftStrand->rightStrand; collinear vertices are skipped, and a
		// clockwise turn throws.
		int index = firstResult.m_edge2;
		ch.get(index);
		int count	= top.size() + bottom.size();
		boolean found	= false;
		while (!found	&& count > 0)	{
			count--;
			index = ch.next(index, Cartesian.Turn.CW);
			final DirectPosition next	= ch.get(index);
			switch (Cartesian.turn(leftStrand, rightStrand, next)) {
			case CW:
				throw new SausageThrow(SausageThrow.Value.HULL_WRONG_WAY);
			case CCW:
				found	= true;
			default:
			}
		}

		// make sure it's oriented properly!
		if (!found) {
			throw new SausageThrow(SausageThrow.Value.CANT_ORIENT_HULL);
		}
	
		// Every SausageThrow above comes before this point, so a failed merge leaves the strands
		// unchanged for the caller to emit.
		while (firstResult.m_numDrop > 0) {
			strands.getLeft().pop_back();
			--firstResult.m_numDrop;
		}
		while (secondResult.m_numDrop > 0) {
			strands.getRight().pop_back();
			--secondResult.m_numDrop;
		}
		
		double maxDot = 0.0;
		index	= firstResult.m_edge2;
		int maxDotIndex = index;
		// count ends as 1 plus the vertices visited from the left exit edge up to, not including,
		// the right exit edge, while the loop finds the vertex of greatest projection on dir.
		count	= 1;
		do {
			++count;
			final double dot	= Cartesian.dotProduct(ch.get(index), dir);
			if (index == maxDotIndex || dot > maxDot) {
				maxDot = dot;
				maxDotIndex = index;
			}
			index = ch.next(index, Cartesian.Turn.CW);
		} while (index != secondResult.m_edge1);

		// first: push the left leading strand
		final int lastIndex = index;
		if (firstResult.m_type == eStatus.OUT) {
			// add the initial intersection if necessary to the left strand
			strands.getLeft().push(firstResult.m_intersection);
		}
		// Each left push uses up one count; whatever remains belongs to the right strand.
		for (index = firstResult.m_edge2; index != maxDotIndex; index = ch.next(index, Cartesian.Turn.CW)) {
			Assert.assertCondition(count > 0);
			--count;
			strands.getLeft().push(ch.get(index));
		}
		strands.getLeft().push(ch.get(maxDotIndex));

		// right -- they go to the right strand in reverse order!
		if (secondResult.m_type == eStatus.OUT) {
			// add the initial intersection if necessary to the right strand
			strands.getRight().push(secondResult.m_intersection);
		}
		// Stepping counterclockwise from the right exit edge, the remaining count ends exactly at
		// maxDotIndex: with 5 vertices visited and the maximum third, count is 6, the left strand
		// takes 2 and the right strand 4, the exit edge plus three back to the maximum.
		index = lastIndex;
		while (count > 0) {
			--count;
			strands.getRight().push(ch.get(index));
			index = ch.next(index, Cartesian.Turn.CCW);
		}
		// Checks that the right strand's element 0 is the extreme vertex.
		Assert.assertCondition(strands.getRight().get(0).equals(ch.get(maxDotIndex)));

		return;
	}//merge


	/**
	 * Finds where a strand leaves a hull whose chains share their first or last point. Points are
	 * tested from index 0: one on a hull vertex is EXACT, one between the chains is IN, and the
	 * first outside one stops the scan. The segment from the last inside point to that point is
	 * intersected with top, then bottom edges; the first hit gives an OUT result. With no hit, an
	 * EXACT previous point gives an EXACT result at that vertex; otherwise it throws.
	 */
	private static ShortenResult shorten(Strand strand, IDirectPositionList top, IDirectPositionList bottom) {
		final int tsize = top.size();
		final int bsize = bottom.size();

		Assert.assertCondition(top.getDirectPosition(0, new DirectPosition()).equalsXY(bottom.getDirectPosition(0, new DirectPosition()))
						 || top.getDirectPosition(tsize - 1, new DirectPosition()).equalsXY(bottom.getDirectPosition(bsize - 1, new DirectPosition())));

	// this really does get a "sampled midpoint search".  As long as the strands turn in
	//  the same direction, this is perfect;  otherwise it's an optimization
		int curStrand	= 0;
		DirectPosition curStrandPt = strand.get(curStrand);
		eStatus curStrandStatus	= eStatus.NOINFO;
		int curStrandMatch = 0;

		// remember the results of the last strand we were tested against,
		//   so we can detect when we've crossed an edge and which edge to stay away from
		eStatus prevStrandStatus = eStatus.NOINFO;
		int prevStrandMatch = 0;

		// Searches start mid-chain and then move by x, so strand points that advance steadily in x
		// need only short steps.
		int tPt	= tsize / 2;
		int bPt	= bsize / 2;
		boolean done = false;

		while (!done) {
			// Bring tPt and bPt to the segments above and below the current
			//   vertex in the corresponding hull.
			while (tPt > 0 &&	top.getDirectPosition(tPt, new DirectPosition()).getX() > curStrandPt.getX()) { tPt--; }
			// Picks the edge tPt..tPt+1 whose x-range holds the point, clamped to the first and
			// last edges of the chain.
			while (tPt + 2 < tsize &&	top.getDirectPosition(tPt + 1, new DirectPosition()).getX() <= curStrandPt.getX()) { tPt++; }
			while (bPt > 0 &&	bottom.getDirectPosition(bPt, new DirectPosition()).getX() > curStrandPt.getX()) { bPt--; }
			while (bPt + 2 < bsize && bottom.getDirectPosition(bPt + 1, new DirectPosition()).getX() <= curStrandPt.getX()) { bPt++; }

			// See if we passed the test
			if (curStrandPt.equalsXY(top.getDirectPosition(tPt, new DirectPosition()))) {
				curStrandStatus = eStatus.EXACT;
				curStrandMatch = tPt;
			} else if (curStrandPt.equalsXY(bottom.getDirectPosition(bPt, new DirectPosition()))) {
				curStrandStatus = eStatus.EXACT;
				curStrandMatch = -bPt;
			} else if (Cartesian.turn(top.getDirectPosition(tPt, new DirectPosition()),    curStrandPt, top.getDirectPosition(tPt + 1, new DirectPosition()))	!= Cartesian.Turn.CW
						 && Cartesian.turn(bottom.getDirectPosition(bPt, new DirectPosition()), curStrandPt, bottom.getDirectPosition(bPt + 1, new DirectPosition())) != Cartesian.Turn.CCW) {
				curStrandStatus = eStatus.IN;
			} else {
				curStrandStatus = eStatus.OUT;
				done	= true;
			}

			// Update strand information
			if (!done) {
				curStrand++;
				// A strand lying wholly inside or on the hull throws here, so a strand must end
				// outside the hull.
				if (curStrand >= strand.size()) {
					throw new SausageThrow(SausageThrow.Value.STRAND_EXHAUSTED);
				}
				curStrandPt = strand.get(curStrand);
				prevStrandStatus = curStrandStatus;
				prevStrandMatch = curStrandMatch;
				curStrandStatus	= eStatus.NOINFO;
			}
		} // while

		// OK, now curStrand is the first strand which is outside of the ball
		//   and prevStrand is the previous strand, which gives us our
		//   bearings with respect to which edge to stay from.
		if (curStrandStatus != eStatus.OUT) {
			throw new SausageThrow(SausageThrow.Value.STRAND_NEVER_OUT);
		}
		// A strand whose very first point is outside throws, since no inside point precedes it to
		// give the crossing segment.
		if (prevStrandStatus == eStatus.OUT || prevStrandStatus == eStatus.NOINFO) {
			throw new SausageThrow(SausageThrow.Value.UNCLEAN_TRANSITION);
		}

		final ShortenResult result	= new ShortenResult();
		if (prevStrandStatus != eStatus.EXACT) {
			// Only an EXACT previous point marks hull edges to skip; MAX_VALUE matches no index on
			// either chain.
			prevStrandMatch = Integer.MAX_VALUE;
		}
		// numDrop counts the strand points before the first outside one, e.g. IN, EXACT, OUT gives
		// 2.
		result.m_numDrop	= curStrand;
		result.m_type	= eStatus.OUT;
		Assert.assertCondition(curStrand > 0);
		final DirectPosition lastDropped = strand.get(curStrand - 1);

		// The crossing segment's bounding box limits which hull edges are tried.
		final double minx	= Math.min(curStrandPt.getX(), lastDropped.getX());
		final double maxx	= Math.max(curStrandPt.getX(), lastDropped.getX());
		final double miny	= Math.min(curStrandPt.getY(), lastDropped.getY());
		final double maxy	= Math.max(curStrandPt.getY(), lastDropped.getY());

		// Bring tPt and bPt back to the segments above and below the current
		//   vertex in the corresponding hull.
		while (tPt > 0
					 && top.getDirectPosition(tPt, new DirectPosition()).getX() >= minx) {
			--tPt;
		}

		// Scans rightward while edges start within the box; edges wholly above or below it are
		// skipped, as are edges touching the previous exact vertex, because the segment starts
		// there and would meet them at that point.
		while (tPt + 1 < tsize	&& top.getDirectPosition(tPt, new DirectPosition()).getX() <= maxx) {
			// Skip segments which can't intersect
			if ((top.getDirectPosition(tPt, new DirectPosition()).getY() < miny && top.getDirectPosition(tPt + 1, new DirectPosition()).getY() < miny)
					|| (top.getDirectPosition(tPt, new DirectPosition()).getY() > maxy && top.getDirectPosition(tPt + 1, new DirectPosition()).getY() > maxy)
					|| (tPt == prevStrandMatch || tPt + 1 == prevStrandMatch)) {
				++tPt;
			} else {
				// potential intersection -- attempt the math!
				final Cartesian.IntersectResult intResult = new Cartesian.IntersectResult();
				Cartesian.intersect(curStrandPt, lastDropped,
															  curStrandPt, lastDropped,            
															  top.getDirectPosition(tPt, new DirectPosition()),     top.getDirectPosition(tPt + 1, new DirectPosition()), 
															  top.getDirectPosition(tPt, new DirectPosition()), top.getDirectPosition(tPt + 1, new DirectPosition()),  0.0,
															  intResult);
				
				if (intResult.intersects()) {
					result.m_intersection	= intResult.getIntersectionPoint();
					result.m_edge1	= tPt;
					result.m_edge2	= tPt + 1;
					return result;
				}
				++tPt;
			}
		}

		// Similar for the bottom
		while (bPt > 0 && bottom.getDirectPosition(bPt, new DirectPosition()).getX() >= minx) {
			--bPt;
		}

		while (bPt + 1 < bsize	&& bottom.getDirectPosition(bPt, new DirectPosition()).getX() <= maxx) 	{
			// Skip segments which can't intersect
			if ((bottom.getDirectPosition(bPt, new DirectPosition()).getY() < miny && bottom.getDirectPosition(bPt + 1, new DirectPosition()).getY() < miny)
					|| (bottom.getDirectPosition(bPt, new DirectPosition()).getY() > maxy && bottom.getDirectPosition(bPt + 1, new DirectPosition()).getY() > maxy)
					|| (-bPt == prevStrandMatch || -(bPt + 1) == prevStrandMatch)) {
				++bPt;
			} else {
				// potential intersection -- attempt the math!
				final Cartesian.IntersectResult intResult = new Cartesian.IntersectResult();
				Cartesian.intersect(curStrandPt, lastDropped,				 
															  curStrandPt, lastDropped,					 
															  bottom.getDirectPosition(bPt, new DirectPosition()),     bottom.getDirectPosition(bPt + 1, new DirectPosition()), 
															  bottom.getDirectPosition(bPt, new DirectPosition()), bottom.getDirectPosition(bPt + 1, new DirectPosition()),  0.0,
															  intResult);
				if (intResult.intersects()) {
					result.m_intersection	= intResult.getIntersectionPoint();
					// Bottom edges are reported with negated indices, e.g. bPt 3 gives edges -3
					// and -4.
					result.m_edge1	= -bPt;
					result.m_edge2	= -(bPt + 1);
					return result;
				}
				++bPt;
			}
		}

		// OK, look for an inclusive hit
		if (prevStrandStatus == eStatus.EXACT) {
			result.m_numDrop	= curStrand;
			result.m_type = eStatus.EXACT;
			result.m_edge2 = prevStrandMatch;
			result.m_edge1 = prevStrandMatch;
			return result;
		}

		throw new SausageThrow(SausageThrow.Value.NO_INTERSECTION);
	}// shorten(...)

	/**
	 * Merges two ball outlines into one list sorted by ascending x. Each ball is read as a
	 * sequence whose smallest remaining x sits at one of its two open ends, so each step takes the
	 * smaller end of each ball and then the smaller of the two; ties go to the end index within a
	 * ball and to ballB between balls. For ball xs [2,3,1]: 1 is taken, then 2, then 3.
	 */
	private IDirectPositionList flatSortBalls(IDirectPositionList ballA, IDirectPositionList ballB) {
		final IDirectPositionList result = new DirectPositionArray(ballA.size() + ballB.size());
		int startA = 0;
		int endA = ballA.size() - 1;
		int startB = 0;
		int endB = ballB.size() - 1;

		// if either list is empty, this does nothing!
		if (ballA.size() > 0 && ballB.size() > 0) {
			// messy, but:
			// (1) ballA and ballB are both convex
			// (2) ballA anchors its first point, then runs either clockwise or counterclockwise
			// (3) the same for ballB
			// so we take two fingers and walk through concurrently, and self-emptying.
			while (startA <= endA && startB <= endB) {
				final int indexA = (ballA.getDirectPosition(startA, new DirectPosition()).getX() < ballA.getDirectPosition(endA, new DirectPosition()).getX()) ? startA : endA;
				final int indexB = (ballB.getDirectPosition(startB, new DirectPosition()).getX() < ballB.getDirectPosition(endB, new DirectPosition()).getX()) ? startB : endB;

				if (ballA.getDirectPosition(indexA, new DirectPosition()).getX() < ballB.getDirectPosition(indexB, new DirectPosition()).getX()) {
					result.add(ballA.getDirectPosition(indexA, new DirectPosition()));
					if (indexA == startA) startA++; else endA--;
				} else {
					result.add(ballB.getDirectPosition(indexB, new DirectPosition()));
					if (indexB == startB) startB++; else endB--;
				}

			}
		}

		// after the smaller list is empty, the bigger list comes out in order...
		// there's only one list.  (or no lists!)
		if (ballA.size() > 0) {
			while (startA <= endA) {
				if (ballA.getDirectPosition(startA, new DirectPosition()).getX() < ballA.getDirectPosition(endA, new DirectPosition()).getX()) {
					result.add(ballA.getDirectPosition(startA, new DirectPosition()));
					startA++;
				} else {
					result.add(ballA.getDirectPosition(endA, new DirectPosition()));
					endA--;
				}
			}
		}

		if (ballB.size() > 0) {
			while (startB <= endB) {
				if (ballB.getDirectPosition(startB, new DirectPosition()).getX() < ballB.getDirectPosition(endB, new DirectPosition()).getX()) {
					result.add(ballB.getDirectPosition(startB, new DirectPosition()));
					startB++;
					} else {
					result.add(ballB.getDirectPosition(endB, new DirectPosition()));
					endB--;
				}
			}
		}

		return result;
	}//flatSortBalls


	/**
	 * Buffers one curve segment. Repeated neighbouring points are removed first, and a single
	 * remaining point is emitted as one raw ball. Otherwise one ball per vertex is built and each
	 * neighbouring pair's hull is merged into the strands, cutting a new piece when merge throws
	 * or after 20 merges; pieces are emitted with the Orientable model, marked as target unless
	 * the sign is negative.
	 */
	boolean buffer(ICurveSegment seg, boolean enclosable) {
		final boolean isClosed	= seg.isClosed();
		if (!isClosed) {
			enclosable = false;
		}

		boolean noEnclosure	= false;
		
		final IDirectPositionList coords = new DirectPositionArray(seg.getControlPoints());

		int n = coords.size();

		// clean the LineString -- no duplicate points among the first n
		{
			// Compacts in place: out is the next write slot and advances only when the copied
			// point differs from the last kept one, e.g. A,A,B,B,C becomes A,B,C with n equal to
			// 3.
			DirectPosition lastCoord = coords.getDirectPosition(0, new DirectPosition());

			int out	= 1;
			for (int in = 1; in < n; ++in) {
				if (in != out) {
					coords.set(out, coords.getDirectPosition(in, new DirectPosition()));
				}
				if (!lastCoord.equalsXY(coords.getDirectPosition(in, new DirectPosition()))) {
					++out;
					lastCoord	= coords.getDirectPosition(in, new DirectPosition());
				}
			}
			n = out;
		}
		
		// n is 1 when every point coincides; such a segment is emitted like an isolated point.
		if (n == 1)	{
			// just one point -- buffer it.
			output(new Polygon(seg.getSpatialInfo(),
										 new Ring(seg.getSpatialInfo(),
										 new LineString(seg.getSpatialInfo(),
																			rawBuffer(coords.getDirectPosition(0, new DirectPosition()))))),
						 m_sign >= 0, true, InputType.RingXOR);
			return noEnclosure;
		}

		// One count here and one per later vertex, n in all, matching the per-node share of the
		// progress total.
		++m_coordsAdded;

		Pair<Strand, Strand> strands = Strand.newPair();

		BallInfo prevBall	= fatBall(coords, 0, isClosed);
		DirectPosition prevPt	= new DirectPosition(coords.getDirectPosition(0, new DirectPosition()));
		// A zero previous direction makes the first backtracking test false.
		DirectPosition prevDir = new DirectPosition(0, 0);

		int sausageCount	= 0;

		for (int cur = 1; cur < n; cur++) {
			++m_coordsAdded;
			final BallInfo curBall	= fatBall(coords, cur, isClosed);

			IDirectPositionList top = new DirectPositionArray();
			IDirectPositionList bottom = new DirectPositionArray();
			// The hull of the two neighbouring balls encloses both, and is returned as top and
			// bottom chains.
			ConvexHull.compute(flatSortBalls(prevBall.m_ball, curBall.m_ball), top, bottom);

			final DirectPosition curPt = coords.getDirectPosition(cur, new DirectPosition());
			final DirectPosition dir = new DirectPosition(curPt.getX() - prevPt.getX(), curPt.getY() - prevPt.getY());

			boolean outputStrand	= false;
			// Pieces are cut after 20 merges even without a failure.
			if (sausageCount >= 20) {
				outputStrand = true;
			} else {
				try {
					// Backtracking means the new direction makes an obtuse angle with the previous
					// one, e.g. (1,0) then (-1,1) gives dot -1.
					final boolean backtracking = Cartesian.dotProduct(dir, prevDir) < 0.0;
					merge(strands, top, bottom, dir, backtracking);
					++sausageCount;
				} catch (SausageThrow oops) {
					outputStrand = true;
				}
			}
	
			// The emitted strands hold the last good state; the new strands restart from the
			// current hull, which contains prevBall, so adjacent pieces overlap there instead of
			// leaving a gap.
			if (outputStrand)	{
				// squirt out the current strands
				output(new Polygon(seg.getSpatialInfo(),
											new Ring(seg.getSpatialInfo(),
											new LineString(seg.getSpatialInfo(), strands.getLeft().asCoordList(0.0)))),
										m_sign >= 0, false, InputType.Orientable);
					
				strands = Strand.newPair();
				
				// and start new ones
				merge(strands, top, bottom, dir, false);
				sausageCount = 1;
				// Resetting prevDir keeps the first merge after a cut from counting as
				// backtracking.
				prevDir = new DirectPosition(0, 0);
			} else {
				prevDir	= dir;
			}
		
			prevPt = curPt;
			prevBall = curBall;
		}
	
		// Flush remaining data
		{
			// The last piece is emitted in every case, even when it holds a single hull.
			output(new Polygon(seg.getSpatialInfo(),
											new Ring(seg.getSpatialInfo(),
												new LineString(seg.getSpatialInfo(), strands.getLeft().asCoordList(0.0)))), 
								 m_sign >= 0, false, InputType.Orientable);
		}
		return noEnclosure;
	}


	/**
	 * Pairs a vertex with its outline; next steps an index through the outline cyclically, e.g.
	 * for 5 positions next(4, 1) is 0 and next(0, -1) is 4.
	 */
	final static private class BallInfo {

		private IDirectPositionList m_ball;
		private DirectPosition m_centre;

		private BallInfo(DirectPosition centre, IDirectPositionList ball) {
			m_centre = centre;
			m_ball = ball;
		}

		int next(int cur, int dir) {
			if (dir < 0 && cur == 0) {
				return m_ball.size() - 1;
			}
			if (dir > 0 && cur == m_ball.size() - 1) {
				return 0;
			}
			return cur + dir;
		}
	};

	/**
	 * Offset distances for the two axes; fatBall uses first for x and second for y.
	 */
	public static class XYWidth {
		private final double first;
		private final double second;

		public XYWidth(double first, double second) {
			this.first = first;
		  this.second = second;
		}

		public double getFirst() {
		  return first;
		}

		public double getSecond() {
		  return second;
		}
	}

// sausage cuts are driven by two factors: degenerate intersections of strand and hull
//   or when the piece gets too big.

	private static class ShortenResult {
		/**
		 * Number of strand points inside the hull, which merge removes with pop_back.
		 */
		int m_numDrop	= 0;
		/**
		 * OUT when the strand crosses a hull edge, EXACT when it leaves from a hull vertex.
		 */
		eStatus m_type	= eStatus.NOINFO;
		/**
		 * Hull indices of the crossed edge, negative for the bottom chain; for EXACT both name the
		 * vertex.
		 */
		int m_edge1	= 0;
		int m_edge2	= 0;

		// only used for OUT
		DirectPosition m_intersection	= null;
	};

	/**
	 * Carries the reason a shorten or merge step failed; buffer(ICurveSegment) catches it to cut
	 * the current piece.
	 */
	private static class SausageThrow extends RuntimeException {

		private final Value m_value;

		enum Value {
			STRAND_EXHAUSTED,
			STRAND_NEVER_OUT,
			UNCLEAN_TRANSITION,
			NO_INTERSECTION,
			CANT_ORIENT_HULL,
			HULL_WRONG_WAY,
			EXACT_SHOULD_BE_IN,
			BACKTRACK,
			size,
		};

		private SausageThrow(Value v) {
			m_value = v;
		}

		private Value getValue() {
			return m_value;
		}
	}

	/**
	 * Walks the top and bottom chains as one loop: index i >= 0 is top[i], index -i is bottom[i].
	 * Clockwise runs through top from 0 to its end, then bottom from bsize-2 down to 1, then back
	 * to 0; e.g. tsize 4, bsize 3 gives 0,1,2,3,-1,0. The bottom's first and last positions are
	 * never produced by next.
	 */
	private static class ConvexHullWrapper {
		private final IDirectPositionList m_top;
		private final int m_tsize;
		private final IDirectPositionList m_bottom;
		private final int m_bsize;

		private ConvexHullWrapper(IDirectPositionList top, IDirectPositionList bottom) {
			m_top = top;
			m_tsize = top.size();
			m_bottom = bottom;
			m_bsize = bottom.size();
		}

		DirectPosition get(int index) {
			if (index >= 0) {
				return m_top.getDirectPosition(index, new DirectPosition());
			} else {
				return m_bottom.getDirectPosition(-index,  new DirectPosition());
			}
		}

		int normalize(int index) {
			if (index == -(m_bsize - 1)) {
				return m_tsize - 1;
			} else {
				return index;
			}
		}

		/**
		 * Counterclockwise is the reverse walk, with the bottom's last index replaced by tsize-1;
		 * any other turn value throws.
		 */
		int next(int index, Cartesian.Turn dir) {
			int result = index;
			if (dir == Cartesian.Turn.CW) {
				++result;
				if (result >= m_tsize) {
					result = -(m_bsize - 2);
				}
			} else if (dir == Cartesian.Turn.CCW) {
				--result;
				if (result <= -(m_bsize - 1)) {
					result = m_tsize - 1;
				}
			} else {
				throw new IllegalStateException();
			}
			return result;
		}
	}

// hull indices >= 0 refer to the top chain, negative ones to the bottom chain
	private enum eStatus {NOINFO, IN, OUT, EXACT }
};
