/*
 * Holds one side of an address range: from/to numbers, parity status, place names, LDU, units, a
 * point and some keys. It reads and writes that range in a compact binary form led by a flag word.
 * Instances are built from raw fields, copied from another instance, or converted from any
 * IRangeDataSourceRecord. Every constructor except the no-argument one ends by running fixStatus,
 * which makes the status agree with the from/to values. write and read must handle fields in the
 * same order, because the stream holds no field names, only the presence bits.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IRouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.merge.ICAN_RangeDataSourceRecord;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implementation of a range record
 */
public class RangeDataSourceRecord implements ICAN_RangeDataSourceRecord, IDataItem {
    /**
     * The three values stored in m_status. Once both from and to are set, fixStatus replaces any
     * other string, including null, with STATUS_BOTH.
     */
    public static final String STATUS_ODD = "1";
    public static final String STATUS_EVEN = "0";
    public static final String STATUS_BOTH = "2";


    // Bits of the serialized flag word; each marks a field that is present
    private static final int
        /**
         * LEFT/RIGHT code
         */
        LEFT = 0x0001,

        /**
         * From
         */
        FROM = 0x0002,
        /**
         * To
         */
        TO = 0x0004,
        /**
         * Status
         */
        STATUS = 0x0008,
        /**
         * Place name
         */
        PLACENAME = 0x0010,
        /**
         * LDU
         */
        LDU = 0x0020,
        /**
         * Units
         */
        UNITS = 0x0040,
        /** Municipality*/
        MUNICIPALITY = 0x0080,
        /** Province */
        PROVINCE = 0x0100,
        /** RouteServiceType */
        ROUTE_SERVICE_TYPE = 0x0200,
        /** RouteServiceNumber */
        ROUTE_SERVICE_NUMBER = 0x0400,
        /** Range point */
        RANGE_POINT = 0x0800,
        /** pbkey */
        PBKEY = 0x1000,
        /** recordType */
        RECORD_TYPE = 0x2000,
        /** locationCode */
        LOCATION_CODE = 0x4000,
        /** buildingType */
        BUILDING_TYPE = 0x8000;

    /**
     * Side flag. It has no data of its own in the stream and travels only as the LEFT bit of the
     * flag word.
     */
    private boolean m_bLeft;
    private String
        m_from, m_to,
        m_status,
        m_placeName,
        m_LDU,
        m_recordType,
        m_province, m_municipality,
        m_routeServiceType;
    /**
     * -1 marks no route number. hasRouteServiceNumber treats any value of zero or below as absent,
     * so such values are never written.
     */
    private short m_routeServiceNumber;
    private String pbkey;

    /**
     * Raw list whose elements write casts to UnitDataSourceRecord, so only that type may be
     * stored. Null means no units; an empty list still sets UNITS and writes a count of 0.
     */
    private ArrayList m_units;
    private DirectPosition m_point;
    private String m_locationCode;
    private String m_buildingType;

    /**
     * Leaves every field null and the route number at -1 without running fixStatus. This is the
     * blank state that read fills in.
     */
    RangeDataSourceRecord() {
        m_routeServiceNumber = -1;
    }


    /**
     * The units list is rebuilt, but its elements, the point and the strings are the same objects
     * as in src. Changing a unit through one record is therefore visible in the other.
     */
    RangeDataSourceRecord( RangeDataSourceRecord src ) {
        m_bLeft = src.m_bLeft;
        m_from = src.m_from;
        m_to = src.m_to;
        m_status = src.m_status;
        m_placeName = src.m_placeName;
        m_LDU = src.m_LDU;
        m_recordType = src.m_recordType;
        m_province = src.m_province;
        m_municipality = src.m_municipality;
        m_routeServiceType = src.m_routeServiceType;
        m_routeServiceNumber = src.m_routeServiceNumber;

        ArrayList srcUnits = src.getUnits();
        if ( srcUnits != null ) {
            m_units = new ArrayList( srcUnits.size() );

            Iterator it = srcUnits.iterator();
            while (it.hasNext()) {
                m_units.add( it.next() );
            }
        }

        m_point = src.getPoint();
        pbkey = src.getPbkey();
        m_locationCode = src.getLocationCode();
        m_buildingType = src.getBuildingTypeIndicator();

        fixStatus();
    }


    /**
     * @param src
     * @throws DataSourceException
     */
    public RangeDataSourceRecord( IRangeDataSourceRecord src ) throws DataSourceException {
        // Sets the route number to -1. The route type, LDU, record type, province and municipality
        // stay null, since this conversion does not copy them.
        this();

        m_bLeft = src.isLeft();

        // Only non-blank values are kept, and they are trimmed, so a source "  " leaves m_from
        // null and fixStatus then skips normalising.
        if ( src.hasFrom() && stringExists(src.getFrom())) {
            m_from = src.getFrom().trim();
        }
        if ( src.hasTo() && stringExists(src.getTo())) {
            m_to = src.getTo().trim();
        }
        if ( src.hasStatus() && stringExists(src.getStatus())) {
            m_status = src.getStatus().trim();
        }

        if ( src.hasPlaceName() && stringExists(src.getPlaceName())) {
            m_placeName = src.getPlaceName().trim();
        }

        // Each unit is checked and wrapped in a new UnitDataSourceRecord. Invalid units are
        // dropped, and a source with no valid units leaves m_units null.
        ArrayList srcUnits = src.getUnits();
        if (srcUnits != null) {
            IUnitDataSourceRecord unit;

            Iterator it = srcUnits.iterator();
            while (it.hasNext()) {
                unit = (IUnitDataSourceRecord) it.next();
                if (isUnitValid(unit)) {
                    // A valid unit with its own non-blank place name clears the range's place
                    // name, even though it was set just above. One such unit is enough.
                    if (unit.hasPlaceName() && stringExists(unit.getPlaceName())) {
                        m_placeName = null;
                    }
                    addUnit(new UnitDataSourceRecord(unit));
                }
            }
        }

        m_point = src.getPoint();

        // The pbkey is only available from this concrete type; any other source leaves it null.
        if (src instanceof CAN_RangeDataSourceRecordImpl) {
            pbkey = ((CAN_RangeDataSourceRecordImpl) src).getPbkey();
        }

        // The location code is taken only when the source both implements the CAN interface and
        // reports that it has one.
        if (src instanceof ICAN_RangeDataSourceRecord) {
            if (((ICAN_RangeDataSourceRecord) src).hasLocationCode()) m_locationCode =  ((ICAN_RangeDataSourceRecord) src).getLocationCode();
        }

        // The building type can only come from another RangeDataSourceRecord.
        if (src instanceof RangeDataSourceRecord) {
            m_buildingType = ((RangeDataSourceRecord) src).getBuildingTypeIndicator();
        }

        // Runs last so the status is checked against the trimmed from/to values.
        fixStatus();
    }


    /**
     *
     * @param from minimum
     * @param to maximum
     * @param status see above
     * @param bLeft left side
     */
    RangeDataSourceRecord( String from, String to, String status, boolean bLeft ) {
        // Stores the arguments as given, untrimmed and possibly null, so status normalising
        // applies to exactly these strings.
        this();

        m_from = from;
        m_to   = to;
        m_status = status;
        m_bLeft = bLeft;

        fixStatus();
    }


    /**
     * @param from minimum
     * @param to maximum
     * @param status see above
     * @param bLeft left side
     * @param recordType record type
     * @param LDU Local Delivery Unit or postal code
     * @param pbkey pbkey
     * @param placeName town name
     * @param province province name
     * @param municipality municipality name
     * @param buildingType building type
     * @param unit units
     */
    public RangeDataSourceRecord( String from, String to, String status, boolean bLeft,
        char recordType, String LDU, String pbkey, String placeName,
        String province, String municipality,
        String buildingType, UnitDataSourceRecord unit ) {

        this(from, to, status, bLeft);

        // A blank char becomes no record type. For example, ' ' gives " ", which trims to length 0
        // and becomes null, while 'A' stays "A".
        m_recordType = String.valueOf(recordType);
        if (m_recordType.trim().length() == 0) m_recordType = null;

        m_LDU = LDU;
        m_placeName = placeName;

        m_province = province;
        m_municipality = municipality;

        this.pbkey = pbkey;

        // A null unit leaves m_units null rather than creating an empty list, so no UNITS bit is
        // written.
        if ( unit != null ) {
            m_units = new ArrayList();

            m_units.add(unit);
        }

        m_buildingType = buildingType;
    }


    /**
     * @param from minimum
     * @param to maximum
     * @param status see above
     * @param bLeft left side
     * @param recordType record type
     * @param LDU Local Delivery Unit or postal code
     * @param pbkey pbkey
     * @param placeName town name
     * @param province province name
     * @param municipality municipality name
     * @param buildingType building type
     * @param unit units
     * @param elements route service elements
     */
    public RangeDataSourceRecord( String from, String to, String status, boolean bLeft,
        char recordType, String LDU, String pbkey, String placeName,
        String province, String municipality,
        String buildingType,
        UnitDataSourceRecord unit, IRouteServiceElements elements
        ) {

        this(from, to, status, bLeft,
                recordType, LDU, pbkey, placeName,
                province, municipality,
                buildingType, unit);

        if (elements != null) {
            // Runs after the shorter constructor, so fixStatus has already seen from/to and is
            // unaffected by route data.
            m_routeServiceType = elements.getRouteServiceTypeDescription();

            String num = elements.getRouteServiceNumber();
            // Short.parseShort throws NumberFormatException for non-numeric text or values outside
            // -32768..32767, which aborts construction. For "12" the number becomes 12.
            if (num != null) m_routeServiceNumber = Short.parseShort(num);
        }
    }


    public boolean isLeft() {
        return m_bLeft;
    }


    public boolean hasFrom() {
        return m_from != null;
    }


    public String getFrom() {
        return m_from;
    }


    public boolean hasTo() {
        return m_to != null;
    }


    public String getTo() {
        return m_to;
    }


    public boolean hasStatus() {
        return m_status != null;
    }


    public String getStatus() {
        return m_status;
    }


    public boolean hasPlaceName() {
        return m_placeName != null;
    }


    public void setPlaceName(String placeName) {
        this.m_placeName = placeName;
    }


    public String getPlaceName() {
        return m_placeName;
    }


    public boolean hasLDU() {
        return m_LDU != null;
    }


    public String getLDU() {
        return m_LDU;
    }


    public boolean hasRecordType() {
        return m_recordType != null;
    }


    public String getRecordType() {
        return m_recordType;
    }


    public boolean hasProvince() {
        return m_province != null;
    }


    public String getProvince() {
        return m_province;
    }


    public boolean hasMunicipality() {
        return m_municipality != null;
    }


    public String getMunicipality() {
        return m_municipality;
    }


    public boolean hasRouteServiceType() {
        return m_routeServiceType != null;
    }


    public String getRouteServiceType() {
        return m_routeServiceType;
    }


    public boolean hasRouteServiceNumber() {
        // Zero counts as absent, which matches the -1 default and keeps zero out of the stream.
        return m_routeServiceNumber > 0;
    }


    public short getRouteServiceNumber() {
        return m_routeServiceNumber;
    }


    public String getPbkey() {
        return pbkey;
    }


    public boolean hasPbkey() {
        // Stricter than write, which serializes any non-null pbkey, so an empty pbkey is written
        // and read back while this still reports false.
        return (pbkey != null && !pbkey.isEmpty());
    }


    public void setPbkey(String pbkey) {
        this.pbkey = pbkey;
    }


    public void addUnit(UnitDataSourceRecord unit) {
        // Creates the list lazily, so a record with units always has a non-null list.
        if ( m_units == null ) {
            m_units = new ArrayList();
        }

        m_units.add( unit );
    }


    public ArrayList getUnits() {
        // Returns the live list. Callers that add to it bypass addUnit, but write still expects
        // UnitDataSourceRecord elements.
        return m_units;
    }


    public void setPoint(DirectPosition point) {
        m_point = point;
    }


    public DirectPosition getPoint() {
        return m_point;
    }


    public boolean hasLocationCode() {
        return m_locationCode != null;
    }


    public String getLocationCode() {
        return m_locationCode;
    }

    public void setLocationCode(String locationCode) {
        m_locationCode = locationCode;
    }


    public void setBuildingType(String buildingType) {
        this.m_buildingType = buildingType;
    }


    public boolean hasBuildingTypeIndicator() {
        return m_buildingType != null;
    }


    public String getBuildingTypeIndicator() {
        return m_buildingType;
    }


    public boolean hasSynthLDUFlag() {
        // Both synth-LDU methods return false for every record; no field backs them.
        return false;
    }


    public boolean getSynthLDUFlag() {
        return false;
    }


    /**
     * Write this object to the output stream
     * @param out the stream to which to write the object
     * @throws java.io.IOException
     *
     * @see #read
     */
    public void write( DataOutput out ) throws IOException {
        // Build up a bit map for existing fields
        int nFlags = m_bLeft ? LEFT : 0;
        // Each present field sets its bit. For example, from, to and status with the left side set
        // gives 0x0001|0x0002|0x0004|0x0008 = 0x000F.
        nFlags |= (m_from != null ? FROM : 0);
        nFlags |= (m_to != null ? TO : 0);
        nFlags |= (m_status != null ? STATUS : 0);
        nFlags |= (m_placeName != null ? PLACENAME : 0);
        nFlags |= (m_LDU != null ? LDU : 0);
        nFlags |= (m_units != null ? UNITS : 0);
        nFlags |= (hasMunicipality() ? MUNICIPALITY : 0);
        nFlags |= (hasProvince() ? PROVINCE : 0);
        nFlags |= (hasRouteServiceType() ? ROUTE_SERVICE_TYPE : 0);
        nFlags |= (hasRouteServiceNumber() ? ROUTE_SERVICE_NUMBER : 0);
        nFlags |= (m_point != null ? RANGE_POINT : 0);
        nFlags |= (pbkey != null ? PBKEY : 0);
        nFlags |= (m_recordType != null ? RECORD_TYPE : 0);
        nFlags |= (m_locationCode != null ? LOCATION_CODE : 0);
        nFlags |= (m_buildingType != null ? BUILDING_TYPE : 0);

        // The flag word comes first, and the fields follow in a fixed order. read depends on that
        // exact order, not on the bit order.
        out.writeInt( nFlags );
        if ((nFlags & FROM) != 0) out.writeUTF( m_from );
        if ((nFlags & TO) != 0) out.writeUTF( m_to );
        if ((nFlags & STATUS) != 0) out.writeUTF( m_status );
        if ((nFlags & PLACENAME) != 0) out.writeUTF( m_placeName );
        // The record type is written right after the place name, even though its bit is higher.
        // read mirrors this position, so both must change together.
        if ((nFlags & RECORD_TYPE) != 0) out.writeUTF( m_recordType );
        if ((nFlags & LDU) != 0) out.writeUTF( m_LDU );
        if ((nFlags & PROVINCE) != 0) out.writeUTF( m_province );
        if ((nFlags & MUNICIPALITY) != 0) out.writeUTF( m_municipality );
        if ((nFlags & ROUTE_SERVICE_TYPE) != 0) out.writeUTF( m_routeServiceType );
        // Written as a 16-bit value. It fits because the field is a short.
        if ((nFlags & ROUTE_SERVICE_NUMBER) != 0) out.writeShort( m_routeServiceNumber );

        if ((nFlags & UNITS) != 0) {
            // The count is written as a 16-bit value and read back unsigned, so up to 65535 units
            // round-trip.
            out.writeShort( m_units.size() );

            UnitDataSourceRecord item;
            Iterator it = m_units.iterator();
            while (it.hasNext()) {
                item = (UnitDataSourceRecord) it.next( );
                // Each unit writes its own data inline, so the units block has no fixed length.
                item.write(out);
            }
        }

        if ((nFlags & RANGE_POINT) != 0) {
            // Only X and Y are stored.
            out.writeDouble( m_point.getX() );
            out.writeDouble( m_point.getY() );
        }

        if ((nFlags & PBKEY) != 0) out.writeUTF(pbkey);
        if ((nFlags & LOCATION_CODE) != 0) out.writeUTF(m_locationCode);
        if ((nFlags & BUILDING_TYPE) != 0) out.writeUTF(m_buildingType);
    }


    /**
     * Read this object from the input stream
     *
     * @param in stream from which to read the object
     * @throws java.io.IOException
     *
     * @see #write
     */
    public void read( DataInput in ) throws IOException {
        // Starts with a fresh flag word. Fields whose bits are clear keep their current values, so
        // read is meant for a blank record.
        int nFlags = in.readInt();

        // The side comes from the flag word alone; no other data belongs to it.
        m_bLeft = (nFlags & LEFT) != 0;

        if ((nFlags & FROM) != 0) m_from = in.readUTF();
        if ((nFlags & TO) != 0) m_to = in.readUTF();
        if ((nFlags & STATUS) != 0) m_status = in.readUTF();
        if ((nFlags & PLACENAME) != 0) m_placeName = in.readUTF();
        if ((nFlags & RECORD_TYPE) != 0) m_recordType = in.readUTF();
        if ((nFlags & LDU) != 0) m_LDU = in.readUTF();
        if ((nFlags & PROVINCE) != 0) m_province = in.readUTF();
        if ((nFlags & MUNICIPALITY) != 0) m_municipality = in.readUTF();
        if ((nFlags & ROUTE_SERVICE_TYPE) != 0) m_routeServiceType = in.readUTF();
        if ((nFlags & ROUTE_SERVICE_NUMBER) != 0) m_routeServiceNumber = in.readShort();

        if ((nFlags & UNITS) != 0) {
            // Read unsigned to match the count that write stores as a short.
            int nCount = in.readUnsignedShort();
            m_units = new ArrayList( nCount );

            UnitDataSourceRecord item;

            for( int nIndex = 0; nIndex < nCount; nIndex++ ) {
                // Each unit reads itself in turn. They must be read in the same sequence as
                // written, since later fields follow the last unit.
                item = new UnitDataSourceRecord();
                item.read(in);
                m_units.add( item );
            }
        }

        if ((nFlags & RANGE_POINT) != 0) {
            // Java evaluates arguments left to right, so the first double read is X and the second
            // is Y, matching write.
            m_point = new DirectPosition(in.readDouble(), in.readDouble());
        }

        if ((nFlags & PBKEY) != 0) pbkey = in.readUTF();
        if ((nFlags & LOCATION_CODE) != 0) m_locationCode = in.readUTF();
        if ((nFlags & BUILDING_TYPE) != 0) m_buildingType = in.readUTF();
    }


    /**
     * @return true if this record is ascending
     */
    public boolean isAscending(){
        ParsedNumber higherFrom, higherTo;

        higherFrom = new ParsedNumber(m_from);
        higherTo   = new ParsedNumber(m_to);

        // Equal values count as ascending. For example, from "5" and to "5" compare as 0 and
        // return true.
        if ( higherFrom.compareTo( higherTo ) <= 0 ) {
            return true;
        }
        else return false;
    }


    /**
     * swap the from and to values
     */
    public void makeAscending() {
        // Swaps whatever order the values are in, so calling it on an already ascending range
        // makes it descending. Check isAscending first.
        String swap;

        swap = m_from;
        m_from = m_to;
        m_to = swap;
    }


    /**
     * Reversal swaps from and to and also flips the side.
     */
    public void reverse() {
        makeAscending();

        m_bLeft = !m_bLeft;
    }


    private boolean stringExists(String inputString){
        // Treats null and whitespace-only strings alike as absent.
        return (inputString != null && inputString.trim().length() > 0);
    }


    private void fixStatus() {
        // Without both ends there is nothing to check, so the status, even null, stays as is.
        if ( m_from == null || m_to == null)
            return;

        ParsedNumber higherFrom = new ParsedNumber(m_from);
        ParsedNumber higherTo   = new ParsedNumber(m_to);

        // An even status survives only if both ends give code 2 from isRangeOddEvenBoth; otherwise
        // it widens to both.
        if (STATUS_EVEN.equals(m_status)){
            if (higherFrom.isRangeOddEvenBoth() != 2 ||
                 higherTo.isRangeOddEvenBoth() != 2 ){
                m_status = STATUS_BOTH;
            }
        }
        else if (STATUS_ODD.equals(m_status)) {
            // An odd status survives only if both ends give code 1.
            if (higherFrom.isRangeOddEvenBoth() != 1 ||
                 higherTo.isRangeOddEvenBoth() != 1 ){
                m_status = STATUS_BOTH;
            }
        }
        else {
            // Any other status, including null or "2", starts as both. Example: from "7", to "7",
            // status null: the ends are equal, and if "7" gives code 1 the status becomes "1".
            m_status = STATUS_BOTH;
            // A single-number range takes the parity of that number
            if (m_from.equals(m_to)) {
                // The comparison is exact string equality, so "07" and "7" are not treated as one
                // number here.
                switch (higherFrom.isRangeOddEvenBoth()) {
                    case 1: m_status = STATUS_ODD; break;
                    case 2: m_status = STATUS_EVEN; break;
                    default: break;
                }
            }
        }
    }


    private boolean isUnitValid(IUnitDataSourceRecord unit) throws DataSourceException {
        // A unit is kept only when the low and high values are both flagged present and both
        // non-blank; either check failing rejects it.
        if (!(unit.hasLowUnit() && unit.hasHighUnit()) ||
                !(stringExists(unit.getLowUnit()) && stringExists(unit.getHighUnit()))) {
            return false;
        }
        return true;
    }
}
