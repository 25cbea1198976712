/*
 * Writes one AddressNumber as a flag byte followed by its fields, and reads it back the same way.
 * The fields are the first number, an optional one-character suffix, an optional range end with
 * its own suffix, and an optional chained second AddressNumber. The flag bits set the width of
 * each number and which optional fields are present, so read must test the bits in the same order
 * that write emits the fields. A chained AddressNumber is handled by recursion, and each level
 * starts with its own flag byte.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;

import java.io.DataOutput;
import java.io.IOException;

public class AddressNumberIOHandler
{
    /**
     * Bits of the leading flag byte. When IS_INT is set it overrides both SHORT bits, and both
     * numbers take four bytes.
     */
    private static int MASK_FIRST_NUMBER_IS_SHORT = 0x1;

    private static int MASK_FIRST_NUMBER_HAS_SUFFIX = 0x2;

    private static int MASK_IS_RANGE = 0x4;

    private static int MASK_SEPERATOR_IS_SLASH = 0x8;

    private static int MASK_SECOND_NUMBER_IS_SHORT = 0x10;

    private static int MASK_SECOND_NUMBER_HAS_SUFFIX = 0x20;

    private static int MASK_HAS_SECOND_HNR = 0x40;

    private static int MASK_NUMBER_IS_INT = 0x80;

    public static void write(final AddressNumber addrNum, final DataOutput out) throws IOException
    {

        int mask = 0;
        // If either number is 65534 or more, both use int. Otherwise the first number takes a
        // short from 254 up and a byte below that.
        if (addrNum.getHnrNumber1() >= 65534 || addrNum.getHnrNumber2() >= 65534)
            mask |= MASK_NUMBER_IS_INT;
        else if (addrNum.getHnrNumber1() >= 254)
            mask |= MASK_FIRST_NUMBER_IS_SHORT;

        if (addrNum.getHnrSuffix1() != null)
            mask |= MASK_FIRST_NUMBER_HAS_SUFFIX;
        // A range is recorded only when the second number is positive or has a suffix. A second
        // number of 0 with no suffix is not written at all.
        if (addrNum.getHnrNumber2() > 0 || addrNum.getHnrSuffix2() != null)
        {
            mask |= MASK_IS_RANGE;
            if (addrNum.getSeperatorType() == 1)
                mask |= MASK_SEPERATOR_IS_SLASH;

            if ((mask & MASK_NUMBER_IS_INT) != MASK_NUMBER_IS_INT && addrNum.getHnrNumber2() >= 254)
                mask |= MASK_SECOND_NUMBER_IS_SHORT;
            if (addrNum.getHnrSuffix2() != null)
                mask |= MASK_SECOND_NUMBER_HAS_SUFFIX;
        }
        if (addrNum.getSecondHNR() != null)
            mask |= MASK_HAS_SECOND_HNR;

        // For example, 300-310 with no suffixes gives mask 0x01 | 0x04 | 0x10 = 0x15, then short
        // 300 and short 310, five bytes in all. 12A gives 0x02, byte 12, byte 'A'.
        out.write(mask);

        if ((mask & MASK_NUMBER_IS_INT) == MASK_NUMBER_IS_INT)
            out.writeInt(addrNum.getHnrNumber1());
        else if ((mask & MASK_FIRST_NUMBER_IS_SHORT) == MASK_FIRST_NUMBER_IS_SHORT)
            out.writeShort(addrNum.getHnrNumber1());
        else
            out.writeByte(addrNum.getHnrNumber1());

        // Only the suffix's first character is stored, as its low 8 bits. Reading decodes that
        // byte with the platform default charset.
        if ((mask & MASK_FIRST_NUMBER_HAS_SUFFIX) == MASK_FIRST_NUMBER_HAS_SUFFIX)
            out.writeByte(addrNum.getHnrSuffix1().charAt(0));

        if ((mask & MASK_IS_RANGE) == MASK_IS_RANGE)
        {
            if ((mask & MASK_NUMBER_IS_INT) == MASK_NUMBER_IS_INT)
                out.writeInt(addrNum.getHnrNumber2());
            else if ((mask & MASK_SECOND_NUMBER_IS_SHORT) == MASK_SECOND_NUMBER_IS_SHORT)
                out.writeShort(addrNum.getHnrNumber2());
            else
                out.writeByte(addrNum.getHnrNumber2());

            if ((mask & MASK_SECOND_NUMBER_HAS_SUFFIX) == MASK_SECOND_NUMBER_HAS_SUFFIX)
                out.writeByte(addrNum.getHnrSuffix2().charAt(0));
        }

        // The chained AddressNumber follows with its own flag byte and may chain another in turn.
        if ((mask & MASK_HAS_SECOND_HNR) == MASK_HAS_SECOND_HNR)
            AddressNumberIOHandler.write(addrNum.getSecondHNR(), out);
    }

    public static void read(final AddressNumber addrNum, final ICGGEDataInput in) throws IOException
    {

        // read the byte mask
        int mask = MMUtils.toPositiveInteger(in.readByte());

        // read the first HN
        if ((mask & MASK_NUMBER_IS_INT) == MASK_NUMBER_IS_INT)
        {
            int i = in.readInt();
            addrNum.setHnrNumber1(i);
        }
        else if ((mask & MASK_FIRST_NUMBER_IS_SHORT) == MASK_FIRST_NUMBER_IS_SHORT)
        {
            short shortValue = in.readShort();
            // Values from 128 to 253 written as a byte, or from 32768 to 65533 as a short, read
            // back negative as Java signed types. That is why negative raw values go through
            // toPositiveInteger.
            addrNum.setHnrNumber1(shortValue < 0 ? MMUtils.toPositiveInteger(shortValue) : shortValue);
        }
        else
        {
            byte byteValue = in.readByte();
            addrNum.setHnrNumber1(byteValue < 0 ? MMUtils.toPositiveInteger(byteValue) : byteValue);
        }

        // read HN1 suffix
        if ((mask & MASK_FIRST_NUMBER_HAS_SUFFIX) == MASK_FIRST_NUMBER_HAS_SUFFIX)
            addrNum.setHnrSuffix1(new String(new byte[] { in.readByte() }));

        // read optional HN2 assoc with HN1
        if ((mask & MASK_IS_RANGE) == MASK_IS_RANGE)
        {
            // Only the slash separator is stored. Without the bit, the separator type is left as
            // the AddressNumber already holds it.
            if ((mask & MASK_SEPERATOR_IS_SLASH) == MASK_SEPERATOR_IS_SLASH)
                addrNum.setSeperatorType(1);

            // read HN2
            if ((mask & MASK_NUMBER_IS_INT) == MASK_NUMBER_IS_INT)
            {
                int i = in.readInt();
                addrNum.setHnrNumber2(i);
            }
            else if ((mask & MASK_SECOND_NUMBER_IS_SHORT) == MASK_SECOND_NUMBER_IS_SHORT)
            {
                short shortValue = in.readShort();
                addrNum.setHnrNumber2(shortValue < 0 ? MMUtils.toPositiveInteger(shortValue) : shortValue);
            }
            else
            {
                byte byteValue = in.readByte();
                addrNum.setHnrNumber2(byteValue < 0 ? MMUtils.toPositiveInteger(byteValue) : byteValue);
            }

            // read HN2 suffix
            if ((mask & MASK_SECOND_NUMBER_HAS_SUFFIX) == MASK_SECOND_NUMBER_HAS_SUFFIX)
                addrNum.setHnrSuffix2(new String(new byte[] { in.readByte() }));
        }

        // read optional second AddressNumber
        if ((mask & MASK_HAS_SECOND_HNR) == MASK_HAS_SECOND_HNR)
        {
            AddressNumber secondAddrNum = new AddressNumber();
            // The chained number is read into a new AddressNumber by the same method, consuming
            // its own flag byte and fields.
            AddressNumberIOHandler.read(secondAddrNum, in);
            addrNum.setSecondHNR(secondAddrNum);
        }
    }

}
