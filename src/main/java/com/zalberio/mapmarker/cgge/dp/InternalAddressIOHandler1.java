/*
 * Encoding for versions 2 and above. Offsets are variable-length unsigned longs whatever width
 * flag the parent passes, additional-field values go through IOUtil's string encoding, and
 * geometry is stored as delta-coded scaled integers. Area metadata carries an offset point and a
 * file offset adjust, and readGeometry takes its first delta base from that offset point.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternalAddressIOHandler1 extends InternalAddressIOHandler {

    /*
     * Instantiation should be controlled
     */
    InternalAddressIOHandler1() {
    }

    @Override
    public void writeAdditionalFields(Map<FieldType, String> addFields, DataOutput out) throws IOException {
        if (addFields == null) {
            out.write(0);
            return;
        }
        out.write(addFields.size());
        for (Map.Entry<FieldType, String> customField : addFields.entrySet()) {
            out.write(customField.getKey().getKey());
            IOUtil.encodeAndWrite(customField.getValue(), out);
        }
    }

    @Override
    public Map<FieldType, String> readAdditionalFields(DataInput in, IDictionaryMetaData metaData) throws IOException {
        int c = in.readUnsignedByte();
        if (c == 0) {
            return Collections.emptyMap();
        } else {
            Map<FieldType, String> customFieldMap = new HashMap<FieldType, String>();
            for (int i = 0; i < c; i++) {
                FieldType ft = metaData.getFieldType(in.readUnsignedByte());
                String value = IOUtil.readAndDecode(in);
                customFieldMap.put(ft, value);
            }
            return customFieldMap;
        }
    }

    @Override
    public void writeGeometry(DirectPosition[] geom, AreaMetaData metaData, ICGGEDataOutput out) throws IOException {
        long multiplicationFactor = (long) Math.pow(10, metaData.getCoordDecimalPrecision());
        LongPoint[] lngPnts = getLongPoints(geom, multiplicationFactor);

        LongPoint offsetPoint = metaData.getOffetPoint();
        // The point count comes first as a variable-length unsigned int.
        out.writeVUnsignedInt(lngPnts.length);
        for (LongPoint lngPnt : lngPnts) {
            IOUtil.writeSignedVLong(lngPnt.getX() - offsetPoint.getX(), out);
            IOUtil.writeSignedVLong(lngPnt.getY() - offsetPoint.getY(), out);
            offsetPoint = lngPnt;
        }
    }

    @Override
    public List<DirectPosition> readGeometry(ICGGEDataInput in, AreaMetaData metaData) throws IOException {
        double multiplicationFactor = Math.pow(10, metaData.getCoordDecimalPrecision());
        int pntCount = in.readVUnsignedInt();
        long x;
        long y;

        LongPoint offsetPoint = metaData.getOffetPoint();
        long xoffset = offsetPoint.getX();
        long yoffset = offsetPoint.getY();

        List<DirectPosition> geom = new ArrayList<DirectPosition>(pntCount);
        DirectPosition pnt;
        for (int i = 0; i < pntCount; i++) {
            x = xoffset + IOUtil.readSignedVLong(in);
            y = yoffset + IOUtil.readSignedVLong(in);
            pnt = new DirectPosition((double) x / multiplicationFactor, (double) y / multiplicationFactor);
            geom.add(pnt);

            // The decoded point becomes the base for the next delta.
            xoffset = x;
            yoffset = y;
        }

        return geom;
    }

    @Override
    public void writeAreaMetaData(AreaMetaData areaMetaData, ICGGEDataOutput stream) throws IllegalArgumentException, IOException {
        LongPoint position = areaMetaData.getOffetPoint();
        IOUtil.writeSignedVLong(position.getX(), stream);
        IOUtil.writeSignedVLong(position.getY(), stream);
        stream.writeVUnsignedLong(areaMetaData.getFileOffsetAdjust());
    }

    @Override
    public AreaMetaData readAreaMetaData(IDictionaryMetaData metaData, DataInput in) throws IOException {
        LongPoint offsetPoint = new LongPoint(IOUtil.readSignedVLong(in), IOUtil.readSignedVLong(in));
        AreaMetaData areaMetaData = new AreaMetaData();
        areaMetaData.setCoordDecimalPrecision(metaData.getCoordDecimalPrecision());
        areaMetaData.setOffsetPoint(offsetPoint);
        areaMetaData.setFileOffsetAdjust(IOUtil.readVUnsignedNumber(in));
        return areaMetaData;
    }
    
    @Override
    long readOffset(ICGGEDataInput in, boolean readLongValue) throws IOException {
        return in.readVUnsignedLong();

    }

    @Override
    void writeOffset(ICGGEDataOutput out, long offset, boolean writeLongValue) throws IOException {
        out.writeVUnsignedLong(offset);
    }
    
    /**
     * Converts every position to scaled longs through CompressedSegment's rounding and keeps the
     * input order.
     */
    private LongPoint[] getLongPoints(DirectPosition[] geom, long multiplicationFactor) {
        int pointCount = geom.length;
        LongPoint[] lngPnts = new LongPoint[pointCount];
        for (int i = 0; i < pointCount; i++) {
            lngPnts[i] = new LongPoint(CompressedSegment.convertDoubleToLongAndRound(geom[i].getX(), multiplicationFactor),
                    CompressedSegment.convertDoubleToLongAndRound(geom[i].getY(), multiplicationFactor));
        }
        return lngPnts;
    }
    
}
