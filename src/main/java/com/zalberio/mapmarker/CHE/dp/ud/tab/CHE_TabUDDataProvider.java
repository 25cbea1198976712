package com.zalberio.mapmarker.CHE.dp.ud.tab;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_Constraints;
import com.zalberio.mapmarker.CHE.CHE_ScoringHelper;
import com.zalberio.mapmarker.CHE.dp.CHE_DataConstructionParser;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_MMJDataWriter;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_MMJStreetRecordComparator;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_MiStringIndexFileConvertor;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_StreetBuilder;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_TabDataProvider;
import com.zalberio.mapmarker.CHE.dp.binary.ap.CHE_APStreetBuilder;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.CHE.dp.intermediate.CHE_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CHE.dp.intermediate.ap.CHE_APIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CHE.dp.tab.CHE_APTabStreetDataHandler;
import com.zalberio.mapmarker.CHE.dp.ud.CHE_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.Properties;

	/**
	 * Builds user dictionary data from TAB input, choosing a plain or AP street pipeline from the
	 * street field properties.
	 */
	public class CHE_TabUDDataProvider extends AbstractUDDataProvider
	{
		/**
		 * Static, so one indexer is shared by every provider instance in the JVM; the base name is
		 * set on the street builder only when it is first created.
		 */
		private static GeoInfoSoundexIndexer m_GeoInfoSoundexIndexer = null;
		
		private CHE_TabDataProvider 					m_tabDataProvider;
		private String									m_geoInfoPathAndBaseName;
		private CHE_UDStreetDataSourceRecordConvertor	m_CHEStreetRecordConverter = null;
		private boolean									m_APStreetData;
		
		/**
		 * Written as the vendor code into both street and geo info metadata to mark the output as
		 * a user dictionary.
		 */
		private static final int DATATYPE_USER_DICTIONARY = 10; 	// Vendor code for the user dictionary.

		public CHE_TabUDDataProvider()
		{
			m_tabDataProvider = new CHE_TabDataProvider(true);
			// Replaces the data writer chosen by the superclass with the CHE writer.
			super.m_dataWriter					= new CHE_MMJDataWriter( this );
		}

		public MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException
		{
			MMJComplexDataFileMetadata metadata = m_tabDataProvider.getGeoInfoMetadata();
			
			//Set the data file masks and the vendor code
			metadata.setDataFileMasks( getGeoInfoDataFileMasks() );
			metadata.setVendorCode( DATATYPE_USER_DICTIONARY );
			
			return metadata;
		}
	
		public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
		{
			// Built lazily; the builder cast needs m_dataBuilder to be a CHE_StreetBuilder, which
			// initialize guarantees.
			if ( m_GeoInfoSoundexIndexer == null )
			{
				m_GeoInfoSoundexIndexer = new CHE_GeoInfoSoundexIndexer();
				
				// Store the geo info base name, so it can be used for geo info soundex generation.
				( (CHE_StreetBuilder) m_dataBuilder).setGeoInfoBaseName( m_geoInfoPathAndBaseName );
			}
			return m_GeoInfoSoundexIndexer;
		}

		public MMJComplexDataFileMetadata getPostInfoMetadata() throws DataCreationException
		{
			// A user dictionary has no post info, so this returns null and the post info handler
			// is null too.
			return null;
		}
	
		public void initialize(Properties processingProperties) throws DataCreationException
		{
			// The superclass must initialize first because getStreetFilePath and the handler
			// fields it sets are used below.
			super.initialize( processingProperties );

			// Must be decided before the builder and record converter are made, since both take
			// the AP flag.
			m_APStreetData			= identifyDicationary(processingProperties);
			
			m_dataBuilder				= new CHE_StreetBuilder( processingProperties, m_APStreetData );
			m_post2sacDataHandler		= new UDPost2SacDataHandler();
			m_geo2sacDataHandler		= new UDGeo2SacDataHandler();
			m_postInfoDataHandler		= null;
			m_geoInfoDataHandler		= new CHE_UDGeoInfoDataHandler();

			Constraints constraints = new CHE_Constraints();
			((CHE_Constraints) constraints).setDataConstructionConstraint( true );
			m_CHEStreetRecordConverter = new CHE_UDStreetDataSourceRecordConvertor( processingProperties,
												(UDPost2SacDataHandler)  m_post2sacDataHandler,
												(UDGeo2SacDataHandler)   m_geo2sacDataHandler,
												new CHESwissSoundex(),
												new CollationKeyGenerator(new Locale("de", "CHE"), CHE_ScoringHelper.getCollationRules()),
												new CHE_DataConstructionParser(),
												constraints,
												m_APStreetData );

			String tempStreetFileFullName = StringUtilities.appendToPath(getStreetFilePath(),"street.tmp");
			
			// An AP data set gets its own street builder and street data handler
			if ( !m_APStreetData )
			{
				m_streetDataHandler	= new TabStreetDataHandler(   new TabFileDataSource( processingProperties ),
																  m_CHEStreetRecordConverter,
																  new CHE_IntermediateStreetDataFileFormatHandler(tempStreetFileFullName),
																  new CHE_MMJStreetRecordComparator(),
																  new MMJSegmentComparer(),
																  new InMemoryTempDataRecordHandler() );
			}
			else
			{
				// For AP data the plain builder made above is replaced, so the final m_dataBuilder
				// is always the AP builder.
				m_dataBuilder				= new CHE_APStreetBuilder( processingProperties, m_APStreetData );
				m_streetDataHandler	= new CHE_APTabStreetDataHandler(new TabFileDataSource( processingProperties ),
																  m_CHEStreetRecordConverter,
																  new CHE_APIntermediateStreetDataFileFormatHandler(tempStreetFileFullName),
																  new CHE_MMJStreetRecordComparator(),
																  new MMJSegmentComparer(),
																  new InMemoryTempDataRecordHandler() );
			}
			
			String geoUDFilePath        = processingProperties.getProperty("geoInfo_outputFilePath");
			// A missing geoInfo_outputFilePath property gives a path starting with "null"; the
			// base name gets .tdx, .jdx, .tsx and .sdx appended later.
			m_geoInfoPathAndBaseName = geoUDFilePath + File.separator + "geoinfo";
		}

		/**
		 * This method will determine if the input user dictionary is a Address Point aka Traffic ID based dictionary
		 * 
		 * There are 2 dictionary types:
		 * 1) Traffic ID based
		 * 2) Address Point
		 * 
		 * 1) This type of dictionary contains traffic ids in the following fields on streeet.dat
		 * fromLeft
		 * toLeft
		 * fromRight
		 * toRight
		 * 
		 * 2) This type of dictionary is specified when any of those fields is missing from the Street.dat
		 * 
		 * @param processingsProperties
		 * @return boolean indicating type of dictionary - true means user dict is an AP user dict
		 */
		private boolean identifyDicationary( Properties processingsProperties )
		{
			
			// AP unless all four from/to range fields are configured; e.g. with street_toRight
			// absent, the data set counts as AP.
			boolean isAP 						= false;
			
			//In an AP User Dict, These traffic id fields do not exist
			String hasLefStartthsnum 			= processingsProperties.getProperty("street_toLeft");
			String hasRightStarthsnum 			= processingsProperties.getProperty("street_toRight");
			String hasLeftEndhsnum 				= processingsProperties.getProperty("street_fromLeft");
			String hasRightEndhsnum 			= processingsProperties.getProperty("street_fromRight");

			// if any of the TRAFFIC ID fields are missing, it is an AP based Street Dicationary
			if ( hasLefStartthsnum == null || hasRightStarthsnum == null || hasLeftEndhsnum == null || hasRightEndhsnum == null )
			{
				isAP = true;
			}

			return isAP;
		}

		/**
		 * Process the streets
		 */
		public void processStreets( boolean createStatistics ) throws DataCreationException
		{
			try
			{
				// The finally block closes the converter even when processing fails, and clearing
				// it stops a second close.
				super.processStreets( createStatistics );
			}
			finally
			{
				if ( m_CHEStreetRecordConverter != null )
				{
					m_CHEStreetRecordConverter.close( );
					m_CHEStreetRecordConverter = null;
				}
			}

		}

		/**
		 * Method to perform any pre processing on the dataset.
		 * Sets the geo info base name on the street builder, so that it can be used
		 * for geo info soundex generation during street building.
		 *
		 * @throws DataCreationException
		 */
		public void preProcessStreetDataSet( ) throws DataCreationException
		{
			// The base name is set again after preprocessing so the builder has it even if the
			// soundex indexer was created earlier.
			super.preProcessStreetDataSet();
			// Set the geo info base name, so it can be used for geo info soundex generation.
			( (CHE_StreetBuilder) m_dataBuilder).setGeoInfoBaseName( m_geoInfoPathAndBaseName );
		}

		/**
		 * Create other support files.
		 *
		 */
		public void createOtherFiles() throws DataCreationException
		{
			super.copyOtherFiles();
		}

		/**
		 * Processes the geo info data and converts the temporary index files into
		 * the geo info exact match (jdx) and soundex (sdx) index files.
		 *
		 */
		private void convertGeoInfoIndexFile( ) throws DataCreationException
		{

            // Geo info must be processed first so the temporary .tdx file exists for the exact
            // match conversion.
            processGeoInfo(false);
			IndexFileConvertor geoInfoStandardConvertor = getExactMatchGeoInfoIndexConvertor( m_geoInfoPathAndBaseName + ".tdx" , m_geoInfoPathAndBaseName + ".jdx" );
			if ( geoInfoStandardConvertor != null )
			{
				try
				{
DataCreationLogger.getLogger().logStatus( "Creating geoInfo exact index file." );
					geoInfoStandardConvertor.convert( );
DataCreationLogger.getLogger().logStatus( "Finished creating geoInfo exact index file." );
				}
				catch ( DataCreationException e )
				{
					// Conversion failures are wrapped with code 400.
					throw new DataCreationException( DataCreationException.GEOINFO_INDEX_FILE, e );
				}
			}
			// delete the temporary tdx file
			deleteFile( m_geoInfoPathAndBaseName + ".tdx" );

			// Process Soundex indexing for geo info
			GeoInfoSoundexIndexer indexer = getGeoInfoSoundexIndexer( );
			if ( indexer != null )
			{
DataCreationLogger.getLogger().logStatus( "Creating temporary geoInfo soundex index file." );
				// Produces the temporary .tsx file that is then converted to .sdx.
				indexer.processGeoInfoFile(m_geoInfoPathAndBaseName);
DataCreationLogger.getLogger().logStatus( "Finished creating temporary geoInfo soundex index file." );
				IndexFileConvertor geoInfoSoundexConvertor = getSoundexGeoInfoIndexConvertor( m_geoInfoPathAndBaseName + ".tsx" , m_geoInfoPathAndBaseName + ".sdx" );
				if ( geoInfoSoundexConvertor!= null )
				{
					try
					{
DataCreationLogger.getLogger().logStatus( "Creating geoInfo soundex index file." );
						geoInfoSoundexConvertor.convert();
						// Deleted only after a successful conversion; on failure the .tsx file
						// stays on disk.
						deleteFile( m_geoInfoPathAndBaseName + ".tsx" );
DataCreationLogger.getLogger().logStatus( "Finished creating soundex geoInfo index file." );
					}
					catch ( DataCreationException e )
					{
						throw new DataCreationException( DataCreationException.GEOINFO_INDEX_FILE, e );
					}
				}
				else
				{
					// No soundex convertor; remove the temporary soundex index file.
					deleteFile( m_geoInfoPathAndBaseName + ".tsx" );
				}
			}


		}

		/**
		 * Copies a file from source to destination via a memory-mapped channel.
		 */
		private void copySupportingFiles( String source, String destination ) throws FileNotFoundException, IOException
		{
			FileChannel in = null;
			FileChannel out = null;
			try
			{
				in = new FileInputStream( source ).getChannel();
				out = new FileOutputStream( destination ).getChannel();
				long size = in.size();
				// Maps the whole source read-only and writes it in one call; the output file is
				// created or truncated first.
				MappedByteBuffer buf = in.map( FileChannel.MapMode.READ_ONLY, 0L, size );
				out.write( buf );
			}
			finally
			{
				// Each channel is closed separately, so a failure to open the output still closes
				// the input.
				if ( in != null )
				{
					in.close();
				}
				if ( out != null )
				{
					out.close();
				}
			}
		}

		
		public DataFileMasks getPostInfoDataFileMasks()
		{
			return null;
		}
	

		public DataFileMasks getGeoInfoDataFileMasks()
		{
			// Geo info uses default masks, while post info returns null because a user dictionary
			// has none.
			return new DataFileMasks();
		}

		public MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException 
		{
			MMJComplexDataFileMetadata	metaData = m_tabDataProvider.getStreetMetadata();
			metaData.setVendorCode( DATATYPE_USER_DICTIONARY );
			return metaData;
		}

		public IndexFileConvertor getExactMatchGeoInfoIndexConvertor( String tempIndex, String newIndex )
		{
			return new CHE_MiStringIndexFileConvertor( tempIndex, newIndex );
		}

                /**
                 * Return the is AP Street Data flag
                 * By default false
                 * @return true if the user dictionary is an AP user dictionary
                 */
                public boolean isAPDataProvider()
                {
                    return m_APStreetData;
                }

	}
