/*
 * Reads fixed-layout street cross-reference records in sequence from canada.scr in a given
 * directory through a buffered DataInputStream. Each call to getNextDataSourceRecordObjects reads
 * one new record, and an EOFException ends the sequence with null. close tolerates repeated calls.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Data source for reading the street cross reference information.
 *
 */
public class StreetCrossReferenceDataSource implements IDataSource {
    private static final String FILE_NAME = "canada.scr";
    private DataInputStream m_stream;

    /**
     * @param args
     *                   fullSourcePath - the path to the directory containing the street cross reference file.
     * @throws DataSourceException
     *                   if the file cannot be opened
     */
    public void open(String[] args) throws DataSourceException {
        try {
            // args[0] is the directory; the fixed file name is appended to it.
            m_stream = new DataInputStream(new BufferedInputStream(new FileInputStream(
                    StringUtilities.appendToPath(args[0], FILE_NAME))));
        }
        catch (IOException IOEx) {
            throw new DataSourceException(DataSourceException.OPEN,
                                          IOEx);
        }
    }

    public void close() throws DataSourceException {
        if (m_stream != null) {
            try {
                m_stream.close();
            }
            catch (IOException IOEx) {
                throw new DataSourceException(DataSourceException.CLOSE,
                                              IOEx);
            }
            finally {
                // The stream is cleared even when close fails, so a second close does nothing.
                m_stream = null;
            }
        }
    }

    public int getRecordCount() throws DataSourceException {
        // -1 means the count is not known without reading the whole file.
        return -1; // not known
    }

    public IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException {
        try {
            // A new record object is created for each call, so records already returned are never
            // overwritten by later reads.
            StreetCrossReferenceDataSourceRecord record = new StreetCrossReferenceDataSourceRecord();
            record.read(m_stream);
            return record;
        }
        catch (EOFException EOFEx) {
            // got all the records
            return null;
        }
        catch (IOException IOEx) {
            // Any I/O failure other than end of file is wrapped with the ACCESS code.
            throw new DataSourceException(DataSourceException.ACCESS,
                                          IOEx);
        }
    }
}
