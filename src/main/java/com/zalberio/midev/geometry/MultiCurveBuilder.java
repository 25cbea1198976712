package com.zalberio.midev.geometry;

import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.util.PublicAPI;

import java.util.LinkedList;
import java.util.List;

/**
 * Builder for ::IMultiCurve::
 */
@PublicAPI
public class MultiCurveBuilder
{
    private final SpatialInfo m_spatialInfo;
    /**
     * Curves keep the order in which they were added; that order is the sequence the multi-curve
     * is measured in.
     */
    private final List<Curve> m_curves = new LinkedList<Curve>();

    //******************************
    // Constructors
    //******************************

    MultiCurveBuilder(SpatialInfo spatialInfo)
    {
        m_spatialInfo = spatialInfo;
    } //MultiCurveBuilder constructor

    /**
     * Add a line string curve to the end of the multi-curve.  PRECONDITION: DPs are in the same coordinate
     * system as the one given at construction
     * @param ps a position array of control points
     * @return the builder.
     */
    public MultiCurveBuilder withLineString(DirectPosition... ps)
     {
      // Each call builds a complete one-segment curve at once with the shared spatial info. The
      // cast assumes that CurveBuilder produces the impl Curve.
      m_curves.add((Curve) new CurveBuilder(m_spatialInfo).withLineString(ps).build());
      return this;
     }//withLineString

    /**
     * Add a line string curve to the end of the multi-curve.  PRECONDITION: DPs are in the same coordinate
     * system as the one given at construction
     * @param positions an iterable of control points
     * @return the builder.
     */
    public MultiCurveBuilder withLineString(Iterable<DirectPosition> positions)
    {
         // have to make a new linestring to add it to the multicurve
        m_curves.add((Curve) new CurveBuilder(m_spatialInfo).withLineString(positions).build());
        return this;
    } //withLineString


    /**
     * Add a line string curve to the end of the multi-curve.  PRECONDITION: DPs are in the same coordinate
     * system as the one given at construction
     * @param ps a position list of control points
     * @return the builder.
     */
    public MultiCurveBuilder withLineString(IDirectPositionList ps)
     {
      m_curves.add((Curve) new CurveBuilder(m_spatialInfo).withLineString(ps).build());
      return this;
     }//withLineString

    public IMultiCurve build() {
        // The builder's own list is handed over, so calling a with method after build may affect
        // curves already built.
        return new MultiCurve(m_spatialInfo, m_curves);
    }

}
