/*
 * Serialises street addresses, their house-number ranges and units, additional-field maps, area
 * geometry and area metadata to a compact binary form, and reads them back. Every record starts
 * with a bit mask. Its flags say which optional parts follow and how wide each count, index or
 * offset is, so write and read must emit and consume the parts in the same order. write builds the
 * top-level mask and passes ranges to writeRange, which writes its units through writeUnit; read
 * mirrors this through readRange and readUnit. getInstance chooses this base encoding for versions
 * below 2 and the subclass for later ones, which overrides the offset, geometry, field and
 * metadata encodings.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.address.InternalUnitAddress;
import com.zalberio.mapmarker.cgge.utils.IOUtil;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternalAddressIOHandler {

    public static Logger logger = LoggerFactory.getLogger(InternalAddressIOHandler.class);
    /**
     * Flags in the one-byte street address mask that write emits first. The low four say which
     * sections are present, and the next three select narrow widths for the term indexes, the
     * range count and the additional-field offset.
     */
    private final static int MASK_HAS_WORDS = 0x01;
    private final static int MASK_HAS_TERMS = 0x02;
    private final static int MASK_HAS_RANGES = 0x04;
    private final static int MASK_HAS_ADDITIONALFIELDS = 0x08;
    private final static int MASK_RANGE_COUNT_IN_BYTE = 0x10;
    private final static int MASK_ADD_FIELD_OFFSET_IN_INT = 0x20;
    private final static int MASK_TERMS_OFFSET_IN_BYTE = 0x40;
    /**
     * Fields of the 16-bit range mask: bits 0-1 and 2-3 hold the encoding mode (0 to 3) of the
     * from and to numbers, bits 4-5 the range side and bits 6-8 the odd/even type, while higher
     * bits mark optional sections and narrow offsets.
     */
    private final static int MASK_RANGE_FROM = 0x03;
    private final static int MASK_RANGE_TO = 0x0C;
    private final static int MASK_RANGE_SIDE = 0x30;
    private final static int MASK_RANGE_TYPE = 0x1C0;
    private final static int MASK_RANGE_HAS_WORDS = 0x0400;
    private final static int MASK_RANGE_HAS_UNITS = 0x0800;
    private final static int MASK_RANGE_HAS_ADDITIONALFIELDS = 0x1000;
    private final static int MASK_RANGE_ADD_FIELD_OFFSET_IN_INT = 0x2000;
    /*
     * Offset of the coordinate vector for this range.
     */
    private final static int MASK_RANGE_HAS_COORD_OFFSET = 0x4000;
    private final static int MASK_RANGE_COORD_OFFSET_IN_INT = 0x8000;
    /**
     * Flag in the one-byte unit mask written by writeUnit.
     */
    private final static int MASK_UNIT_HAS_WORDS = 0x01;
    /**
     * Kept in the range mask, not in a unit mask; when set, every unit of the range is preceded by
     * an offset, including units without additional fields.
     */
    private final static int MASK_UNIT_HAS_ADDITIONALFIELDS = 0x0200;
    private final static int MASK_UNIT_ADD_FIELD_OFFSET_IN_INT = 0x10000;
    /**
     * Shared instance returned by readAreaMetaData for the base format, which stores no area
     * metadata.
     */
    static final AreaMetaData EMPTY_AREA_META_DATA = new AreaMetaData();

    /*
     * Instantiation should be controlled
     */
    InternalAddressIOHandler() {
    }
    
    /**
     * Versions below 2 get this base encoding, and 2 and above get the subclass with
     * variable-length offsets and delta-coded geometry; e.g. version 1 gives the base class and
     * version 3 the subclass.
     */
    public static InternalAddressIOHandler getInstance(int version) {
        if (version < 2) {
            return new InternalAddressIOHandler();
        } else {
            return new InternalAddressIOHandler1();
        }        
    }

    /**
     * Writes the mask byte first, then in fixed order the words, the area term indexes, the range
     * count and ranges, and the additional-field offset; read consumes them in the same order.
     * When more than 255 area terms are present it throws DataCreationException before anything is
     * written.
     */
    public void write(InternalStreetAddress addr, ICGGEDataOutput out) throws IOException, DataCreationException {
        byte mask = 0;
        if (addr.getFields().size() > 0) {
            mask |= MASK_HAS_WORDS;
        }

        List<Integer> termNdxList = addr.getAreaTermIndexes();
        int termSize = termNdxList == null ? 0 : termNdxList.size();
        
        if (termSize > 0) {
            // The term count goes out as a single byte, so at most 255 terms can be stored.
            if (termSize > 255) {
                logger.error("Attempt to write address with " + termSize + " areas failed, this data entry may be corrupted.");
                throw new DataCreationException("Only supports maximum of 255 areas, there are " + termSize
                        + " areas in this address object");
            }
            mask |= MASK_HAS_TERMS;
            // Term indexes are written as single bytes only when every one is below 256; a single
            // larger index, e.g. 300, makes the whole list use shorts.
            boolean termsInByte = true;
            for (int termNdx = 0; termNdx < termSize; termNdx++) {
                if (termNdxList.get(termNdx) >= 256) {
                    termsInByte = false;
                    break;
                }
            }
            if (termsInByte) {
                mask |= MASK_TERMS_OFFSET_IN_BYTE;
            }
        }
        List<InternalRangeAddress> rangeList = addr.getRangeList();
        int rangeSize = rangeList == null ? 0 : rangeList.size();
        if (rangeSize > 0) {
            mask |= MASK_HAS_RANGES;
            // Counts up to 253 fit in one byte; 254 and more use a short.
            if (rangeSize < 254) {
                mask |= MASK_RANGE_COUNT_IN_BYTE;
            }
        }
        AdditionalFields addFields = addr.getAdditionalFields();
        if (addFields != null && addFields.size() > 0) {
            mask |= MASK_HAS_ADDITIONALFIELDS;
            long offset = addFields.getOffset();
            // Offsets below 0xFFFFFFFE are written as four bytes and read back unsigned; larger
            // ones take a full eight-byte long.
            if (offset < 0xFFFFFFFEL) {
                mask |= MASK_ADD_FIELD_OFFSET_IN_INT;
            }
        }

        // Only the low byte of the mask is written, and all street-level flags fit in it.
        out.write(mask);
        if (isMaskBitSet(mask, MASK_HAS_WORDS)) {
            writeAddressWords(addr, out);
        }
        if (isMaskBitSet(mask, MASK_HAS_TERMS)) {
            // The boolean asks for shorts, so it is the inverse of the byte flag.
            writeAreaTermIndexes(out, termNdxList, !isMaskBitSet(mask, MASK_TERMS_OFFSET_IN_BYTE));
        }
        if (isMaskBitSet(mask, MASK_HAS_RANGES)) {
            if ((mask & MASK_RANGE_COUNT_IN_BYTE) == MASK_RANGE_COUNT_IN_BYTE) {
                out.write(rangeSize);
            } else {
                out.writeShort(rangeSize);
            }
            InternalRangeAddress range;
            for (int i = 0; i < rangeSize; i++) {
                range = rangeList.get(i);
                writeRange(range, out);
            }
        }
        if (isMaskBitSet(mask, MASK_HAS_ADDITIONALFIELDS)) {
            writeOffset(out, addFields.getOffset(), !isMaskBitSet(mask, MASK_ADD_FIELD_OFFSET_IN_INT));
        }
    }

    void writeAddressWords(InternalAddress addr, DataOutput out) throws IOException, DataCreationException {
        DataAddressWordsIOHandler.writeAddressWords(addr, out);
    }

    /**
     * Writes the count as a byte, then each index as a byte or a short. Callers must keep the list
     * to 255 entries and, in byte mode, each index below 256, because DataOutput keeps only the
     * low bits.
     */
    void writeAreaTermIndexes(DataOutput out, List<Integer> areaTermNdxList, boolean writeShortValues) throws IOException {
        out.writeByte(areaTermNdxList.size());
        for (int atNdx : areaTermNdxList) {
            if (writeShortValues) {
                out.writeShort(atNdx);
            } else {
                out.writeByte(atNdx);
            }
        }
    }

    /**
     * Rebuilds an address from the layout produced by write and uses the dictionary metadata to
     * decode words; sections whose flag is clear are left unchanged on addr.
     */
    public void read(InternalStreetAddress addr, ICGGEDataInput in, IDictionaryMetaData metaData) throws IOException {
        int mask = in.readByte();
        if (isMaskBitSet(mask, MASK_HAS_WORDS)) {
            readAddressWords(addr, in, metaData);
        }
        if (isMaskBitSet(mask, MASK_HAS_TERMS)) {
            addr.setAreaTermIndexes(readAreaTermIndexes(in, !isMaskBitSet(mask, MASK_TERMS_OFFSET_IN_BYTE)));
        }
        if (isMaskBitSet(mask, MASK_HAS_RANGES)) {
            int rangeSize = 0;
            if ((mask & MASK_RANGE_COUNT_IN_BYTE) == MASK_RANGE_COUNT_IN_BYTE) {
                rangeSize = IOUtil.readUnsignedByte(in);
            } else {
                rangeSize = IOUtil.readUnsignedShort(in);
            }
            // Each range is read into a new object, and the full list replaces whatever range list
            // addr held.
            List<InternalRangeAddress> rangeList = new ArrayList<InternalRangeAddress>(rangeSize);
            InternalRangeAddress range;
            for (int i = 0; i < rangeSize; i++) {
                range = new InternalRangeAddress();
                readRange(range, in, metaData);
                rangeList.add(range);
            }
            addr.setRangeList(rangeList);
        }
        if (isMaskBitSet(mask, MASK_HAS_ADDITIONALFIELDS)) {
            addr.setAdditionalFields(readAdditionalFields(in, !isMaskBitSet(mask, MASK_ADD_FIELD_OFFSET_IN_INT)));
        }
    }

    void readAddressWords(InternalAddress addr, ICGGEDataInput in, IDictionaryMetaData metaData) throws IOException {
        DataAddressWordsIOHandler.readAddressWords(addr, in, metaData);
    }

    /**
     * Reads a one-byte count (0 to 255), followed by that many unsigned bytes or unsigned shorts.
     */
    List<Integer> readAreaTermIndexes(ICGGEDataInput in, boolean readShortValues) throws IOException {
        int count = in.readUnsignedByte();
        List<Integer> termNdxList = new ArrayList<Integer>(count);
        for (int i = 0; i < count; i++) {
            termNdxList.add(readShortValues ? in.readUnsignedShort() : in.readUnsignedByte());
        }
        return termNdxList;
    }

    /**
     * Reads the 16-bit range mask, then the from and to numbers, the words, the units, the range's
     * additional-field offset and its coordinate offset, in the order writeRange uses. Range side
     * and odd/even type come straight from the mask and take no further bytes.
     */
    void readRange(InternalRangeAddress range, ICGGEDataInput in, IDictionaryMetaData metaData) throws IOException {
        int mask = IOUtil.readUnsignedShort(in);
        int m = mask & MASK_RANGE_FROM;
        if (m > 0) {
            AddressNumber addrNum = readAddressNumber(m, in);
            range.setFrom(addrNum);
        }
        // The to mode sits in bits 2-3, so shifting by two gives 0 to 3; e.g. mask bits 0x0C give
        // mode 3.
        m = (mask & MASK_RANGE_TO) >> 2;
        if (m > 0) {
            AddressNumber addrNum = readAddressNumber(m, in);
            range.setTo(addrNum);
        }
        byte rangeSide = (byte) ((mask & MASK_RANGE_SIDE) >> 4);
        range.setRangeSide(rangeSide);
        byte rangeType = (byte) ((mask & MASK_RANGE_TYPE) >> 6);
        range.setOddEvenType(rangeType);
        if (isMaskBitSet(mask, MASK_RANGE_HAS_WORDS)) {
            readAddressWords(range, in, metaData);
        }
        if (isMaskBitSet(mask, MASK_RANGE_HAS_UNITS)) {
            InternalUnitAddress unit;
            int unitSize = IOUtil.readUnsignedShort(in);
            List<InternalUnitAddress> unitList = new ArrayList<InternalUnitAddress>(unitSize);
            for (int i = 0; i < unitSize; i++) {
                unit = new InternalUnitAddress();
                // The unit offset comes before the unit body, as in writeRange, and its width is
                // taken from the range mask.
                if (isMaskBitSet(mask, MASK_UNIT_HAS_ADDITIONALFIELDS)) {
                    AdditionalFields addFields = new AdditionalFields();
                    addFields.setOffset(readOffset(in, !isMaskBitSet(mask, MASK_UNIT_ADD_FIELD_OFFSET_IN_INT)));
                    unit.setAdditionalFields(addFields);
                }
                readUnit(unit, in, metaData);
                unitList.add(unit);
            }
            range.setUnits(unitList);
        }
        if (isMaskBitSet(mask, MASK_RANGE_HAS_ADDITIONALFIELDS)) {
            range.setAdditionalFields(readAdditionalFields(in, !isMaskBitSet(mask, MASK_RANGE_ADD_FIELD_OFFSET_IN_INT)));
        }

        // -1 marks a range without a coordinate vector, matching the check in writeRange.
        long coordinateOffset = -1;
        if (isMaskBitSet(mask, MASK_RANGE_HAS_COORD_OFFSET)) {
            coordinateOffset = readOffset(in, !isMaskBitSet(mask, MASK_RANGE_COORD_OFFSET_IN_INT));
        }
        range.setCoordinateOffset(coordinateOffset);

    }

    /**
     * Mode 1 reads a full number through AddressNumberIOHandler, mode 2 one unsigned byte and mode
     * 3 one unsigned short, each into the first house number. Callers pass only modes 1 to 3.
     */
    private AddressNumber readAddressNumber(int type, ICGGEDataInput in) throws IOException {
        AddressNumber addrNum = new AddressNumber();
        switch (type) {
            case 1:
                AddressNumberIOHandler.read(addrNum, in);
                break;
            case 2:
                int f = IOUtil.readUnsignedByte(in);
                addrNum.setHnrNumber1(f);
                break;
            case 3:
                f = IOUtil.readUnsignedShort(in);
                addrNum.setHnrNumber1(f);
                break;
        }
        return addrNum;
    }

    /**
     * Counterpart of readAddressNumber. The mode that writeRange picks must fit the value, because
     * modes 2 and 3 keep only the low 8 or 16 bits.
     */
    private void writeAddressNumber(AddressNumber addrNum, int type, DataOutput out) throws IOException {
        switch (type) {
            case 1:
                AddressNumberIOHandler.write(addrNum, out);
                break;
            case 2:
                out.write(addrNum.getHnrNumber1());
                break;
            case 3:
                out.writeShort(addrNum.getHnrNumber1());
                break;
        }
    }

    /**
     * Wraps the stored offset in an otherwise empty AdditionalFields; the field values themselves
     * are not read here.
     */
    AdditionalFields readAdditionalFields(ICGGEDataInput in, boolean readLongValue) throws IOException {
        AdditionalFields addFields = new AdditionalFields();
        addFields.setOffset(readOffset(in, readLongValue));
        return addFields;
    }

    /**
     * Base form: eight signed bytes in long mode, otherwise four bytes read as an unsigned value,
     * so 0xFFFFFFFD comes back positive.
     */
    long readOffset(ICGGEDataInput in, boolean readLongValue) throws IOException {
        long offset = readLongValue ? in.readLong() : IOUtil.readUnsignedInteger(in);
        return offset;
    }

    /**
     * In int mode the long is cast and keeps its low 32 bits; callers choose int mode only for
     * offsets below 0xFFFFFFFE.
     */
    void writeOffset(ICGGEDataOutput out, long offset, boolean writeLongValue) throws IOException {
        if (writeLongValue) {
            out.writeLong(offset);
        } else {
            out.writeInt((int) offset);
        }
    }

    /**
     * Builds the range mask from the range's contents, checks the unit count, writes the mask as a
     * short, and then writes each present section in the order readRange expects.
     */
    void writeRange(InternalRangeAddress range, ICGGEDataOutput out) throws IOException, DataCreationException {
        int mask = 0;
        AddressNumber from = range.getFrom();
        if (from != null) {
            int hnr = from.getHnrNumber1();
            // Numbers of type 1 below 0xFFFE are stored as bare values: e.g. 42 gives mode 2 (one
            // byte) and 300 gives mode 3 (a short). Anything else uses mode 1, the full encoding.
            if (from.getType() == 1 && hnr < 0xFFFE) {
                if (hnr < 0x100) {
                    mask |= 0x02;
                } else {
                    mask |= 0x03;
                }
            } else {
                mask |= 0x01;
            }
        }
        AddressNumber to = range.getTo();
        if (to != null) {
            int hnr = to.getHnrNumber1();
            // Same choice for the to number, shifted into bits 2-3: 0x08 is mode 2, 0x0C mode 3
            // and 0x04 mode 1.
            if (to.getType() == 1 && hnr < 0xFFFE) {
                if (hnr < 0x100) {
                    mask |= 0x08;
                } else {
                    mask |= 0x0C;
                }
            } else {
                mask |= 0x04;
            }
        }
        // Range side must fit in two bits and the odd/even type in three; larger values run into
        // the neighbouring flags.
        mask |= (range.getRangeSide() << 4);
        // The odd/even type is recorded only when the range has an end number; otherwise readRange
        // sees type 0.
        if (to != null) {
            mask |= (range.getOddEvenType() << 6);
        }
        if (range.getFields().size() > 0) {
            mask |= MASK_RANGE_HAS_WORDS; //0x0400;
        }
        List<InternalUnitAddress> unitList = range.getUnits();
        if (unitList != null && unitList.size() > 0) {
            mask |= MASK_RANGE_HAS_UNITS; //0x0800;
        }
        AdditionalFields addFields = range.getAdditionalFields();
        if (addFields != null && addFields.size() > 0) {
            mask |= MASK_RANGE_HAS_ADDITIONALFIELDS; //0x1000;
            if (addFields.getOffset() < 0xFFFFFFFEL) {
                mask |= MASK_RANGE_ADD_FIELD_OFFSET_IN_INT;  //0x2000;
            }
        }

        long coordOffset = range.getCoordinateOffset();
        // A negative coordinate offset means there is none; 0 and above are written.
        if (coordOffset > -1) {
            mask |= MASK_RANGE_HAS_COORD_OFFSET; //0x4000;
            if (coordOffset < 0xFFFFFFFEL) {
                mask |= MASK_RANGE_COORD_OFFSET_IN_INT; //0x8000;
            }
        }

        // Units are scanned before the mask is written because the mask must already say whether
        // per-unit offsets follow; one unit with additional fields is enough to set the flag.
        if ((mask & MASK_RANGE_HAS_UNITS) == MASK_RANGE_HAS_UNITS) {  //0x0800
            int unitSize = unitList.size();
            // Counts of 4096 or more are rejected.
            if (unitSize >= 4096) {
                throw new DataCreationException("Maximum number of supported units per range is 4096. Found " + unitSize + "!");
            }
            for (int i = 0; i < unitSize; i++) {
                InternalUnitAddress unit = unitList.get(i);
                if (unit.hasAdditionalFields()) {
                    mask |= MASK_UNIT_HAS_ADDITIONALFIELDS; //0x0200;
                    break;
                }
            }
        }
        out.writeShort(mask);

        int m = mask & MASK_RANGE_FROM;
        if (m > 0) {
            writeAddressNumber(from, m, out);
        }
        m = (mask & MASK_RANGE_TO) >> 2;
        if (m > 0) {
            writeAddressNumber(to, m, out);
        }
        if ((mask & MASK_RANGE_HAS_WORDS) == MASK_RANGE_HAS_WORDS) {  //0x0400
            writeAddressWords(range, out);
        }

        if ((mask & MASK_RANGE_HAS_UNITS) == MASK_RANGE_HAS_UNITS) {  //0x0800
            int unitSize = unitList.size();
            out.writeShort(unitSize);
            for (int i = 0; i < unitSize; i++) {
                InternalUnitAddress unit = unitList.get(i);

                if ((mask & MASK_UNIT_HAS_ADDITIONALFIELDS) == MASK_UNIT_HAS_ADDITIONALFIELDS) { //0x0200
                    // Units without additional fields still get an offset of -1, so every unit in
                    // the range has the same layout.
                    long offset = -1;
                    if (unit.hasAdditionalFields()) {
                        offset = unit.getAdditionalFields().getOffset();
                    }
                    writeOffset(out, offset, !isMaskBitSet(mask, MASK_UNIT_ADD_FIELD_OFFSET_IN_INT));
                }
                writeUnit(unit, out);
            }
        }
        if ((mask & MASK_RANGE_HAS_ADDITIONALFIELDS) == MASK_RANGE_HAS_ADDITIONALFIELDS) { //0x1000
            writeOffset(out, addFields.getOffset(), !isMaskBitSet(mask, MASK_RANGE_ADD_FIELD_OFFSET_IN_INT));
        }
        if ((mask & MASK_RANGE_HAS_COORD_OFFSET) == MASK_RANGE_HAS_COORD_OFFSET) { //0x4000
            writeOffset(out, coordOffset, !isMaskBitSet(mask, MASK_RANGE_COORD_OFFSET_IN_INT));
        }
    }

    /**
     * Writes a one-byte mask that can hold only the words flag and, when the unit has fields, its
     * words; a null or empty field map writes just a zero byte.
     */
    void writeUnit(InternalUnitAddress unit, DataOutput out) throws IOException, DataCreationException {
        int mask = 0;
        Map<FieldType, InternalFieldValue> fieldMap = unit.getFields();
        if (fieldMap != null && fieldMap.size() > 0) {
            mask |= MASK_UNIT_HAS_WORDS;
        }
        out.write(mask);

        if ((mask & MASK_UNIT_HAS_WORDS) == MASK_UNIT_HAS_WORDS) {
            writeAddressWords(unit, out);
        }
    }

    /**
     * Reads the unit mask byte and the words it announces; other bits are ignored.
     */
    void readUnit(InternalUnitAddress unit, ICGGEDataInput in, IDictionaryMetaData metaData) throws IOException {
        int mask = IOUtil.readUnsignedByte(in);
        if ((mask & MASK_UNIT_HAS_WORDS) == MASK_UNIT_HAS_WORDS) {
            readAddressWords(unit, in, metaData);
        }
    }

    /**
     * Writes the field count, then for each field with a value its key, its
     * length and its characters.
     *
     * @param addFields
     * @param out
     * @throws IOException
     */
    public void writeAdditionalFields(Map<FieldType, String> addFields, DataOutput out) throws IOException {
        // Values are counted first because the count byte comes before the entries; a value longer
        // than 255 characters stops the write before any byte is written.
        int size = 0;
        if (addFields != null) {
            for (String fieldValue : addFields.values()) {
                if (fieldValue != null) {
                    if (fieldValue.length() > 255) {
                        throw new IOException("Additional field value longer than 255 characters: " + fieldValue.length());
                    }
                    size++;
                }
            }
        }
        // The count covers only entries with a value, since entries whose value is null are
        // skipped. Keys and lengths are single bytes, and each character takes two bytes.
        out.write(size);
        // A null map is written as a single zero count.
        if (addFields == null) {
            return;
        }
        Iterator<Map.Entry<FieldType, String>> it = addFields.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<FieldType, String> entry = it.next();
            String value = entry.getValue();
            if (value != null) {
                // The field type's numeric key is written as one byte; readAdditionalFields maps
                // it back through the dictionary metadata.
                out.write(entry.getKey().getKey());
                int strSize = value.length();
                out.write(strSize);
                out.writeChars(value);
            }
        }
    }

    /**
     * Scales coordinates by 10 to the power of the area's decimal precision, e.g. precision 5
     * gives a factor of 100000, and stores the compressed bytes behind a two-byte length.
     */
    public void writeGeometry(DirectPosition[] geom, AreaMetaData metaData, ICGGEDataOutput out) throws IOException {
        //Encode the positions as a compressed segment.
        byte coordPrecision = (byte) metaData.getCoordDecimalPrecision();
        long factor = (long) Math.pow(10, coordPrecision);
        CompressedSegment segment = new CompressedSegment(geom, coordPrecision, coordPrecision, factor, factor);
        byte[] bytes = segment.getValueBytes();
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    /**
     * Reads the layout written by writeAdditionalFields: a count byte, then for each entry a key
     * byte, a length byte and that many two-byte chars. A key the dictionary does not know raises
     * CGGERuntimeException, and a zero count returns an immutable empty map.
     */
    public Map<FieldType, String> readAdditionalFields(DataInput in, IDictionaryMetaData metaData) throws IOException {
        int size = IOUtil.readUnsignedByte(in);
        if (size > 0) {
            Map<FieldType, String> addFieldMap = new HashMap<FieldType, String>(size);
            for (int i = 0; i < size; i++) {
                int fieldKey = IOUtil.readUnsignedByte(in);
                int strSize = IOUtil.readUnsignedByte(in);
                char[] chars = new char[strSize];
                for (int j = 0; j < strSize; j++) {
                    chars[j] = in.readChar();
                }
                String value = new String(chars);
                FieldType type = metaData.getFieldType(fieldKey);
                if (type == null) {
                    throw new CGGERuntimeException(fieldKey + " is not recognised as a additional field");
                }
                addFieldMap.put(type, value);
            }
            return addFieldMap;
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * Reads the length-prefixed segment bytes and decodes them at the area's precision; returns
     * null when the segment converts to no points.
     */
    public List<DirectPosition> readGeometry(ICGGEDataInput in, AreaMetaData metaData) throws IOException {

        byte coordPrecision = (byte) metaData.getCoordDecimalPrecision();
        byte[] coordData = readCoordinateBytes(in);
        if (coordData != null) {
            CompressedSegment segment = new CompressedSegment(coordPrecision, coordPrecision);
            segment.decode(coordData);
            DirectPosition[] points = segment.convert();

            if (points != null) {
                List<DirectPosition> list = new ArrayList<DirectPosition>();
                for (int i = 0; i < points.length; i++) {
                    list.add(points[i]);
                }
                return list;
            }
        }
        return null;
    }

    /**
     * Reads a two-byte length, then exactly that many bytes.
     */
    private byte[] readCoordinateBytes(DataInput in) throws IOException {
        byte[] bytes = new byte[in.readShort()];
        in.readFully(bytes);
        return bytes;
    }

    /**
     * True only when every bit of value is set in mask, so a multi-bit mask needs all of its bits
     * set.
     */
    private static boolean isMaskBitSet(int mask, int value) {
        return (mask & value) == value;
    }

    /**
     * Because nothing is written, readAreaMetaData reads nothing back for this format either.
     */
    public void writeAreaMetaData(AreaMetaData metaData, ICGGEDataOutput stream) throws IllegalArgumentException, IOException {
        // nothing to do for version 1
    }

    /**
     * Consumes no bytes; every call returns the same object, so a change to it is seen by all
     * callers.
     */
    public AreaMetaData readAreaMetaData(IDictionaryMetaData metaData, DataInput in) throws IOException {
        return EMPTY_AREA_META_DATA;   
    }
}
