/*
 * Holds one index entry: a sacs integer array and ten long values, read from and written to binary
 * streams in one fixed order. read and write walk the fields in the same sequence, which differs
 * from their declaration order, so the two must change together or existing data will be misread.
 * Getters and setters expose every value; entries built through setters need sacs set before
 * write.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.io.DataInput;
import java.io.DataOutput;

public class SAFileIndexEntry
implements ISAFileIndexEntry {
    protected IntArray m_sacs;
    protected long m_dataSize;
    protected long m_dataOffset;
    protected long m_codedWordsStartOffset;
    protected long m_addressOffsetsStartOffset;
    protected long m_handleAddressEndOffset;
    protected long m_areaTermsStartOffset;
    protected long m_streetIndexOffset;
    protected long m_firmIndexOffset;
    protected long m_buildingIndexOffset;
    protected long m_coordsOffset;

    /**
     * Reads the sacs array first, then ten longs in this order: coords, data offset, data size,
     * coded words, address offsets, street, firm, building, handle address end, area terms.
     */
    public void read(DataInput in) throws Exception {
        this.m_sacs = new IntArray();
        this.m_sacs.read(in);
        // Trimming drops spare capacity, since the array is not grown after loading.
        this.m_sacs.trimToSize();
        this.m_coordsOffset = in.readLong();
        this.m_dataOffset = in.readLong();
        this.m_dataSize = in.readLong();
        this.m_codedWordsStartOffset = in.readLong();
        this.m_addressOffsetsStartOffset = in.readLong();
        this.m_streetIndexOffset = in.readLong();
        this.m_firmIndexOffset = in.readLong();
        this.m_buildingIndexOffset = in.readLong();
        this.m_handleAddressEndOffset = in.readLong();
        this.m_areaTermsStartOffset = in.readLong();
    }

    /**
     * Writes the same sequence read expects; after the sacs array come ten 8-byte longs, so the
     * fixed part of each entry takes 80 bytes. m_sacs must be non-null here.
     */
    public void write(DataOutput out) throws Exception {
        this.m_sacs.write(out);
        out.writeLong(this.m_coordsOffset);
        out.writeLong(this.m_dataOffset);
        out.writeLong(this.m_dataSize);
        out.writeLong(this.m_codedWordsStartOffset);
        out.writeLong(this.m_addressOffsetsStartOffset);
        out.writeLong(this.m_streetIndexOffset);
        out.writeLong(this.m_firmIndexOffset);
        out.writeLong(this.m_buildingIndexOffset);
        out.writeLong(this.m_handleAddressEndOffset);
        out.writeLong(this.m_areaTermsStartOffset);
    }

    @Override
    public long getAddressOffsetsStartOffset() {
        return this.m_addressOffsetsStartOffset;
    }

    public long getBuildingIndexOffset() {
        return this.m_buildingIndexOffset;
    }

    public void setAreaTermsStartOffset(long offset) {
        this.m_areaTermsStartOffset = offset;
    }

    @Override
    public long getAreaTermsStartOffset() {
        return this.m_areaTermsStartOffset;
    }

    public long getFirmIndexOffset() {
        return this.m_firmIndexOffset;
    }

    @Override
    public long getDataOffset() {
        return this.m_dataOffset;
    }

    @Override
    public IntArray getSacs() {
        return this.m_sacs;
    }

    @Override
    public long getDataSize() {
        return this.m_dataSize;
    }

    public long getStreetIndexOffset() {
        return this.m_streetIndexOffset;
    }

    public void setAddressOffsetsStartOffset(long l) {
        this.m_addressOffsetsStartOffset = l;
    }

    public void setBuildingIndexOffset(long l) {
        this.m_buildingIndexOffset = l;
    }

    public void setFirmIndexOffset(long l) {
        this.m_firmIndexOffset = l;
    }

    public void setDataOffset(long l) {
        this.m_dataOffset = l;
    }

    /**
     * Stores the reference given, without copying or trimming it.
     */
    public void setSacs(IntArray sacs) {
        this.m_sacs = sacs;
    }

    public void setDataSize(long l) {
        this.m_dataSize = l;
    }

    public void setStreetIndexOffset(long l) {
        this.m_streetIndexOffset = l;
    }

    @Override
    public long getCodedWordsStartOffset() {
        return this.m_codedWordsStartOffset;
    }

    public void setCodedWordsStartOffset(long l) {
        this.m_codedWordsStartOffset = l;
    }

    public long getCoordsOffset() {
        return this.m_coordsOffset;
    }

    public void setCoordsOffset(long coordsOffset) {
        this.m_coordsOffset = coordsOffset;
    }

    @Override
    public long getHandleAddressEndOffset() {
        return this.m_handleAddressEndOffset;
    }

    public void setHandleAddressEndOffset(long handleAddressEndOffset) {
        this.m_handleAddressEndOffset = handleAddressEndOffset;
    }
}
