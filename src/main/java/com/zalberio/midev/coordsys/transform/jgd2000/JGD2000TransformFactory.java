/*
 * Selects and builds datum transforms between the Tokyo, JGD2000 and JGD2011 datums, using
 * per-mesh shift tables instead of a generic datum shift. The factory classifies each datum
 * operation by its ellipsoid, its shift and rotation values and a mapinfo code. It reports itself
 * suitable only when the data resource exists and both ends form a supported pair. The shift table
 * is read from the classpath under a lock on the first request for a transform, and the resulting
 * cache is handed to every transform created afterwards. Each transform finds the grid cell of a
 * position and interpolates the shifts at the four corners of that cell. The reverse directions
 * are reached by iterating the forward ones, and Tokyo and JGD2011 are linked through JGD2000.
 */
package com.zalberio.midev.coordsys.transform.jgd2000;

import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.BursaWolfe_MolodenskyTransformFactory;
import com.zalberio.midev.coordsys.transform.IGeographicTransform;
import com.zalberio.midev.coordsys.transform.IGeographicTransformFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.util.DoubleRect;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Japanese geographic transformation - implements support for JGD2000 and JGD2011 using mesh files.
 * <p>
 * JGD2011 is recognised by the code {@code "mapinfo":"geodeticdatumoperation162"}.
 * </p>
 */
public class JGD2000TransformFactory implements IGeographicTransformFactory {

    /**
     * Result of classifying a source/destination pair; INVALID marks any pair this factory cannot
     * handle, and each other value selects one routine in JGD2000Transform.transform.
     */
    private enum RequiredTransform {
         INVALID,
         JGD2000_TO_TOKYO,
         JGD2000_TO_JGD2011,
         JGD2011_TO_TOKYO,
         JGD2011_TO_JGD2000,
         TOKYO_TO_JGD2000,
         TOKYO_TO_JGD2011
    }

    /**
     * isJGD2000 accepts either GRS80 or WGS84, isJGD2011 accepts only GRS80, and Bessel identifies
     * both Tokyo forms; all three tests compare through equivalent(), not by reference.
     */
    private static final Ellipsoid ELLIPSOID_GRS80 = CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("epsg","7019");
    private static final Ellipsoid ELLIPSOID_WGS84 = CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("epsg","7030");
    private static final Ellipsoid ELLIPSOID_BESSEL = CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("epsg","7004");
    /**
     * Supplies only the first guess in JGD2000ToTokyo, which the mesh iteration then refines.
     */
    private static final IGeographicTransformFactory BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY = new BursaWolfe_MolodenskyTransformFactory();
    /**
     * Every mesh step checks this rectangle first, so a position outside it makes the transform
     * return false before any mesh code is computed.
     */
    private static final DoubleRect JAPAN_BOUNDS = new DoubleRect(120, 20, 154, 46);
    /**
     * Absolute classpath path, checked for existence by the public constructor and parsed by
     * MeshCacheImpl on the first newInstance call.
     */
    private static final String DATUM_FILE = "/data/jgd2000.data";

    /**
     * NOT_LOADED becomes LOADED once the table has been parsed; FILES_MISSING is set only by the
     * public constructor when the resource is absent, and it makes isSuitable refuse every pair.
     */
    private enum CACHE_STATE {
        LOADED,
        FILES_MISSING,
        NOT_LOADED
    }

    /**
     * Null until the first newInstance call, unless the test constructor sets it; after that the
     * same instance is passed to each new transform.
     */
    private IMeshCache m_meshCache;
    private CACHE_STATE m_meshCacheState = CACHE_STATE.NOT_LOADED;
    /**
     * Guards the lazy load, so that two threads making their first newInstance call at the same
     * time parse the file only once.
     */
    private final Lock m_lock = new ReentrantLock();

    /**
     * Only checks that the resource exists; the file is not opened here, so construction stays
     * cheap.
     */
    public JGD2000TransformFactory() {
          // Check that we have the data file available
          if (JGD2000TransformFactory.class.getResource(DATUM_FILE) == null) {
                m_meshCacheState = CACHE_STATE.FILES_MISSING;
          }
    }

    /**
     * In test mode, construct a transform factory with a specific cache version
     */
    JGD2000TransformFactory(IMeshCache cache) {
        // Skips both the resource check and the lazy load, so newInstance uses the supplied cache
        // directly.
        m_meshCache = cache;
        m_meshCacheState = CACHE_STATE.LOADED;
    }

    public void dispose() {
        // nothing to do
    }

    /**
     * Does not load the table, so a pair can be reported suitable before the file has been read; a
     * parse failure then surfaces later, from newInstance.
     */
    public boolean isSuitable(GeodeticDatumOperation geodeticDatumOperation1, GeodeticDatumOperation geodeticDatumOperation2) {
        if (m_meshCacheState == CACHE_STATE.FILES_MISSING) {
            return false;
        }
        return determineRequiredTransform(geodeticDatumOperation1, geodeticDatumOperation2) != RequiredTransform.INVALID;
    }

    @Override
    public IGeographicTransform newInstance(GeodeticDatumOperation source, GeodeticDatumOperation destination) {

        // The mesh cache is loaded lazily, on the first request for a transform instance.

        m_lock.lock();
        try {
            // The state is checked inside the lock, so a thread that waited sees LOADED and skips
            // a second parse.
            if (m_meshCacheState == CACHE_STATE.NOT_LOADED) {
                  m_meshCache = new MeshCacheImpl(getClass().getResourceAsStream(DATUM_FILE));
                  m_meshCacheState = CACHE_STATE.LOADED;
            }
        } catch (final Exception e) {
            // Any failure, such as a wrong version number or a truncated file, is rethrown
            // unchecked; the state stays NOT_LOADED, so the next call tries the load again.
            throw new RuntimeException(e);
        } finally {
            m_lock.unlock();
        }

        // The pair is classified in the transform's constructor; an unsupported pair is not
        // rejected here but fails with IllegalStateException when transform() is called.
        return new JGD2000Transform(source, destination, m_meshCache);
    }

    /**
     * Simple check to ensure datum is JGD2000.
     *
     * @param datumOperation operation in question
     * @return {@code true} if JGD2000 {@code false} otherwise
     */
    private static boolean isJGD2000(final GeodeticDatumOperation datumOperation) {
        // Requires GRS80 or WGS84, all six shift and rotation values exactly zero, and no
        // geodeticdatumoperation162 code; the code test is what stops a JGD2011 operation, which
        // also uses GRS80, from being classed as JGD2000.
        return (datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_GRS80) ||
               datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_WGS84)) &&
               datumOperation.getShiftX() == 0.0 && datumOperation.getRotateX() == 0.0 &&
               datumOperation.getShiftY() == 0.0 && datumOperation.getRotateY() == 0.0 &&
               datumOperation.getShiftZ() == 0.0 && datumOperation.getRotateZ() == 0.0 &&
               (!datumOperation.getCodes().contains("mapinfo", "geodeticdatumoperation162"));//not JGD2011
    }

    /**
     * Simple check to ensure datum is Tokyo.
     *
     * @param datumOperation operation in question
     * @return {@code true} if Tokyo {@code false} otherwise
     */
    private static boolean isTokyo(final GeodeticDatumOperation datumOperation) {
          // Example: shifts (-150, 505, 690) with zero rotations fall inside every closed range of
          // isTokyo97 and are accepted, although isOldTokyo rejects them.
          return isOldTokyo(datumOperation) || isTokyo97(datumOperation);
    }

    /**
     * Simple check to ensure datum is JGD2011.
     *
     * @param datumOperation operation in question
     * @return {@code true} if JGD2011 {@code false} otherwise
     */
    private static boolean isJGD2011(final GeodeticDatumOperation datumOperation) {
          // Unlike isJGD2000, this test ignores the shift and rotation values; the ellipsoid and
          // the code alone decide.
          return datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_GRS80)
                 && datumOperation.getCodes().contains("mapinfo", "geodeticdatumoperation162");
    }

    /**
     * Simple check to ensure datum is Tokyo based.
     *
     * @param datumOperation operation in question
     * @return {@code true} if Tokyo {@code false} otherwise
     */
    private static boolean isOldTokyo(final GeodeticDatumOperation datumOperation) {
          // Matches only the exact triple (-128, 481, 664) with zero rotations; any other Bessel
          // set has to pass the ranges in isTokyo97.
          return datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_BESSEL) &&
               datumOperation.getShiftX() == -128.0 && datumOperation.getShiftY() == 481.0 && datumOperation.getShiftZ() == 664.0 &&
               datumOperation.getRotateX() == 0.0 && datumOperation.getRotateY() == 0.0 && datumOperation.getRotateZ() == 0.0;
    }

    /**
     * Simple check to ensure datum is Tokyo '97.
     *
     * @param datumOperation operation in question
     * @return {@code true} if Tokyo {@code false} otherwise
     */
    private static boolean isTokyo97(final GeodeticDatumOperation datumOperation) {
          // Accept a range of shift values rather than exact ones
          return datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_BESSEL)
               && datumOperation.getShiftX() >= -168.0 && datumOperation.getShiftX() <= -128.0
               && datumOperation.getShiftY() >= 502.0 && datumOperation.getShiftY() <= 512.0
               && datumOperation.getShiftZ() >= 665.0 && datumOperation.getShiftZ() <= 705.0
               && datumOperation.getRotateX() == 0.0 && datumOperation.getRotateY() == 0.0 && datumOperation.getRotateZ() == 0.0;
    }

    /**
     * Determines the {@link RequiredTransform} needed to convert from the {@code source} to {@code destination}.
     *
     * @param source GeodeticDatumOperation source
     * @param destination GeodeticDatumOperation destination
     * @return RequiredTransform needed to convert the {@code source} to {@code destination}
     */
    private static RequiredTransform determineRequiredTransform(final GeodeticDatumOperation source, final GeodeticDatumOperation destination) {
        // The source is tested as JGD2000, then JGD2011, then Tokyo. The tests don't overlap:
        // Tokyo needs Bessel, while the code separates JGD2011 from JGD2000. A pair with the same
        // datum at both ends, such as JGD2000 to JGD2000, gives INVALID.
        if (isJGD2000(source)) {
              if (isJGD2011(destination)) {
                  return RequiredTransform.JGD2000_TO_JGD2011;
              }else if (isTokyo(destination)) {
                return RequiredTransform.JGD2000_TO_TOKYO;
            } else {
                return RequiredTransform.INVALID;
            }
         } else if(isJGD2011(source)) {
            if(isJGD2000(destination)) {
                  return RequiredTransform.JGD2011_TO_JGD2000;
            } else if(isTokyo(destination)) {
                return RequiredTransform.JGD2011_TO_TOKYO;
            }
            else{
             return RequiredTransform.INVALID;
            }
         } else if (isTokyo(source)) {
            if(isJGD2000(destination)) {
                return RequiredTransform.TOKYO_TO_JGD2000;
            } else if(isJGD2011(destination)) {
                return RequiredTransform.TOKYO_TO_JGD2011;
            }
            else{
             return RequiredTransform.INVALID;
            }
        } else {
              return RequiredTransform.INVALID;
        }
    }

    /**
     * One transform per datum pair; it keeps the two operations for the Bursa-Wolfe first guess
     * and reads shifts from the shared mesh cache through getters only.
     */
    private static class JGD2000Transform implements IGeographicTransform {
        private final IMeshCache m_meshCache;
        private final GeodeticDatumOperation m_source;
        private final GeodeticDatumOperation m_destination;
        private final RequiredTransform m_requiredTransform;


        private JGD2000Transform(final GeodeticDatumOperation source, final GeodeticDatumOperation destination, final IMeshCache meshCache) {
              m_source = source;
              m_destination = destination;
              // Classified once here, so transform() only switches on the stored value.
              m_requiredTransform = determineRequiredTransform(source, destination);
              m_meshCache = meshCache;
        }

       public GeodeticDatumOperation getSource() {
            return m_source;
        }

        public GeodeticDatumOperation getDestination() {
            return m_destination;
        }

        @Override
        public boolean transform(final DirectPosition source, final DirectPosition destination) {
            // Only identity is checked; two distinct objects that hold equal coordinates are
            // accepted.
            if (source == destination) {
                throw new IllegalStateException("Source and destination may not be the same reference.");
            }

            final boolean success;

            switch (m_requiredTransform) {
                case JGD2000_TO_TOKYO:
                    success = JGD2000ToTokyo(source, destination);
                    break;
                case JGD2000_TO_JGD2011:
                    success = JGD2000ToJGD2011(source, destination);
                    break;
                    case JGD2011_TO_TOKYO:
                       success = JGD2011ToTokyo(source, destination);
                       break;
                       case JGD2011_TO_JGD2000:
                          success = JGD2011ToJGD2000(source, destination);
                          break;
                       case TOKYO_TO_JGD2000:
                          success = TokyoToJGD2000(source, destination);
                          break;
                       case TOKYO_TO_JGD2011:
                          success = TokyoToJGD2011(source, destination);
                          break;
                // Reached for INVALID, meaning a pair that determineRequiredTransform could not
                // classify but that was still passed to newInstance.
                default:
                    throw new IllegalStateException("Unhandled transform: " + m_requiredTransform);
            }

            return success;
        }


            /**
             * Works in two steps on destination: the first writes JGD2000 coordinates into it, and
             * the second converts them in place. If either step fails, false is returned and
             * destination may already hold intermediate values.
             */
            private boolean JGD2011ToTokyo(final DirectPosition source, final DirectPosition destination) {
            // JGD2011 > JGD2000 > Tokyo
            return JGD2011ToJGD2000(source, destination) && JGD2000ToTokyo(destination, destination);
        }

            /**
             * Fixed-point inverse: take a guess G, map it forward to F, then move G by (source -
             * F). With a constant forward shift s, the first pass sees F = source + s and sets G =
             * source - s; the second pass sees F = source, stops and returns true.
             */
            private boolean JGD2011ToJGD2000(final DirectPosition source, final DirectPosition destination) {
            // This algorithm performs a JGD2000 to JGD2011 conversion in reverse
            // It is an iterative algorithm, taking ideally only a couple iterations to converge. However this is not
            // guaranteed.

            DirectPosition tempPnt = new DirectPosition();
            final double xSrc = source.getX();
            final double ySrc = source.getY();
            boolean bDone = false;
            // The source serves as the first guess; from here on, destination holds the running
            // estimate.
            destination.set(source);
            int i=0;
            // At most 10 passes are made; if either coordinate is still off by more than 1e-9
            // after the tenth pass, bDone stays false and false is returned, although destination
            // keeps the last estimate.
            while (!bDone && i<10) {
                // Fails at once if the current guess leaves the bounds or lands in a cell with a
                // missing corner.
                if (!JGD2000ToJGD2011(destination, tempPnt)) {
                    return false;
                }
                final double Xdiff = xSrc - tempPnt.getX();
                final double Ydiff = ySrc - tempPnt.getY();
                // X and Y are tested separately, and the loop ends only when both differences are
                // within tolerance in the same pass.
                bDone=true;
                if (Math.abs(Xdiff) > 1.0E-9) {
                    destination.setX(destination.getX() + Xdiff);
                    bDone = false;
                }
                if (Math.abs(Ydiff) > 1.0E-9) {
                    destination.setY(destination.getY() + Ydiff);
                    bDone = false;
                }
                i++;
            }
            return bDone;

        }

        /**
         * Same correction loop as JGD2011ToJGD2000, but it inverts TokyoToJGD2000 and starts from
         * the Bursa-Wolfe/Molodensky result instead of from the source.
         */
        private boolean JGD2000ToTokyo(final DirectPosition source, final DirectPosition destination) {

            // Apply a Bursa-Wolfe/Molodensky transform, then reverse the operation to see how
            // far out we are, and adjust the result iteratively until it converges.

            DirectPosition tempPnt = new DirectPosition();
            // Read before the first guess is written, because JGD2011ToTokyo passes the same
            // object as both source and destination.
            final double xSrc = source.getX();
            final double ySrc = source.getY();
            // A new Bursa-Wolfe/Molodensky transform is built on each call from this transform's
            // own source and destination operations; its output only seeds the loop below.
            BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY.newInstance(m_source, m_destination).transform(source, destination);
            boolean bDone = false;
            int i=0;
            while (!bDone && i<10) {
                if (!TokyoToJGD2000(destination, tempPnt)) {
                      return false;
                }
                final double Xdiff = xSrc - tempPnt.getX();
                final double Ydiff = ySrc - tempPnt.getY();
                bDone=true;
                if (Math.abs(Xdiff) > 1.0E-9) {
                    destination.setX(destination.getX() + Xdiff);
                    bDone = false;
                }
                if (Math.abs(Ydiff) > 1.0E-9) {
                    destination.setY(destination.getY() + Ydiff);
                    bDone = false;
                }
                i++;
            }
            return bDone;
        }

        /**
         * Mirrors JGD2011ToTokyo: destination first receives JGD2000 coordinates and is then
         * converted to JGD2011 in place; a failure in either step returns false.
         */
        private boolean TokyoToJGD2011(final DirectPosition source, final DirectPosition destination) {
            // Tokyo > JGD2000 > JGD2011
            return TokyoToJGD2000(source, destination) && JGD2000ToJGD2011(destination, destination);
        }

            /**
             * Forward mesh step: finds the cell that contains the position, fetches the JGD2000
             * shifts at its four corners and adds their bilinear interpolation.
             */
            private boolean TokyoToJGD2000(final DirectPosition source, final DirectPosition destination) {
            final double x = source.getX();
            final double y = source.getY();
            if (!JAPAN_BOUNDS.contains(x, y)) {
                return false;
            }


            // Corner codes come back in the order south-west, south-east, north-east, north-west,
            // which is the order the index pairs below assume.
            final MeshInfo meshInfo = LL2MeshCodes(x, y);
            final DirectPosition[] shiftPoints = getJGD2000Shifts(meshInfo.getMeshCode());
            if(shiftPoints == null) {
                return false;
            }
            DirectPosition LLShift0 = new DirectPosition();
            DirectPosition LLShift1 = new DirectPosition();
            DirectPosition LLShift = new DirectPosition();

            // Blend corners 0 and 1 along the south edge and corners 3 and 2 along the north edge
            // by modLon, then blend the two edges by modLat. Example: modLon 0.25 with south-edge
            // shifts 1 and 3 gives 0.75*1 + 0.25*3 = 1.5.
            LLShift0.setX(shiftPoints[1].getX() * meshInfo.getModLon() + (1 - meshInfo.getModLon()) * shiftPoints[0].getX());
            LLShift1.setX(shiftPoints[2].getX() * meshInfo.getModLon() + (1 - meshInfo.getModLon()) * shiftPoints[3].getX());
            LLShift.setX(LLShift1.getX() * meshInfo.getModLat() + (1 - meshInfo.getModLat()) * LLShift0.getX());
            // The positions are in degrees, as the bounds show, so dividing by 3600 treats the
            // stored shift as arc-seconds; X uses the first float of each corner pair and Y the
            // second.
            destination.setX(x + LLShift.getX()/3600);

            LLShift0.setY(shiftPoints[1].getY() * meshInfo.getModLon() + (1 - meshInfo.getModLon()) * shiftPoints[0].getY());
            LLShift1.setY(shiftPoints[2].getY() * meshInfo.getModLon() + (1 - meshInfo.getModLon()) * shiftPoints[3].getY());
            LLShift.setY(LLShift1.getY() * meshInfo.getModLat() + (1 - meshInfo.getModLat()) * LLShift0.getY());
            destination.setY(y + LLShift.getY()/3600);

            return true;
        }

        /**
         * Same interpolation as TokyoToJGD2000, but over the JGD2011 pair of each record; x and y
         * are read first, which lets TokyoToJGD2011 pass one object as both source and
         * destination.
         */
        private boolean JGD2000ToJGD2011(final DirectPosition source, final DirectPosition destination) {
            final double x = source.getX();
            final double y = source.getY();

            if (!JAPAN_BOUNDS.contains(x, y)) {
                return false;
            }

            final MeshInfo meshInfo = LL2MeshCodes(x, y);
            // A null result means at least one of the four corners has no record, so a point in a
            // cell that borders an uncovered area fails too.
            final DirectPosition[] shiftPoints = getJGD2011Shifts(meshInfo.getMeshCode());
            if(shiftPoints == null) {
                return false;
            }

            DirectPosition LLShift0 = new DirectPosition();
            DirectPosition LLShift1 = new DirectPosition();
            DirectPosition LLShift = new DirectPosition();

            LLShift0.setX(shiftPoints[1].getX() * meshInfo.getModLon() + (1 - meshInfo.getModLon()) * shiftPoints[0].getX());
            LLShift1.setX(shiftPoints[2].getX() * meshInfo.getModLon() + (1 - meshInfo.getModLon()) * shiftPoints[3].getX());
            LLShift.setX(LLShift1.getX() * meshInfo.getModLat() + (1 - meshInfo.getModLat()) * LLShift0.getX());
            destination.setX(x + LLShift.getX()/3600);

            LLShift0.setY(shiftPoints[1].getY() * meshInfo.getModLon() + (1 - meshInfo.getModLon()) * shiftPoints[0].getY());
            LLShift1.setY(shiftPoints[2].getY() * meshInfo.getModLon() + (1 - meshInfo.getModLon()) * shiftPoints[3].getY());
            LLShift.setY(LLShift1.getY() * meshInfo.getModLat() + (1 - meshInfo.getModLat()) * LLShift0.getY());
            destination.setY(y + LLShift.getY()/3600);

            return true;
        }

        /**
         * Computes the mesh codes of the four corners of the mesh cell containing {x,y}, together with the
         * position within the cell used for bilinear interpolation of the corner shifts.
         */
        private static MeshInfo LL2MeshCodes(final double x, final double y) {
            // Index 0 of each array describes the cell containing the point; indices 1 to 3 become
            // its east, north-east and north neighbours further down.
            final long[] lat1 = new long[4];
            final long[] lon1 = new long[4];
            final long[] lat2 = new long[4];
            final long[] lon2 = new long[4];
            final long[] lat3 = new long[4];
            final long[] lon3 = new long[4];

            final long[] latlon1 = new long[4];
            final long[] latlon2 = new long[4];
            final long[] latlon3 = new long[4];

            // The first level is 40 minutes of latitude (1.5 cells per degree) by 1 degree of
            // longitude counted from 100. The second level splits it 8 by 8, and the third splits
            // that 10 by 10, giving cells of 30 by 45 seconds. For x 139.5, y 35.515625 the parts
            // are lat1 53, lon1 39, lat2 2, lon2 4, lat3 1 and lon3 0.
            lat1[0] = (long)(1.5 * y);
            lon1[0] = (long)(x - 100);
            lat2[0] = (long)(8*(1.5*y-lat1[0]));
            lon2[0] = (long)(8*(x-(lon1[0]+100)));
            lat3[0] = (long)(10*(12*y-8L*lat1[0]-lat2[0]));
            lon3[0] = (long)(10*(8*(x-(lon1[0]+100))-lon2[0]));

            // The containing cell is normalised as well, so a third-level part that reached 10
            // through truncation is carried before any code is built.
            long[] normPts= NormalizeMeshCodeParts(lon1[0],  lon2[0],
                                            lon3[0],  lat1[0],
                                            lat2[0],  lat3[0]);
            lon1[0] = normPts[0];
            lon2[0] = normPts[1];
            lon3[0] = normPts[2];
            lat1[0] = normPts[3];
            lat2[0] = normPts[4];
            lat3[0] = normPts[5];

            latlon1[0] = lat1[0]*100L + lon1[0];
            latlon2[0] = lat2[0]*10L + lon2[0];
            latlon3[0] = lat3[0]*10L + lon3[0];
            // Fractional position inside the third-level cell: 120*y counts 30-second rows, minus
            // the rows already covered by the three parts. In the example, 4261.875 - 4240 - 20 -
            // 1 leaves modLat 0.875, and modLon is 0.
            final double modLat=120*y - 80L*lat1[0] - 10L*lat2[0] - lat3[0];
            final double modLon=80*(x-(lon1[0] + 100L)) - 10L * lon2[0] - lon3[0];

            // The neighbours start as copies of the containing cell.
            for (int i = 1; i < 4; i++) {
                lat1[i]=lat1[0];
                lon1[i]=lon1[0];
                lat2[i]=lat2[0];
                lon2[i]=lon2[0];
                lat3[i]=lat3[0];
                lon3[i]=lon3[0];
                latlon1[i]=latlon1[0];
                latlon2[i]=latlon2[0];
                latlon3[i]=latlon3[0];
            }

            // Corners 2 and 3 move one row north only when modLat is non-zero. With modLat 0 they
            // duplicate corners 0 and 1, which then carry the whole weight, so no record from the
            // next row is needed.
            if (modLat != 0) {
                lat3[2]++;
                lat3[3]++;
            }
            // Likewise, corners 1 and 2 move one column east only when modLon is non-zero; in the
            // example modLon is 0, so the corners are 53392410, 53392410, 53392420 and 53392420.
            if (modLon != 0) {
                lon3[1]++;
                lon3[2]++;
            }

            // The increments above can push a third-level part to 10, so each neighbour is
            // normalised before its code is built; for example, lat3 9 becomes 0 and lat2 rises by
            // one.
            for (int i = 1; i < 4; i++) {
                normPts= NormalizeMeshCodeParts(lon1[i],  lon2[i], lon3[i],  lat1[i], lat2[i],  lat3[i]);
                lon1[i] = normPts[0];
                lon2[i] = normPts[1];
                lon3[i] = normPts[2];
                lat1[i] = normPts[3];
                lat2[i] = normPts[4];
                lat3[i] = normPts[5];

                latlon1[i] = lat1[i]*100L + lon1[i];
                latlon2[i] = lat2[i]*10L + lon2[i];
                latlon3[i] = lat3[i]*10L + lon3[i];
            }

            final long[] meshCode = new long[4];
            for (int i=0; i<4; i++) {
                // Packs the parts as lat1lon1 * 10000 + lat2lon2 * 100 + lat3lon3; in the example,
                // 5339, 24 and 10 give 53392410.
                meshCode[i] = latlon1[i]*10000L + latlon2[i]*100L + latlon3[i];
            }

            return new MeshInfo(modLat, modLon, meshCode);
        }

        /**
         * Latitude and longitude carry independently, and the six parts come back in parameter
         * order, longitude first; only one step of carry is applied, which matches the single +1
         * made by the caller.
         */
        private static long[] NormalizeMeshCodeParts(long pLon1, long pLon2, long pLon3, long pLat1, long pLat2, long pLat3) {
            // Part 3 may reach 10 by the nature of the computation: in that case zero it and
            // increment part 2, which in turn carries into part 1 when it reaches 8
            if (10L == pLat3) {
                pLat2++;
                pLat3=0L;
                if (8L == pLat2) {
                    pLat1++;
                    pLat2=0L;
                }
            }
            if (10L == pLon3) {
                pLon2++;
                pLon3=0L;
                if (8L == pLon2) {
                    pLon1++;
                    pLon2=0L;
                }
            }
            return new long[]{pLon1, pLon2, pLon3, pLat1, pLat2, pLat3};
        }

        /**
         * Returns the four corner shifts in the order of meshCodes, or null as soon as any corner
         * has no record; each code is narrowed to int for the lookup.
         */
        private DirectPosition[] getJGD2000Shifts(final long[] meshCodes) {
            final DirectPosition[] result = new DirectPosition[4];
            for (int i = 0; i < 4; i++) {
                final DirectPosition shiftDP = m_meshCache.getJGD2000((int)meshCodes[i]);
                if (shiftDP == null) {
                    return null;
                }
                result[i] = shiftDP;
            }
            return result;
        }

        /**
         * Same lookup as getJGD2000Shifts, but against the JGD2011 pair of each record.
         */
        private DirectPosition[] getJGD2011Shifts(final long[] meshCodes) {
               final DirectPosition[] result = new DirectPosition[4];
               for (int i = 0; i < 4; i++) {
                     final DirectPosition shiftDP = m_meshCache.getJGD2011((int)meshCodes[i]);
                     if (shiftDP == null) {
                           return null;
                     }
                     result[i] = shiftDP;
               }
               return result;
         }

        /**
         * Carries the fractional position within the third-level cell and the four corner codes
         * from LL2MeshCodes to the interpolation.
         */
        private static class MeshInfo {
            private final double m_modLat;
            private final double m_modLon;
            private final long[] m_meshCode;

            private MeshInfo(final double modLat, final double modLon, final long[] meshCode) {
                m_modLat = modLat;
                m_modLon = modLon;
                m_meshCode = meshCode;
            }

            private double getModLat() {
                return m_modLat;
            }

            private double getModLon() {
                return m_modLon;
            }

            private long[] getMeshCode() {
                return m_meshCode;
            }
        }
    }
}
