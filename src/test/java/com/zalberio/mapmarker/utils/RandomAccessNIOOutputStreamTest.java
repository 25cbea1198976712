package com.zalberio.mapmarker.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data writers write headers and index entries, then seek back to patch them.
 */
class RandomAccessNIOOutputStreamTest
{
    @TempDir
    Path dir;

    @Test
    void patchesInsideTheBuffer() throws IOException
    {
        File file = dir.resolve("small.jdx").toFile();
        RandomAccessNIOOutputStream out = new RandomAccessNIOOutputStream(file);
        out.writeInt(1);
        out.writeInt(2);
        out.writeInt(3);
        // Offset 0 is still inside the unflushed buffer.
        out.seek(0);
        out.writeInt(7);
        // Overwriting one int moves the pointer to 4 but does not grow the file. The length stays
        // at 3 × 4 = 12.
        assertEquals(4, out.getFilePointer());
        assertEquals(12, out.length());
        out.close();

        int[] values = readInts(file, 3);
        assertEquals(7, values[0]);
        assertEquals(2, values[1]);
        assertEquals(3, values[2]);
    }

    @Test
    void patchesBeforeTheBufferAndAppendsAgain() throws IOException
    {
        File file = dir.resolve("large.jdr").toFile();
        RandomAccessNIOOutputStream out = new RandomAccessNIOOutputStream(file);
        // 50000 ints make 200000 bytes, so the patch at offset 8 is far behind the end of the
        // stream.
        int count = 50000;
        for (int i = 0; i < count; i++)
        {
            out.writeInt(i);
        }
        // Offset 8 is the third int (i == 2), which is why the check below expects -1 there.
        out.seek(8);
        out.writeInt(-1);
        // Without seeking back to the end, writeUTF would overwrite from offset 12.
        out.seek(out.length());
        out.writeUTF("end");
        out.close();

        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try
        {
            for (int i = 0; i < count; i++)
            {
                assertEquals(i == 2 ? -1 : i, in.readInt());
            }
            assertEquals("end", in.readUTF());
            // -1 shows nothing was written after "end".
            assertEquals(-1, in.read());
        }
        finally
        {
            in.close();
        }
    }

    private static int[] readInts(File file, int n) throws IOException
    {
        // The length is checked first: n ints of 4 bytes each, 12 for three.
        assertEquals(4L * n, file.length());
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try
        {
            int[] values = new int[n];
            for (int i = 0; i < n; i++)
            {
                values[i] = in.readInt();
            }
            return values;
        }
        finally
        {
            in.close();
        }
    }
}
