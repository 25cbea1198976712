/*
 * Copies records from input to output while dropping 8 bytes from each one. Each record is read as
 * a SpecialStreetSoundexKey, which is the base key plus an 8-byte offset. The next 8 bytes are
 * skipped, and the key with its offset is written back.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.nio.BufferUnderflowException;

public class SpecialAltIndexTransformer {
    public void transform(DataInput input, DataOutput output) throws IOException {
        // One key object is reused for every record, so each write emits the fields filled in by
        // the read just before it.
        SpecialStreetSoundexKey key = new SpecialStreetSoundexKey(new MiSoundexStreetDataIndexKey());
        boolean bCont = true;

        while(bCont) {
            try {
                key.read(input);
                int skipped = input.skipBytes(8);
                // A short skip is reported as an IOException that propagates to the caller, unlike
                // the end-of-input cases caught below.
                if (skipped != 8) throw new IOException("not enough bytes skipped");
                key.write(output);
            } catch(EOFException EOFEx) {
                bCont = false;
            } catch(BufferUnderflowException BUEx) {
                // reached end of buffer
                bCont = false;
            }
        }
    }
}
