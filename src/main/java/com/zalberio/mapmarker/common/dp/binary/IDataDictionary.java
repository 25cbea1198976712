package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalPBKeyCandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

/**
 * Interface for dictionary data.
 */
public interface IDataDictionary
{
    /**
     * Get the dictionary file number.
     *
     * @return the dictionary file number.
     */
    public int getDictionaryNumber();

    /**
     * Get the dictionary path.
     *
     * @return the dictionary path.
     */
    public String getDictionaryPath();

    /**
     * Whether this is a user dictionary.
     *
     * @return true if this is a user dictionary.
     */
    public boolean isUserDictionary();

    /**
     * Get the geo info fetcher object.
     *
     * @return the IGeoInfoFetcher object.
     */
    public IGeoInfoFetcher getGeoInfoFetcher();

    /**
     * Get the post info fetcher object.
     *
     * @return the IPostInfoFetcher object.
     */
    public IPostInfoFetcher getPostInfoFetcher();

    /**
     * Get the address fetcher object.
     *
     * @return the IAddressFetcher object.
     */
    public IAddressFetcher getAddressFetcher();

    /**
     * Get the metadata object for the streets.
     *
     * @return the metadata object for the streets.
     */
    public MMJDataFileMetadata getStreetMetadataObject();

    /**
     * Get the streets data file.
     *
     * @param name The name of the data file.
     * @param metadata The metadata object for the data file.
     * @return the streets data file.
     */
    public SeekableDataInput getStreetDataFile(String name, MMJDataFileMetadata metadata) throws IOException;

    /**
     * Get the street names index file.
     *
     * @param vendorCode The vendor code of the index file.
     * @return the street names index file.
     */
    public IMapMarkerReadOnlyIndexFile getStreetIndexFile(String vendorCode) throws IOException;

    /**
     * Get the street candidates browse index file.
     *
     * @param vendorCode The vendor code of the index file.
     * @return the street browse index file.
     */
    public IMapMarkerReadOnlyIndexFile getStreetBrowseIndexFile(String vendorCode) throws IOException;

    /**
     * Get the alternate browse type keys the constraints indicate
     * 
     * @param address The address
     * @param constraints Geocode settings
     */    
    public AlternateSearchTypeKey[] getAlternateBrowseTypeKeys(Address address, IConstraints constraints);

    /**
     * Get an alternate street candidates browse index file.
     *
     * @param type The type of the alternate index file.
     * @return the street browse index file.
     */
    public IMapMarkerReadOnlyIndexFile getAlternateStreetBrowseIndexFile(byte type, String vendorCode) throws IOException;

    /**
     * Get the alternate type keys the constraints indicate
     * 
     * @param address The address
     * @param constraints Geocode settings
     */
    public AlternateSearchTypeKey[] getAlternateSearchTypeKeys(Address address, IConstraints constraints);
    
    /**
     * Get an alternate street names index file.
     *
     * @param type The type of the alternate index file.
     * @return the street names index file.
     */
    public IMapMarkerReadOnlyIndexFile getAlternateStreetSearchIndexFile(byte type, String vendorCode) throws IOException;

    /**
     * Create a list of SAC codes from the specified address object.
     *
     * @param address The Address object.
     * @param constraints The IConstraints object.
     * @param strictSearch If the search is strict or not
     * @return an array of SAC codes.
     */
    public int[] getSacList(Address address, IConstraints constraints, boolean strictSearch);

    /**
     * Get the search area files for the dictionary.
     *
     * @param type The type of the search area file.
     * @return the search area files.
     */
    public SacFileData getSearchAreaFiles(int type);
    /**
     * Create a list of ISoundexKey types the street search index.
     * 
     * @param address The Address object.
     * @param constraints The IConstraints object.
    */
    public ISoundexKey[] makeStreetBases(Address address, IConstraints constraints);

    /**
     * Create an IndexKey from a ISoundexKey using the dictionary number.
     *
     * @param soundexKey The SoundexKey object.
     * @param dictionaryNumber The dictionary number.
     * @return an IndexKey object.
     */
    public MapMarkerIndexKey makeStreetIndexKey(ISoundexKey soundexKey, int dictionaryNumber);

    /**
     * Create a list of MapMarkerIndexKey types the street browse index.
     * 
     * @param addr The address
     * @param constraints Geocode settings
     */
    public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraints);

    /**
     * get the Geography type information for this dictionary.
     * 
     * @return the geography information of this kind.
     */
    public IDictionaryGeographyInfo getDictionaryGeographyInfo();

    /**
     * Close the data dictionary.
     *
     * @exception DataAccessException Thrown if data corruption or IO problems occur.
     */
    public void close() throws DataAccessException;

    /**
     * Get the PB Key index file. This method will return null if this
     * data dictionary does not support PB keys.
     *
     * @return the PB Key index file, or null
     */
    public IMapMarkerReadOnlyIndexFile getPBKeyIndex();

    /**
     * This method returns a partial PB Key candidate built from the candidate address.
     * This method will return null if this data dictionary does not support PB keys.
     *
     * @param candidateAddress the candidate address
     * @return the partial candidate
     */
    public InternalPBKeyCandidate makePBKeyCandidate(InternalCandidateAddress candidateAddress);

}
