package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLPost2SacDataHandler;
import com.zalberio.mapmarker.NZL.NZLEnglishSoundex;
import com.zalberio.mapmarker.NZL.NZL_Constraints;
import com.zalberio.mapmarker.NZL.NZL_ScoringHelper;
import com.zalberio.mapmarker.NZL.dp.NZL_DataConstructionParser;
import com.zalberio.mapmarker.NZL.dp.NZL_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.NZL.dp.NZL_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.NZL.dp.NZL_PostgreStreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.NZL.dp.intermediate.NZL_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.NZL.dp.postgresql.NZL_PostgreSQLStreetDataHandler;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.MultiRecordPostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MultiRecordPostInfoIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLMultiRecordPostInfoDataHandler;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Locale;
import java.util.Properties;

public class NZL_PostgreSQLDataProvider extends NZL_TabDataProvider {

	public void initialize(Properties processingProperties) throws  DataCreationException{

        // call the superclass method
        super.initialize(processingProperties);



        Constraints constraints;
        // store the local constraints and create the builder.
        constraints = new NZL_Constraints();
        // The constraints object is local and is used only by the street convertor below, after
        // setDataConstructionConstraint is switched on.
        m_dataBuilder = new NZL_StreetBuilder();


        // initialize the Post2Sac
		m_post2sacDataHandler = buildPost2SacDataHandler(new Post2SacDataSourceRecordConvertorImpl(processingProperties),
																	 new NonIntermediateDataHandler(),
																	 new InMemoryTempDataRecordHandler());


        //initialize the Geo2Sac if provided
		String geo2sac_operation = processingProperties.getProperty("geo2sac_flag");
		// The Geo2Sac handler is built only when geo2sac_flag is present, whatever its value, so
		// m_geo2sacDataHandler may stay unset.
		if (geo2sac_operation != null)
		{
			m_geo2sacDataHandler = buildGeo2SacDataHandler(new NZL_Geo2SacDataSourceRecordConvertorImpl(processingProperties,
																														new NZLEnglishSoundex()),
																												new NonIntermediateDataHandler(),
																												new InMemoryTempDataRecordHandler());
		}



		// multi-record PostInfo data
        m_postInfoDataHandler = buildPostInfoDataHandler(new MultiRecordPostInfoDataSourceRecordConvertorImpl(processingProperties),
																	   	 new NonIntermediateDataHandler(),
																	     new InMemoryTempDataRecordHandler());

		// Each handler gets its own non-intermediate handler and in-memory temp handler; none of
		// these objects is shared.
		m_geoInfoDataHandler = buildGeoInfoDataHandler(new NZL_GeoInfoDataSourceRecordConvertorImpl(processingProperties),
																   	new NonIntermediateDataHandler(),
																	new InMemoryTempDataRecordHandler());



        // enable the data construction constraint
        ((NZL_Constraints)constraints).setDataConstructionConstraint(true);
        // get the street creation properties
        String processStreets = (String)processingProperties.get("street_create");


        // do a quick check to see if we are building streets
        if (processStreets != null && processStreets.equals("YES")){

            //NZL - SortKey generator and DataConstruction parser for Locale/Country of "NZ"
            StreetDataSourceRecordConvertorImpl streetRecordConvertor = new NZL_PostgreStreetDataSourceRecordConvertorImpl(NZLEnglishSoundex.getInstance(),processingProperties,
            				                                                                                                 new CollationKeyGenerator(new Locale("en","NZ"), NZL_ScoringHelper.getCollationRules()),
                                                                                                                             new NZL_DataConstructionParser(),
                                                                                                                             constraints);



            // The NZ comparator defines the sort order that the segment comparer depends on when
            // it merges neighbouring records; the intermediate street data goes to streets.tmp
            // under street_outputFilePath.
            m_streetDataHandler = buildStreetDataHandler(streetRecordConvertor,
                                                         new NZL_IntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(processingProperties.getProperty("street_outputFilePath"), "streets.tmp")),
                                                         new InMemoryTempDataRecordHandler(),
                                                         new NZL_MMJStreetRecordComparator(),
                                                         new MMJSegmentComparer());

        }
    }



    /**
     * Method buildPost2SacDataHandler.
     * @param convertor - and the data source record convertor used to extract the info from the satellite file
     * @param intermediateHandler - handler to handle how the intermediate data is stored
     * @param tempHandler - handler to handle the storage of the temp data i.e. in memory
     * @return IDataHandler - the data handler used to process and generates the index and data files.
     */
    protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor,
                                                          IIntermediateDataHandler intermediateHandler,
                                                          ITempDataRecordHandler tempHandler)
    {
        // Each builder opens a new PostgreSQLDataSource from m_processProperties, so that field
        // must already be set by super.initialize.
        return new EMEA_PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(m_processProperties),
                                                      convertor,
                                                      intermediateHandler,
                                                      tempHandler);
    }

    /**
     * Method buildGeo2SacDataHandler.
     * @param convertor - and the data source record convertor used to extract the info from the satellite file
     * @param intermediateHandler - handler to handle how the intermediate data is stored
     * @param tempHandler - handler to handle the storage of the temp data i.e. in memory
     * @return IDataHandler - the data handler used to process and generates the index and data files.
     */
    protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor,
                                                         IIntermediateDataHandler intermediateHandler,
                                                         ITempDataRecordHandler tempHandler)
    {
        return new EMEA_PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(m_processProperties),
                                                     convertor,
                                                     intermediateHandler,
                                                     tempHandler);
    }


    /**
     * Method buildPostInfoDataHandler.
     * @param convertor - and the data source record convertor used to extract the info from the satellite file
     * @param intermediateHandler - handler to handle how the intermediate data is stored
     * @param tempHandler - handler to handle the storage of the temp data i.e. in memory
     * @return IDataHandler - the data handler used to process and generates the index and data files.
     */
    protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor,
                                                          IIntermediateDataHandler intermediateHandler,
                                                          ITempDataRecordHandler tempHandler)
    {
        return new PostgreSQLMultiRecordPostInfoDataHandler(new PostgreSQLDataSource(m_processProperties),convertor,intermediateHandler,tempHandler);
    }


    /**
     * Method buildGeoInfoDataHandler.
     * @param convertor - and the data source record convertor used to extract the info from the satellite file
     * @param intermediateHandler - handler to handle how the intermediate data is stored
     * @param tempHandler - handler to handle the storage of the temp data i.e. in memory
     * @return IDataHandler - the data handler used to process and generates the index and data files.
     */
    protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor,
                                                         IIntermediateDataHandler intermediateHandler,
                                                         ITempDataRecordHandler tempHandler)
    {
        return new EMEA_PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
    }

    /**
     * Method buildStreetDataHandler.
     * @param convertor - and the data source record convertor used to extract the info from the satellite file
     * @param intermediateHandler - handler to handle how the intermediate data is stored
     * @param tempHandler - handler to handle the storage of the temp data i.e. in memory
     * @param streetComparator - comparator used to sort the street records
     * @param segmentComparer - comparer used to match segments
     * @return IDataHandler - the data handler used to process and generates the index and data files.
     */
    protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor,
                                                        IIntermediateDataHandler intermediateHandler,
                                                        ITempDataRecordHandler tempHandler,
                                                        MMJStreetRecordComparator streetComparator,
                                                        MMJSegmentComparer segmentComparer)
            throws DataCreationException
    {
        return new NZL_PostgreSQLStreetDataHandler(new PostgreSQLDataSource(m_processProperties),
                                                   convertor,
                                                   intermediateHandler,
                                                   streetComparator,
                                                   segmentComparer,
                                                   tempHandler);
    }


    /**
     * Method getPostInfoIndexFileConvertor.
     * @param tempIndex
     * @param newIndex
     * @return IndexFileConvertor
     */
    public IndexFileConvertor getPostInfoIndexFileConvertor(String tempIndex, String newIndex)
    {
        // The multi-record convertor must match the multi-record index that readers choose when
        // the metadata version is above 0.
        return new MultiRecordPostInfoIndexFileConvertor(tempIndex,newIndex);
    }


    /**
     * Method getPostInfoMetadata
     * Return the meta data that will be used to build the header for this dataset will create
     * if it does not already exist.
     * @return the meta data for the post info.
     */
    public synchronized MMJComplexDataFileMetadata getPostInfoMetadata(){

        // The metadata is created once and cached, and synchronized keeps concurrent callers from
        // building it twice.
        if (m_postInfoMetadata == null){
            // create the new meta data object.
            m_postInfoMetadata = new MMJComplexDataFileMetadata();

            // store the file masks
            m_postInfoMetadata.setDataFileMasks(NZL_DataFileMasksProvider.buildPostInfoDataFileMasks());


            // set the properties
            setMetaDataProperties(m_postInfoMetadata);



            // set the vendor code
            m_postInfoMetadata.setVendorCode(getVandorAndDataType());

            //set the metaData version to 1
            m_postInfoMetadata.setMetadataVersion(1);

        }


        return m_postInfoMetadata;
    }


}
