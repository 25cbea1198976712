package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.IDataProcessingConstants;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IFileInnerIndexConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;

import java.io.RandomAccessFile;
import java.util.Properties;

/** This interface is used to extract data from an external source, such as a file
 * or database.  Steps in the data creation process will call the appropriate
 * methods in the IDataProvider to extract data for their processing.
 */
public interface IDataProvider extends IDataProcessingConstants
{
    /** initialize the data provider with information about the data source
     * @param args values used to initialized the provider
     * @throws DataCreationException if the provider could not be successfully initialized
     */
    public void initialize(Properties args) throws DataCreationException;

    /** start the process of converting address data into data usable by MapMarker.
     * This call is responsible for creating the SAC and STR data files, dictionary files, and their index files.
     * @param populationOnly flag stating if the indeces used to access the data should be populated
     * @throws DataCreationException if street data could not be converted
     */
    public void processStreets(boolean populationOnly) throws DataCreationException;

    /** start the process of converting the geographic data into data usable by MapMarker.
     * this call is responsible for creating the ADR data file and its sq3 index file.
     * @param populationOnly flag stating if the index used to access the data should be populated
     * @throws DataCreationException if the geographic data could not be converted
     */
    public void processGeoInfo(boolean populationOnly) throws DataCreationException;

    /** start the process of converting the geocode to SAC lookup data into data usable by MapMarker.
     * this call is responsible for creating the GEO data file.
     * @param populationOnly flag stating if the index used to access the data should be populated
     * @throws DataCreationException if geo2sac data could not be generated
     */
    public void processGeo2Sac(boolean populationOnly) throws DataCreationException;

    /** start the process of converting the postal data into data usable by MapMarker.
     * @param populationOnly flag stating if the index used to access the data should be populated
     * @throws DataCreationException if the postal data could not be converted
     */
    public void processPostInfo(boolean populationOnly) throws DataCreationException;

    /** start the process of converting the postcode to SAC lookup data into data usable by MapMarker.
     * this call is responsible for creating the POST data file.
     * @param populationOnly flag stating if the index used to access the data should be populated
     * @throws DataCreationException if the postcode to SAC lookup data could not be converted
     */
    public void processPost2Sac(boolean populationOnly) throws DataCreationException;

    /** all internal data to be used in the conversion process should be prepared now */
    public void preProcessStreetDataSet() throws DataCreationException;

    /** get the next group of records for street data conversion.
     * the street data group represents a single segment of data
     * @return the next set of street records information, or null if no more data remains
     * @throws DataCreationException if conversion is unable to complete for reasons other than a lack of data
     */
    public StreetDataGroup getNextStreetGroup() throws DataCreationException;

    /** get access to the metadata for street data being processed */
    public MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException;

    /** get the types of alternate dictionaries that will want information to generate both a browse and a search index for them
     * Calling classes should check for null, indicating no alternate indexes are necessary.
     * @return the dictionary types supported, or null if none supported
     */
    public byte[] getAlternateStreetBrowseSupportedTypes();

    /** get the types of alternate dictionaries that will want information to generate a search index for them
     * Calling classes should check for null, indicating no alternate indexes are necessary.
     * @return the dictionary types supported, or null if none supported
     */
    public byte[] getAlternateStreetSearchSupportedTypes();

    /** get the string to append to browse temporary index files for converting the provided alternate type of address data
     * @param alternateType the type of alternate address information being handled
     * @return the string to append to the temporary index file for the given alternate type (including period), or null if alternate type is locale specific
     */
    public String getAlternateBrowseTypeTempIndexExtension(byte alternateType);

    /** get the string to append to browse final index files for converting the provided alternate type of address data
     * @param alternateType the type of alternate address information being handled
     * @return the string to append to the final index file for the given alternate type  (including period), or null if alternate type is locale specific
     */
    public String getAlternateBrowseTypeFinalIndexExtension(byte alternateType);

    /** get the string to append to search temporary index files for converting the provided alternate type of address data
     * @param alternateType the type of alternate address information being handled
     * @return the string to append to the temporary index file for the given alternate type (including period), or null if alternate type is locale specific
     */
    public String getAlternateSearchTypeTempIndexExtension(byte alternateType);

    /** get the string to append to search final index files for converting the provided alternate type of address data
     * @param alternateType the type of alternate address information being handled
     * @return the string to append to the final index file for the given alternate type  (including period), or null if alternate type is locale specific
     */
    public String getAlternateSearchTypeFinalIndexExtension(byte alternateType);

    /** get the browse index file to use for an alternate type of information
     * @param alternateType the type of data being handled
     * @return the index file to add keys to, a non-null value
     * @throws DataCreationException if the index file being requested is not supported
     */
    public RandomAccessFile getAlternateBrowseIndexFile(byte alternateType) throws DataCreationException;

    /** get the search index file to use for an alternate type of information
     * @param alternateType the type of data being handled
     * @return the index file to add keys to, a non-null value
     * @throws DataCreationException if the index file being requested is not supported
     */
    public RandomAccessFile getAlternateSearchIndexFile(byte alternateType) throws DataCreationException;

    /** release any index files for alternate types of information being processed
     * @throws DataCreationException if some index files need to be released, but are no longer accessible.
     */
    public void closeAllAternateIndexes() throws DataCreationException;

    /** get the special alternate types supported by this provider */
    public byte[] getSpecialStreetAltTypesSupported();

    /** get the file extension of the intermediate index file which will be used for further refinement for the given type
     * note that these files may be located in a temporary folder, rather than the final data location
     * @param specialType the type of special alternate address information to be processed
     * @return the extension used for the intermediate index file for the given type, or null if the type is locale specific
     */
    public String getSpecialIntermediateIndexExtension(byte specialType);

    /** get the file extension of the temporary index file for the given type.
     * note that these files may be located in a temporary folder, rather than the final data location
     * @param specialType the type of special alternate address information to be processed
     * @return the extension used for the temporary index file for the given type, or null if the type is locale specific
     */
    public String getSpecialTemporaryIndexExtension(byte specialType);

    /** get the street index file converter to be used for generated STI records from the street data */
    public IFileInnerIndexConvertor getStreetIndexFileConvertor();

    /** get the converter that will be used to generate ALX records from the primary STI index */
    public IFileInnerIndexConvertor getStreetBrowseIndexFileConvertor();

    /** get the converter that will be used to generate ALT records from the alternate types for the given page type */
    public IFileInnerIndexConvertor getStreetAlternateSearchTypeIndexFileConvertor(byte altType);

    /** get the converter that will be used to generate alternate browse index records (ALB) from the alternate types for the given page type */
    public IFileInnerIndexConvertor getStreetAlternateBrowseTypeIndexFileConvertor(byte altType);

    /** fill in any internal data to be used for the conversion process now */
    public void preProcessGeo2SacDataSet() throws DataCreationException;

    /** get the next set of geocode info records to generate geo2sac information for
     * @return the next set of geo code records to convert, or null if no more remain
     * @throws DataCreationException if geo codes could not be generated from the source information
     */
    public MMJGeo2SacRecord getNextGeo2SacRecord() throws DataCreationException;

    /** get the metadata to use for the geo2sac data file being converted
     * @return a metadata object to be used for the generated geo2sac data file, or null if none is necessary
     * @throws DataCreationException if metadata records could not be created
     */
    public SacMetadata getGeo2SacMetadata() throws DataCreationException;

    /** set up the internal data records for geographic rows */
    public void preProcessGeoInfoDataSet() throws DataCreationException;

    /** retrieve the next record to be used in this geographic data file
     * @return the next geographic record, or null if no more records are available
     * @throws DataCreationException if the next record cannot be built
     */
    public MMJGeoInfoItem getNextGeoInfoItem() throws DataCreationException;

    /** get the metadata to use for the geographic data file being converted
     * @return a metadata object to be used for the generated geographic data file
     * @throws DataCreationException if metadata record could not be created
     */
    public MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException;

    /** get the geo info soundex indexers for generating indeces with additional alternate keys
     * @return the soundex indexer to use for getting alternate keys, or null if no soundex index is desired.
     */
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer();

    /** get the convertor used to build the exact match index for the given geographic data file
     * Note that this method may or may not be implemented, depending upon the data set that is being used.  If no index is created, this method may return null.
     * @param baseDirectory the base directory to be used (including trailing File.separator) - this should usually match the directory of the provided data file
     * @param dataFileSourceName the name of the file that holds the data being indexed
     * @return the convertor for the index, or null if no index file is to be created/used
     */
    public IndexFileConvertor getExactMatchGeoInfoIndexConvertor(String baseDirectory, String dataFileSourceName);

    /** get the convertor used to build the soundex index.  If no index file is required, this method should return null
     * @param baseDirectory the base directory to be used (including trailing File.separator) - this should usually match the directory of the provided data file
     * @param dataFileSourceName the name of the file that holds the data being indexed
     * @return the convertor for the index, or null if no index file is to be created/used
     */
    public IndexFileConvertor getSoundexGeoInfoIndexConvertor(String baseDirectory, String dataFileSourceName);

    /** set up the internal data records for post2sac rows */
    public void preProcessPost2SacDataSet() throws DataCreationException;

    /** retrieve the next record for the post2sac lookup data being converted
     * @return the next post2sac record, or null if no more records remain
     * @throws DataCreationException if retrieving the next data set fails for reasons other than no more records remaining
     */
    public MMJPost2SacRecord getNextPost2SacRecord() throws DataCreationException;

    /** get the metadata to use for the post2sac data file being converted
     * @return a metadata object to be used for the generated post2sac data file
     * @throws DataCreationException if the metadata cannot be generated correctly
     */
    public SacMetadata getPost2SacMetadata() throws DataCreationException;

    /** set up the internal data records for postal information */
    public void preProcessPostInfoDataSet() throws DataCreationException;

    /** retrieve the next record to be used in this postal data file
     * @return the next postal record, or null if no more records are available
     * @throws DataCreationException if the next record cannot be built
     */
    public MMJPostInfoItem getNextPostInfoItem() throws DataCreationException;

    /** get the metadata to use for the postal data file being converted
     * @return a metadata object to be used for the generated postal data file
     * @throws DataCreationException if metadata could not be created for the data being converted
     */
    public MMJComplexDataFileMetadata getPostInfoMetadata() throws DataCreationException;

    /** get the convertor used to build the postal index
     * @param baseDirectory the base directory to be used (including trailing File.separator) - this should usually match the directory of the provided data file
     * @param dataFileSourceName the name of the file that holds the data being indexed
     * @return the convertor for the index, or null if no index file is to be created/used
     */
    public IndexFileConvertor getPostInfoIndexFileConvertor(String baseDirectory, String dataFileSourceName);

    /** get the path to the source file for the street data */
    public String getStreetFilePath();

    /** get the path to the source file for the geo2sac data */
    public String getGeo2SacFilePath();

    /** get the path to the source file for the post2sac data */
    public String getPost2SacFilePath();

    /** get the path to the source file for the postal data */
    public String getPostInfoFilePath();

    /** get the path to the source file for the geographic data */
    public String getGeoInfoFilePath();

    /** flag stating whether or not this data provider is for user dictionaries */
    public boolean forUserDictionary();

    /** flag stating whether the provider being used supports reverse geocoding or not. */
    public boolean supportsReverseGeocode();

    /** get the number of ranges that are aggregated together as a single spatially grouped value for spatial index generation.
     * Providers that do not support the disqualification of ranges may return a value of -1, indicating not to disqualify any ranges.
     */
    public int getNumberOfRangesToCombineForSpatialIndexValues();
}
