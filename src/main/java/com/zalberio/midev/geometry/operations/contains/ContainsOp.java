/*
 * Tests whether one geometry contains another. An instance prepares its geometry once; the static
 * method first converts the tested geometry into the container's coordinate system when needed,
 * then applies the Cartesian containment check.
 */
package com.zalberio.midev.geometry.operations.contains;

import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.cartesian.contains.CartesianContains;
import com.zalberio.midev.geometry.operations.edge.prepared.IPreparedGeometry;
import com.zalberio.midev.geometry.operations.edge.prepared.PreparedGeometryFactory;

public final class ContainsOp
{
     private final IPreparedGeometry m_geometry;

     public ContainsOp(IGeometry geometry) {
          m_geometry = PreparedGeometryFactory.prepare(geometry, true);
     }

     /**
      * The geometry prepared once in the constructor is passed to every call.
      */
     public boolean contains(IGeometry toTest){
          return contains(m_geometry, toTest);
     }

     public static boolean contains(IGeometry geo, IGeometry other) {
          other = GeometryUtilities.convertIfNecessary(other, geo.getCoordSys());
          return CartesianContains.contains(geo, other);
     }


}
