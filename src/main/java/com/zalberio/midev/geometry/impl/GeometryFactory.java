package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryTypeException;
import com.zalberio.midev.geometry.MValue;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.UnsupportedGeometryOperationException;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Creates geometries in the coordinate system of this factory's SpatialInfo.
 * Geometries passed in as prototypes are copied and transformed into that
 * coordinate system.
 */
public final class GeometryFactory
{
   /**
    * Every geometry made by this factory gets this SpatialInfo, and it is the target coord sys of
    * every transform below.
    */
   private final SpatialInfo m_spatialInfo;

   public GeometryFactory(SpatialInfo si)
   {
      // si must not be null. Every geometry this factory makes shares this one SpatialInfo.
      ArgumentValidator.assertNotNullReference("si", si);
      m_spatialInfo = si;
   }

   /**
    * @return the spatial info object associated with this factory
    */
   public SpatialInfo getSpatialInfo()
   {
      return m_spatialInfo;
   }

   /**
    * @return the coord sys associated with this factory
    */
   public CoordSys getCoordSys()
   {
      // The coord sys is read from the SpatialInfo on every call rather than stored separately.
      return m_spatialInfo.getCoordSys();
   }

   /**
    * Use this method to determine whether the geometries created by this factory
    * are transient.
    *
    * @return Returns true if the objects are transient
    */
   public boolean isTransient()
   {
      // This always returns false, so geometries from this factory are never transient.
      return false;
   }

   /**
    * Creates a new Point with the specified coordinates in the factory's coordinate system.
    *
    * @param x the x ordinate
    * @param y the y ordinate
    * @return a new Point object
    */
   public Point newPoint(double x, double y)
   {
      return new Point(m_spatialInfo, new DirectPosition(x, y));
   }

   /**
    * Creates a new Point with the specified coordinates in the factory's coordinate system.
    *
    * @param x the x ordinate
    * @param y the y ordinate
    * @param z the z ordinate
    * @return a Point object with the specified coordinates
    */
   public Point newPoint(double x, double y, double z)
   {
      return new Point(m_spatialInfo, new DirectPosition(x, y, z));
   }

   /**
    * Creates a new Point with the specified coordinates in the factory's coordinate system.
    *
    * @param x the x ordinate
    * @param y the y ordinate
    * @param m the M value
    * @return a Point object with the specified coordinates
    */
   public Point newPoint(double x, double y, MValue m)
   {
      return new Point(m_spatialInfo, new DirectPosition(x, y, m));
   }

   /**
    * Creates a new Point with the specified coordinates in the factory's coordinate system.
    *
    * @param x the x ordinate
    * @param y the y ordinate
    * @param z the z ordinate
    * @param m the M value
    * @return a Point object with the specified coordinates
    */
   public Point newPoint(double x, double y, double z, MValue m)
   {
      return new Point(m_spatialInfo, new DirectPosition(x, y, z, m));
   }

   /**
    * Convenience method to create a Point with the coordinates of the specified DirectPosition object.
    * Use this method when you want a generic DirectPosition object to look like a Point object.
    * <p>
    * <b>Note:</b> The coordinates of the specified DirectPosition are taken as they are, in the
    * coordinate system of this factory.
    *
    * @param dp the DirectPosition object from which to create a Point object
    * @return a Point object based on the specified DirectPosition object
    */
   public Point newPoint(DirectPosition dp)
   {
      // We need to create a copy because the DirectPosition could be mutable.
      return new Point(m_spatialInfo, new DirectPosition(dp));
   }

   /**
    * Creates a new Point from the specified point argument.
    *
    * @param pt the point used to initialize this new point
    * @return a new Point object
    */
   public Point newPoint(IPoint pt)
   {
      // Transform the coordinates of the specified point into this factory's coordinate system.
      DirectPosition dp = pt.getDirectPosition();
      DirectPositionTransform dpXform = new DirectPositionTransform(pt.getSpatialInfo(), m_spatialInfo);
      // dp is both the source and the destination of the transform.
      dp = dpXform.transform(dp, dp);

      return new Point(m_spatialInfo, dp);
   }

   /**
    * Creates a new LineString based on the specified list of DirectPositions.
    *
    * @param dpl An IDirectPositionList which defines a series
    *            of DirectPositions. Assume that adjacent DirectPositions are linked by curves.
    * @return a new LineString Object based on the specified List of DirectPositions
    * @throws InvalidGeometryException Thrown if <code>dpl</code> is empty
    */
   public LineString newLineString(IDirectPositionList dpl) throws InvalidGeometryException
   {
      // An empty list has no position to double below, so it is rejected before any copy is made.
      if (dpl.isEmpty()) throw new InvalidGeometryException("Invalid empty IDirectPositionList");
      // copy the positions into a new array.
      DirectPositionArray dpa = new DirectPositionArray(dpl);

      // A LineString needs two control points, so a single position is duplicated.
      if (dpa.size() == 1) {
         // Position 0 is appended again, so [(3, 4)] becomes [(3, 4), (3, 4)].
         DirectPosition dp = dpa.getDirectPosition(0, new DirectPosition());
         dpa.add(dp);
      }
      return new LineString(m_spatialInfo, dpa);
   }

   /**
    * Creates a new LineString which is equivalent to the specified lineString in the
    * coordinate system of this factory.
    *
    * @param ls the LineString from which to create a new LineString
    * @return a new LineString object equivalent to the specified LineString
    */
   public LineString newLineString(ILineString ls)
   {
      // Unlike the list overload, this method does not check for emptiness and does not double a
      // one-point control list.
      DirectPositionArray dpa = new DirectPositionArray(ls.getControlPoints());
      DirectPositionTransform dpXform = new DirectPositionTransform(ls.getSpatialInfo(), m_spatialInfo);
      dpa.change(dpXform);

      return new LineString(m_spatialInfo, dpa);
   }

   /**
    * Creates a simple Curve object containing one single CurveSegment. Of course this single
    * CurveSegment may be composed of many points to make the line look
    * curved. <i>gtype</i> must be a legal CurveSegment type.
    */
   public Curve newCurve(IDirectPositionList dplist, GeometryType gtype)
   {
      CurveSegment cs = newCurveSegment(dplist, gtype);
      return new Curve(m_spatialInfo, cs);
   }

   // Private helper method that allows newCurve to be leaner
   private CurveSegment newCurveSegment(IDirectPositionList dplist, GeometryType gtype)
   {
      // Two failures are kept apart here. A type that is not a curve segment type at all gives
      // InvalidGeometryTypeException. A curve segment type other than LINE_STRING gives
      // UnsupportedGeometryOperationException.
      if (!GeometryType.ALL_CURVE_SEGMENT_TYPE.contains(gtype)) {
         throw new InvalidGeometryTypeException(gtype);
      }
      switch (gtype) {
         case LINE_STRING:
            // The positions are taken as already in this factory's coord sys, so no transform is
            // applied on this path. An empty list throws InvalidGeometryException, and a single
            // position is doubled.
            return newLineString(dplist);

         default:
            throw new UnsupportedGeometryOperationException(gtype.toString());
      }
   }

   /**
    * Creates a Curve object that contains exactly one CurveSegment object.
    * <p/>
    * The Curve has the SpatialInfo of the factory.
    *
    * @param cseg the CurveSegment used to initialze the new Curve
    * @return a new Curve object
    */
   public Curve newCurve(ICurveSegment cseg)
   {
      // The singleton list yields exactly one copied segment, so get(0) always finds it.
      CurveSegment cs = copyAndTransformCurveSegments(Collections.singletonList(cseg).iterator()).get(0);
      return new Curve(m_spatialInfo, cs);
   }

   /**
    * Creates a new Curve object containing copies of all the CurveSegment objects
    * in <i>segList</i>.
    *
    * @return A newly instantiated Curve object
    */
   public Curve newCurve(List<ICurveSegment> segList) throws InvalidGeometryException
   {
      return new Curve(m_spatialInfo, copyAndTransformCurveSegments(segList.iterator()));
   }

   /**
    * Create a new Curve object from the specified Curve object.
    * This new Curve is ALWAYS written into the coord system of this factory's
    * Spatial Info.
    *
    * @param curve The curve to copy (and transform) into the coord system associated with
    *              this factory.
    * @return A new Curve object that is in the coord system we want
    */
   public Curve newCurve(ICurve curve)
   {
      List<CurveSegment> newSegList = copyAndTransformCurveSegments(curve.iterator());
      return new Curve(m_spatialInfo, newSegList);
   }

   // Private helper method
   private List<CurveSegment> copyAndTransformCurveSegments(Iterator<ICurveSegment> csIter)
   {
      List<CurveSegment> newSegList = new ArrayList<CurveSegment>();

      while (csIter.hasNext()) {
         ICurveSegment cseg = csIter.next();
         DirectPositionArray dpa = new DirectPositionArray(cseg.getControlPoints());
         // Each segment is transformed from its own SpatialInfo, so segments from different coord
         // systems can be mixed in one call.
         DirectPositionTransform dpXform = new DirectPositionTransform(cseg.getSpatialInfo(), m_spatialInfo);
         dpa.change(dpXform);

         // The type is checked only after the copy and transform. Any type other than LINE_STRING
         // aborts the whole call, and no partial list is returned. An empty iterator yields an
         // empty list. Unlike newLineString(IDirectPositionList), a one-position segment is not
         // doubled here.
         final GeometryType gtype = cseg.getType();
         switch (gtype) {
            case LINE_STRING:
               LineString ls = new LineString(m_spatialInfo, dpa);
               newSegList.add(ls);
               break;

            default:
               throw new UnsupportedGeometryOperationException(gtype.toString());
         }
      }

      return newSegList;
   }

   /**
    * Creates an empty MultiCurve.
    *
    * @return An empty MultiCurve object whose <code>isEmpty()</code> method returns <code>true</code>.
    */
   public MultiCurve newMultiCurve()
   {
      return new MultiCurve(m_spatialInfo);
   }

   /**
    * @param dpl   a list of control points that define a simple curve
    * @param gtype the type of this simple curve
    * @return a new MultiCurve
    */
   public MultiCurve newMultiCurve(IDirectPositionList dpl, GeometryType gtype)
   {
      Curve curve = newCurve(dpl, gtype);
      // The positions are taken in this factory's coord sys, and LINE_STRING is the only gtype
      // accepted.
      return new MultiCurve(curve.getSpatialInfo(), curve);
   }

   /**
    * This method will create a MultiCurve object containing the specified CurveSegment.  Since a MultiCurve
    * object has no CurveSegment objects, we create a Curve object and put this CurveSegment inside of it.
    * In other words the MultiCurve that comes back from this method will have 1 Curve object which has
    * exactly one CurveSegment.
    * <p/>
    * The CoordSys of the resulting MultiCurve will match this factory's coord system.
    *
    * @param cseg Used to initialized MultiCurve's single CurveSegment.
    * @return a new MultiCurve
    */
   public MultiCurve newMultiCurve(ICurveSegment cseg)
   {
      // This step checks to see that the CurveSegment is of a geometry type understood by the
      // GeometryFactory.
      final GeometryType gtype = cseg.getType();
      switch (gtype) {
         case LINE_STRING:
            DirectPositionArray dpa = new DirectPositionArray(cseg.getControlPoints());
            // Unlike copyAndTransformCurveSegments, this path doubles a one-position line. The
            // doubling happens before the transform, so both entries receive the same transformed
            // coordinates.
            if (dpa.size() == 1) {
               DirectPosition dp = dpa.getDirectPosition(0, new DirectPosition());
               dpa.add(dp);
            }
            DirectPositionTransform dpXform = new DirectPositionTransform(cseg.getSpatialInfo(), m_spatialInfo);
            dpa.change(dpXform);
            LineString ls = new LineString(m_spatialInfo, dpa);
            return new MultiCurve(ls.getSpatialInfo(), ls);

         default:
            throw new UnsupportedGeometryOperationException(gtype.toString());
      }
   }

   /**
    * This is a helper method to simplify the job of building a MultiCurve from a list of CurveSegment objects.
    * <p/>
    * The CoordSys of the resulting MultiCurve will match this factory's coord system.
    *
    * @param curveSegmentList MultiCurve will be initialized to contain this list of CurveSegment objects.
    * @return a new MultiCurve
    */
   public MultiCurve newMultiCurveFromCurveSegments(Collection<? extends ICurveSegment> curveSegmentList)
   {
      // An empty collection returns the empty MultiCurve instead of handing an empty list to the
      // constructor.
      if (curveSegmentList.isEmpty()) {
         return newMultiCurve();
      }
      List<Curve> curveList = new ArrayList<Curve>(curveSegmentList.size());
      // Each segment becomes its own Curve. N segments give a MultiCurve of N one-segment curves,
      // not one curve of N segments.
      for (ICurveSegment cs : curveSegmentList) {
         curveList.add(newCurve(cs));
      }
      return new MultiCurve(m_spatialInfo, curveList);
   }

   /**
    * Creates a MultiCurve containing a copy of the specified Curve.
    * <p/>
    * The CoordSys of the resulting MultiCurve will match this factory's coord system.
    *
    * @param curve A Curve object from which to create the new MultiCurve
    * @return A Newly instantiated MultiCurve object
    */
   public MultiCurve newMultiCurve(ICurve curve)
   {
      // A single curve goes through the collection overload, which copies and transforms it.
      return newMultiCurve(Collections.singletonList(curve));
   }

   /**
    * Creates a MultiCurve containing copies of the specified Curve objects.
    * <p/>
    * The CoordSys of the resulting MultiCurve will match this factory's coord system.
    *
    * @param curveList the curves from which to create a MultiCurve
    * @return A Newly instantiated MultiCurve object
    */
   public MultiCurve newMultiCurve(Collection<? extends ICurve> curveList)
   {
      if (curveList.isEmpty()) {
         return newMultiCurve();
      }
      List<Curve> newCurveList = new ArrayList<Curve>(curveList.size());
      for (ICurve c : curveList) {
         Curve curveCopy = newCurve(c);
         newCurveList.add(curveCopy);
      }
      return new MultiCurve(m_spatialInfo, newCurveList);
   }

   /**
    * Create a MultiCurve from the specified <code>multiCurve</code>.
    *
    * @param multiCurve the MultiCurve from which to create a new MultiCurve
    * @return return a MultiCurve object based on the specified MultiCurve
    */
   public MultiCurve newMultiCurve(IMultiCurve multiCurve)
   {
      if (multiCurve.isEmpty()) {
         return newMultiCurve();
      }
      // Copy and transform each curve, then carry over the representative point.
      List<ICurve> curveList = new ArrayList<ICurve>(multiCurve.getCurveCount());
      for (ICurve c : multiCurve) {
         curveList.add(c);
      }
      // The list is non-empty here, so the collection overload copies each curve rather than
      // returning early.
      MultiCurve mCurve = newMultiCurve(curveList);
      // mCurve is never empty.
      try {
         // The representative point is transformed from the source MultiCurve's SpatialInfo. A
         // Throwable of any kind from reading, transforming or setting it is swallowed. In that
         // case the copied curves are returned without the point.
         DirectPosition rp = multiCurve.getRepresentativePoint();
         DirectPositionTransform dpXform = new DirectPositionTransform(multiCurve.getSpatialInfo(), m_spatialInfo);
         rp = dpXform.transform(rp, rp);
         mCurve.setRepresentativePoint(rp);
      }
      catch (Throwable e) {
         // ignore exception if RP not set on multi curve.
      }
      return mCurve;
   }

   /**
    * @param geom a feature geometry, curve segment, curve, ring or polygon; any other
    *             type causes an UnsupportedGeometryOperationException.
    * @return The appropriate feature geometry
    */
   public IFeatureGeometry newFeatureGeometry(IGeometry geom)
   {
      final GeometryType gtype = geom.getType();

      IFeatureGeometry fg;
      // Feature geometry types are tested first. Lower-level types are then lifted: curve segments
      // and curves become MultiCurves, and rings and polygons become MultiPolygons.
      if (GeometryType.ALL_FEATURE_GEOMETRY_TYPE.contains(gtype)) {
         fg = newFeatureGeometry((IFeatureGeometry)geom);
      }
      else if (GeometryType.ALL_CURVE_SEGMENT_TYPE.contains(gtype)) {
         fg = newMultiCurve((ICurveSegment)geom);
      }
      else if (GeometryType.CURVE == gtype) {
         fg = newMultiCurve((ICurve)geom);
      }
      else if (GeometryType.RING == gtype) {
         fg = newMultiPolygon((IRing)geom);
      }
      else if (GeometryType.POLYGON == gtype) {
         fg = newMultiPolygon((IPolygon)geom);
      }
      else {
         throw new UnsupportedGeometryOperationException(gtype.toString());
      }
      return fg;
   }

   /**
    * Create a new feature geometry in this factory's coord sys with the
    * specified feature geometry content. This is mainly a convenience method so
    * that the user can copy (and/or transform) an IFeatureGeometry object into
    * the coord sys of this factory.
    *
   */
   public IFeatureGeometry newFeatureGeometry(IFeatureGeometry fg)
   {
      final GeometryType fgType = fg.getType();
      IFeatureGeometry newfg;

      switch (fgType) {
         case POINT:
            newfg = newPoint((IPoint)fg);
            break;
         case MULTI_POINT:
            newfg = newMultiPoint((IMultiPoint)fg);
            break;
         case MULTI_CURVE:
            newfg = newMultiCurve((IMultiCurve)fg);
            break;
         case MULTI_POLYGON:
            newfg = newMultiPolygon((IMultiPolygon)fg);
            break;
         case MULTI_FEATURE_GEOMETRY:
            newfg = newMultiFeatureGeometry((IMultiFeatureGeometry)fg);
            break;
         case RECTANGLE:
            newfg = newRectangle((IRectangle)fg);
            break;
         case ROUNDED_RECTANGLE:
            newfg = newRoundedRectangle((ILegacyRoundedRectangle)fg);
            break;
         case ELLIPSE:
            newfg = newEllipse((ILegacyEllipse)fg);
            break;
         case LEGACY_ARC:
            newfg = newLegacyArc((ILegacyArc)fg);
            break;
         case LEGACY_TEXT:
            newfg = newLegacyText((ILegacyText)fg);
            break;
         default:
            throw new UnsupportedGeometryOperationException(fgType.toString());
      }
      return (newfg);
   }

   /**
    * @param geom a geometry to copy (and transform) into the coord sys
    *             associated with this factory.
    * @return The appropriate geometry based on the arguments passed in to this
    *         method
    */
   public IGeometry newGeometry(IGeometry geom)
   {
      final GeometryType gtype = geom.getType();

      // Check the feature geometry cases first.
      IGeometry g;
      // Unlike newFeatureGeometry(IGeometry), this method keeps lower-level types as their own
      // kind. A LineString stays a LineString and a Ring stays a Ring.
      if (GeometryType.ALL_FEATURE_GEOMETRY_TYPE.contains(gtype)) {
         g = newFeatureGeometry((IFeatureGeometry)geom);
      }
      else {
         // Everything else is at a lower level than a feature geometry.
         switch (gtype) {

            case LINE_STRING:
               g = newLineString((ILineString)geom);
               break;

            case CURVE:
               g = newCurve((ICurve)geom);
               break;

            case RING:
               g = newRing((IRing)geom);
               break;

            case POLYGON:
               g = newPolygon((IPolygon)geom);
               break;

            default:
               throw new UnsupportedGeometryOperationException(gtype.toString());
         }
      }
      return (g);
   }

   /**
    * @param ll    defines the lower left extent of a rectangle that will be used to contain the ellipse
    * @param ur    defines the upper right extent of a rectangle that will be used to contain the ellipse
    * @param begin defines the starting angle of the arc
    * @param end   defines the ending angle of the arc
    * @return a new LegacyArc object
    */
   public LegacyArc newLegacyArc(DirectPosition ll, DirectPosition ur, Angle begin, Angle end)
   {
      // The corners are taken in this factory's coord sys and copied before use.
      Rectangle rect = new Rectangle(m_spatialInfo, ll.getCopy(), ur.getCopy());
      return new LegacyArc(rect, begin, end);
   }

   /**
    * @param rect  the rectangle that will be used to contain the ellipse
    *              from which the arc will be trimmed
    * @param begin the start angle of the arc
    * @param end   the end angle of the arc
    * @return A new LegacyArc object
    */
   public LegacyArc newLegacyArc(IRectangle rect, Angle begin, Angle end)
   {
      Rectangle r = newRectangle(rect);
      return new LegacyArc(r, begin, end);
   }

   /**
    * @param larc a LegacyArc object to copy
    * @return a new LegacyArc object
    */
   public LegacyArc newLegacyArc(ILegacyArc larc)
   {
      // The envelope of the arc's copy in this factory's coord sys gives the bounding rectangle.
      // The begin and end angles are passed on unchanged.
      Envelope env = larc.getCopy(getCoordSys()).getEnvelope();
      return newLegacyArc(env.getLowerLeft(), env.getUpperRight(), larc.getBeginAngle(),
                          larc.getEndAngle());
   }

   /**
    * Creates a LegacyText object with the specified DirectPositions and the text.
    *
    * @param ll   the DirectPosition representing the lower left of the Text's bounding box
    * @param ur   the DirectPosition representing the upper right of the Text's bounding box
    * @param text the text of the new LegacyText object
    * @return a new LegacyText object
    */
   public LegacyText newLegacyText(DirectPosition ll, DirectPosition ur, String text)
   {
      // ll and ur are taken in this factory's coord sys, with no transform.
      Rectangle rect = new Rectangle(m_spatialInfo, ll, ur);
      return new LegacyText(rect, text);
   }

   /**
    * @param rect the bounds of the text
    * @param text the text
    * @return a new LegacyText object
    */
   public LegacyText newLegacyText(IRectangle rect, String text)
   {
      return newLegacyText(rect, text, null, ILegacyText.TextCalloutType.NONE, null);
   }

   /**
    * @param rect  the bounds of the text
    * @param text  the text
    * @param angle the angle
    * @return a new LegacyText object
    */
   public LegacyText newLegacyText(IRectangle rect, String text, Angle angle)
   {
      return newLegacyText(rect, text, angle, ILegacyText.TextCalloutType.NONE, null);
   }

   /**
    * @param rect   the bounds of the text
    * @param text   the text
    * @param angle  the angle
    * @param type   the type of callout to be attached to the text.
    * @param target A DirectPosition representing the location of the end of the text
    *               callout line; may be null.
    * @return a new LegacyText object
    */
   public LegacyText newLegacyText(
         IRectangle rect,
         String text,
         Angle angle,
         final ILegacyText.TextCalloutType type,
         final DirectPosition target
   )
   {

      Rectangle r = newRectangle(rect);
      DirectPosition newTarget = null;
      if (target != null) {
         // The callout target is taken to be in the rectangle's coord sys. It is written into a
         // fresh DirectPosition, so the caller's target object is never the destination. A null
         // target stays null.
         CoordTransform dpXform = rect.getCoordSys().createCoordTransform(getCoordSys());
         newTarget = dpXform.transform(target, new DirectPosition());
      }
      return new LegacyText(r, text, angle, type, newTarget);
   }

   /**
    * @param ltext the LegacyText instance from which to create a new LegacyText
    * @return a new LegacyText in the coord sys of this factory
    */
   public ILegacyText newLegacyText(ILegacyText ltext)
   {
      return newLegacyText(ltext.getRectangle(), ltext.getText(), ltext.getAngle(),
                           ltext.getTextCalloutType(), ltext.getCalloutTarget());
   }

   /**
    * Return an empty MultiFeatureGeometry using the SpatialInfo provided to this factory.
    */
   public MultiFeatureGeometry newMultiFeatureGeometry()
   {
      return new MultiFeatureGeometry(m_spatialInfo);
   }

   public MultiFeatureGeometry newMultiFeatureGeometry(final IGeometry geom)
   {

      MultiFeatureGeometry mfg;

      // Compute the GeometryType once...
      final GeometryType gtype = geom.getType();

      if (gtype == GeometryType.MULTI_FEATURE_GEOMETRY) {
         mfg = newMultiFeatureGeometry((IMultiFeatureGeometry)geom);
      }
      else {
         // Anything but a MultiFeatureGeometry is wrapped in a one-element list. An empty geom is
         // skipped there, which gives an empty MultiFeatureGeometry.
         mfg = newMultiFeatureGeometryFromGeometry(Collections.singletonList(geom));
      }
      return (mfg);
   }

   public MultiFeatureGeometry newMultiFeatureGeometry(final IFeatureGeometry fg)
   {

      MultiFeatureGeometry mfg;

      // Compute the GeometryType once...
      final GeometryType gtype = fg.getType();

      if (gtype == GeometryType.MULTI_FEATURE_GEOMETRY) {
         mfg = newMultiFeatureGeometry((IMultiFeatureGeometry)fg);
      }
      else {
         // singletonList(fg) is a List<IFeatureGeometry>, so this call resolves to the Collection
         // overload, which skips an empty fg.
         mfg = newMultiFeatureGeometry(Collections.singletonList(fg));
      }
      return (mfg);
   }


   /**
    * Creates a new MultiFeatureGeometry that is a copy of the specified contents.
    * Null and empty members are skipped.
    *
    * @return a MultiFeatureGeometry that is a copy of the specified contents
    */
   public MultiFeatureGeometry newMultiFeatureGeometry(Collection<? extends IFeatureGeometry> fgeom)
   {

      List<FeatureGeometry> newfgList = new ArrayList<FeatureGeometry>(fgeom.size());
      FeatureGeometry newfg;

      // Go through and test everything for the correct and proper thing.
      GeometryType gtype;

      for (IFeatureGeometry fg : fgeom) {

         // Null and empty members are dropped. A collection holding only such members gives an
         // empty MultiFeatureGeometry.
         if (fg != null && (!fg.isEmpty())) {

            // Get this just once...
            gtype = fg.getType();

            if (GeometryType.MULTI_FEATURE_GEOMETRY_CONTENTS_TYPE.contains(gtype)) {
               newfg = (FeatureGeometry)newFeatureGeometry(fg);

               // so everything is good, so add it to the list
               newfgList.add(newfg);
            }
            else {
               // One member of a disallowed type aborts the whole call, and members already copied
               // are discarded.
               throw new InvalidGeometryTypeException(gtype);
            }
         }
         // Else skip it.
      }

      return new MultiFeatureGeometry(m_spatialInfo, newfgList);
   }

   /**
    * Creates a new MultiFeatureGeometry that is a copy of the specified contents.
    * Null and empty members are skipped.
    *
    * @return a MultiFeatureGeometry that is a copy of the specified contents
    */
   public MultiFeatureGeometry newMultiFeatureGeometryFromGeometry(Collection<? extends IGeometry> geom)
   {

      // This method has a distinct name because a newMultiFeatureGeometry overload taking
      // Collection<? extends IGeometry> would have the same erasure as the existing Collection
      // overload.
      List<FeatureGeometry> newfgList = new ArrayList<FeatureGeometry>(geom.size());
      FeatureGeometry newfg;

      // Go through and test everything for the correct and proper thing.
      GeometryType gtype;

      // Non-feature members also go through newFeatureGeometry(IGeometry). That call lifts a Ring
      // or Polygon into a MultiPolygon and a curve segment or Curve into a MultiCurve. Any other
      // type fails there.
      for (IGeometry g : geom) {
         if (g != null && (!g.isEmpty())) {
            // Get this just once...
            gtype = g.getType();

            // Might a feature geometry type?
            if (GeometryType.MULTI_FEATURE_GEOMETRY_CONTENTS_TYPE.contains(gtype)) {
               newfg = (FeatureGeometry)newFeatureGeometry(g);

               // Is it an allowed non-feature geometry?
            }
            else if (GeometryType.ALL_NON_FEATURE_GEOMETRY_TYPE.contains(gtype)) {
               // Convert it into the matching feature geometry.
               newfg = (FeatureGeometry)newFeatureGeometry(g);

            }
            else {
               // A type in neither set aborts the whole call, and members already copied are
               // discarded.
               throw new InvalidGeometryTypeException(gtype);
            }

            // Add it to the list.
            newfgList.add(newfg);
         }
         // Else skip it.
      }
      return new MultiFeatureGeometry(m_spatialInfo, newfgList);
   }


   /**
    * Creates a new MultiFeatureGeometry that is a copy of the specified contents.
    *
    * @return a MultiFeatureGeometry that is a copy of the specified MultiFeatureGeometry
    */
   public MultiFeatureGeometry newMultiFeatureGeometry(IMultiFeatureGeometry mfg)
   {
      List<FeatureGeometry> newfg = new ArrayList<FeatureGeometry>(mfg.getFeatureGeometryCount());
      // Unlike the Collection overload, members are not filtered for null or empty. Each one is
      // copied through newFeatureGeometry.
      for (IFeatureGeometry fg : mfg) {
         newfg.add((FeatureGeometry)newFeatureGeometry(fg));
      }
      return new MultiFeatureGeometry(m_spatialInfo, newfg);
   }

   /**
    * @return The empty MultiPoint object
    */
   public MultiPoint newMultiPoint()
   {
      return new MultiPoint(m_spatialInfo);
   }

   /**
    * @param dp the DirectPosition that will define this single MultiPoint.
    *           This MuliPoint will have one and only one member.
    * @return A newly instantiated MultiPoint object
    */
   public MultiPoint newMultiPoint(DirectPosition dp)
   {
      return new MultiPoint(m_spatialInfo, dp);
   }

   /**
    * @param dpl a List of DirectPositions to copy into a new MultiPoint.
    * @return Creates a new MultiPoint object with the same geocoordinates of the specified list.
    */
   public MultiPoint newMultiPoint(IDirectPositionList dpl)
   {
      DirectPositionArray dpa = new DirectPositionArray(dpl);
      return new MultiPoint(m_spatialInfo, dpa);
   }

   /**
    * @param point the IPoint to copy (and transform) into the coord sys associated
    *              with this factory.
    * @return A MuliPoint object with one and only one member with a data value that
    *         matches that of <i>point</i>.
    */
   public MultiPoint newMultiPoint(IPoint point)
   {
      DirectPosition dp = point.getDirectPosition();
      DirectPositionTransform dpXform = new DirectPositionTransform(point.getSpatialInfo(), m_spatialInfo);
      // dp is both the source and the destination here. The return value is not used, so the
      // MultiPoint receives dp as filled in by the transform.
      dpXform.transform(dp, dp);
      return new MultiPoint(m_spatialInfo, dp);
   }

   /**
    * @param pointList A Collection of IPoint objects; the SpatialInfo of the first point
    *                  is used to transform all of them
    * @return a new MultiPoint object
    */
   public MultiPoint newMultiPoint(Collection<? extends IPoint> pointList)
   {
      if (pointList.isEmpty()) {
         return newMultiPoint();
      }
      DirectPositionArray dpa = new DirectPositionArray(pointList.size());
      Iterator<? extends IPoint> iter = pointList.iterator();
      // The isEmpty check above guarantees that this first next() has an element.
      IPoint point = iter.next();
      SpatialInfo si = point.getSpatialInfo();
      DirectPosition dp = point.getDirectPosition();
      dpa.add(dp);                  // first one.
      while (iter.hasNext()) {
         dp = iter.next().getDirectPosition();
         dpa.add(dp);
      }
      // All positions are transformed from the first point's SpatialInfo. Points held in another
      // coord sys are not converted separately. With three points, one transform built from point
      // 0 is applied to all three.
      DirectPositionTransform dpXform = new DirectPositionTransform(si, m_spatialInfo);
      dpa.change(dpXform);
      return new MultiPoint(m_spatialInfo, dpa);
   }

   /**
    * Creates a MultiPoint object that is a copy of the specified <i>multiPoint<i/> object.
    *
    * @param multiPoint A MultiPoint to copy (and transform) into the coord sys associated with this factory.
    * @return an MultiPoint with the contents of <i>multiPoint</i>
    */
   public MultiPoint newMultiPoint(IMultiPoint multiPoint)
   {
      DirectPositionArray dpa = new DirectPositionArray(multiPoint.getPositions());
      DirectPositionTransform dpXform = new DirectPositionTransform(multiPoint.getSpatialInfo(), m_spatialInfo);
      dpa.change(dpXform);
      return new MultiPoint(m_spatialInfo, dpa);
   }

   /**
    * @return A newly instantiated MultiPolygon
    */
   public MultiPolygon newMultiPolygon()
   {
      return new MultiPolygon(m_spatialInfo);
   }

   /**
    * @param dplist a list of DirectPositions that define a ring
    * @param gtype  the type of the ring defined by dplist
    * @return a MutliPolygon object inferred from the specified DirectPositions
    * @throws InvalidGeometryException If the <i>dplist</i> argument is empty.
    */
   public MultiPolygon newMultiPolygon(IDirectPositionList dplist, GeometryType gtype)
         throws InvalidGeometryException
   {
      Polygon poly = newPolygon(dplist, gtype);
      return new MultiPolygon(m_spatialInfo, poly);
   }

   /**
    * @param cseg Represents the boundary of a Polygon
    * @return a MutliPolygon object inferred from a Ring object constructed from <i>cseg</i>.
    * @throws InvalidGeometryException If <i>cseg</i> represents a degenerate Ring
    */
   public MultiPolygon newMultiPolygon(ICurveSegment cseg)
         throws InvalidGeometryException
   {
      Polygon poly = newPolygon(cseg);
      return new MultiPolygon(m_spatialInfo, poly);
   }


   /**
    * A default factory method for a MultiPolygon object that has exactly one member.
    * The boundary of this multiPolygon had an outer ring which is defined
    * by <i>curveSegments<i>, a list of one ore more CurveSegment objects that
    * describe one or more simple open curves that form a closed ring.
    *
    * @param curveSegments A List of curve segments that form a closed ring.
    *                      This list mut have at least one member.
    * @return a newly instantiated MultiPolygon object
    */
   public MultiPolygon newMultiPolygonFromCurveSegments(List<ICurveSegment> curveSegments)
   {

      Polygon poly = newPolygon(curveSegments);
      return new MultiPolygon(m_spatialInfo, poly);
   }

   /**
    * @param curve Represents the boundary of a Polygon.
    *              <i>curve</i> must represent a closed, non-
    *              degenerate Ring.
    * @return A MultiPolygon object whose CoordSys/coordinates are in the coord sys
    *         of this factory
    */
   public MultiPolygon newMultiPolygon(ICurve curve)
   {
      // The curve's segments become the outer ring, and the resulting polygon has no inner rings.
      List<CurveSegment> newSegList = copyAndTransformCurveSegments(curve.iterator());
      Ring newRing = new Ring(m_spatialInfo, newSegList);
      Polygon newPoly = new Polygon(m_spatialInfo, newRing);
      return new MultiPolygon(m_spatialInfo, newPoly);

   }

   /**
    * @param ring Represents the boundary of a Polygon.
    * @return A new MultiPolygon object
    */
   public MultiPolygon newMultiPolygon(IRing ring)
   {
      Polygon poly = newPolygon(ring);
      return new MultiPolygon(m_spatialInfo, poly);
   }

   /**
    * @param rect the rectangle that will form the one and only member of the multiPolygon
    * @return A new MultiPolygon object
    */
   public MultiPolygon newMultiPolygon(IRectangle rect)
   {
      Rectangle r = newRectangle(rect);
      return r.asMultiPolygon();
   }

   /**
    * Creates a new MultiPolygon from the rectangle of a LegacyRoundedRectangle object.
    *
    * @param rrect the prototype LegacyRoundedRectangle object
    * @return a new MultiPolygon based on the rounded rectangle
    */
   public MultiPolygon newMultiPolygon(ILegacyRoundedRectangle rrect)
   {
      // The rounded rectangle is first brought into this coord sys, and the polygon is then built
      // from its asRectangle() result.
      Rectangle r = newRoundedRectangle(rrect).asRectangle();
      return r.asMultiPolygon();
   }

   /**
    * @param ellipse the region 'protoype'
    * @return A newly instantiated MultiPolygon object
    */
   public MultiPolygon newMultiPolygon(ILegacyEllipse ellipse)
   {
      return newEllipse(ellipse).asMultiPolygon();
   }

   /**
    * @param larc the LegacyArc prototype to copy (and transform) into the coord sys
    *             associated with this factory.
    * @return a MultiCurve object based on a LegacyArc object
    */
   public MultiCurve newMultiCurve(ILegacyArc larc)
   {
      LegacyArc a = newLegacyArc(larc);
      return a.asMultiCurve();
   }

   /**
    * @param ltext the LegacyText prototype
    * @return a MultiPolygon covering the envelope of <i>ltext</i>
    */
   public MultiPolygon newMultiPolygon(ILegacyText ltext)
   {
      // Only the text's envelope is used. newRectangle(Envelope) throws InvalidGeometryException
      // on an empty envelope and drops M values.
      Rectangle rect = newRectangle(ltext.getEnvelope());
      return rect.asMultiPolygon();
   }

   /**
    * @param poly the Polygon isntance to copy (and transform) into the coord sys
    *             associated with this factory. Multiple interior rings will be accommodated.
    * @return A new MultiPolygon object.
    */
   public MultiPolygon newMultiPolygon(IPolygon poly)
   {
      Polygon newPoly = newPolygon(poly);
      return new MultiPolygon(m_spatialInfo, newPoly);
   }

   /**
    * @param polys a Collection of IPolygons to copy (and transform) into the coord sys associated
    *              with this factory.
    * @return a new MultiPolygon object
    */
   public MultiPolygon newMultiPolygon(Collection<? extends IPolygon> polys)
   {
      // An empty collection gives a MultiPolygon built from an empty list rather than through
      // newMultiPolygon().
      List<Polygon> newPolys = new ArrayList<Polygon>(polys.size());
      for (IPolygon p : polys) {
         newPolys.add(newPolygon(p));
      }
      return new MultiPolygon(m_spatialInfo, newPolys);
   }

   /**
    * Creates a new MultiPolygon by copying the contents of the specified <i>multiPoly</i>
    * object. Any coord sys transformation is handled here.
    *
    * @param multiPoly the MultiPolygon to copy (and tranform) into the coord sys associated
    *                  with this factory.
    * @return a new MultiPolygon object with the data of <i>multiPoly</i> that is in the coord
    *         sys associated with this factory
    */
   public MultiPolygon newMultiPolygon(IMultiPolygon multiPoly)
   {
      List<Polygon> newPolys = new ArrayList<Polygon>(multiPoly.getPolygonCount());
      for (IPolygon p : multiPoly) {
         newPolys.add(newPolygon(p));
      }
      return new MultiPolygon(m_spatialInfo, newPolys);
   }

   /**
    * @param dplist a list of DirectPositions that define a ring
    * @param gtype  the type of the ring defined by dplist
    * @return a Polygon object based on the outer ring described by <i>dplist</i>
    * @throws InvalidGeometryException If the <i>dplist</i> argument is empty.
    */
   public Polygon newPolygon(IDirectPositionList dplist, GeometryType gtype)
         throws InvalidGeometryException
   {
      Ring ring = newRing(dplist, gtype);
      return new Polygon(m_spatialInfo, ring);
   }

   /**
    * A default factory for a polygon object.
    * The boundary of the polygon is <i>cseg</i>, a single
    * CurveSegment object that describes a simple curve that defines
    * a closed ring
    *
    * @param cseg A CurveSegment object whose data largely prescribes the boundary of the Polygon.
    * @return a newly instantiated Polygon object
    * @throws InvalidGeometryException s <i>cseg<i/> describes a degenerate ring.
    */
   public Polygon newPolygon(ICurveSegment cseg)
         throws InvalidGeometryException
   {
      // The segment is transformed from its own SpatialInfo, but on this path a one-position
      // segment is not doubled.
      return newPolygon(Collections.singletonList(cseg));
   }

   /**
    * A default factory for a polygon object.
    * The boundary of the polygon <i>curveSegments</i>, a list of one ore more
    * CurveSegment objects that together describe a simple curve that defines
    * a closed ring
    *
    * @param curveSegments A List of CurveSegment objects whose data largely prescribes the boundary
    *                      of the Polygon.
    * @return a newly instantiated Polygon object
    * @throws InvalidGeometryException s <i>curveSegments<i/> describes a degenerate ring.
    */
   public Polygon newPolygon(List<ICurveSegment> curveSegments)
         throws InvalidGeometryException
   {
      List<CurveSegment> newSegList = copyAndTransformCurveSegments(curveSegments.iterator());
      Ring newRing = new Ring(m_spatialInfo, newSegList);
      return new Polygon(m_spatialInfo, newRing);
   }

   /**
    * @param ring defines the polygon in the coord sys associated with this factory
    * @return a polygon object whose outer ring is described by <i>ring</i>. This Polygon
    *         has no inner rings.
    */
   public Polygon newPolygon(IRing ring)
   {
      List<CurveSegment> newSegList = copyAndTransformCurveSegments(ring.iterator());
      Ring newRing = new Ring(m_spatialInfo, newSegList);
      return new Polygon(m_spatialInfo, newRing);
   }


   /**
    * @param outerRing defines the outer boundary of the polygon
    * @param innerRings defines the inner boundary (the holes) of the polygon
    * @return a Polygon object based on the outer ring described by <i>outerRing</i>  and
    * the inner rings described by <i>innerRings</i>.
    */
   public Polygon newPolygon(IRing outerRing, Collection<? extends IRing> innerRings)
   {
      List<CurveSegment> segList = copyAndTransformCurveSegments(outerRing.iterator());
      Ring newOuterRing = new Ring(m_spatialInfo, segList);

      List<Ring> newInnerRings = new ArrayList<Ring>(innerRings.size());

      // Each inner ring is copied and transformed on its own, keeping the order of innerRings. An
      // empty collection gives a polygon with no holes.
      for (IRing innerRing : innerRings) {
         List<CurveSegment> newSegList = copyAndTransformCurveSegments(innerRing.iterator());
         newInnerRings.add(new Ring(m_spatialInfo, newSegList));
      }

      return new Polygon(m_spatialInfo, newOuterRing, newInnerRings);
   }

   /**
    * @param poly the Polygon isntance to copy (and transform) into the coord sys
    *             associated with this factory. Multiple interior rings will be accommodated.
    * @return A new Polygon object.
    */
   public Polygon newPolygon(IPolygon poly)
   {
      List<IRing> innerRings = new ArrayList<IRing>(poly.getInteriorRingCount());
      // The interior rings are gathered into a list so that newPolygon(IRing, Collection) can copy
      // them together with the exterior ring.
      Iterator<IRing> iter = poly.getInteriorRingIterator();
      while (iter.hasNext()) {
         innerRings.add(iter.next());
      }
      return newPolygon(poly.getExteriorRing(), innerRings);
   }

   /**
    * @param dplist a list of DirectPositions that define the ring
    * @param gtype  the curve segment type of <i>dplist</i>
    * @return a newly instantiated Ring object
    * @throws InvalidGeometryException If the <i>dplist</i> argument is empty.
    */
   public Ring newRing(IDirectPositionList dplist, GeometryType gtype)
         throws InvalidGeometryException
   {
      CurveSegment cs = newCurveSegment(dplist, gtype);
      // No transform is applied, because the positions of dplist are taken in this factory's coord
      // sys.
      return new Ring(cs.getSpatialInfo(), cs);
   }

   /**
    * @param cseg whose data largely prescribes the Ring
    * @return a newly instantiated Ring object
    * @throws InvalidGeometryException If <i>cseg</i> describes a degenerate Ring
    */
   public Ring newRing(ICurveSegment cseg)
         throws InvalidGeometryException
   {
      return newRing(Collections.singletonList(cseg));
   }

   /**
    * @param segList the curve segments whose data prescribes the Ring
    * @return A newly instantiated Ring object
    * @throws InvalidGeometryException If <i>segList</i> describes a degenerate Ring
    */
   public Ring newRing(List<ICurveSegment> segList)
         throws InvalidGeometryException
   {
      List<CurveSegment> newSegList = copyAndTransformCurveSegments(segList.iterator());
      return new Ring(m_spatialInfo, newSegList);
   }

   /**
    * @param curve whose data largely prescribes the Ring
    * @return The created ring upon success
    */
   public Ring newRing(ICurve curve)
         throws InvalidGeometryException
   {
      List<CurveSegment> newSegList = copyAndTransformCurveSegments(curve.iterator());
      return new Ring(m_spatialInfo, newSegList);
   }

   /**
    * Creates new ring using the specified prototype. Any coord sys transformation
    * is handled herein.
    *
    * @param ring the prototype object to copy (and transform) into the coord sys
    *             managed by this factory
    * @return A new ring object whose coord sys is managed by this factory
    */
   public Ring newRing(IRing ring)
   {
      List<CurveSegment> newSegList = copyAndTransformCurveSegments(ring.iterator());
      return new Ring(m_spatialInfo, newSegList);
   }

   /**
    * @param ll the lower left vertex of the rectangle
    * @param ur the upper right vertex of the rectangle
    * @return a new Rectangle object that is defined by <i>ll</i> and<i>ur</i>
    */
   public Rectangle newRectangle(DirectPosition ll, DirectPosition ur)
   {
      // Both corners are copied and taken in this factory's coord sys.
      return new Rectangle(m_spatialInfo, ll.getCopy(), ur.getCopy());
   }

   /**
    * @param rect the prototype Rectangle instance to copy into the coord sys of
    *             this geometry factory.
    * @return a new Rectangle that is in the coord system of this factory.
    */
   public Rectangle newRectangle(IRectangle rect)
   {
      DirectPositionTransform dpXform = new DirectPositionTransform(rect.getSpatialInfo(), m_spatialInfo);
      DirectPosition ll = rect.getLowerLeft();
      DirectPosition ur = rect.getUpperRight();
      // Only the two stored corners are transformed, and the new rectangle is spanned by their
      // images.
      dpXform.transform(ll, ll);
      dpXform.transform(ur, ur);
      return new Rectangle(m_spatialInfo, ll, ur);
   }


   /**
    * Create a new rectangle based on the specified envelope.
    *
    * @throws InvalidGeometryException Thrown if the specfied envelope is empty.
    */
   public Rectangle newRectangle(Envelope env)
         throws InvalidGeometryException
   {
      // An empty envelope has no corners to transform, so it is rejected before any work is done.
      if (env.isEmpty()) {
         throw new InvalidGeometryException("Specified Envelope cannot be empty.");
      }

      DirectPositionTransform dpXform = new DirectPositionTransform(env.getSpatialInfo(), getSpatialInfo());

      DirectPosition ell = env.getLowerLeft();
      DirectPosition eur = env.getUpperRight();

      // M info is not kept, so build new positions from the ordinates.
      DirectPosition ll = new DirectPosition();
      DirectPosition ur = new DirectPosition();

      // Z ordinates are carried only when the envelope has a Z extent. Otherwise the corners are
      // plain XY.
      if (env.isExtentZEmpty()) {
         // Only XY important
         ll.setXY(ell.getX(), ell.getY());
         ur.setXY(eur.getX(), eur.getY());
      }
      else {
         // Z must be kept.
         ll.setXYZ(ell.getX(), ell.getY(), ell.getZ());
         ur.setXYZ(eur.getX(), eur.getY(), eur.getZ());
      }

      // The in-place transforms act on the new positions ll and ur, not on ell and eur.
      dpXform.transform(ll, ll);
      dpXform.transform(ur, ur);

      return new Rectangle(m_spatialInfo, ll, ur);
   }


   /**
    * @param ll            the lower left vertex of the rectangle
    * @param ur            the upper right vertex of the rectangle
    * @param cornerRadiusX x-radius of the ellipse that defines the curvature of the rectangle's corners
    * @param cornerRadiusY y-radius of the ellipse that defines the curvature of the rectangle's corners
    * @return A new LegacyRoundedRectangle object
    */
   public LegacyRoundedRectangle newRoundedRectangle(DirectPosition ll, DirectPosition ur, PaperLength cornerRadiusX,
                                           PaperLength cornerRadiusY)
   {
      return new LegacyRoundedRectangle(m_spatialInfo, ll.getCopy(), ur.getCopy(), cornerRadiusX,
                                  cornerRadiusY);
   }

   /**
    * @param rrect the prototype LegacyRoundedRectangle object to copy into the coord sys of
    *                   this geometry factory.
    * @return a new LegacyRoundedRectangle that is the coord system of this factory.
    */
   public LegacyRoundedRectangle newRoundedRectangle(ILegacyRoundedRectangle rrect)
   {
      DirectPositionTransform dpXform = new DirectPositionTransform(rrect.getSpatialInfo(), m_spatialInfo);
      DirectPosition ll = rrect.getLowerLeft();
      DirectPosition ur = rrect.getUpperRight();
      dpXform.transform(ll, ll);
      dpXform.transform(ur, ur);
      // The corner radii are passed through without a transform, and only ll and ur move into this
      // coord sys. The called overload copies ll and ur once more.
      return newRoundedRectangle(ll, ur, rrect.getCornerRadiusX(), rrect.getCornerRadiusY());
   }

   /**
    * @param ll the lower left vertex of the rectangle that is used to contain the ellipse
    * @param ur the upper right vertex of the rectangle that is used to contain the ellipse
    * @return a LegacyEllipse object
    */
   public LegacyEllipse newEllipse(DirectPosition ll, DirectPosition ur)
   {
      Rectangle rect = newRectangle(ll, ur);
      return new LegacyEllipse(rect);
   }

   /**
    * @param e a prototype to copy into the coordsys associated with this factory
    * @return the prototype transformed into this factory's coordsys
    */
   public LegacyEllipse newEllipse(ILegacyEllipse e)
   {
      // As in newRectangle(IRectangle), only the two corners of the bounding rectangle are
      // transformed.
      DirectPositionTransform dpXform = new DirectPositionTransform(e.getSpatialInfo(), m_spatialInfo);
      DirectPosition ll = e.getLowerLeft();
      DirectPosition ur = e.getUpperRight();
      dpXform.transform(ll, ll);
      dpXform.transform(ur, ur);
      Rectangle rect = new Rectangle(m_spatialInfo, ll, ur);
      return new LegacyEllipse(rect);
   }
}
