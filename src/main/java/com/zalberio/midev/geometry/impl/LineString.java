package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.CurveInterpolationType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.InvalidComputationTypeException;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.operations.cartesian.intersects.LineIntersectsPoint;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

/**
 * An immutable implementation of ILineString.
 */
public class LineString extends CurveSegment implements ILineString
   {
   // Attributes -------------------------------------------------------------

   private Length m_sphericalLength = null;
   /**
    * Lengths are computed once per computation type and then reused, which relies on the control
    * points not changing.
    */
   private Length m_cartesianLength = null;

   // Constructors -----------------------------------------------------------

   public LineString (SpatialInfo si, IDirectPositionList dpa)
      {
      super (si, dpa);
      }

   /**
    * Construct a LineString object.  SpatialInfo includes a coordinate system, z unit and an ECS
    * tolerance value.  Control points are stored in an IDirectPositionList instance.  The envelope
    * parameter may be set to null if it is not yet known.
    */
   public LineString (SpatialInfo spatialInfo, IDirectPositionList ptList, Envelope bounds)
      {
      super (spatialInfo, ptList, bounds);
      }

   // Accessors --------------------------------------------------------------

   /**
    * @see CurveSegment#getLength(ComputationType)
    */
   public Length getLength (ComputationType ct)
      {
      final Length len;
      // Only SPHERICAL and CARTESIAN are cached and supported; any other type throws
      // InvalidComputationTypeException.
      switch (ct)
         {
         case SPHERICAL:
            {
            if (m_sphericalLength == null)
               {
               m_sphericalLength = MeasurementUtilities.length (this, ct);
               }
            len = m_sphericalLength;
            break;
            }
         case CARTESIAN:
            {
            if (m_cartesianLength == null)
               {
               m_cartesianLength = MeasurementUtilities.length (this, ct);
               }
            len = m_cartesianLength;
            break;
            }
         default:
            {
            throw new InvalidComputationTypeException (ct);
            }
         }

      return len;
      }

   /**
    * Returns a copy of this geometry that is equivalent to the original.
    *
    * @return a duplicate of this line segment.
    */
   public LineString getCopy()
      {
      return getCopy (getCoordSys());
      }

   /**
    * Returns a copy of this geometry that is equivalent to the original, except that
    * it has been transformed into the given coordinate system.
    *
    * @param csys The coordinate system in which the copy is created.
    * @return a duplicate of this linestring object, expressed in the given coordinate system.
    */
   public LineString getCopy (CoordSys csys)
      {
      SpatialInfo si = getSpatialInfo();
      // Control points are copied into a new array so transforming them leaves this line string
      // unchanged.
      final DirectPositionArray dpa = new DirectPositionArray (getControlPoints());
      final Envelope bounds;
      // When the coordinate system is equivalent the points and envelope are reused; otherwise the
      // points are transformed.
      if (!csys.equivalent (getCoordSys()))
         {
         // need to modify control points
         dpa.change (getCoordSys().createCoordTransform (csys));
         si = new SpatialInfo (csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength());
         // The old envelope is in the old coordinate system, so null is passed to let it be worked
         // out again.
         bounds = null;
         }
      else
         {
         bounds = getEnvelope();
         }

      return new LineString (si, dpa, bounds);
      }

   public Length getStartDistance (ComputationType ct)
      {
      final Length len;
      final ICurveSegment cs;
      // The start distance is the end distance of the left sibling, so distances add up along a
      // chain of segments.
      if ((cs = getLeftSibling()) != null)
         {
         len = cs.getEndDistance (ct);
         }
      else
         {
         LinearUnit lu = CoordSysUtilities.getLinearUnit (getCoordSys());
         // Coordinate systems without a linear unit fall back to metres.
         if (lu == null)
            {
            lu = LinearUnit.METER;
            }
         len = new Length (0, lu, ct);
         }
      return len;
      }

   public Length getEndDistance (ComputationType ct)
      {
      LinearUnit lu = CoordSysUtilities.getLinearUnit (getCoordSys());
      if (lu == null)
         {
         lu = LinearUnit.METER;
         }
      // End distance is start distance plus this segment's length, in the same unit; for example a
      // start of 100 and a length of 25 give 125.
      double distance = getStartDistance (ct).getValue (lu);
      distance += getLength (ct).getValue (lu);

      return new Length (distance, lu, ct);
      }

   public DirectPosition getPointForDistance (Length len)
      {
      return MeasurementUtilities.getPointAtDistance (this, len);
      }

   /**
    * This operation is trivial for LineString.
    *
    * @return a copy of this line segment
    */
   public LineString asLineString()
      {
      // The spatial info is shared, but the control points are copied into a new array.
      return new LineString (getSpatialInfo(), new DirectPositionArray(getControlPoints()));
      }

   /**
    * Same as asLineString().
    */
   public LineString asLineString (Length maxSpacing, Length maxOffset)
      {
      return asLineString();
      }

   /**
    * Returns a line segment with direction reversed.
    *
    * @return a line segment with direction reversed.
    */
   public LineString reverse()
      {
      return new LineString (getSpatialInfo(), getControlPoints().reverse());
      }

   /**
    * Indicates the type of interpolation method employed by this line segment.
    *
    * @return LINEAR
    */
   public CurveInterpolationType getInterpolationType()
      {
      return CurveInterpolationType.LINEAR;
      }

   /**
    * Returns this object's type as GeometryType.LINE_STRING.
    */
   public GeometryType getType()
      {
      return GeometryType.LINE_STRING;
      }

   /**
    * Indiciates whether this is a straight line segment. Always true for LineStrings.
    */
   public boolean isLinear()
      {
      return true;
      }

   /**
    * Indicates whether or not the given point lies on this line segment.
    *
    * @param dp A candidate DirectPosition generally assumed to lie in the same coordinate
    *           system as this CurveSegment.
    */
   public boolean contains (final DirectPosition dp)
      {
      return LineIntersectsPoint.intersects (this, dp);
      }

   /**
    * This method always returns 0.
    */
   public Area getArea (final ComputationType ct)
      {
      return new Area(0, AreaUnit.SQUARE_METER, ct);
      }

   /**
    * This method always returns 0.
    */
   public Length getPerimeter (final ComputationType ct)
      {
      return new Length(0, LinearUnit.METER, ct);
      }

   /**
    * @return false - LineStrings are not transient
    */
   public boolean isTransient()
      {
      return false;
      }
   }
