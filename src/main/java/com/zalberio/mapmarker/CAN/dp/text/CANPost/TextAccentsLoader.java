/*
 * Builds an AccentsLookup by reading the file canada.acr under the given directory as a sequence
 * of AccentRecord entries, adding each one in file order until the stream ends. A missing file
 * becomes a DataSourceException of kind OPEN and any other read error one of kind ACCESS; an empty
 * file yields an empty lookup.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads the accents file into an AccentsLookup.
 */
public class TextAccentsLoader
{
    /**
     * Private, so the class is used only through its static method.
     */
    private TextAccentsLoader()
    {
    }

    public static AccentsLookup loadLookup(String path) throws DataSourceException
    {
        AccentsLookup lookup = new AccentsLookup();

        // keep adding the records from the file until its end.
        DataInputStream stream = null;
        try
        {
            stream = new DataInputStream(new BufferedInputStream(new FileInputStream(StringUtilities.appendToPath(path, "canada.acr"))));

            boolean bCont = true;
            // The loop exits only through an EOFException from read; because add follows read, a
            // record cut short at the end of the file is not added.
            while(bCont == true)
            {
                try
                {
                    AccentRecord record = new AccentRecord();
                    record.read(stream);

                    lookup.add(record);
                }
                catch (EOFException EOFEx)
                {
                    bCont = false;
                }
            }

        }
        catch (FileNotFoundException FNFEx)
        {
            throw new DataSourceException(DataSourceException.OPEN, FNFEx);
        }
        catch (IOException IOEx)
        {
            throw new DataSourceException(DataSourceException.ACCESS, IOEx);
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException IOEx)
                {
                    // A close failure is only logged, so the lookup already read is still
                    // returned.
                    DataCreationLogger.getLogger().logInternalError("Unable to close accent file.");
                    DataCreationLogger.getLogger().logStackTrace(IOEx);
                }
            }
        }

        return lookup;
    }
}
