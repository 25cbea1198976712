package com.zalberio.mapmarker.utils;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * Static utilities that provide search functions for blindly accessing
 * a stream.
 */
public class SeekableDataInputUtilities
{
    /**
     * Assuming the stream has been sorted, we can find the record
     * in O(lg n).
     *
     * @param input The input to search
     * @param floor The lower bound of the search range
     * @param ceiling The upper bound of the search range
     * @param recordLength The size of records in stream
     * @param target The object desired to find in stream
     *
     * @return the position to the requested object, or -1
     */
    public static long binarySearch(final SeekableDataInput input, long floor, long ceiling, int recordLength, final byte[] target) throws IOException
    {
        int keyRelation = 0;
        final byte[] temp = new byte[target.length];

        // Empty or negative ranges return -1 without reading anything.
        if ( floor < 0 || ceiling <= 0 || ( floor >= ceiling ) || (ceiling <= floor)) {
            return -1;
        }

        long low = floor;
        long high = ceiling;
        long probe;

        // Search window [low, high). The record offsets are assumed to be aligned to recordLength
        // from 0.
        while ( high > low )
        {
            // Get mid point
            probe = ( ( (high/recordLength) + (low/recordLength) ) / 2) * recordLength;
            input.seek(probe);
            // Only target.length bytes are read, so the key has to sit at the start of each
            // record.
            input.readFully(temp);
            keyRelation = compare(target, temp);
            if (keyRelation == 0) {
                high = probe;
                break;
            }
            else if (keyRelation < 0) {
                // Integer division can place the probe back on low, so low is stepped forward to
                // make sure the loop ends.
                if (low == probe) {
                    low += recordLength;
                }
                else {
                    low = probe;
                }
                // try upper half of array
            }
            else {
                high = probe;
                // try lower half of array
            }
        }
        // A result equal to ceiling, or no exact match, becomes -1.
        if (high == ceiling || keyRelation != 0) {
            high = -1;
        }
        return high;
    }

    /**
     * Assuming the stream has been sorted, we can find the record
     * in O(lg n), searching for the 4-byte big-endian form of an int.
     *
     * @param input The input stream that is adquate for use of providing
     *              a means of matching objects for semblance in a file.
     * @param floor The lower bound of the search range
     * @param ceiling The upper bound of the search range
     * @param recordLength The size of records in stream
     * @param target The object desired to find in stream
     *
     * @return the position to the requested object, or -1
     */
    public static long binarySearch(
        final SeekableDataInput input,
        long floor,
        long ceiling,
        int recordLength,
        int target) throws IOException
    {
        return binarySearch(input, floor, ceiling, recordLength, makeByteArray(target));
    }

    /**
     * Helper function that makes a 4-byte big-endian array from a
     * non-negative int, padded with leading zero bytes.
     *
     * @param   source  The integer source from which a byte array is coming
     */
    private static byte[] makeByteArray(int source)
    {
        if ( source < 0 ) {
            throw new UnsupportedOperationException("source must be non-negative");
        }
        // For values from 0 to MAX_VALUE, toByteArray gives 1 to 4 bytes, with a leading 0 byte
        // only when the top bit would look negative. For example, 200 gives 00 C8, which becomes
        // 00 00 00 C8.
        byte[] intBytes = BigInteger.valueOf(source).toByteArray();
        int intBytesLength = intBytes.length;
        final byte[] finalBytes = new byte[4];
        Arrays.fill(finalBytes, (byte)0);
        // The bytes are right-aligned, so the missing high bytes stay zero and the array reads as
        // big-endian.
        System.arraycopy(intBytes, 0, finalBytes, 4 - intBytesLength, intBytesLength);
        return finalBytes;
    }

    /**
     * A helper method for the use by the binary search method, which compares
     * the keys as unsigned bytes.  Returns 1 if target sorts before current,
     * -1 if it sorts after, and 0 if they are equal.
     */
    private static int compare(final byte[] target, final byte[] current)
    {
        // The sign is reversed: a positive result means the target sorts lower, which makes
        // binarySearch move high down.
        int l = target.length;
        if ( l != current.length ) {
            throw new UnsupportedOperationException("cannot compare keys that are not equal length.");
        }
        int targetByte;
        int currentByte;
        for ( int i=0; i<l; i++)
        {
            targetByte = ( ((int)target[i]) & 0x000000FF ); // don't allow sign propogation
            currentByte =  ( ((int)current[i]) & 0x000000FF ); // don't allow sign propogation
            if ( targetByte < currentByte ) {
                return 1;
            }
            else if ( targetByte > currentByte ) {
                return -1;
            }
        }
        // If it gets to all of the bytes being the same, then we have a match.
        return 0;
    }
}
