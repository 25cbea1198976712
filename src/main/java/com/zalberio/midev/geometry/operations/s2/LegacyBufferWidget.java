package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.impl.MultiPoint;

/**
 * Cartesian buffer widget whose width and sign come from a width provider. Negative
 * buffers are handled by buffering the areas and then the curves and points positively.
 *
 */
public class LegacyBufferWidget extends CartesianBufferWidget {
   private final IWidthProvider m_widthProvider;
   private final int m_resolution;

   /**
    * @param widthProvider take the geometry and spit out the buffer width and sign
    * @param resolution number of edges, at least 4 is used
    */
   public LegacyBufferWidget(IWidthProvider widthProvider, int resolution) {
      m_widthProvider = widthProvider;
      // Resolutions below 4 are raised to 4, so a zero or negative value still yields a usable
      // polygon approximation.
      m_resolution = Math.max(4, resolution);;
   }

   @Override /* CartesianBufferWidget */
   public boolean objectOutputsMixable() {
      // Only non-negative buffers may mix outputs per object; negative ones combine area and curve
      // passes that must stay apart.
      return m_widthProvider.getSign() >= 0;
   }

   @Override /* CartesianBufferWidget */
   public void buffer(IGeometry geom) {
      setParameters(m_widthProvider.create(geom), m_resolution);
      if (getSign() >= 0) {
         super.buffer(geom);
      } else {
         // for negative buffers, we must essentially clip the curve with a cutter buffered positively
         // so we first buffer all the areas with the negative width

         super.buffer(S2Utilities.getAllPolygons(geom));

         // then we buffer all the points and lines positively

         setSign(1);
         // Kept so the signed width can be put back after the positive passes.
         final ConventionalBufferWidget.XYWidth originalWidth = getWidth();

         // also abs both widths since the sign is applied explicitly:
         setWidth(new ConventionalBufferWidget.XYWidth(
               Math.abs(originalWidth.getFirst()),
               Math.abs(originalWidth.getSecond())
         ));

         try {
            super.buffer(S2Utilities.getAllCurves(geom));
            super.buffer(new MultiPoint(
                  geom.getSpatialInfo(),         // hope this isn't null...
                  S2Utilities.getAllPoints(geom)
            ));
         } finally {
            // Restores the negative sign and signed width even if a pass throws, so the next
            // geometry starts from the provider's values again.
            setSign(-1);
            setWidth(originalWidth);
         }
      }
   }

}
