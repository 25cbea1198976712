/*
 * Groups a list of curves into one linear geometry and answers measurement, bounds and containment
 * questions by combining per-curve results. Length per computation type and the envelope are
 * computed on first request and cached, and the representative point is computed lazily as a
 * centroid unless one was supplied or set. The z and m flag queries and contains walk the curves
 * through the wrapping iterator and stop once the answer is known. Copies rebuild the list curve
 * by curve, carrying over only the representative point, not the caches.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.InvalidComputationTypeException;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A collection of curves.
 */
public class MultiCurve extends FeatureGeometry implements IMultiCurve
   {
   // Attributes ---------------------------------------------------------------

   private final List<Curve> m_curveList;
   /**
    * Each cache stays null until first computed and no method here clears it, so a cached value
    * reflects the curves as they were at that moment.
    */
   private DirectPosition m_representativePoint = null;
   private Length m_sphericalLength = null;
   private Length m_cartesianLength = null;
   private Envelope m_envelope = null;

   // Constructors -------------------------------------------------------------

   public MultiCurve (SpatialInfo si, CurveSegment seg)
      {
      this (si, new Curve (si, seg));
      }

   public MultiCurve (SpatialInfo si, Curve curve)
      {
      super (si);
      m_curveList = Collections.singletonList (curve);
      }

   public MultiCurve (SpatialInfo si, List<Curve> curveList)
      {
      super (si);
      // The caller's list is kept by reference rather than copied.
      m_curveList = curveList;
      }

   public MultiCurve (SpatialInfo si, List<Curve> curveList, DirectPosition rp)
      {
      this (si, curveList);

      // An empty collection keeps no representative point; with the checks in the methods below, a
      // non-null m_representativePoint therefore always implies at least one curve.
      if (!isEmpty())
         {
         m_representativePoint = rp;
         }
      }

   public MultiCurve (SpatialInfo si)
      {
      super (si);
      m_curveList = Collections.emptyList();
      }

   // Accessors ----------------------------------------------------------------

   public Length getLength (ComputationType ct)
      {
      final Length len;
      // SPHERICAL and CARTESIAN each have their own cache, filled once by MeasurementUtilities;
      // any other type throws InvalidComputationTypeException before anything is cached.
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

   public Iterator<ICurve> iterator()
      {
      // Wrapped so callers see ICurve elements and cannot remove curves through the iterator.
      return new _CurveIterator (m_curveList.iterator());
      }

   /**
    * Adapts Iterator<Curve> to Iterator<ICurve>, which Java generics do not allow by plain
    * assignment; next() returns each Curve as its interface type.
    */
   private static class _CurveIterator implements Iterator<ICurve>
      {
      private final Iterator<Curve> m_iter;

      private _CurveIterator (Iterator<Curve> iter)
         {
         m_iter = iter;
         }

      public boolean hasNext()
         {
         return m_iter.hasNext();
         }

      public ICurve next()
         {
         return m_iter.next();
         }

      public void remove()
         {
         throw new UnsupportedOperationException();
         }
      }

   public int getCurveCount()
      {
      return m_curveList.size();
      }

   public MultiCurve getCopy()
      {
      // Sized to the current curve count; each curve is copied by its own getCopy().
      final List<Curve> newCurveList = new ArrayList<Curve> (getCurveCount());
      for (Curve c : m_curveList)
         {
         newCurveList.add (c.getCopy());
         }

      final MultiCurve mc;
      // A supplied or computed representative point is copied across; otherwise the copy computes
      // its own centroid on first request.
      if (m_representativePoint == null)
         {
         mc = new MultiCurve (getSpatialInfo(), newCurveList);
         }
      else
         {
         mc = new MultiCurve (getSpatialInfo(), newCurveList, m_representativePoint.getCopy());
         }

      return mc;
      }

   public MultiCurve getCopy (CoordSys csys)
      {
      final List<Curve> newCurveList = new ArrayList<Curve> (getCurveCount());
      for (Curve c : m_curveList)
         {
         newCurveList.add (c.getCopy (csys));
         }

      // Keeps the z unit and tolerance but swaps in the target coordinate system.
      final SpatialInfo si = new SpatialInfo (csys,
                                              getSpatialInfo().getZUnit(),
                                              getSpatialInfo().getToleranceLength());
      // Built with the two-argument constructor and the point assigned directly; the empty check
      // of the three-argument constructor is not needed because a stored point implies a non-empty
      // list.
      final MultiCurve mc = new MultiCurve (si, newCurveList);

      // transform representative point
      if (m_representativePoint != null)
         {
         final CoordTransform dpXform = getCoordSys().createCoordTransform (csys);
         mc.m_representativePoint = dpXform.transform (m_representativePoint,
                                                       new DirectPosition());
         }

      return mc;
      }

   public DirectPosition getRepresentativePoint()
      throws InvalidGeometryException
      {
      if (isEmpty())
         {
         throw new InvalidGeometryException ("Cannot get representative point of an empty geometry.");
         }

      if (m_representativePoint == null)
         {
         initializeRepresentativePoint();
         }

      // Hands out getCopy() of the stored point rather than the field itself.
      return m_representativePoint.getCopy();
      }

   public void setRepresentativePoint (DirectPosition dp)
      throws InvalidGeometryException, InvalidGeometryOperationException
      {
      if (isEmpty())
         {
         throw new InvalidGeometryException ("Cannot set representative point of an empty geometry.");
         }

      // The point must lie on at least one curve, as decided by contains() below.
      if (!contains (dp))
         {
         throw new InvalidGeometryOperationException ("The direct position (" + dp + ") is not " +
                                                      "contained by this geometry");
         }

      if (m_representativePoint == null)
         {
         // The first assignment stores a copy of dp; later ones overwrite the existing point
         // object in place with set().
         m_representativePoint = dp.getCopy();
         }
      else
         {
         m_representativePoint.set (dp);
         }
      }

   public void initializeRepresentativePoint()
      throws InvalidGeometryException
      {
      if (isEmpty())
         {
         throw new InvalidGeometryException ("Cannot initialize representative point of an empty geometry.");
         }

      // Recomputes the centroid even when a point already exists, replacing any value given
      // through the constructor or setRepresentativePoint.
      if (m_representativePoint == null)
         {
         m_representativePoint = CentroidUtilities.calculateCentroid (this);
         }
      else
         {
         m_representativePoint.set (CentroidUtilities.calculateCentroid (this));
         }
      }

   public boolean zSet()
      {
      // An empty collection reports false for all four z and m flags.
      if (isEmpty()) return false;

      boolean bZSet = false;
      final Iterator<ICurve> iter = this.iterator();

      // Stops at the first curve with z set; for curves reporting false then true, the loop ends
      // after the second with true.
      while (iter.hasNext() && !bZSet)
         {
         bZSet = iter.next().zSet();
         }

      return bZSet;
      }

   public boolean zAllSet()
      {
      if (isEmpty()) return false;

      // Starts true and stops at the first curve lacking full z values, so only a non-empty
      // collection where every curve is fully set returns true.
      boolean bZAllSet = true;
      final Iterator<ICurve> iter = this.iterator();

      while (iter.hasNext() && bZAllSet)
         {
         bZAllSet = iter.next().zAllSet();
         }

      return bZAllSet;
      }

   public boolean mSet()
      {
      if (isEmpty()) return false;

      boolean bMSet = false;
      final Iterator<ICurve> iter = this.iterator();

      while (iter.hasNext() && !bMSet)
         {
         bMSet = iter.next().mSet();
         }

      return bMSet;
      }

   public boolean mAllSet()
      {
      if (isEmpty()) return false;

      boolean bMAllSet = true;
      final Iterator<ICurve> iter = this.iterator();

      while (iter.hasNext() && bMAllSet)
         {
         bMAllSet = iter.next().mAllSet();
         }

      return bMAllSet;
      }

   // ISpatialObject3D ---------------------------------------------------------

   public int getDimension()
      {
      return 1;
      }

   public Envelope getEnvelope()
      {
      // Built once by extending an empty envelope with every curve's envelope; curves bounding x 0
      // to 4 and x 10 to 12 give a cached envelope spanning x 0 to 12.
      if (m_envelope == null)
         {
         m_envelope = new Envelope (getSpatialInfo());

         for (ICurve c : this)
            {
            m_envelope.extend (c.getEnvelope());
            }
         }

      // Callers get getCopy() of the cached envelope, not the cached field itself.
      return m_envelope.getCopy();
      }

   public boolean isEmpty()
      {
      return m_curveList.isEmpty();
      }

   // IGeometry ----------------------------------------------------------------

   public GeometryType getType()
      {
      return GeometryType.MULTI_CURVE;
      }

   public boolean contains (DirectPosition dp)
      {
      if (isEmpty()) return false;

      boolean bContains = false;
      final Iterator<ICurve> iter = this.iterator();
      // Returns true as soon as any curve contains dp; the remaining curves are not checked.
      while (iter.hasNext() && !bContains)
         {
         bContains = iter.next().contains (dp);
         }

      return bContains;
      }

   /**
    * Returns 0.
    */
   public Area getArea (ComputationType ct)
      {
      return new Area (0, AreaUnit.SQUARE_METER, ct);
      }

   /**
    * Returns 0.
    */
   public Length getPerimeter (ComputationType ct)
      {
      return new Length (0, LinearUnit.METER, ct);
      }
   }
