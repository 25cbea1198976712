/*
 * Decodes a blob laid out as one unsigned count byte (0 to 255) followed by that many strings,
 * each read by DataInputStream.readUTF with its two-byte length prefix; bytes past the last string
 * are ignored.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class EMEA_DataAccessUtilities 
{
    private EMEA_DataAccessUtilities () {}
    
    public static String[] decodeStringBlob (byte[] blob) throws DataCreationException
    {
        ByteArrayInputStream bis = new ByteArrayInputStream(blob);
        DataInputStream is = new DataInputStream(bis);
        String[] strs;
        try 
        {
            int count = is.readUnsignedByte();
            strs = new String[count];
            for(int i= 0; i < count; ++i)
                strs[i] = is.readUTF();
        }
        catch(IOException IOEx)
        {
            // A blob shorter than its count claims ends in EOFException, reported as a
            // GEOINFO_RECORD creation error.
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD, IOEx);
        }
        return strs;
    }
    
}
