/*
 * Reads a text file line by line and turns each line into a record holding a postal code and an
 * integer sac. open must be called before reading or closing. getNextDataSourceRecordObjects
 * returns one record per line until end of file and then null. The record reports every other
 * optional field as absent.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IPost2SacDataSourceRecord;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Data source reading a post2sac text file, with one 'postalCode;sac'
 * record per line.
 */
public class Post2SacTextDataSource implements IDataSource {
    private BufferedReader m_reader;

    public void open(String[] args) throws DataSourceException {
        try {
            // args[0] is the full file spec, not a directory. FileReader decodes with the platform
            // default charset.
            m_reader = new BufferedReader(new FileReader(args[0]));
        } catch (IOException IOEx) {
            throw new DataSourceException(DataSourceException.OPEN, IOEx);
        }
    }

    public void close() throws DataSourceException {
        try {
            m_reader.close();
        } catch (IOException IOEx) {
            throw new DataSourceException(DataSourceException.CLOSE, IOEx);
        }
    }

    public int getRecordCount() throws DataSourceException {
        // -1 means the count is not known without reading the whole file.
        return -1;
    }

    public IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException {
        try {
            String line = m_reader.readLine();
            if (line == null) {
                // A null return tells callers, who loop until null, that no lines remain.
                return null;
            } else {
                return new Post2SacDataSourceRecord(line);
            }
        } catch (IOException IOEx) {
            // Only I/O failures are wrapped; parse errors thrown while building the record
            // propagate unwrapped.
            throw new DataSourceException(DataSourceException.ACCESS,
                    IOEx);
        }
    }

    private static class Post2SacDataSourceRecord implements IPost2SacDataSourceRecord, IDataSourceRecordObjects {
        private String m_postalCode1;
        private int m_sac;

        public Post2SacDataSourceRecord(String line) {
            // "K1A;105" gives postal code "K1A" and sac 105, and extra fields are ignored. A line
            // with no ';' throws ArrayIndexOutOfBoundsException, and a non-numeric second field
            // throws NumberFormatException.
            String fields[] = line.split(";");
            m_postalCode1 = fields[0];
            m_sac = Integer.parseInt(fields[1]);
        }

        public boolean hasPostCode1() throws DataSourceException {
            return true;
        }

        public String getPostCode1() throws DataSourceException {
            return m_postalCode1;
        }

        /**
         * Each line carries only one postal code, so the second postcode, area name rank and
         * ranking score always report absent and return null or 0.
         */
        public boolean hasPostCode2() throws DataSourceException {
            return false;
        }

        public String getPostCode2() throws DataSourceException {
            return null;
        }

        public boolean hasSac() throws DataSourceException {
            return true;
        }

        public int getSac() throws DataSourceException {
            return m_sac;
        }

        public boolean hasAreaNameRank() throws DataSourceException {
            return false;
        }

        public int getAreaNameRank() throws DataSourceException {
            return 0;
        }

        public boolean hasAreaNameRankingScore() throws DataSourceException {
            return false;
        }

        public int getAreaNameRankingScore() throws DataSourceException {
            return 0;
        }
    }
}
