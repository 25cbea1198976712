package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Metadata for data files
 */
public class MMJDataFileMetadata {
    /**
     * Identifies the vendor of the data. Default is DATATYPE_UNKNOWN_VENDOR
     */
    private static final int VENDOR_ID_BYTE = 0;
    /**
     * version of the metadata format. Default is 0
     */
    private static final int METADATA_VERSION_BYTE = 1;

    private String m_copyRight = "Copyright (c) 1985-2012, Example Mapping Co. All rights reserved. " +
                                 "Confidential Property of Example Mapping Co.";

    // information detailing the data file
    private MiVersion m_version = null;
    private String m_country = "";
    /**
     * Null until setDataFileMasks or read runs; write dereferences it, as it does m_version, so
     * both must be set before writing.
     */
    private DataFileMasks m_masks = null;

    // power-of-ten scale factors for x and y coordinates
    private byte m_xPow10 = 0;
    private byte m_yPow10 = 0;
    /**
     * Derived by setXPow10 and setYPow10 from the matching power, never set on their own; the
     * defaults of 1 agree with powers of 0.
     */
    private long m_xFactor = 1;
    private long m_yFactor = 1;

    // written in place of the version to mark the extended metadata format
    private static final MiVersion METADATA_UPGRADE_VERSION = new MiVersion((byte) -1, (byte) -1, (byte) -1);

    // used for storing custom metadata properties in a uniform way
    private GenericDataItem m_item = new GenericDataItem();

    public MMJDataFileMetadata() {
    }

    public void setVersion(MiVersion version) {
        m_version = version;
    }

    public MiVersion getVersion() {
        return m_version;
    }

    public void setCopyRight(String copyRight) {
        m_copyRight = copyRight;
    }

    public String getCopyRight() {
        return m_copyRight;
    }

    public void setDataFileMasks(DataFileMasks masks) {
        m_masks = masks;
    }

    public DataFileMasks getDataFileMasks() {
        return m_masks;
    }

    public String getCountry() {
        return m_country;
    }

    public void setCountry(String country) {
        m_country = country;
    }

    public void setXPow10(byte xPow10) {
        m_xPow10 = xPow10;

        // Computes 10 to the power as a double and truncates it to long: 3 gives 1000, while any
        // negative power, e.g. -1 giving 0.1, truncates to 0.
        m_xFactor = (long) Math.pow(10.0, m_xPow10);
    }

    public byte getXPow10() {
        return m_xPow10;
    }

    public long getXFactor() {
        return m_xFactor;
    }

    public void setYPow10(byte yPow10) {
        m_yPow10 = yPow10;
        m_yFactor = (long) Math.pow(10.0, m_yPow10);
    }

    public byte getYPow10() {
        return m_yPow10;
    }

    public long getYFactor() {
        return m_yFactor;
    }

    public void setVendorCode(int vendorCode) {
        try {
            m_item.putUnsignedByte(VENDOR_ID_BYTE, (short) vendorCode);
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            // Slot errors from the generic item are rethrown unchecked, wrapped as data-corruption
            // failures, so these accessors declare no checked exception.
            throw new FatalDataAccessRuntimeException(new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJETASEEx));
        }
    }

    /**
     * Returns the stored unsigned byte when the generic item has one, otherwise the unknown-vendor
     * code.
     */
    public int getVendorCode() {
        if (m_item.hasUnsignedByte(VENDOR_ID_BYTE)) {
            try {
                return m_item.getUnsignedByte(VENDOR_ID_BYTE);
            } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                throw new FatalDataAccessRuntimeException(new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJETASEEx));
            }
        } else {
            return VendorDataType.DATATYPE_UNKNOWN_VENDOR.getDataType();
        }
    }    
    
    public void setMetadataVersion(int metadataVersion ) {
        try {
            m_item.putUnsignedByte(METADATA_VERSION_BYTE, (short) metadataVersion);
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            throw new FatalDataAccessRuntimeException(new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJETASEEx));
        }
    }
   
    /**
     * Defaults to 0 when the slot is absent, as in metadata read from the older layout.
     */
    public int getMetadataVersion() {
        if (m_item.hasUnsignedByte(METADATA_VERSION_BYTE)) {
            try {
                return m_item.getUnsignedByte(METADATA_VERSION_BYTE);
            } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                throw new FatalDataAccessRuntimeException(new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJETASEEx));
            }
        } else {
            return 0;
        }
    }
    
    public void read(DataInput in) throws IOException {
        m_copyRight = in.readUTF();
        m_version = MiVersion.read(in);
        m_country = in.readUTF();
        m_masks = new DataFileMasks();
        m_masks.read(in);
        // The scales go through the setters so that the factors are recomputed from the file's
        // powers.
        setXPow10(in.readByte());
        setYPow10(in.readByte());

        // A version equal to the marker means the extended layout, so the real version and the
        // generic item follow. Any other value is the real version of an older file; reading stops
        // here and m_item is left as it was.
        if (m_version.compareTo(METADATA_UPGRADE_VERSION) == 0) {
            m_version = MiVersion.read(in);
            try {
                m_item.read(in, null);
            } catch (MMJEDataCorruptedException MMJEDCEx) {
                // Corruption in the generic item is reported as an IOException that carries the
                // original cause.
                throw new IOException(MMJEDCEx);
            }
        }
    }

    public void write(DataOutput out) throws IOException {
        out.writeUTF(m_copyRight);
        // The marker takes the version's place so that read detects the extended layout; the real
        // version is written after the scale bytes below.
        METADATA_UPGRADE_VERSION.write(out);
        out.writeUTF(m_country);
        m_masks.write(out);
        out.writeByte(m_xPow10);
        out.writeByte(m_yPow10);
        m_version.write(out);
        try {
            m_item.write(out);
        } catch (MMJEDataCorruptedException MMJEDCEx) {
            throw new IOException(MMJEDCEx);
        }
    }

    /**
     * Copies references, not contents: the version, masks and generic item become shared, so a
     * later setVendorCode or setMetadataVersion on either object is seen by both. The scales go
     * through the setters to keep the factors in step.
     */
    public void shallowCopy(MMJDataFileMetadata src) {
        m_copyRight = src.m_copyRight;
        m_version = src.m_version;
        m_masks = src.getDataFileMasks();
        m_country = src.getCountry();
        setXPow10(src.m_xPow10);
        setYPow10(src.m_yPow10);
        m_item = src.m_item;
    }
}
