/*
 * Holds four optional strings and four flags for a street name, and packs them into a compact byte
 * form and back. getSpecialHandlingRequired reports whether any of the eight is set, and encode
 * refuses to run otherwise. encode writes one mask byte whose bits record which strings are
 * present and which flags are true, then the present strings in a fixed order. decode reads the
 * mask and then the strings in that same order, so the two methods must change together.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class GNAFStreetInfo
{

    public void setOriginalMainAddress(final String originalMainAddress)
    {
        m_originalMainAddress = originalMainAddress;
    }

    public String getOriginalMainAddress()
    {
        return m_originalMainAddress;
    }

    /**
     * Like the other three flag setters, this can only raise the flag; only decode can set a flag
     * back to false.
     */
    public void setStreetTypeAttached()
    {
        m_bStreetTypeAttached = true;
    }

    public boolean getStreetTypeAttached()
    {
        return m_bStreetTypeAttached;
    }

    public void setStreetType(final String streetType)
    {
        m_streetType = streetType;
    }

    public String getStreetType()
    {
        return m_streetType;
    }

    public void setPostDirectionalAttached()
    {
        m_bPostDirectionalAttached = true;
    }

    public boolean getPostDirectionalAttached()
    {
        return m_bPostDirectionalAttached;
    }

    public void setStreetSuffix(final String suffix)
    {
        m_streetSuffix = suffix;
    }

    public String getStreetSuffix()
    {
        return m_streetSuffix;
    }

    public void setTypeIsSuffix()
    {
        m_bTypeIsSuffix = true;
    }

    public boolean getTypeIsSuffix()
    {
        return m_bTypeIsSuffix;
    }

    public void setGenericField2NotSuffix()
    {
        m_bGenericField2NotSuffix = true;
    }

    public boolean getGenericField2NotSuffix()
    {
        return m_bGenericField2NotSuffix;
    }

    public void setStreetTypeAbbreviation(final String streetTypeAbbreviation)
    {
        m_streetTypeAbbreviation = streetTypeAbbreviation;
    }

    public String getStreetTypeAbbreviation()
    {
        return m_streetTypeAbbreviation;
    }

    /**
     * Empty strings count as absent here, as in encode, so an instance with all strings empty and
     * all flags false needs no special handling and cannot be encoded.
     */
    public boolean getSpecialHandlingRequired()
    {
        return  m_bPostDirectionalAttached
                 || m_bStreetTypeAttached
                 || !StringUtils.isEmpty(m_originalMainAddress)
                 || !StringUtils.isEmpty(m_streetSuffix)
                 || !StringUtils.isEmpty(m_streetType)
                 || !StringUtils.isEmpty(m_streetTypeAbbreviation)
                 || m_bTypeIsSuffix
                 || m_bGenericField2NotSuffix;
    }

    /**
     * StringUtils.equals treats two nulls as equal but an empty string and null as different, so
     * an empty string that is encoded and then decoded into a new instance comes back null and
     * compares unequal.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final GNAFStreetInfo that = (GNAFStreetInfo) o;

        if (m_bGenericField2NotSuffix != that.m_bGenericField2NotSuffix) return false;
        if (m_bPostDirectionalAttached != that.m_bPostDirectionalAttached) return false;
        if (m_bStreetTypeAttached != that.m_bStreetTypeAttached) return false;
        if (m_bTypeIsSuffix != that.m_bTypeIsSuffix) return false;
        if (!StringUtils.equals(m_originalMainAddress, that.m_originalMainAddress)) return false;
        if (!StringUtils.equals(m_streetSuffix, that.m_streetSuffix)) return false;
        if (!StringUtils.equals(m_streetType, that.m_streetType)) return false;
        if (!StringUtils.equals(m_streetTypeAbbreviation, that.m_streetTypeAbbreviation)) return false;

        return true;
    }

    /**
     * Combines the same eight values as equals with the multiply-by-31 scheme: null strings and
     * false flags add 0 and true flags add 1, so equal objects hash alike.
     */
    @Override
    public int hashCode()
    {
        int result = m_originalMainAddress != null ? m_originalMainAddress.hashCode() : 0;
        result = 31 * result + (m_bStreetTypeAttached ? 1 : 0);
        result = 31 * result + (m_streetType != null ? m_streetType.hashCode() : 0);
        result = 31 * result + (m_bPostDirectionalAttached ? 1 : 0);
        result = 31 * result + (m_streetSuffix != null ? m_streetSuffix.hashCode() : 0);
        result = 31 * result + (m_bTypeIsSuffix ? 1 : 0);
        result = 31 * result + (m_bGenericField2NotSuffix ? 1 : 0);
        result = 31 * result + (m_streetTypeAbbreviation != null ? m_streetTypeAbbreviation.hashCode() : 0);
        return result;
    }

    /**
     * Throws IllegalStateException when getSpecialHandlingRequired is false, so callers check that
     * first. Example: street type "ST" with the type-attached flag gives mask 2 | 8 = 10, written
     * as byte 0x0A, then writeUTF's two-byte length 0x0002 and the two characters.
     */
    public byte[] encode() throws IOException
    {
        if (!getSpecialHandlingRequired())
        {
            throw new IllegalStateException();
        }

        // Only non-empty strings get a presence bit; an empty string is neither flagged nor
        // written.
        int mask = 0;
        if (!StringUtils.isEmpty(m_originalMainAddress))
        {
            mask |= HAS_MAIN_ADDRESS;
        }

        if (!StringUtils.isEmpty(m_streetType))
        {
            mask |= HAS_TYPE;
        }

        if (!StringUtils.isEmpty(m_streetSuffix))
        {
            mask |= HAS_SUFFIX;
        }

        if (m_bStreetTypeAttached)
        {
            mask |= TYPE_ATTACHED;
        }

        if (m_bPostDirectionalAttached)
        {
            mask |= DIR_ATTACHED;
        }

        if (!StringUtils.isEmpty(m_streetTypeAbbreviation))
        {
            mask |= TYPE_ABBREV;
        }

        if (m_bTypeIsSuffix)
        {
            mask |= TYPE_IS_SUFFIX;
        }

        if (m_bGenericField2NotSuffix)
        {
            mask |= GENERIC_2_NOT_SUFFIX;
        }

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final DataOutputStream outputSteam = new DataOutputStream(stream);
        outputSteam.writeByte(mask);

        // Strings follow in the order main address, type, suffix, abbreviation. Reordering either
        // side misaligns every later string. writeUTF throws UTFDataFormatException past 65535
        // encoded bytes.
        if (bitSet(mask, HAS_MAIN_ADDRESS))
        {
            outputSteam.writeUTF(m_originalMainAddress);
        }

        if (bitSet(mask, HAS_TYPE))
        {
            outputSteam.writeUTF(m_streetType);
        }

        if (bitSet(mask, HAS_SUFFIX))
        {
            outputSteam.writeUTF(m_streetSuffix);
        }

        if (bitSet(mask, TYPE_ABBREV))
        {
            outputSteam.writeUTF(m_streetTypeAbbreviation);
        }

        return stream.toByteArray();
    }

    /**
     * Null or empty input throws IllegalArgumentException; a mask naming more strings than the
     * bytes hold ends in an EOFException.
     */
    public void decode(final byte[] bytes) throws IOException
    {
        if (bytes == null || bytes.length == 0)
        {
            throw new IllegalArgumentException();
        }

        final DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));

        // readUnsignedByte yields 0 to 255, so bit 7 (value 128) reads back without sign
        // extension.
        final int mask = stream.readUnsignedByte();

        // A string whose bit is clear is left as it was, not reset to null, so decoding into a
        // reused instance can keep an older value.
        if (bitSet(mask, HAS_MAIN_ADDRESS))
        {
            m_originalMainAddress = stream.readUTF();
        }

        if (bitSet(mask, HAS_TYPE))
        {
            m_streetType = stream.readUTF();
        }

        if (bitSet(mask, HAS_SUFFIX))
        {
            m_streetSuffix = stream.readUTF();
        }

        if (bitSet(mask, TYPE_ABBREV))
        {
            m_streetTypeAbbreviation = stream.readUTF();
        }

        // Unlike the strings, the flags are always overwritten from the mask and take no bytes
        // beyond it.
        m_bStreetTypeAttached = bitSet(mask, TYPE_ATTACHED);
        m_bPostDirectionalAttached = bitSet(mask, DIR_ATTACHED);
        m_bTypeIsSuffix = bitSet(mask, TYPE_IS_SUFFIX);
        m_bGenericField2NotSuffix = bitSet(mask, GENERIC_2_NOT_SUFFIX);
    }

    private boolean bitSet(final int mask, final int bit)
    {
        return (mask & bit) != 0;
    }


    private String m_originalMainAddress;
    private boolean m_bStreetTypeAttached;
    private String m_streetType;
    private boolean m_bPostDirectionalAttached;
    private String m_streetSuffix;
    private boolean m_bTypeIsSuffix;
    private boolean m_bGenericField2NotSuffix;
    private String m_streetTypeAbbreviation;

    /**
     * Bits 0 to 7 of the mask byte; these values are part of the stored format, so changing one
     * breaks reading bytes already written.
     */
    private static final int HAS_MAIN_ADDRESS           = 1;
    private static final int HAS_TYPE                   = 1 << 1;
    private static final int HAS_SUFFIX                 = 1 << 2;
    private static final int TYPE_ATTACHED              = 1 << 3;
    private static final int DIR_ATTACHED               = 1 << 4;
    private static final int TYPE_ABBREV                = 1 << 5;
    private static final int TYPE_IS_SUFFIX             = 1 << 6;
    private static final int GENERIC_2_NOT_SUFFIX       = 1 << 7;
}
