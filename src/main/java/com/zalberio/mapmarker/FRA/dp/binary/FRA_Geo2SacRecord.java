package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class represents 1 record for the mapping tables
 * ie Civic ====> SAC
 */
public class FRA_Geo2SacRecord extends MMJGeo2SacRecord {
    // the source for this record
    private String m_source;
    /**
     * Defaults to ANY for records that are built empty and then read from a stream.
     */
    private byte m_areaLevel;


    public FRA_Geo2SacRecord() {
        // A SAC of -1 marks a record that has not been read yet.
        super(-1, new FRA_GeoBase());
        m_areaLevel = FRA_GeoBase.AREA_LEVEL_ANY;
    }

    /**
     *
     * @param sac
     * @param base
     */
    public FRA_Geo2SacRecord(int sac, FRA_GeoBase base) {
        super(sac, base);
        // Copies the source and area level from the key, so write() stores them with the record.
        m_source = base.getSource();
        m_areaLevel = base.getAreaLevel();
    }

    /**
     * @return MMJGeo2SacRecord
     *
     */
    public MMJGeo2SacRecord newInstance() {
        return new FRA_Geo2SacRecord();
    }

    /**
     *
     * @return String
     */
    public String getSource() {
        return m_source;
    }

    /**
     *
     * @param source
     */
    public void setSource(String source) {
        this.m_source = source;
    }

    /**
     * 
     * @return level
     */
    public byte getAreaLevel() {
        return m_areaLevel;
    }

    /**
     * 
     * @param level
     */
    public void setAreaLevel(byte level) {
        m_areaLevel = level;
    }

    /**
     * Write out to the given stream this record
     * @param out stream to write on
     * @throws IOException
     * @throws MMJEDataCorruptedException
     */
    public void write(DataOutput out) throws  IOException, MMJEDataCorruptedException {

        super.write(out);
        // we provide for 1 source only
        out.writeUTF(m_source);
        // The order of fields here must match read().
        out.writeByte(m_areaLevel);
    }

    /**
     * Read from the given stream, into this object, the next block of data
     *
     * @param in the stream to read from
     * @throws IOException
     * @throws MMJEDataCorruptedException
     *
     */
    public void read(DataInput in) throws IOException, MMJEDataCorruptedException {
        super.read(in);
        m_source = in.readUTF();
        // The area level is read after the source, matching the order in write().
        m_areaLevel = in.readByte();
        
        // Copy the area level to the m_GeoBase object because FRA_GeoBase.compareTo() needs it
        FRA_GeoBase base = (FRA_GeoBase)getGeoBase();
        // Without this, keys read from a stream keep level ANY, and the level-3 and level-4
        // entries would compare as equal.
        base.setAreaLevel(getAreaLevel());
    }

    /**
     *
     * @return String
     */
    public String toString() {
        String t = "";
        String c = "";
        String v = "";

        FRA_GeoBase base = (FRA_GeoBase) getGeoBase();
        if (base != null) {
            t = String.valueOf(base.getKeyType());
            c = String.valueOf(base.getFirstChar());
            v = String.valueOf(base.getNumericValue());
        }

        // With no key, the key fields print as empty strings.
        return String.format("KEY_TYPE=%1s FIRST_CHAR=%1s NUMERIC_VALUE=%8s SOURCE=%s LVL=%d",
                             t, c, v, (m_source!=null?m_source:""), m_areaLevel);
    }

}
