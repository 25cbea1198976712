/*
 * Holds one spatial index entry: a pointer to a street's addresses, given by sac and street start
 * offset, plus an address size and a bounding envelope. Points added through addPoint are
 * converted from the data coordinate system into WGS84 and grow the bounds.
 * WrappedSpatialIndexValue pairs an entry with its distance to a query point.
 * sortAndRemoveDuplicates uses that pairing to keep only the closest entry for each address
 * pointer and to order the survivors by distance.
 */
package com.zalberio.mapmarker.cgge.dp.index.spatial.binary;

import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeUtils;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SpatialIndexValue {
    /**
     * Default for both the street start offset and the address size.
     */
    public static final int NO_OFFSET = 0;
    public static final SpatialInfo DEFAULT_SPATIALINFO = new SpatialInfo(CoordSysConstants.longLatWGS84);
    private static final AddressOffsetComparator ADDRESS_OFFSET_COMPARATOR = new AddressOffsetComparator();

    private int m_sac;
    private long m_streetStartOffset;
    private int m_addressSize;
    private Envelope m_bounds;
    private final SpatialInfo spatialInfo;
    private SpatialInfo m_dataSpatialInfo;

    public SpatialIndexValue() {
        this(DEFAULT_SPATIALINFO);
    }

    /**
     * The argument is stored only as the coordinate system of incoming points; the spatial info of
     * the bounds is set to the WGS84 default regardless.
     */
    public SpatialIndexValue(final SpatialInfo spatialInfo) {
        this.spatialInfo = DEFAULT_SPATIALINFO;
        m_dataSpatialInfo = spatialInfo;
        m_streetStartOffset = NO_OFFSET;
        m_addressSize = NO_OFFSET; 
        m_bounds = null;
    }

    /**
     * Copies sac, offset, address size and data coordinate system from copyFrom, but takes the
     * bounds and their spatial info from newBounds.
     */
    public SpatialIndexValue(SpatialIndexValue copyFrom, Envelope newBounds) {
        m_dataSpatialInfo = copyFrom.m_dataSpatialInfo;
        spatialInfo = newBounds.getSpatialInfo();
        m_streetStartOffset = copyFrom.m_streetStartOffset;
        m_addressSize = copyFrom.m_addressSize;
        m_bounds = newBounds;
        m_sac = copyFrom.m_sac;
    }

    public void setStreetStartOffset(final long streetOffset) {
        m_streetStartOffset = streetOffset;
    }

    public long getStreetStartOffset() {
        return m_streetStartOffset;
    }

    public void setAddressSize(final int addressSize) {
        m_addressSize = addressSize;
    }

    public int getAddressSize() {
        return m_addressSize;
    }

    public int getSac() {
        return m_sac;
    }

    public void setSac(final int sac) {
        this.m_sac = sac;
    }

    /**
     * The first point makes a zero-size envelope at that point; later points extend it only when
     * they fall outside it.
     */
    public void addPoint(DirectPosition point) {
        point = convert(point);
        if (m_bounds == null) {
            m_bounds = new Envelope(point, point, spatialInfo);
        } else if (m_bounds.contains(point) == false) {
            m_bounds.extend(point);
        }
    }
    private DirectPosition convert(DirectPosition dp) {
        return CoordConvertor.transformPointToWGS84(m_dataSpatialInfo.getCoordSys(), dp);
    }

    public Envelope getBounds() {
        return m_bounds;
    }

    void setBounds(final Envelope bounds) {
        m_bounds = bounds;
    }

    /**
     * Bounds must already exist; the existing envelope is grown in place to cover rect.
     */
    public void addBounds(Envelope rect) {
        if (m_bounds.contains(rect) == false) {
            m_bounds.extend(rect);
        }
    }

    public SpatialInfo getSpatialInfo() {
        return spatialInfo;
    }

    private boolean isSameAddressPointer(final SpatialIndexValue other) {
        return getSac() == other.getSac() && getStreetStartOffset() == other.getStreetStartOffset();
    }

    /**
     * Sorting by sac, then street start offset, then distance puts the closest entry first in each
     * pointer run, so later entries with the same pointer are removed and the list is then
     * resorted by distance. Example: (5,10,d3), (5,10,d1), (6,0,d2) sort to d1, d3, d2, lose d3,
     * and end as d1, d2. The list must allow removal.
     */
    public static void sortAndRemoveDuplicates(List<WrappedSpatialIndexValue> values) {
        if (values.size() < 2) {
            return;
        }
        Collections.sort(values, ADDRESS_OFFSET_COMPARATOR);
        Iterator<WrappedSpatialIndexValue> it = values.iterator();
        WrappedSpatialIndexValue closestValue = it.next();
        while (it.hasNext()) {
            final WrappedSpatialIndexValue currValue = it.next();
            if (closestValue.getValue().isSameAddressPointer(currValue.getValue())) {
                it.remove();
            } else {
                closestValue = currValue;
            }
        }
        Collections.sort(values);
    }

    public WrappedSpatialIndexValue getWrappedSpatialIndexValue(DirectPosition point)  {
        return new WrappedSpatialIndexValue(this, point);
    }

    private static class AddressOffsetComparator implements Comparator<WrappedSpatialIndexValue> {
        @Override
        public int compare(final WrappedSpatialIndexValue wsiv1, final WrappedSpatialIndexValue wsiv2) {
            SpatialIndexValue siv1 = wsiv1.getValue();
            SpatialIndexValue siv2 = wsiv2.getValue();
            int c = siv1.getSac() - siv2.getSac();
            if (c == 0) {
                c = MMUtils.compareLongValues(siv1.getStreetStartOffset(), siv2.getStreetStartOffset());
            }
            return c == 0 ? wsiv1.compareTo(wsiv2) : c;
        }
    }

    /**
     * Orders entries by their precomputed distance, smallest first.
     */
    public static class WrappedSpatialIndexValue implements Comparable<WrappedSpatialIndexValue> {
        private final SpatialIndexValue m_value;
        private final double m_distance;

        private WrappedSpatialIndexValue(SpatialIndexValue value, DirectPosition point) {
            m_value = value;
            // Distance to the bounds is computed once at wrapping, so the bounds must be set
            // first, and later changes to them do not alter the ordering.
            m_distance = ReverseGeocodeUtils.getDistance(point, value.getBounds());
        }

        public SpatialIndexValue getValue() {
            return m_value;
        }

        public double getDistance() {
            return m_distance;
        }

        @Override
        public int compareTo(WrappedSpatialIndexValue that) {
            if (this.m_distance < that.m_distance) {
                return -1;
            }
            if (this.m_distance > that.m_distance) {
                return 1;
            }
            return 0;
        }
    }
}
