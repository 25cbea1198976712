package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;
import java.util.List;

/**
 * Interface for the data fetcher's methods that deal with addresses.
 */
public interface IAddressFetcher
{
    /**
    * Get a List of streets from the specified data file.
    *
    * @param dataFile The data file.
    * @param offset The offset in the data file where the record is located.
    * @param metadata The metadata object for the data file.
    * @return a List of streets.
    * @exception IOException Thrown if an IO problem occurs.
    */
    public List getStreetData(SeekableDataInput dataFile, long offset, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException, LocalizationException;

    /**
    * Create a List of candidates from a StreetCandidateAddress object.
    *
    * @param address The StreetCandidateAddress object.
    * @return a List of candidates.
    * @exception LocalizationException Thrown if a localization problem occurs.
    */
    public List makeStreetCandidates(StreetCandidateAddress address, SeekableDataInput dataFile, MMJDataFileMetadata metadata, IDataDictionary dictionary, IConstraints constraints)
        throws LocalizationException, IOException, MMJEDataCorruptedException;

    /**
    * Get a single street from the specified data file.
    *
    * @param dataFile The data file.
    * @param offset The offset in the data file where the record is located.
    * @param metadata The metadata object for the data file.
    * @return a StreetCandidateAddress object.
    * @exception IOException Thrown if an IO problem occurs.
    */
    public StreetCandidateAddress getSingleStreet(SeekableDataInput dataFile, long offset, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException, LocalizationException;

    /**
    * Create the InternalBrowseAddress object from a StreetCandidateAddress.
    *
    * @param streetAddress The StreetCandidateAddress object.
    * @param dictionary The dictionary the street is from.
    * @return an InternalBrowseAddress object.
    * @exception LocalizationException Thrown if a localization error occurs.
    */
    public InternalBrowseAddress makeBrowseAddress(StreetCandidateAddress streetAddress, SeekableDataInput dataFile, MMJDataFileMetadata metadata, IDataDictionary dictionary, IConstraints constraints)
        throws LocalizationException, MMJEDataCorruptedException, IOException;

    /**
    * Retrieve the AlternateDataRecord object from the specified data file.
    *
    * @param dataFile The data file.
    * @param offset The offset in the file.
    * @param metadata The metadata object for the data file.
    * @return an AlternateDataRecord object.
    * @exception IOException Thrown if an IO problem occurs.
    */
    public AlternateDataRecord getAlternateData(SeekableDataInput dataFile, long offset, MMJDataFileMetadata metadata) throws IOException;

    /**
    * Create an alternate InternalBrowseAddress object from a StreetCandidateAddress and an AlternateDataRecord object.
    *
    * @param streetAddress The StreetCandidateAddress object.
    * @param dictionary The dictionary the street is from.
    * @return an alternate InternalBrowseAddress object.
    * @exception LocalizationException Thrown if a localization error occurs.
    */
    public InternalBrowseAddress makeAlternateBrowseAddress(StreetCandidateAddress streetAddress, AlternateDataRecord ard, SeekableDataInput dataFile, MMJDataFileMetadata metadata, IDataDictionary dictionary, IConstraints constraints)
        throws LocalizationException, MMJEDataCorruptedException, IOException, MMJEDataCorruptedException;

    /**
    * Create a List of candidates from a StreetCandidateAddress object and an AlternateDataRecord object.
    *
    * @param streetData The StreetCandidateAddress object.
    * @param ard The AlternateDataRecord object.
    * @return a List of candidates.
    * @exception LocalizationException Thrown if a localization problem occurs.
    */
    public List makeAlternateStreetCandidates(StreetCandidateAddress streetData, SeekableDataInput dataFile, AlternateDataRecord ard, MMJDataFileMetadata metadata, IDataDictionary dictionary, IConstraints constraints)
        throws LocalizationException, IOException, MMJEDataCorruptedException;
}
