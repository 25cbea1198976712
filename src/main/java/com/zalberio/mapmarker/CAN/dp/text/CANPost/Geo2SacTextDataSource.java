/*
 * Reads a semicolon-separated text file one line at a time and turns each line into a record
 * holding an integer SAC and two area names. open must run first: it creates the reader that
 * getNextDataSourceRecordObjects and close share. Each call to getNextDataSourceRecordObjects
 * consumes exactly one line, and a null result marks the end of the file. I/O failures are wrapped
 * in DataSourceException with the OPEN, CLOSE or ACCESS code matching the step that failed.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Geo2SacTextDataSource implements IDataSource
{
	@Override
    public void open(String[] asParams) throws DataSourceException
	{
		try
		{
			// Only asParams[0], the file path, is read and any later entries are ignored;
			// FileReader decodes the file with the platform default charset.
			m_reader = new BufferedReader(new FileReader(asParams[0]));
		}
		catch(IOException IOEx)
		{
			throw new DataSourceException(DataSourceException.OPEN, IOEx);
		}
	}

	@Override
    public void close() throws DataSourceException
	{
		try
		{
			// Precondition: open has succeeded; before that m_reader is still null.
			m_reader.close();
		}
		catch(IOException IOEx)
		{
			throw new DataSourceException(DataSourceException.CLOSE, IOEx);
		}
	}

	@Override
    public int getRecordCount() throws DataSourceException
	{
		// The file is read lazily and its lines are never counted ahead, so no count is available;
		// -1 is returned instead.
		return -1;
	}

	@Override
    public IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException
	{
		try
		{
			String sLine = m_reader.readLine();

			// readLine returns null only at end of file, and passing that null on tells the caller
			// there are no more records.
			if(sLine == null)
				return null;

			return new Geo2SacDataSourceRecord(sLine);
		}
		catch(IOException IOEx)
		{
			throw new DataSourceException(DataSourceException.ACCESS, IOEx);
		}
	}

	/**
	 * One semicolon separated line: SAC;area name 1;area name 3.
	 */
	private static class Geo2SacDataSourceRecord implements IGeo2SacDataSourceRecord, IDataSourceRecordObjects
	{
		public Geo2SacDataSourceRecord(String sLine)
		{
			// Example: "12;North;Eastfield" splits into "12", "North" and "Eastfield". A line with
			// fewer than three fields throws ArrayIndexOutOfBoundsException, and split drops
			// trailing empty strings, so "12;North;" also has too few.
			String asFields[] = sLine.split(";");

			// A non-numeric first field throws NumberFormatException, which the IOException
			// handler in getNextDataSourceRecordObjects does not catch.
			m_sac = Integer.parseInt(asFields[0]);
			m_areaName1 = asFields[1];
			m_areaName3 = asFields[2];
		}

        /**
         * Only the SAC, area name 1 and area name 3 report present; every other has method returns
         * false, with null or 0 from its getter.
         */
        public boolean hasSac() {return true;}
        public int getSac() {return m_sac;}

		@Override
        public boolean hasAreaName1() {return true;}
		@Override
        public String getAreaName1() {return m_areaName1;}
        public boolean hasAreaName2() {return false;}
        public String getAreaName2() {return null;}
		@Override
        public boolean hasAreaName3() {return true;}
		@Override
        public String getAreaName3() {return m_areaName3;}
		@Override
        public boolean hasAreaName4() {return false;}
		@Override
        public String getAreaName4() {return null;}
        public boolean hasAlternateAreaName1() {return false;}
        public String getAlternateAreaName1() {return null;}
        public boolean hasAlternateAreaName2() {return false;}
        public String getAlternateAreaName2() {return null;}
		@Override
        public boolean hasAlternateAreaName3() {return false;}
		@Override
        public String getAlternateAreaName3() {return null;}
		@Override
        public boolean hasAlternateAreaName4() {return false;}
		@Override
        public String getAlternateAreaName4() {return null;}
        public boolean hasPostCodeCount() {return false;}
        public int getPostCodeCount() {return 0;}
        public boolean hasPostCode() {return false;}
        public String getPostCode() {return null;}
        public boolean hasShortAreaName1() throws DataSourceException {return false;}
        public String getShortAreaName1() throws DataSourceException {return null;}
        public boolean hasShortAreaName2() throws DataSourceException {return false;}
        public String getShortAreaName2() throws DataSourceException {return null;}
        public boolean hasShortAreaName3() throws DataSourceException {return false;}
        public String getShortAreaName3() throws DataSourceException {return null;}
        public boolean hasShortAreaName4() throws DataSourceException {return false;}
        public String getShortAreaName4() throws DataSourceException {return null;}

		private int m_sac;
		private String m_areaName1;
		private String m_areaName3;
	}

	/**
	 * Set by open, advanced one line per record, released by close.
	 */
	private BufferedReader m_reader;
}
