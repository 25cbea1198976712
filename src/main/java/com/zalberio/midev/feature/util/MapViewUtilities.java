package com.zalberio.midev.feature.util;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.PaperDimension;
import com.zalberio.midev.util.DoubleRect;

/**
 * A collection of utility methods for converting between a paper view and a map view.
 */
public final class MapViewUtilities {

	/**
	 * Create a transform to map between a theoretical map surface and a screen surface.
	 * <p>
	 * If the view rectangle is not scaled by the same amount in the x and y directions,
	 * the view will be distorted (this is useful for some but not all applications).
	 * There is also an option to correct the view.  For an untransformed long/lat
	 * coordinate system this can use the mid-point latitude of the view for the
	 * cosine function required to adjust the aspect ratio.
	 * 
	 * @param srcSys source coordinate system.
	 * @param srcRect rectangle in source coordinate system.
	 * @param destRect rectangle in destination coordinate system.
	 * @param bCorrectAspectRatio true to stretch source rectangle to fill orthogonal anisotropic coordinate system
	 * so fit longitude/latitude into rectilinear flat map.
	 * @param bUseStdParallel true to use the cosine of the mid-latitude of the map view to correct the aspect ratio
	 * of a long/lat view, false to apply no latitude correction.
	 * @return the transform.
	 */
	public static AffineTransform createAffineTransform(final CoordSys srcSys, DoubleRect srcRect, DoubleRect destRect, boolean bCorrectAspectRatio, boolean bUseStdParallel) {
		// When correction is requested, the source rectangle is widened in x or grown in y so its
		// shape matches the destination, giving equal scale on both axes after cosScale is
		// applied.
		if (bCorrectAspectRatio) {
			double cosScale = 1.0;
			
			// do not recast if not long/lat because we will reference methods only on supertype.
			if (bUseStdParallel && CoordSysUtilities.isLongLat(srcSys) && srcSys.getAffineTransform().isIdentity()) {
				GeographicCoordSys geo = (GeographicCoordSys) srcSys;
				// The mid-latitude is converted to radians and clipped to plus or minus 80 degrees
				// so the cosine stays well above zero; near the poles it would approach zero and
				// the divisions below would blow up.
				final double latCentre = CoordSysUtilities.convertClip((srcRect.getMinY()+srcRect.getMaxY())/2.0, geo.getAngularUnit(), AngularUnit.RADIAN, -80.0, 80.0);
				cosScale = Math.cos(latCentre);
			}

			// Copied so the expand calls below never alter the caller's rectangle.
			srcRect = new DoubleRect(srcRect);

			// aspect ratio of source view adjusted for measure to screen radius conversion.
			double viewHeightMaps = srcRect.height() * destRect.width();
			// Cross-multiplied so the two sides compare source and destination aspect ratios
			// without a division. Example: source 10 by 5, destination 200 by 100, cosScale 1
			// gives 1000 on both sides, so the shapes already match.
			double viewWidthScreen = srcRect.width() * destRect.height() * cosScale;
			
			if (viewHeightMaps > viewWidthScreen) {
				// allow for foreshortening of long map.
				final double viewHeightScreen = (viewHeightMaps / cosScale) / destRect.height();
				final double dx = viewHeightScreen - srcRect.width();
				srcRect.expand(dx, 0.0);
			} else {
				// no foreshortening because the view is wider than it is high,
				final double dy = (viewWidthScreen / destRect.width()) - srcRect.height();
				srcRect.expand(0.0, dy);
			}
		}
		
		final double mx = destRect.width()/srcRect.width();
		final double tx = destRect.getMinX() - mx*srcRect.getMinX();
		// Negative y scale flips the axis, since map y grows upward while screen y grows downward;
		// that is also why ty is anchored to srcRect's max Y.
		final double my = destRect.height()/-srcRect.height();
		final double ty = destRect.getMinY() - my*srcRect.getMaxY();
		
		return AffineTransform.getRowFirstInstance(mx, 0.0, tx, 0.0, my, ty);
	}

	public static DoubleRect toDoubleRect(PaperDimension paperBounds) {
		// Paper dimensions are counts, so the last coordinate is one less: a 100 by 50 paper gives
		// a rectangle from 0,0 to 99,49.
		return new DoubleRect(0.0, 0.0, paperBounds.getWidth()-1.0, paperBounds.getHeight()-1.0);
	}
}
