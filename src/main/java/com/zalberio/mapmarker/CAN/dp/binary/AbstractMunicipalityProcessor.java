package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.IMunicipalityCrossReferenceRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.MunicipalityLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Provide read and write ability for municipality data files
 *
 * The purpose of this class is to be a base for the classes that read data from the various
 * sources and write out to the municipalities data files.  This class contains the logic for 
 * the processing that's done on the data before writing out.  
 */
public abstract class AbstractMunicipalityProcessor
{
	// String representing path to where the data files will be output.
	private String m_outputPath;

	// data source for processing
	private IDataSource m_addressLookupSource;
	private IDataSource m_textLookupSource;

	private AccentsLookup m_accentsLookup;
	private MunicipalityLookup m_municipalityLookup;

	// output data and index streams
	private RandomAccessDataStream m_dataStream;
	private DataOutputStream m_indexStream;

	// running count of records output
	private int m_recordCount;

	// running count of records that had alternates
	private int m_recordsWithAlternatesCount;
	

	protected AbstractMunicipalityProcessor(String outputPath, 
		IDataSource addressLookupSource,
		IDataSource textLookupSource,
		AccentsLookup accentsLookup,
		MunicipalityLookup municipalityLookup)
	{
		m_outputPath = outputPath;
		
		m_addressLookupSource = addressLookupSource;
		m_textLookupSource = textLookupSource;

		m_accentsLookup = accentsLookup;
		m_municipalityLookup = municipalityLookup;
	}

	/**
	 * start the processing of the municipality records
	 *
	 * The overall flow of this method is as follows:
	 * 
	 * 1. process the address lookup records
	 * 2. process the text lookup records
	 * 
	 * this processing builds a list of unique municipality records from both sources.
	 * 
	 * 3. for the list of unique records, perform the following steps
	 * 4. determine if this muni has alternates
	 * 5. for each alternate, create an alternate record object and add to muni record
	 * 6. output muni with alternates
	 * 
	 * 7. after all muni records are output, process index so searches can be performed on them
	 */
	public void process() throws DataCreationException
	{
		// list of records that need to be output
		List<StationInfoRecord> rawData = new LinkedList<StationInfoRecord>();

		// procces addresses
		try
		{
			DataCreationLogger.getLogger().logStatus("Processing " + m_addressLookupSource.getRecordCount() + " address records");
			IDataSourceRecordObjects addressObjects;
			while( (addressObjects = m_addressLookupSource.getNextDataSourceRecordObjects()) != null)
			{
				IStandardElements elements = getStandardElements(addressObjects);
				StationInfoRecord record = buildMunicipalityRecord(elements,getStationInfo(addressObjects));
				// indexOf uses StationInfoRecord.equals (province, name, accented name), so
				// duplicate municipalities are merged into one entry and only their station info
				// is added. The scan is linear, so this loop is quadratic in the number of
				// distinct municipalities.
				int index = rawData.indexOf(record);
				if(index<0)
				{
					rawData.add(record);
				}
				else
				{
					StationInfoRecord prev = rawData.get(index);
					// add stationinfo
					prev.addStationInfo(record.getStationInfo());
				}
			}
		}catch(DataSourceException DSEx)
		{
			throw new DataCreationException(2000,"Unable to access address lookup",DSEx);
		}

		// process text lookup records
		try
		{
			DataCreationLogger.getLogger().logStatus("Processing " + m_textLookupSource.getRecordCount() + " text lookup records");
			IDataSourceRecordObjects textObjects;
			while( (textObjects = m_textLookupSource.getNextDataSourceRecordObjects()) != null)
			{
				IStandardElements elements = getStandardElements(textObjects);
				// Text lookup records merge into the same list as address records, so a
				// municipality found in both sources is written only once.
				StationInfoRecord record = buildMunicipalityRecord(elements,getStationInfo(textObjects));
				int index = rawData.indexOf(record);
				if(index<0)
				{
					rawData.add(record);
				}
				else
				{
					StationInfoRecord prev = rawData.get(index);
					// add stationinfo
					prev.addStationInfo(record.getStationInfo());
				}
			}

		}catch(DataSourceException DSEx)
		{
			throw new DataCreationException(2000,"Unable to access text lookup",DSEx);
		}

		// output muni data files
		try{
			try{
				DataCreationLogger.getLogger().logStatus("creating output files");
				createOutputFiles();
			}catch(IOException IOEx)
			{
				throw new DataCreationException(2000,"Unable to create output municipalities files",IOEx);
			}

			DataCreationLogger.getLogger().logStatus("process records");
			Iterator iterator = rawData.iterator();
			while(iterator.hasNext())
			{
				StationInfoRecord record = (StationInfoRecord)iterator.next();

				MMJMunicipalityRecord outputRecord = new MMJMunicipalityRecord(
					record.getProvince(), 
					record.getMunicipality(), 
					record.getAccentedMunicipality());
				
				// Station count is capped at 2 by getStationCount, so it only distinguishes none,
				// one, or several stations.
				outputRecord.setStationCount(record.getStationCount());

				m_recordCount++;

				addAlternates(outputRecord);
				output(outputRecord);
			}
			try{
				m_indexStream.flush();
			}catch(IOException IOEx)
			{
				throw new DataCreationException(2000,"Unable to write output",IOEx);
			}
			DataCreationLogger.getLogger().logStatus(m_recordCount + " records processed");
			DataCreationLogger.getLogger().logStatus(m_recordsWithAlternatesCount + " had alternates");
		}
		finally
		{
			// clean up 
			if(m_dataStream != null)
			{
				// Close failures are ignored so that both streams are always attempted and the
				// original exception is not replaced.
				try{m_dataStream.close();}catch(Throwable IOEx){}
			}

			if(m_indexStream != null)
			{
				try{m_indexStream.close();}catch(Throwable IOEx){}
			}
	
		}
		
		// Runs only after both streams are closed, because the converter reads the completed tdx
		// file.
		index();
	}

	/**
	 * Get a IStandardElements object for the given data source object array.
	 *
	 * The IStandardElements that are returned must at least contain information about
	 * the province, municipality and municipality name accent indicator.
	 *
	 * @param objects array of data source objects for standard elements
	 * 
	 * @return IStandardElements containing standard information about the muni
	 */
	protected abstract IStandardElements getStandardElements(IDataSourceRecordObjects objects);

	/**
	 * Get the station info for the given data source object array.
	 *
	 * get the station info on a satellite muni.
	 *
	 * @param objects array of data source objects for this record
	 *
	 * @return String containing station info for the muni or null if this isn't a satellite muni
	 */
	protected abstract String getStationInfo(IDataSourceRecordObjects objects);

	private StationInfoRecord buildMunicipalityRecord(IStandardElements elements, String stationInfo)
	{
		String accentedMunicipality = (elements.getMunicipalityNameAccentIndicator())
			? m_accentsLookup.get(elements.getMunicipalityName())
			: null;

		return new StationInfoRecord(elements.getProvinceCode(), 
			elements.getMunicipalityName(),
			accentedMunicipality,
			stationInfo);
	}

	/**
	 * check to see if the muni has possible alternates
	 *  
	 * @param record record to check for alternates
	 */
	private void addAlternates(MMJMunicipalityRecord record)
	{
		Collection alternates = m_municipalityLookup.getAlternates(record.getProvince(),record.getMunicipality());
		if(alternates != null)
		{
			m_recordsWithAlternatesCount++;	
			Iterator iterator = alternates.iterator();
			while(iterator.hasNext())
			{
				record.addAlternate(new MMJAlternateItem((IMunicipalityCrossReferenceRecord)iterator.next()));
			}
		}
	}

	/**
	 * opens the output index and data files
	 *
	 * @exception IOException thrown if files cannot be created.
	 *
	 */
	private void createOutputFiles() throws IOException
	{
		// Metadata is written at the start of the data file, so the first record offset lies past
		// the header.
		m_dataStream = new RandomAccessDataStream(new File(StringUtilities.appendToPath(m_outputPath, "extmunicip","jdr")));
		MMJDataFileMetadata metadata = new MMJDataFileMetadata();
		metadata.setCountry("CAN");
		metadata.setMetadataVersion(1);
		metadata.setDataFileMasks(new DataFileMasks());
		metadata.setVersion(new MiVersion((byte)4,(byte)0,(byte)0));
		metadata.write(m_dataStream);

		m_indexStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(StringUtilities.appendToPath(m_outputPath, "extmunicip","tdx")))));
	}

	/**
	 * private utility method that handles outputting the given record to the stream
	 */
	private void output(MMJMunicipalityRecord record) throws DataCreationException
	{
		try{
			// The offset is taken before the record is written, so the index entry points at the
			// record's start.
			long record_offset = m_dataStream.getFilePointer();
			MapMarkerIndexKey key = makeKey(record);

			// write the key to the index 
			key.write(m_indexStream);

			// write the record offset (seek position in the file.
			m_indexStream.writeLong(record_offset);
 
			// write the record
			write(record);

		}catch(IOException IOEx)
		{
			throw new DataCreationException(2000,"Unable to write output",IOEx);
		}
	}

	/**
	 * creates key for municipality record.
	 *
	 * @param record record to create key for.
	 *
	 * @return MapMarkerIndexKey for the given record.
	 */
	private MapMarkerIndexKey makeKey(MMJMunicipalityRecord record)
	{
		String keyString;
		if(record.getMunicipalityWithAccents()!=null)
			keyString = record.getMunicipalityWithAccents();
		else
			keyString = record.getMunicipality();

		// The key is the province code followed by the accented name when present, otherwise the
		// plain name. For example province "QC" and name "MONTREAL" give "QCMONTREAL".
		return new MiStringIndexKey(record.getProvince() + keyString);
	}
	
	// utility method to write record to the data file.
	private void write(MMJMunicipalityRecord record) throws IOException
	{
		record.write(m_dataStream,null);
	}

	/**
	 * converts .tdx file to .jdx
	 *
	 * fire off the index process (converts tdx to jdx)
	 *
	 * @exception DataCreationException if there is a problem
	 */
	private void index() throws DataCreationException
	{
		MiStringIndexFileConvertor convertor = new MiStringIndexFileConvertor(
			StringUtilities.appendToPath(this.m_outputPath,"extmunicip","tdx"),
			StringUtilities.appendToPath(this.m_outputPath,"extmunicip","jdx"));
		convertor.convert();
		DataCreationLogger.getLogger().logStatus("Index file converted");
	}

	
	// private module class to handle a normalized input
	private static class StationInfoRecord
	{
		private String m_province;
		private String m_municipality;
		private String m_accentedMunicipality;
		private Set<String> m_stations;

		public StationInfoRecord(String province, String municipality, String accentedMunicipality, String stationInfo)
		{
			m_province = province;
			m_municipality = municipality;
			m_accentedMunicipality = accentedMunicipality;
			// A TreeSet holds each distinct station string only once, so repeated station info
			// does not raise the count.
			m_stations = new TreeSet<String>();
			if(stationInfo != null)
			{
				m_stations.add(stationInfo);
			}
		}
		public void addStationInfo(String stationInfo)
		{
			if(stationInfo != null)
				m_stations.add(stationInfo);				
		}
		public String getProvince() { return m_province; }
		public String getMunicipality() { return m_municipality; }
		public String getAccentedMunicipality() { return m_accentedMunicipality; }
		public int getStationCount()
		{
			// For example, stations {"a","b","c"} give 2, and an empty set gives 0.
			if(m_stations.size()<=2)
				return m_stations.size();
			else
				return 2;
		}
		public boolean equals(Object that)
		{
			if(that instanceof StationInfoRecord)
			{
				StationInfoRecord thatRecord = (StationInfoRecord)that;
				// Station info is left out of equality, so records that differ only in station
				// merge together in process().
				return (StringUtils.equals(this.getProvince(),((StationInfoRecord)that).getProvince())
					&&StringUtils.equals(this.getMunicipality(),thatRecord.getMunicipality())
					&&StringUtils.equals(this.getAccentedMunicipality(),thatRecord.getAccentedMunicipality()));
			}
			else return false;
		}
		/**
		 * Uses only the municipality name, which stays consistent with equals. A null name would
		 * throw here.
		 */
		public int hashCode() { return m_municipality.hashCode(); }

		public String getStationInfo()
		{
			// Returns a value only when exactly one station is held. Because more than one station
			// already returns null, the exception branch below is never reached.
			if(m_stations.isEmpty() || m_stations.size() > 1)
				return null;
			else 
				if(m_stations.size() > 1) throw new RuntimeException("Stationinfo not correct");
				else
					return m_stations.iterator().next();
		}

	}
}
