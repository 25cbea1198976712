/*
 * Converts points between the WGS84 system CoordSysConstants.longLatWGS84 and other coordinate
 * systems. The overloads that take com.zalberio.coordsys.CoordSys look up the matching midev
 * CoordSys by SRS name through the default CoordSysFactory and return DoublePoint. The
 * DirectPosition overloads work on midev systems directly. Every path ends in the private
 * transformPoint, which returns null when either system or the point is null.
 */
package com.zalberio.mapmarker.utils;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.List;

public class CoordConvertor
{
  //Translate to the given coordinate system from WGS84. If supplied CoordSys or DoublePoint is null, return the DoublePoint untransformed.
  public static DoublePoint transformPointFromWGS84(CoordSys targetCoordSys, DoublePoint pnt)
  {
      if (targetCoordSys == null || pnt == null)
          return pnt;

      // The SRS name is the only link between the two CoordSys types, and a fresh lookup is made
      // on each call.
      com.zalberio.midev.coordsys.CoordSys target = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(targetCoordSys.getSrsName());

      // The point's x and y are copied into a new DirectPosition so the shared transformPoint can
      // be used.
      DirectPosition pos = transformPoint(CoordSysConstants.longLatWGS84, target, new DirectPosition(pnt.x, pnt.y));

      return new DoublePoint(pos.getX(), pos.getY());
  }

    //Translate to the given coordinate system from WGS84. If the DirectPosition is null, return null; if the CoordSys is null, return a DoublePoint untransformed
    public static DoublePoint transformPointFromWGS84(CoordSys targetCoordSys, DirectPosition pnt)
    {
        if (pnt == null)
            return null;

        if (targetCoordSys == null)
            return new DoublePoint(pnt.getX(), pnt.getY());

        com.zalberio.midev.coordsys.CoordSys target = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(targetCoordSys.getSrsName());

        DirectPosition pos = transformPoint(CoordSysConstants.longLatWGS84, target, pnt);

        return new DoublePoint(pos.getX(), pos.getY());
    }

    public static DirectPosition transformPointFromWGS84(com.zalberio.midev.coordsys.CoordSys targetCoordSys, DirectPosition pnt)
    {
        // No checks are made here; a null system or point makes transformPoint return null.
        return transformPoint(CoordSysConstants.longLatWGS84, targetCoordSys, pnt);
    }

  public static DirectPosition transformPointToWGS84(com.zalberio.midev.coordsys.CoordSys startingCoordSys, DirectPosition pnt)
  {
      return transformPoint(startingCoordSys, CoordSysConstants.longLatWGS84, pnt);
  }

  public static List<DirectPosition> transformPointsToWGS84(com.zalberio.midev.coordsys.CoordSys startingCoordSys, List<DirectPosition> pnts)
  {
    // The result keeps the input order and size: a point that cannot be transformed becomes a null
    // entry rather than being skipped.
    List<DirectPosition> result = new ArrayList<DirectPosition>(pnts.size());

    for (DirectPosition pnt : pnts)
      result.add(transformPointToWGS84(startingCoordSys, pnt));

    return result;
  }

    private static DirectPosition transformPoint(com.zalberio.midev.coordsys.CoordSys startingCoordSys, com.zalberio.midev.coordsys.CoordSys targetCoordSys, DirectPosition pnt)
    {
        if (targetCoordSys == null || startingCoordSys == null || pnt == null)
            return null;

        // A new CoordTransform is built for every point, including each element handled by
        // transformPointsToWGS84.
        CoordTransform transformer = new CoordTransform(startingCoordSys, targetCoordSys);

        // The transformed coordinates are read from this fresh position, which transform fills in.
        DirectPosition transformedPoint = new DirectPosition();
        transformer.transform(pnt, transformedPoint);

        return transformedPoint;
    }
}
