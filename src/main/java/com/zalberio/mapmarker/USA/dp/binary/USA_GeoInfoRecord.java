package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/**
 * Represents geoRecord information for a particular geobase. Contains state and
 * county fips information and priority for the record.
 * 
 * 
 */
public class USA_GeoInfoRecord extends GeoInfoRecord {

    /**
     * These fields are plain fields of this subclass. Whether they are persisted depends on the
     * base GeoInfoRecord.
     */
    private byte m_priority;

    /**
     * This is stored as a signed byte, so state FIPS values above 127 would read back negative.
     */
    private byte m_stateFIPS;

    private short m_countyFIPS;

    /**
     * Associates a geocoding priority with this entry.
     * 
     * @param priority
     *            the priority of this geo entry
     */
    public void setPriority(byte priority) {
        m_priority = priority;
    }

    public byte getPriority() {
        return m_priority;
    }

    public void setStateFIPS(byte statefips) {
        m_stateFIPS = statefips;
    }

    public byte getStateFIPS() {
        return m_stateFIPS;
    }

    /**
     * The county FIPS is kept in a short, which covers three-digit county codes.
     */
    public void setCountyFIPS(short countyfips) {
        m_countyFIPS = countyfips;
    }

    public short getCountyFIPS() {
        return m_countyFIPS;
    }
}
