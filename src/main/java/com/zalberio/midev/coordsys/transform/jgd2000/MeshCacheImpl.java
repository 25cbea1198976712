/*
 * Holds the mesh shift table read from a binary stream and answers lookups by mesh code with a
 * binary search. Each record is an int code followed by four floats: the first pair is returned
 * for JGD2000 and the second for JGD2011. The codes must arrive in ascending order for the search
 * to find them.
 */
package com.zalberio.midev.coordsys.transform.jgd2000;

import com.zalberio.midev.geometry.DirectPosition;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class MeshCacheImpl implements IMeshCache {

    /**
     * Entry i pairs with shifts 4i to 4i+3.
     */
    private final int [] m_codes;
    private final float [] m_shifts;

    public MeshCacheImpl(final InputStream in) {

        // DataInputStream reads big-endian values, and closing the wrapper also closes the stream
        // passed in.
        try(DataInputStream dis = new DataInputStream(new BufferedInputStream(in))){
        final int version = dis.readInt();
        if (version != 2) {
            throw new IllegalArgumentException("Invalid version: " + version);
        }
        // A negative count fails with NegativeArraySizeException, and a file shorter than count
        // records ends in an EOFException that is rethrown unchecked.
        final int count = dis.readInt();
        m_codes = new int[count];
        m_shifts = new float[count * 4];

        for (int i = 0, n = 0 ; n < count; n++, i++) {
            m_codes[i] = dis.readInt();
            m_shifts[ i * 4 ] = dis.readFloat();
            m_shifts[ i * 4 + 1 ] = dis.readFloat();
            m_shifts[ i * 4 + 2 ] = dis.readFloat();
            m_shifts[ i * 4 + 3 ] = dis.readFloat();
        }
         } catch (IOException e) {
                   throw new RuntimeException(e);
         }

    }


    @Override
    public DirectPosition getJGD2000(final int meshCode) {
        // A negative index from binarySearch means the code is absent and maps to null; if a code
        // appears more than once, any one of its entries may be returned.
        final int idx = Arrays.binarySearch(m_codes, meshCode);
        return idx < 0 ? null : new DirectPosition(m_shifts[ idx * 4 ], m_shifts[ idx * 4 + 1 ]);
    }

    @Override
    public DirectPosition getJGD2011(final int meshCode) {
        final int idx = Arrays.binarySearch(m_codes, meshCode);
        return idx < 0 ? null : new DirectPosition(m_shifts[ idx * 4 + 2 ], m_shifts[ idx * 4 + 3 ]);
    }
}
