package com.zalberio.midev.geometry.jts;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionIterator;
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
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.FeatureGeometry;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.impl.MultiPolygon;
import com.zalberio.midev.geometry.impl.Ring;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.CoordinateSequenceFactory;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Lineal;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.Polygonal;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedLineString;
import com.vividsolutions.jts.geom.prep.PreparedPolygon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * the methods for this class describe how to convert geometry of a certain type from one format to another.
 */
public final class JTSGeometryConvertor {

    // ===== Private fields

    private static final DirectPositionSequenceFactory DIRECT_POSITION_SEQUENCE_FACTORY = new DirectPositionSequenceFactory();
    /**
     * Every public entry point uses this factory, so all JTS geometries it builds are backed by
     * DirectPositionSequence. Its precision model is the JTS default floating model, under which
     * makePrecise leaves values unchanged.
     */
    private static final GeometryFactory GEOMETRY_FACTORY_FLOATING = new GeometryFactory(DIRECT_POSITION_SEQUENCE_FACTORY);

    // ===== Private constructors

    private JTSGeometryConvertor() {}

    /**
     * generate a polygon matching a given envelope.
     * @param e an envelope to convert into a polygon.
     * @param geometryFactory the factory where the precision model will be used.
     * @return a polygon matching the envelope.
     */
    private static Polygon convert( final Envelope e, final GeometryFactory geometryFactory ) {
        // The corners are rounded before the ring is built, so the polygon follows the factory's
        // precision model.
        final PrecisionModel sM = geometryFactory.getPrecisionModel();
        final double nLLX = sM.makePrecise( e.getLLX() );
        final double nURX = sM.makePrecise( e.getURX() );
        final double nLLY = sM.makePrecise( e.getLLY() );
        final double nURY = sM.makePrecise( e.getURY() );
        // The ring goes lower-left, upper-left, upper-right, lower-right and back to lower-left.
        // The fifth point repeats the first so that createLinearRing receives a closed ring. For
        // example, the envelope (0,0)-(2,1) gives x {0,0,2,2,0} and y {0,1,1,0,0}.
        final DirectPositionArray dpl = new DirectPositionArray(
                new double[] {nLLX, nLLX, nURX, nURX, nLLX},
                new double[] {nLLY, nURY, nURY, nLLY, nLLY},
                5
        );
        return geometryFactory.createPolygon(
                geometryFactory.createLinearRing(
                        convert( dpl, geometryFactory )
                ),
                null
        );
    }

    /**
     * generate a polygon matching a given envelope.
     * @param e an envelope to convert into a polygon.
     * @return a polygon matching the envelope.
     */
    public static Polygon convert( final Envelope e ) {
        return convert( e, GEOMETRY_FACTORY_FLOATING );
    }

    /**
     * convert an implementation of a General Geometry into an implementation of a JTS Geometry.
     * {@link com.zalberio.midev.geometry.IGeometry} into a {@link com.vividsolutions.jts.geom.Geometry}
     * @param arg the argument to convert.
     * @param geometryFactory the geometryFactory where the precision model will be used.
     * @return the new JTS Geometry.
     */
    private static Geometry convert( final IGeometry arg, final GeometryFactory geometryFactory ) {
        Geometry result;
        switch( arg.getType() ) {
            case POINT:
                result = convert( (IPoint)arg, geometryFactory );
                break;
            case MULTI_POINT:
                final IMultiPoint multiPoint = (IMultiPoint)arg;
                // An empty multi-point returns early, before the dimension checks at the end of
                // this method. This is safe because those checks need a coordinate.
                if( multiPoint.getPointCount() == 0 ) {
                    return ( geometryFactory.createMultiPoint( (CoordinateSequence)null ) );
                }
                // A single-member collection is unwrapped into its member geometry. The caller
                // therefore gets a Point, LineString or Polygon rather than a one-element multi
                // geometry.
                if( multiPoint.getPointCount() == 1 ) {
                    result = convert( multiPoint.iterator().next(), geometryFactory );
                } else {
                    result = convert( (IMultiPoint)arg, geometryFactory );
                }
                break;
            case CURVE:
                result = convert( (ICurve)arg, geometryFactory );
                break;
            case LINE_STRING:
                result = convert( (ILineString)arg, geometryFactory );
                break;
            case POLYGON:
                result = convert( (IPolygon)arg, geometryFactory );
                break;
            case RING:
                result = convert( (IRing)arg, geometryFactory );
                break;
            case MULTI_CURVE:
                final IMultiCurve mc = (IMultiCurve)arg;
                // An empty multi-curve returns an empty MultiLineString directly and skips the
                // normalisation below.
                if( mc.getCurveCount() == 0 ) {
                    return geometryFactory.createMultiLineString( (LineString[]) null );
                }
                if( mc.getCurveCount() == 1 ) {
                    result = convert( mc.iterator().next(), geometryFactory );
                } else {
                    result = convert( (IMultiCurve)arg, geometryFactory );
                }
                break;
            case MULTI_POLYGON:
                final IMultiPolygon multiPolygon = (IMultiPolygon)arg;
                // An empty multi-polygon returns an empty JTS MultiPolygon directly and skips the
                // normalisation below.
                if( multiPolygon.getPolygonCount() == 0 ) {
                    return geometryFactory.createMultiPolygon( null );
                }
                if( multiPolygon.getPolygonCount() == 1 ) {
                    result = convert( multiPolygon.iterator().next(), geometryFactory );
                } else {
                    result = convert( (IMultiPolygon)arg, geometryFactory );
                }
                break;
            case MULTI_FEATURE_GEOMETRY:
                final IMultiFeatureGeometry multiFeatureGeometry = (IMultiFeatureGeometry)arg;
                final List<Geometry> geometryList = new ArrayList<Geometry>();
                // Each member is converted on its own and any multi result is flattened into its
                // parts. For example, a member holding two polygons adds two entries to the list,
                // so the collection never nests.
                for (final IFeatureGeometry featureGeometry : multiFeatureGeometry) {
                    final Geometry g = convert(featureGeometry, geometryFactory);
                    for( int n = 0; n < g.getNumGeometries(); n++ ) {
                        geometryList.add( g.getGeometryN( n ) );
                    }
                }
                // This branch returns without the dimension normalisation applied to the other
                // cases. The result goes through prepareGeometryForOperations, so callers receive
                // an MIGeometryCollection.
                return prepareGeometryForOperations(
                        geometryFactory.createGeometryCollection(
                                geometryList.toArray( new Geometry [ geometryList.size() ] )
                        )
                );
            case ELLIPSE:
            { // HACK
                final ILegacyEllipse ellipse = (ILegacyEllipse)arg;
                result = convert( ellipse.asMultiPolygon(), geometryFactory );
                break;
            }
            case LEGACY_ARC:
            { // HACK
                final ILegacyArc arc = (ILegacyArc)arg;
                result = convert( arc.asLineString(), geometryFactory );
                break;
            }
            case LEGACY_TEXT:
            { // HACK
                final ILegacyText text = (ILegacyText)arg;
                result = convert( text.getRectangle().asMultiPolygon(), geometryFactory );
                break;
            }
            case RECTANGLE:
                // Only the envelope of the rectangle is used; it is turned into a closed
                // five-point polygon.
                result = convert( arg.getEnvelope(), geometryFactory ); // HACK
                break;
            case ROUNDED_RECTANGLE:
            { // HACK
                final ILegacyRoundedRectangle roundedRectangle = (ILegacyRoundedRectangle)arg;
                result = convert( roundedRectangle.asRectangle().asMultiPolygon(), geometryFactory );
                break;
            }
            default:
                // Any geometry type not listed above makes this method throw instead of returning
                // a partial result.
                throw new UnsupportedOperationException( "IGeometry not supported: " + arg.getClass() );
        }
        // A polygonal result whose envelope has zero width or height has no area, for example a
        // rectangle from (0,0) to (0,5). Such a result is replaced by its boundary, so it comes
        // back as lineal rather than as an empty-area polygon.
        if( result.getDimension() == 2 ) {
            final com.vividsolutions.jts.geom.Envelope e = result.getEnvelopeInternal();
            if( e.getWidth() == 0.0 || e.getHeight() == 0.0 ) {
                result = result.getBoundary();
            }
        }
        // A lineal result of zero length, such as a line whose vertices all coincide, is reduced
        // to a point at its first coordinate. This check runs after the boundary step above, so it
        // also applies to lineal results produced there.
        if( result.getDimension() == 1 && result.getLength() == 0.0 ) {
            result = geometryFactory.createPoint( result.getCoordinate() );
        }

        return result;
    }

    /**
     * convert an implementation of a General Geometry into an implementation of a JTS Geometry.
     * {@link com.zalberio.midev.geometry.IGeometry} into a {@link com.vividsolutions.jts.geom.Geometry}
     * @param arg the argument to convert.
     * @return the new JTS Geometry.
     */
    public static Geometry convert( final IGeometry arg ) {
        return convert( arg, GEOMETRY_FACTORY_FLOATING );
    }

    /**
     * convert an implementation of a JTS Geometry into an implementation of a General Geometry.
     * {@link com.vividsolutions.jts.geom.Geometry} into a {@link com.zalberio.midev.geometry.IGeometry}.
     * @param arg the argument to convert.
     * @param spatialInfo the spatial information to be used for the new Geometry.
     * @return the new IGeometry.
     */
    public static IFeatureGeometry convert( final Geometry arg, final SpatialInfo spatialInfo ) {
        return _convert( arg, spatialInfo );
    }

    /**
     * convert an implementation of a JTS Geometry into an implementation of a Feature Geometry.
     * {@link com.vividsolutions.jts.geom.Geometry} into a {@link com.zalberio.midev.geometry.impl.FeatureGeometry}.
     * @param arg the argument to convert.
     * @param spatialInfo the spatial information to be used for the new Geometry.
     * @return the new IGeometry.
     */
    private static FeatureGeometry _convert( final Geometry arg, final SpatialInfo spatialInfo ) {
        final FeatureGeometry result;
        // The empty check comes before the type checks. An empty JTS geometry of any type,
        // including an empty Point, therefore becomes an empty MultiFeatureGeometry.
        if( arg.isEmpty() ) {
            result = new MultiFeatureGeometry( spatialInfo );
        }
        else if( arg instanceof Point ) {
            result = _convert( (Point)arg, spatialInfo );
        }
        else if( arg instanceof LinearRing ) {
            // Lone rings, lines and polygons are wrapped in a one-member multi geometry, so the
            // only non-collection result is a Point.
            result = new MultiPolygon( spatialInfo, _convert( (LinearRing)arg, spatialInfo ) );
        }
        else if( arg instanceof LineString ) {
            result = new MultiCurve( spatialInfo, _convert( (LineString)arg, spatialInfo ) );
        }
        else if( arg instanceof Polygon ){
            result = new MultiPolygon( spatialInfo, _convert( (Polygon)arg, spatialInfo ) );
        }
        else if( arg instanceof MultiPoint ){
            result = _convert( (MultiPoint)arg, spatialInfo );
        }
        else if( arg instanceof MultiLineString ){
            result = _convert( (MultiLineString)arg, spatialInfo );
        }
        else if( arg instanceof com.vividsolutions.jts.geom.MultiPolygon ){
            result = _convert( (com.vividsolutions.jts.geom.MultiPolygon)arg, spatialInfo );
        }
        else if( arg instanceof GeometryCollection ){
            result = _convert( (GeometryCollection)arg, spatialInfo );
        }
        else {
            // Any geometry type not handled above makes this method throw.
            throw new UnsupportedOperationException();
        }
        return result;
    }

    /**
     * convert an implementation of a JTS Geometry into an implementation of a Feature Geometry.
     * {@link com.vividsolutions.jts.geom.Point} into a {@link com.zalberio.midev.geometry.impl.Point}.
     * @param arg the argument to convert.
     * @param spatialInfo the spatial information to be used for the new Geometry.
     * @return the new IGeometry.
     */
    private static com.zalberio.midev.geometry.impl.Point _convert( final Point arg, final SpatialInfo spatialInfo ) {
        final Coordinate coord = arg.getCoordinate();
        // The z value is copied as it is, so a JTS coordinate without z passes on its NaN z.
        return new com.zalberio.midev.geometry.impl.Point( spatialInfo, new com.zalberio.midev.geometry.DirectPosition( coord.x, coord.y, coord.z ) );
    }

    /**
     * convert an implementation of a JTS Geometry into an implementation of a Feature Geometry.
     * {@link com.vividsolutions.jts.geom.LinearRing} into a {@link com.zalberio.midev.geometry.impl.Ring}.
     * @param arg the argument to convert.
     * @param spatialInfo the spatial information to be used for the new Geometry.
     * @return the new IGeometry.
     */
    private static Ring _convert( final LinearRing arg, final SpatialInfo spatialInfo ) {
        return new Ring( spatialInfo, new com.zalberio.midev.geometry.impl.LineString( spatialInfo, _convert( arg.getCoordinateSequence() ) ) );
    }

    /**
     * convert an implementation of a JTS Geometry into an implementation of a Feature Geometry.
     * {@link com.vividsolutions.jts.geom.LineString} into a {@link com.zalberio.midev.geometry.impl.Curve}.
     * @param arg the argument to convert.
     * @param spatialInfo the spatial information to be used for the new Geometry.
     * @return the new IGeometry.
     */
    private static Curve _convert( final LineString arg, final SpatialInfo spatialInfo ) {
        return new Curve( spatialInfo, new com.zalberio.midev.geometry.impl.LineString( spatialInfo, _convert( arg.getCoordinateSequence() ) ) );
    }

    /**
     * convert an implementation of a JTS Geometry into an implementation of a Feature Geometry.
     * {@link com.vividsolutions.jts.geom.Polygon} into a {@link com.zalberio.midev.geometry.impl.Polygon}.
     * @param arg the argument to convert.
     * @param spatialInfo the spatial information to be used for the new Geometry.
     * @return the new IGeometry.
     */
    private static com.zalberio.midev.geometry.impl.Polygon _convert( final Polygon arg, final SpatialInfo spatialInfo ) {
        // Each ring's sequence goes through assertClosed before conversion, so the last z value
        // matches the first z value.
        final Ring exteriorRing = new Ring( spatialInfo, new com.zalberio.midev.geometry.impl.LineString( spatialInfo, _convert( assertClosed( arg.getExteriorRing().getCoordinateSequence() ) ) ) );
        final Ring[] interiorRings = new Ring[ arg.getNumInteriorRing() ];
        for( int n = 0; n < arg.getNumInteriorRing(); n++ ){
            interiorRings[ n ] = new Ring( spatialInfo, new com.zalberio.midev.geometry.impl.LineString( spatialInfo, _convert( assertClosed( arg.getInteriorRingN( n ).getCoordinateSequence() ) ) ) );
        }
        return new com.zalberio.midev.geometry.impl.Polygon( spatialInfo, exteriorRing, Arrays.asList( interiorRings ) );
    }

    /**
     * basicly if z is set then assert that the first z value in the sequence matches the last z value.
     * this is because jts checks to see if a ring is closed by checking for x,y equality and not x,y,z equality.
     * once jts decides that the ring is not closed, it then closes it using the method above and flag an error.
     * This method only applies to the Ring classes and not the LineString classes.
     * @param arg the coordinate sequence to assert closure for.
     * @return the same coordinate sequence that was passed in as a paramiter.
     */
    private static CoordinateSequence assertClosed( final CoordinateSequence arg ) {
        // A DirectPositionSequence is only adjusted when it carries z values. Without z, closure
        // in x and y is all that is compared.
        if( arg instanceof DirectPositionSequence ) {
            final DirectPositionSequence dps = (DirectPositionSequence)arg;
            if( dps.zSet() ) {
                final int lastIndex = arg.size() - 1;
                IDirectPositionList dpa = dps.getDirectPositionList();
                // Read-only lists are copied before any write is attempted on them.
                if( dpa.isReadOnly() ) {
                    dpa = new DirectPositionArray( dpa );
                }
                final DirectPosition firstPt = dpa.getDirectPosition( 0, new DirectPosition() );
                final DirectPosition lastPt = dpa.getDirectPosition( lastIndex, new DirectPosition() );
                if( firstPt.getZ() != lastPt.getZ() ) {
                    dpa.set( lastIndex, firstPt );
                }
            }
        }
        else {
            // For a sequence that is not a DirectPositionSequence, the last z value is overwritten
            // in place in the caller's sequence. The first position must exist, so an empty
            // sequence is not allowed here.
            final double startZ = arg.getOrdinate( 0, 2 );
            final int lastIndex = arg.size() - 1;
            if( startZ != arg.getOrdinate( lastIndex, 2 ) ) {
                arg.setOrdinate( lastIndex, 2, startZ );
            }
        }
        return arg;
    }

    /**
     * convert an implementation of a JTS Geometry into an implementation of a Feature Geometry.
     * {@link com.vividsolutions.jts.geom.MultiPoint} into a {@link com.zalberio.midev.geometry.impl.MultiPoint}.
     * @param arg the argument to convert.
     * @param spatialInfo the spatial information to be used for the new Geometry.
     * @return the new IGeometry.
     */
    private static com.zalberio.midev.geometry.impl.MultiPoint _convert( final MultiPoint arg, final SpatialInfo spatialInfo ) {
        // The capacity is the total point count of the multi-point. Each member adds one position,
        // taken from its first coordinate.
        final DirectPositionArray result = new DirectPositionArray( arg.getNumPoints() );
        for( int n = 0; n < arg.getNumGeometries(); n++ ) {
            final Coordinate coord = arg.getGeometryN( n ).getCoordinate();
            result.add( coord.x, coord.y, coord.z );
        }
        return new com.zalberio.midev.geometry.impl.MultiPoint( spatialInfo, result );
    }

    /**
     * convert an implementation of a JTS Geometry into an implementation of a Feature Geometry.
     * {@link com.vividsolutions.jts.geom.MultiLineString} into a {@link com.zalberio.midev.geometry.impl.MultiCurve}.
     * @param arg the argument to convert.
     * @param spatialInfo the spatial information to be used for the new Geometry.
     * @return the new IGeometry.
     */
    private static MultiCurve _convert( final MultiLineString arg, final SpatialInfo spatialInfo ) {
        final Curve[] curveList = new Curve[ arg.getNumGeometries() ];
        for( int n = 0; n < arg.getNumGeometries(); n++ ){
            curveList[ n ] = _convert( (LineString)arg.getGeometryN( n ), spatialInfo );
        }
        return new MultiCurve( spatialInfo, Arrays.asList( curveList ) );
    }

    /**
     * convert an implementation of a JTS Geometry into an implementation of a Feature Geometry.
     * {@link com.vividsolutions.jts.geom.MultiPolygon} into a {@link com.zalberio.midev.geometry.impl.MultiPolygon}.
     * @param arg the argument to convert.
     * @param spatialInfo the spatial information to be used for the new Geometry.
     * @return the new IGeometry.
     */
    private static MultiPolygon _convert( final com.vividsolutions.jts.geom.MultiPolygon arg, final SpatialInfo spatialInfo ) {
        final com.zalberio.midev.geometry.impl.Polygon[] curveList = new com.zalberio.midev.geometry.impl.Polygon[ arg.getNumGeometries() ];
        for( int n = 0; n < arg.getNumGeometries(); n++ ){
            curveList[ n ] = _convert( (Polygon)arg.getGeometryN( n ), spatialInfo );
        }
        return new MultiPolygon( spatialInfo, Arrays.asList( curveList ) );
    }

    /**
     * convert an implementation of a JTS Geometry into an implementation of a Feature Geometry.
     * {@link com.vividsolutions.jts.geom.GeometryCollection} into a {@link com.zalberio.midev.geometry.impl.MultiFeatureGeometry}.
     * @param arg the argument to convert.
     * @param spatialInfo the spatial information to be used for the new Geometry.
     * @return the new IGeometry.
     */
    private static MultiFeatureGeometry _convert( final GeometryCollection arg, final SpatialInfo spatialInfo ) {
        final FeatureGeometry[] geometryList = new FeatureGeometry[ arg.getNumGeometries() ];
        for( int n = 0; n < arg.getNumGeometries(); n++ ) {
            // Members are converted through the general dispatcher, so nested collections and
            // empty members are handled the same way as top-level input.
            geometryList[ n ] = _convert( arg.getGeometryN( n ), spatialInfo );
        }
        return new MultiFeatureGeometry( spatialInfo, Arrays.asList( geometryList ) );
    }

    /**
     * convert an implementation of a JTS CoordinateSequence into an implementation of a DirectPositionList.
     * {@link com.vividsolutions.jts.geom.CoordinateSequence} into a {@link com.zalberio.midev.geometry.IDirectPositionList}.
     * @param arg the argument to convert.
     * @return the new IDirectPositionList.
     */
    private static IDirectPositionList _convert( final CoordinateSequence arg ) {
        // A DirectPositionSequence gives back its own list without copying. The new geometry
        // therefore shares positions with the JTS geometry it came from.
        if( arg instanceof DirectPositionSequence ) {
            return ( (DirectPositionSequence)arg ).getDirectPositionList();
        }
        final DirectPositionArray result = new DirectPositionArray( arg.size() );
        for( int n = 0; n < arg.size(); n++ ) {
            // Ordinates 0, 1 and 2 are read as x, y and z for every position.
            result.add( arg.getOrdinate( n, 0 ), arg.getOrdinate( n, 1 ), arg.getOrdinate( n, 2 ) );
        }
        return result;
    }

    /**
     * Only polygonal and lineal geometries get a prepared form. Points, mixed collections and any
     * other type return null, so callers must check for null.
     */
    public static PreparedGeometry createPreparedGeometry( final Geometry geometry ) {
        if( geometry instanceof Polygonal ) {
            return new PreparedPolygon( (Polygonal)geometry );
        }
        if( geometry instanceof Lineal ) {
            return new PreparedLineString( (Lineal)geometry );
        }

        return null;
    }

    // ===== Implementation helper methods

    /**
     * convert an implementation of a Multi-Curve into an implementation of a JTS Multi-Line String
     * {@link com.zalberio.midev.geometry.IMultiCurve} into a {@link com.vividsolutions.jts.geom.MultiLineString}.
     * @param arg the geometry to be converted.
     * @param geometryFactory the geometryFactory where the precision model will be used.
     * @return the JTS Multi-Line String that resulted from this conversion.
     */
    private static MultiLineString convert( final IMultiCurve arg, final GeometryFactory geometryFactory ) {
        // An empty multi-curve gives an empty MultiLineString instead of an empty array.
        if( arg.getCurveCount() == 0 ) {
            return geometryFactory.createMultiLineString( (LineString[]) null );
        }
        final LineString[] lineStrings = new LineString[arg.getCurveCount()];

        int index = 0;
        // The curves are written in iteration order, so the member order of the result matches the
        // input.
        for (final ICurve curve : arg) {
            lineStrings[index++] = convert( curve, geometryFactory);
        }

        return geometryFactory.createMultiLineString(lineStrings);
    }

    /**
     * convert an implementation of a Multi-Polygon into an implementation of a JTS Multi-Polygon
     * {@link com.zalberio.midev.geometry.IMultiPolygon} into a {@link com.vividsolutions.jts.geom.MultiPolygon}.
     * @param arg the arg to be converted.
     * @param geometryFactory the geometryFactory where the precision model will be used.
     * @return the JTS Multi-Polygon that resulted from this conversion.
     */
    private static com.vividsolutions.jts.geom.MultiPolygon convert( final IMultiPolygon arg, final GeometryFactory geometryFactory ) {
        // The array length comes from getPolygonCount, which assumes iteration yields exactly that
        // many polygons.
        final Polygon[] polygons = new Polygon[arg.getPolygonCount()];

        int index = 0;
        for (final IPolygon polygon : arg) {
            polygons[index++] = convert(polygon, geometryFactory);
        }

        return geometryFactory.createMultiPolygon(polygons);
    }

    /**
     * convert an implementation of a Multi-Point into an implementation of a JTS Multi-Point.
     * {@link com.zalberio.midev.geometry.IMultiPoint} into a {@link com.vividsolutions.jts.geom.MultiPoint}.
     * @param arg the arg to be converted.
     * @param geometryFactory the geometryFactory where the precision model will be used.
     * @return the JTS Multi-Point that resulted from this conversion.
     */
    private static MultiPoint convert( final IMultiPoint arg, final GeometryFactory geometryFactory ) {
        final DirectPositionArray dpa = new DirectPositionArray();
        final IDirectPositionIterator i = arg.getDirectPositionIterator();
        // One DirectPosition is reused as scratch space for every point while the list is filled.
        DirectPosition tmp = new DirectPosition();
        while( i.hasNext() ) {
            dpa.add( i.nextDirectPosition( tmp ) );
        }
        return geometryFactory.createMultiPoint( convert( dpa, geometryFactory ) );
    }

    /**
     * convert an implementation of a Point into an implementation of a JTS Point.
     * {@link com.zalberio.midev.geometry.IPoint} into a {@link com.vividsolutions.jts.geom.Point}.
     * @param arg the arg to be converted.
     * @param geometryFactory the geometryFactory where the precision model will be used.
     * @return the JTS Point that resulted from this conversion.
     */
    private static Point convert( final IPoint arg, final GeometryFactory geometryFactory ) {
        final PrecisionModel sM = geometryFactory.getPrecisionModel();
        final Coordinate coordinate;
        // Only a real z value is rounded; a NaN z is kept as NaN to mark that the point has no z.
        if( !Double.isNaN( arg.getZ() ) ) {
            coordinate = new Coordinate(
                    sM.makePrecise( arg.getX() ),
                    sM.makePrecise( arg.getY() ),
                    sM.makePrecise( arg.getZ() )
            );
        } else {
            coordinate = new Coordinate(
                    sM.makePrecise( arg.getX() ),
                    sM.makePrecise( arg.getY() ),
                    arg.getZ()
            );
        }
        return geometryFactory.createPoint( coordinate );
    }

    /**
     * convert an implementation of a Polygon into an implementation of a JTS Polygon.
     * {@link com.zalberio.midev.geometry.IPolygon} into a {@link com.vividsolutions.jts.geom.Polygon}.
     * @param arg the arg to be converted.
     * @param geometryFactory the geometryFactory where the precision model will be used.
     * @return the JTS Polygon that resulted from this conversion.
     */
    private static Polygon convert( final IPolygon arg, final GeometryFactory geometryFactory ) {
        // The interior rings are converted in iterator order. The array length comes from
        // getInteriorRingCount.
        final LinearRing[] interiorRings = new LinearRing[ arg.getInteriorRingCount() ];

        int index = 0;
        final Iterator<IRing> i = arg.getInteriorRingIterator();
        while( i.hasNext() ) {
            interiorRings[index++] = convert(i.next(), geometryFactory);
        }
        return geometryFactory.createPolygon(convert(arg.getExteriorRing(), geometryFactory), interiorRings);
    }

    /**
     * convert an implementation of a Ring into an implementation of a JTS Linear Ring.
     * {@link com.zalberio.midev.geometry.IRing} into a {@link com.vividsolutions.jts.geom.LinearRing}.
     * @param arg the arg to be converted.
     * @param geometryFactory the geometryFactory where the precision model will be used.
     * @return the JTS Linear Ring that resulted from this conversion.
     */
    private static LinearRing convert( final IRing arg, final GeometryFactory geometryFactory ) {
        // The ring is built from the control points of its line-string form, so createLinearRing
        // requires those points to be closed.
        return geometryFactory.createLinearRing(
                convert(arg.asLineString().getControlPoints(), geometryFactory )
        );
    }

    /**
     * convert an implementation of a Curve into an implementation of a JTS Line String.
     * {@link com.zalberio.midev.geometry.ICurve} into a {@link com.vividsolutions.jts.geom.LineString}.
     * @param arg the arg to be converted.
     * @param geometryFactory the geometryFactory where the precision model will be used.
     * @return the JTS Line String that resulted from this conversion.
     */
    private static LineString convert( final ICurve arg, final GeometryFactory geometryFactory ) {
        // Curves are converted through their line-string form, so only the control points of that
        // form reach JTS.
        return geometryFactory.createLineString( convert( arg.asLineString().getControlPoints(), geometryFactory ) );
    }

    /**
     * convert an implementation of a Curve Segment into an implementation of a JTS Line String.
     * {@link com.zalberio.midev.geometry.ICurveSegment} into a {@link com.vividsolutions.jts.geom.LineString}.
     * @param arg the arg to be converted.
     * @param geometryFactory the geometryFactory where the precision model will be used.
     * @return the JTS Line String that resulted from this conversion.
     */
    private static LineString convert( final ICurveSegment arg, final GeometryFactory geometryFactory ) {
        return geometryFactory.createLineString( convert( arg.asLineString().getControlPoints(), geometryFactory) );
    }

    /**
     * convert an implementation of a Direct Position List into an implementation of a JTS Coordinate Sequence.
     * {@link com.zalberio.midev.geometry.IDirectPositionList} into a {@link com.vividsolutions.jts.geom.CoordinateSequence}.
     * @param arg the arg to be converted.
     * @param geometryFactory the geometryFactory where the precision model will be used.
     * @return the JTS Coordinate Sequence that resulted from this conversion.
     */
    private static CoordinateSequence convert( final IDirectPositionList arg, final GeometryFactory geometryFactory ) {
        final IDirectPositionIterator directPositionIterator = arg.getDirectPositionIterator();
        // A new list is filled here, so rounding never changes the positions of the input list.
        final IDirectPositionList modifiedDirectPositionList = new DirectPositionArray( arg.size() );

        final PrecisionModel sM = geometryFactory.getPrecisionModel();
        DirectPosition tmp = new DirectPosition();
        while( directPositionIterator.hasNext() ) {
            // The same DirectPosition instance is reused for every position.
            tmp = directPositionIterator.nextDirectPosition( tmp );

            tmp.setXY( sM.makePrecise( tmp.getX() ), sM.makePrecise( tmp.getY() ) );
            // Only a z value that is set is rounded, so positions without z keep their unset z.
            if( tmp.zSet() ) {
                tmp.setZ( sM.makePrecise( tmp.getZ() ) );
            }

            modifiedDirectPositionList.add( tmp );
        }

        // Sequences built here are DirectPositionSequence instances, which is what assertClosed
        // and the reverse conversion check for.
        return new DirectPositionSequence( modifiedDirectPositionList );
    }

    // ===== JTS Implementation starts bellow

    private static class DirectPositionSequenceFactory implements CoordinateSequenceFactory {
        public CoordinateSequence create( final Coordinate[] arg ) {
            final IDirectPositionList result = new DirectPositionArray( arg.length );
            for( final Coordinate coordinate : arg ) {
                result.add( coordinate.x, coordinate.y, coordinate.z );
            }
            return new DirectPositionSequence( result );
        }

        public CoordinateSequence create( final CoordinateSequence arg ) {
            if( arg instanceof DirectPositionSequence ) {
                final DirectPositionSequence dpSequence = (DirectPositionSequence)arg;
                // The position list is copied, so the new sequence does not share positions with
                // the source.
                return new DirectPositionSequence( new DirectPositionArray( dpSequence.getDirectPositionList() ) );
            }
            final IDirectPositionList result = new DirectPositionArray( arg.size() );
            final Coordinate tmp = new Coordinate();
            for( int n = 0; n < arg.size(); n++ ) {
                         // One Coordinate is reused as a buffer for every position read.
                         arg.getCoordinate( n, tmp );
                result.add( tmp.x, tmp.y, tmp.z );
            }
            return new DirectPositionSequence( result );
        }

        /**
         * The dimension argument is ignored. The sequence holds size copies of a default
         * DirectPosition, so callers must set the ordinates they need.
         */
        public CoordinateSequence create( final int size, final int dimension ) {
            final IDirectPositionList result = new DirectPositionArray( size );
            DirectPosition tmp = new DirectPosition();
            for( int n = 0; n < size; n++ ) {
                result.add( tmp );
            }
            return new DirectPositionSequence( result );
        }
    }

    /**
     * wraps a plain JTS GeometryCollection into an MIGeometryCollection; any other geometry is returned unchanged.
     */
    public static Geometry prepareGeometryForOperations( Geometry arg ) {
        // The class name must match exactly, so subclasses such as MultiPoint, MultiLineString and
        // MultiPolygon, and an existing MIGeometryCollection, are returned unwrapped.
        if( arg.getClass().getName().equals( "com.vividsolutions.jts.geom.GeometryCollection" ) ) {
            arg = new MIGeometryCollection( (GeometryCollection)arg );
        }

        return arg;
    }

    public static Geometry createEmptyGeometry() {
        // The empty geometry comes from the shared floating factory, so it uses the same precision
        // and sequence factory as converted geometries.
        return GEOMETRY_FACTORY_FLOATING.createGeometryCollection(null);
    }

    private static class MIGeometryCollection extends GeometryCollection {

        /**
         * creates a collection holding the same geometries and factory as the given collection.
         * @param other the GeometryCollection to copy.
         */
        private MIGeometryCollection( final GeometryCollection other ) {
            // The new collection uses the factory of the source collection and its member
            // geometries, not copies of them.
            super( getGeometries( other ), other.getFactory() );
        }

        /**
         * collects the member geometries of a GeometryCollection into an array.
         * @param other the GeometryCollection to read.
         * @return the member geometries of the collection.
         */
        private static Geometry[] getGeometries( final GeometryCollection other ) {
            final Geometry[] result = new Geometry[ other.getNumGeometries() ];
            for( int n = 0; n < other.getNumGeometries(); n++ ) {
                result[ n ] = other.getGeometryN( n );
            }
            return result;
        }
    }
}
