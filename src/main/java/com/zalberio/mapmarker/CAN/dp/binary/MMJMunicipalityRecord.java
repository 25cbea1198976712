package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Iterator;

/**
 * Represents one municipality record for writing.  This class is not used
 * when reading data from the file; the ExtendedMunicipalityDataAccessHelper returns
 * ExtendedMunicipalityRecordDataItems in this case.
 *
 * @see ExtendedMunicipalityRecordDataItem
 * @see ExtendedMunicipalityDataAccessHelper
 *
 */
public class MMJMunicipalityRecord extends MunicipalityRecordDataItem {

    /**
     * Flag bit written into the record mask when a name with accents follows the municipality
     * name; it sits above the 7-bit alternate count.
     */
    private static final int MASK_RECORD_WITH_ACCENTS = 0x200;

    /**
     * All-args constructor.
     *
     * @param i_sCode Province name.
     * @param i_sName Main address municipality name.
     * @param i_sNameWithAccent Municipality name with accents.
     */
    public MMJMunicipalityRecord(String i_sCode, String i_sName, String i_sNameWithAccent) {
        super(i_sCode, i_sName, i_sNameWithAccent);
    }

    /**
     * Write the municipality record to the data output object, using the information
     * in the given metadata.
     *
     * @param o_output The output object to write the data to.
     * @param i_metadata The metadata describing the structure and contents of the object in the
     *                   data file that this object represents.
     * @throws IOException
     */
    public void write(DataOutput o_output,MMJDataFileMetadata i_metadata)
        throws IOException  {

        // Bit mask: alternate item count in the low 7 bits, 0x200 set if a name with accents
        // exists, station count shifted left by 7 and or-ed in

        int iMask = 0;

        // bit set if a municipality name with accents exists
        iMask |=  (getMunicipalityWithAccents()!=null ? MMJMunicipalityRecord.MASK_RECORD_WITH_ACCENTS : 0);
        // add number of alternates
        iMask +=  (getAlternates()!=null ? getAlternates().size() : 0);

        // station count goes into the upper bits
        iMask = (getStationCount() << 7) | iMask;

        // The mask is written as a 16-bit value, so only its low 16 bits reach the output.
        o_output.writeShort(iMask);

        // write province
        o_output.writeUTF(getProvince());

        // write municipality
        o_output.writeUTF(getMunicipality());


        // municipality with accents, if present
        if ( (iMask & MMJMunicipalityRecord.MASK_RECORD_WITH_ACCENTS) != 0) {
            // Written only when the flag bit is set, so the accented name follows directly after
            // the municipality name.
            o_output.writeUTF(getMunicipalityWithAccents());
        }

        // number of alternates
        int iNumAlternates = (iMask & MASK_ALTERNATE_COUNT);
        // The loop takes as many items as the low 7 bits hold; each alternate must be an
        // MMJAlternateItem or the cast throws ClassCastException.
        if (iNumAlternates>0){
            Iterator i = getAlternates().iterator();
            for (int iCount=0;iCount<( iMask & MunicipalityRecordDataItem.MASK_ALTERNATE_COUNT);iCount++){
                MMJAlternateItem altItem = (MMJAlternateItem) i.next();
                altItem.write(o_output,i_metadata);
            }
        }
    }

    /**
     * Reading MMJMunicipalityRecord from the file is not supported;
     * MunicipalityRecordDataItem is used for reading.
     */
    public void read(DataInput i_input,MMJDataFileMetadata i_metadata)
        throws IOException {
        // This class is write-only; reading goes through MunicipalityRecordDataItem.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns a hashcode for this data item, basically municipality province + municipality
     *
     * @return the hashcode
     */
    public int hashCode(){
        // Built from province and municipality only; records equal under equals() also agree on
        // these two fields, so the hash rule holds.
        return (getProvince()+getMunicipality()).hashCode();
    }

    /**
     * Compare two municipality records to see if they're equal;
     *
     * @param o a municipality record
     * @return whether the records are equal
     */
    public boolean equals(Object o){
        // Compares province, both names and station count; alternates are not compared.
        if (o instanceof MMJMunicipalityRecord) {
            MMJMunicipalityRecord thatRec = (MMJMunicipalityRecord)o;
            return (   equalStrings(getProvince(), thatRec.getProvince())
                && equalStrings(getMunicipality(), thatRec.getMunicipality())
                && equalStrings(getMunicipalityWithAccents(), thatRec.getMunicipalityWithAccents())
                && (getStationCount()==thatRec.getStationCount()));
        } else {
            // Any other type, including null, throws rather than returning false.
            throw new IllegalArgumentException("Wrong class.");
        }
    }

    /**
     * Null-safe string comparison: two nulls are equal, and null never equals a non-null value.
     */
    private boolean equalStrings(String i_s1, String i_s2) {
        if(i_s1==null){
            return i_s2==null;
        } else {
            return i_s1.equals(i_s2);
        }
    }
}
