package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.EngineeringCoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.util.CoordSysHashUtilities;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * wraps spatial referencing information for a geometry.
 * <p/>
 * An instance of this class may be inquired of the current set of coordinate reference
 * information as well as the described depth of any and all vertices of a given geometry.
 *
 *
 */
@PublicAPI
public final class SpatialInfo implements Serializable {

    private transient CoordSys m_csys;
    private final LinearUnit m_zUnit;
    private final double m_tolerance;
    private final Length m_toleranceLength;
    //not thread safe; may be created more than once.
    private PrecisionMode m_precision;

    private static final int DEFAULT_CACHE_SIZE = 50;
    /**
     * Access-ordered map that drops the least recently used entry past 50; wrapped as synchronized
     * for shared use.
     */
    private static Map<CoordSys, SpatialInfo> CACHE = Collections.synchronizedMap(new LinkedHashMap<CoordSys, SpatialInfo>(DEFAULT_CACHE_SIZE+1, .75F, true) {
        // This method is called just after a new entry has been added
        public boolean removeEldestEntry(Map.Entry eldest) {
            return size() > DEFAULT_CACHE_SIZE;
        }
    });

    /**
     * The get and put are separate calls, so two threads may each create an instance for the same
     * coordinate system; the later put wins.
     */
    public static SpatialInfo create(CoordSys coordsys) {
        SpatialInfo spatialInfo = CACHE.get(coordsys);
        if(spatialInfo == null) {
            spatialInfo = new SpatialInfo(coordsys);
            CACHE.put(coordsys, spatialInfo);
        }
        return spatialInfo;
    }


    /**
     * Default tolerance of 0.04 meters.
     */
    public static final Length DEFAULT_TOLERANCE_LENGTH = new Length(0.04, LinearUnit.METER);

    /**
     * Constructs a new {@link com.zalberio.midev.geometry.SpatialInfo} from a {@link CoordSys} instance.
     * <p/>
     * No Z-unit is set.  The default tolerance of 0.04 meters is converted appropriately
     * depending on the nature of the supplied coord sys
     *
     * @param csys the coordinate system for this spatial reference; must not be null
     * @see #DEFAULT_TOLERANCE_LENGTH
     */
    @PrivateAPI
    public SpatialInfo(final CoordSys csys) {
       this(csys, null, DEFAULT_TOLERANCE_LENGTH);
    }


    /**
     * Constructs a new {@link com.zalberio.midev.geometry.SpatialInfo} from a {@link CoordSys} instance.
     * <p/>
     * The default tolerance of 0.04 meters is converted appropriately
     * depending on the nature of the supplied coord sys
     *
     * @param csys  the coordinate system for this spatial reference; must not be null
     * @param zUnit describes the linear unit for all z coords unless individually, explicitly declared within vertices
     * @see #DEFAULT_TOLERANCE_LENGTH
     */
    @PrivateAPI
    public SpatialInfo(final CoordSys csys, final LinearUnit zUnit) {
        this(csys, zUnit, DEFAULT_TOLERANCE_LENGTH);

    }

    /**
     * Constructs a new {@link com.zalberio.midev.geometry.SpatialInfo} from a {@link CoordSys} instance.
     * <p/>
     * The tolerance is converted to a Length based on the coord sys and appropriate linear unit.
     *
     * @param csys  the coordinate system for this spatial reference; must not be null
     * @param zUnit describes the linear unit for all z coords unless individually, explicitly declared within vertices
     * @param tolerance geometric match tolerance expressed in units of the described coordinate system. Note that for a Geographic (longitude/latitude) system, the unit is the system's angular unit.
     */
    @PrivateAPI
    public SpatialInfo(final CoordSys csys, final LinearUnit zUnit, final double tolerance) {
        ArgumentValidator.assertNotNullReference("csys", csys);
        m_csys = csys;
        m_zUnit = zUnit;
        m_tolerance = tolerance;
        // For long/lat systems the tolerance is an angle in the system's angular unit and
        // converted to a length; otherwise it is a length in the system's linear unit.
        if(CoordSysUtilities.isLongLat(m_csys)) {
            GeographicCoordSys geographicCoordSys = (GeographicCoordSys)m_csys;
            Angle angle = new Angle(tolerance, geographicCoordSys.getAngularUnit());
            m_toleranceLength = Angle.convert(angle);
        } else {
            LinearUnit linearUnit;
            // Non-engineering projected systems are cast to GeographicCoordSys to reach the
            // projection's linear unit.
            if(CoordSysUtilities.isEngineering(m_csys)) {
                linearUnit = ((EngineeringCoordSys)m_csys).getLinearUnit();
            } else {
                linearUnit = ((GeographicCoordSys)m_csys).getProjection().getProjectionParams().getLinearUnit();
            }
            m_toleranceLength = new Length(tolerance, linearUnit);
        }
    }

    /**
     * Constructs a new {@link com.zalberio.midev.geometry.SpatialInfo} from a {@link CoordSys} instance.
     * <p/>
     * The tolerance Length is converted to a value in the units of the coord sys.
     *
     * @param csys the coordinate system for this spatial reference; must not be null
     * @param zUnit describes the linear unit for all z coords unless individually, explicitly declared within vertices
     * @param tolerance geometric match tolerance as a length
     */
    @PrivateAPI
    public SpatialInfo(final CoordSys csys, final LinearUnit zUnit, final Length tolerance) {
        ArgumentValidator.assertNotNullReference("csys", csys);
        m_csys = csys;
        m_zUnit = zUnit;
        // The given length is kept and the numeric tolerance derived from it, the reverse of the
        // double constructor.
        m_toleranceLength = tolerance;
        if(CoordSysUtilities.isLongLat(m_csys)) {
            GeographicCoordSys geographicCoordSys = (GeographicCoordSys)m_csys;
            Angle angle = Length.convert(tolerance);
            m_tolerance = angle.getValue(geographicCoordSys.getAngularUnit());
        } else {
            LinearUnit linearUnit;
            if(CoordSysUtilities.isEngineering(m_csys)) {
                linearUnit = ((EngineeringCoordSys)m_csys).getLinearUnit();
            } else {
                linearUnit = ((GeographicCoordSys)m_csys).getProjection().getProjectionParams().getLinearUnit();
            }
            m_tolerance = m_toleranceLength.getValue(linearUnit);
        }
    }

    @PrivateAPI
    public PrecisionMode getPrecisionMode() {
        // Built lazily without locking, so concurrent callers may each create one; results depend
        // only on the tolerance.
        if(m_precision == null) {
            m_precision = new PrecisionMode(m_tolerance);
        }
        return m_precision;
    }


    /**
     * Returns the {@link CoordSys} instance held by this {@link com.zalberio.midev.geometry.SpatialInfo}
     * <p/>
     * The coordinate system is defined as per the values supplied via the constructor
     *
     * @return the coordinate system
     */
    public CoordSys getCoordSys() {
        return m_csys;
    }

    /**
     * Returns the {@link LinearUnit} instance held by this {@link com.zalberio.midev.geometry.SpatialInfo}
     * <p/>
     * The Linear Unit for Z is defined as per the values supplied via the constructor
     *
     * @return the z unit
     */
    public LinearUnit getZUnit() {
        return m_zUnit;
    }

    /**
     * Returns the tolerance for this {@link com.zalberio.midev.geometry.SpatialInfo}
     * <p/>
     * The tolerance is defined as per the values supplied via the constructor
     *
     * @return the tolerance 
     */
    public double getTolerance() {
        return m_tolerance;
    }

    /**
     * Returns the tolerance for this {@link com.zalberio.midev.geometry.SpatialInfo}
     * <p/>
     * The tolerance is defined as per the values supplied via the constructor
     *
     * @return the tolerance
     */
    public Length getToleranceLength() {
        return m_toleranceLength;
    }

    /**
     * Indicates if object equality exists between this {@link com.zalberio.midev.geometry.SpatialInfo} and the supplied argument.
     * True is returned if the supplied argument possesses an equivalent {@link CoordSys} instance, Z {@link LinearUnit} and tolerance
     *
     * @param o the object to compare with
     * @return true if both objects possess equivalent {@link CoordSys} instances and store equal Z {@link LinearUnit} and tolerance
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SpatialInfo si = (SpatialInfo) o;
        // Z units are compared by identity, and the numeric tolerance is not compared, only the
        // length.
        return m_csys.equivalent(si.getCoordSys())
                && m_toleranceLength.equals(si.getToleranceLength())
                && m_zUnit == si.getZUnit();
    }

    /**
     * Returns a hash value for this {@link com.zalberio.midev.geometry.SpatialInfo} instance.
     *
     * @return the hash value
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals.
        int result = CoordSysHashUtilities.calcHash(m_csys);
        result = 29 * result + (m_zUnit != null ? m_zUnit.hashCode() : 0);
        result = 29 * result + m_toleranceLength.hashCode();
        return result;
    }

    private void writeObject (ObjectOutputStream out) throws IOException {
        // The coordinate system is transient and written as its SRS name instead.
        out.defaultWriteObject();
        out.writeObject(CoordSysUtilities.getSRSName(m_csys));
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        in.defaultReadObject();
        // Rebuilt from the SRS name through the default factory, so the restored system is
        // whatever that factory returns for it.
        m_csys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys((String)in.readObject());
    }

}
