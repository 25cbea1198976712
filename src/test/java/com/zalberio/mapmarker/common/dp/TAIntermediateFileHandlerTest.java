package com.zalberio.mapmarker.common.dp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TAIntermediateFileHandler, as the FRA TAB data provider builds it from street_dbffilepath, reads
 * a segment's intermediate house numbers (F_ADD), sequence numbers and sides from a .dbf file.
 */
class TAIntermediateFileHandlerTest
{
    @TempDir
    Path dir;

    /**
     * One field layout: ID, the text house number F_ADD, the sequence number and the side.
     */
    private static final String[] NAMES = {"ID", "F_ADD", "SEQNR", "SOL"};
    private static final char[] TYPES = {'N', 'C', 'N', 'N'};
    private static final int[] LENGTHS = {10, 8, 4, 1};

    @Test
    void intermediatesOfASegmentAreReadFromTheDbfFile() throws Exception
    {
        Path dbf = dir.resolve("streets_in.dbf");
        Files.write(dbf, dbf(new String[][] {
            {"100", "12A", "1", "1"}, {"200", "3", "1", "0"}, {"100", "14", "2", "0"}}));

        TAIntermediateFileHandler handler = new TAIntermediateFileHandler(dbf.toString());
        List<?> records = handler.getIntermediateRecords("100");

        // The records of ID 100 come in sequence order; SOL 1 reads as left and SOL 0 as right.
        assertEquals(List.of(record("12A", 1, true), record("14", 2, false)), records);
        // An ID with no rows gives null, not an empty list.
        assertNull(handler.getIntermediateRecords("999"));
        handler.closeConnections();
    }

    private static TAIntermediateRecord record(String hnr, int seqNum, boolean isLeft)
    {
        TAIntermediateRecord record = new TAIntermediateRecord();
        record.setHnr(hnr);
        record.setSeqNum((short) seqNum);
        record.setIsLeft(isLeft);
        return record;
    }

    /** A dBase III file: numbers right-aligned, text left-aligned, each blank-padded. */
    private static byte[] dbf(String[][] rows)
    {
        // One leading byte for the deletion flag: 1 + 10 + 8 + 4 + 1 = 24 bytes per record.
        int recordLength = 1 + LENGTHS[0] + LENGTHS[1] + LENGTHS[2] + LENGTHS[3];
        // A 32-byte file header, a 32-byte descriptor per field and one terminator byte: 32 + 128
        // + 1 = 161.
        int headerLength = 32 + 32 * NAMES.length + 1;
        ByteBuffer header = ByteBuffer.allocate(headerLength).order(ByteOrder.LITTLE_ENDIAN);
        // Version 3 at byte 0, the record count at 4, the header length at 8 and the record length
        // at 10, all little-endian.
        header.put(0, (byte) 3).putInt(4, rows.length).putShort(8, (short) headerLength).putShort(10, (short) recordLength);
        for (int f = 0; f < NAMES.length; f++)
        {
            // The name starts the descriptor and the zero-filled buffer pads it; the type sits at
            // offset 11 and the length at 16.
            header.position(32 + 32 * f).put(NAMES[f].getBytes(StandardCharsets.US_ASCII));
            header.put(32 + 32 * f + 11, (byte) TYPES[f]).put(32 + 32 * f + 16, (byte) LENGTHS[f]);
        }
        header.put(headerLength - 1, (byte) 0x0D);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(header.array());
        for (String[] row : rows)
        {
            // A leading blank marks the record as not deleted.
            StringBuilder record = new StringBuilder(" ");
            for (int f = 0; f < NAMES.length; f++)
            {
                // Text is left-aligned ("12A" becomes "12A" followed by 5 blanks) and numbers are
                // right-aligned ("100" becomes 7 blanks followed by "100").
                record.append(String.format("%" + (TYPES[f] == 'C' ? "-" : "") + LENGTHS[f] + "s", row[f]));
            }
            out.writeBytes(record.toString().getBytes(StandardCharsets.US_ASCII));
        }
        // 0x1A marks the end of the file.
        out.write(0x1A);
        return out.toByteArray();
    }
}
