package com.zalberio.midev.feature;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.feature.util.MapViewUtilities;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.style.StyleFactory;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.PaperDimension;
import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Color;

/**
 * An object describing the geographic view/projection, with
 * associated information.
 *
 * This class holds the center point, the zoom, the zoom view
 * span, a snapshot of useful DisplayOptions, and the AffineTransform.
 *
 * @see MapViewUtilities
 */
public class MapView {

    /** The center of the view */
    private final IPoint m_center;
    /**
     * The ground width of the view across the image, left edge to right edge.
     */
    private final Length m_zoom;
    /**
     * Ground inches per paper inch across the image width. For example, 9600 inches of ground on 1
     * inch of paper gives a scale of 9600.
     */
    private final double m_scale;

    /** The box zoomed to */
    private final Envelope m_view;

    /** Owned Unmodifiable */
    private final PaperDimension m_paperDimensions;

    /** Owned Unmodifiable */
    private final AffineTransform m_transform;

    /**
     * Each MapView owns its own DisplayOptions, with a white area fill, a black 1-pixel border and
     * the resolution set by the constructor.
     */
    private DisplayOptions m_displayOptions = new DisplayOptions( StyleFactory.createAreaStyle( Color.WHITE, Color.BLACK, new PaperLength( 1.0, PaperUnit.PIXEL ) ) );

    private final RasterConditions m_rasterConditions = new RasterConditions();


    /**
     * Creates a MapView centered at 'center' with a given zoom and size.
     *
     * @param center  the center of the view
     * @param zoom    the size of the view
     * @param imageSize the size of the image in paper units.
     */
    public MapView( IPoint center, Length zoom, PaperDimension imageSize ) {
        // A resolution of 96 dots per inch is the default used by every constructor that takes no
        // DPI.
        this( center, zoom, imageSize, true, 96 );
    }

    /**
     * Creates a MapView centered at 'center' with a given zoom and size.
     *
     * @param center  the center of the view
     * @param zoom    the size of the view
     * @param imageSize the size of the image in paper units.
     * @param dotsPerInch dots per inch describing the resolution to be used
     */
    public MapView( IPoint center, Length zoom, PaperDimension imageSize, int dotsPerInch) {
        this( center, zoom, imageSize, true, dotsPerInch );
    }

    /**
     * Creates a MapView centered at 'center' with a given zoom and size.
     *
     * @param center  the center of the view
     * @param zoom    the size of the view
     * @param imageSize the size of the image in paper units.
     * @param useStdParallel indicates if the the center point input is to be used as the standard parallel
     */
    public MapView( IPoint center, Length zoom, PaperDimension imageSize, boolean useStdParallel) {
        this( center, zoom, imageSize, useStdParallel, 96 );
    }

    /**
     * Creates a MapView centered at 'center' with a given zoom and size.
     *
     * @param center  the center of the view
     * @param zoom    the size of the view
     * @param imageSize the size of the image in paper units.
     * @param useStdParallel indicates if the the center point input is to be used as the standard parallel
     * @param dotsPerInch dots per inch describing the resolution to be used
     */
    public MapView( IPoint center, Length zoom, PaperDimension imageSize, boolean useStdParallel, int dotsPerInch) {
        ArgumentValidator.assertNotNullReference( "center", center );
        ArgumentValidator.assertNotNullReference( "zoom", zoom );
        ArgumentValidator.assertNotNullReference( "imageSize", imageSize );

        m_paperDimensions = imageSize;
        // The resolution must be set before the conversion below, which turns paper units into
        // pixels at that resolution.
        m_displayOptions.setMapResolution(dotsPerInch);
        imageSize = PaperDimension.convert( imageSize, PaperUnit.PIXEL, m_displayOptions.getMapResolution() );

        // A zero width would collapse the view to a single point and give a transform that cannot
        // be inverted.
        if ( zoom.getValue() == 0 ) {
            throw new IllegalArgumentException( "Map view cannot be empty." );
        }

        m_center = center;

        DirectPosition left = center.getDirectPosition();
        DirectPosition right = center.getDirectPosition();
        CoordSys coordsys = center.getSpatialInfo().getCoordSys();
        // Moves left and right apart so that they lie a zoom distance apart, centred on the center
        // point.
        CoordSysUtilities.adjustPointsUsingDistance( left, right, coordsys, zoom, true, true );

        Envelope worldBounds = new Envelope( center.getSpatialInfo() );
        worldBounds.extend( left );
        worldBounds.extend( right );
        // This first transform maps the zoom's width onto the image, so that the vertical extent
        // can be read back from the image's aspect ratio.
        AffineTransform xform = MapViewUtilities.createAffineTransform( worldBounds.getSpatialInfo().getCoordSys(), worldBounds.asDoubleRect(), MapViewUtilities.toDoubleRect( imageSize ), true, useStdParallel );
        DirectPosition ll = new DirectPosition( 0, 0 );
        // Pixel corners run from 0 to size-1. For example, a 640x480 image gives a corner at (639,
        // 479).
        DirectPosition ur = new DirectPosition( imageSize.getWidth() - 1, imageSize.getHeight() - 1 );
        AffineTransform inverse = xform.createInverse();
        inverse.transform( ll, ll );
        inverse.transform( ur, ur );
        // The view is the whole image area mapped back into world coordinates.
        m_view = new Envelope( ll, ur, center.getSpatialInfo() );

        m_zoom = zoom;
        // The transform is rebuilt from the final view so that it matches m_view exactly.
        m_transform = MapViewUtilities.createAffineTransform( m_view.getSpatialInfo().getCoordSys(), m_view.asDoubleRect(), MapViewUtilities.toDoubleRect( imageSize ), true, useStdParallel );
        // The distance is measured again because the adjusted points can differ from the requested
        // zoom; the scale uses this measured value.
        Length actualZoom = new Length( CoordSysUtilities.cartesianDistance( coordsys, left, right, zoom.getUnit() ), zoom.getUnit() );
        // The scale uses the image size as it was passed in, not the pixel-converted size,
        // converted at the map resolution.
        m_scale = zoomToScale( actualZoom, m_paperDimensions, m_displayOptions.getMapResolution() );
    }


    /**
     * Creates a MapView containing the given view envelope with a given size.
     *
     * @param bounds the geographic area to display
     * @param imageSize the dimensions of the map paper
     */
    public MapView( Envelope bounds, PaperDimension imageSize ) {
        this( bounds, imageSize, true, true, 96 );
    }

    /**
     * Creates a MapView containing the given view envelope with a given size.
     *
     * @param bounds the geographic area to display
     * @param imageSize the dimensions of the map paper
     * @param dotsPerInch DPI for image
     */
    public MapView( Envelope bounds, PaperDimension imageSize,
                    int dotsPerInch ) {
        this( bounds, imageSize, true, true, dotsPerInch );
    }


    /**
     * Creates a MapView containing the given view envelope with a given size.
     *
     * @param bounds the geographic area to display
     * @param imageSize the dimensions of the map paper
     * @param correctAspectRatio
     * @param useStdParallel
     */
    public MapView( Envelope bounds, PaperDimension imageSize,
                    boolean correctAspectRatio, boolean useStdParallel ) {
        this( bounds, imageSize, correctAspectRatio, useStdParallel, 96 );
    }

    /**
     * Creates a MapView containing the given view envelope with a given size.
     *
     * @param bounds the geographic area to display
     * @param imageSize the dimensions of the map paper
     * @param correctAspectRatio
     * @param useStdParallel
     * @param dotsPerInch
     */
    public MapView( Envelope bounds, PaperDimension imageSize,
                    boolean correctAspectRatio, boolean useStdParallel, int dotsPerInch ) {
        // A null transform here makes the main constructor compute one from the bounds.
        this( bounds, imageSize, null, correctAspectRatio, useStdParallel, dotsPerInch );
    }

    /**
     * Creates a MapView containing the given view envelope with a given size.
     *
     * @param bounds the geographic area to display
     * @param imageSize the dimensions of the map paper
     * @param affineTransform affineTransform
     * @param correctAspectRatio
     * @param useStdParallel
     * @param dotsPerInch
     */
    public MapView( Envelope bounds, PaperDimension imageSize,
                    AffineTransform affineTransform,
                    boolean correctAspectRatio, boolean useStdParallel, int dotsPerInch  ) {

        ArgumentValidator.assertNotNullReference( "bounds", bounds );
        ArgumentValidator.assertNotNullReference( "imageSize", imageSize );

        m_paperDimensions = imageSize;
        m_displayOptions.setMapResolution(dotsPerInch);
        imageSize = PaperDimension.convert( imageSize, PaperUnit.PIXEL, m_displayOptions.getMapResolution() );


        // Only the X extent is checked; a zero width would give a transform that cannot be
        // inverted.
        if ( bounds.getExtentX() == 0 ) {
            throw new IllegalArgumentException( "Map view cannot be empty." );
        }

        double imageWidth = imageSize.getWidth();
        double imageHeight = imageSize.getHeight();
        SpatialInfo si = bounds.getSpatialInfo();
        // A computed transform maps pixel edges onto 0 to size-1, so the last pixel index is used
        // as the width and height. A transform passed in is used with the full size.
        if ( affineTransform == null) {
            affineTransform = MapViewUtilities.createAffineTransform( bounds.getSpatialInfo().getCoordSys(), bounds.asDoubleRect(), MapViewUtilities.toDoubleRect( imageSize ), correctAspectRatio, useStdParallel );
            imageWidth--;
            imageHeight--;
        }
        m_transform = affineTransform;

        AffineTransform invTransform = m_transform.createInverse();
        // The center is the middle of the image mapped back into the bounds' spatial info.
        m_center = new Point( si, invTransform.transform( new DirectPosition( imageWidth / 2, imageHeight / 2 ), new DirectPosition() ) );
        DirectPosition left = new DirectPosition( 0, imageHeight / 2 );
        DirectPosition right = new DirectPosition( imageWidth, imageHeight / 2 );
        invTransform.transform( left, left );
        invTransform.transform( right, right );

        // The zoom is the distance in metres across the vertical middle of the image.
        m_zoom = new Length( CoordSysUtilities.cartesianDistance( si.getCoordSys(), left, right, LinearUnit.METER ), LinearUnit.METER );
        DoubleRect dr = MapViewUtilities.toDoubleRect( imageSize );
        // The view covers the whole pixel rectangle mapped back through the inverse, which can be
        // wider than bounds when the aspect ratio is corrected.
        dr = dr.getCopy( invTransform );
        m_view = new Envelope( dr, si );
        m_scale = zoomToScale( m_zoom, m_paperDimensions, m_displayOptions.getMapResolution() );
    }


    /**
     * Returns the center of the MapView.  The point's spatial info will match
     * MapView.getView()'s.
     *
     * @return The center of the view
     */
    public IPoint getCenter() {
        return m_center;
    }


    /**
     * Returns the size of the view.
     *
     * @return the size of the view.
     */
    public Length getZoom() {
        return m_zoom;
    }


    /**
     * Returns the view/box of the MapView.
     *
     * @return The box zoomed to
     */
    public Envelope getView() {
        return m_view;
    }


    /**
     * Returns the paper dimensions of the image as they were given to the constructor.
     * @return the paper dimensions of the image.
     */
    public PaperDimension getPaperDimension() {
        return m_paperDimensions;
    }


    /**
     * Returns the transformation used to translate world coordinates to image
     * coordinates.
     *
     * @return The transformation
     */
    public AffineTransform getTransform() {
        return m_transform;
    }


    /**
     * The scale computed at construction; see zoomToScale.
     */
    public double getScale() {
        return m_scale;
    }


    /**
     * Ground width in inches divided by paper width in inches. For example, a 100 inch zoom on 2
     * inches of paper gives 50.
     */
    public static double zoomToScale( Length zoom, PaperDimension imageSize, int dotsPerInch ) {
        return zoom.getValue(LinearUnit.INCH) / PaperUnit.convert( imageSize.getWidth(), imageSize.getUnit(), PaperUnit.INCH, dotsPerInch );
    }


    /**
     * Returns the layer display options.
     *
     * @return the layer display options.
     */
    public DisplayOptions getDisplayOptions() {
        // This returns the live object, so changes made to it affect this view.
        return m_displayOptions;
    }


    /**
     * Sets the layer display options, by copy.
     * Allows setting display properties on this map view.
     *
     * @param dispOpt the layer display options.
     */
    public void setDisplayOptionsValues(DisplayOptions dispOpt) {
        ArgumentValidator.assertNotNullReference("DisplayOptions", dispOpt);
        m_displayOptions.setBackgroundStyle(dispOpt.getBackgroundStyle());
        m_displayOptions.setMapResolution(dispOpt.getMapResolution());
        m_displayOptions.setRasterInterpolationMode(dispOpt.getRasterInterpolationMode());
    }

    /**
     * Returns the raster map legend conditions.
     *
     * @return the raster map legend conditions.
     */
    public RasterConditions getRasterConditions() {
        return m_rasterConditions;
    }


    /**
     * Get a zoom in some units from a given scale and image size.
     *
     * @param scale     The scale.
     * @param imageSize The image size in paper units.
     * @param toUnit    The units the zoom should be in.
     * @param dotsPerInch
     * @return the zoom.
     */
    public static Length scaleToZoom( double scale, PaperDimension imageSize, LinearUnit toUnit, int dotsPerInch ) {
        // This is the inverse of zoomToScale. It works in metres so that the result can then be
        // converted into any linear unit.
        double zoomInMeters = scale * PaperUnit.convert( imageSize.getWidth(), imageSize.getUnit(), PaperUnit.METER, dotsPerInch );
        return new Length( LinearUnit.convert( zoomInMeters, LinearUnit.METER, toUnit ), toUnit );
    }


    /**
     * Maps an image position back into the view's spatial info. The inverse transform is built on
     * every call.
     */
    public Point pixelToPoint(DirectPosition pixel) {
        ArgumentValidator.assertNotNullReference( "pixel", pixel );
        DirectPosition dp = new DirectPosition();
        m_transform.createInverse().transform( pixel, dp );
        return new Point( m_view.getSpatialInfo(), dp );
    }


    public Point pixelToPoint(double x, double y) {
        DirectPosition dp = new DirectPosition( x, y );
        m_transform.createInverse().transform( dp, dp );
        return new Point( m_view.getSpatialInfo(), dp );
    }


    /**
     * The point is first converted into the view's coordinate system. Coordinates are rounded only
     * when the paper size was given in pixels.
     */
    public DirectPosition pointToPixel(IPoint point) {
        ArgumentValidator.assertNotNullReference( "point", point );
        point = (IPoint) GeometryUtilities.convertIfNecessary( point, m_view.getSpatialInfo().getCoordSys() );
        DirectPosition pixel = point.getDirectPosition();
        m_transform.transform( pixel, pixel );
        if ( m_paperDimensions.getUnit().equals( PaperUnit.PIXEL ) ) {
            pixel.setX( Math.round( pixel.getX() ) );
            pixel.setY( Math.round( pixel.getY() ) );
        }
        return pixel;
    }

    @Override
    public String toString() {
        return "MapView: {center: " + m_center + ", zoom: " + m_zoom + ", scale: " + m_scale + ", envelope: " + m_view + '}';
    }
}
