package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndex;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A class that searches for postinfo candidates.
 */
public class PostInfoFetcherImpl extends AbstractDataItemFetcher
									   implements IPostInfoFetcher {

	/**
	 * Used in <code>DataDictionaryIntializationException</code> when the
	 * postInfo data file is not found.
	 */
   protected static final String NO_POSTINFO_DATA_FILE = "exception.no.data.postinfo";
	/**
	 * Used in <code>DataDictionaryIntializationException</code> when an
	 * <code>IOException</code> occurs openning the postInfo data file.
	 */
   protected static final String POSTINFO_DATA_FILE_OPEN = "exception.open.data.postinfo";
	/**
	 * Used in <code>DataAccessException</code> when an <code>IOException</code>
	 * occurs getting a postInfo record.
	 */
   protected static final String POSTINFO_DATA_FILE_ACCESS = "exception.access.data.postinfo";
	/**
	 * Used in <code>DataDictionaryIntializationException</code> when the
	 * postInfo index file is not found.
	 */
   protected static final String NO_POSTINFO_INDEX_FILE = "exception.no.index.postinfo";
	/**
	 * Used in <code>DataDictionaryIntializationException</code> when an
	 * <code>IOException</code> occurs openning the postInfo index file.
	 */
   protected static final String POSTINFO_INDEX_FILE_OPEN = "exception.open.index.postinfo";
	/**
	 * Used in <code>DataAccessException</code> when an <code>IOException</code>
	 * occurs finding a postInfo index entry.
	 */
   protected static final String POSTINFO_INDEX_FILE_ACCESS = "exception.access.index.postinfo";


	/**
	 * Base name of the postinfo data and index files.
	 */
	public static final String POSTINFO_DATA_FILE_BASE_NAME = "postinfo";

	/**
	 * The directory containing the data dictionary data and index files for the specified
	 * country. It contains the fully-qualified path to this directory.
	 */
	private String m_dataPath;


    /**
     * Wrapper object for postinfo data.
	 */
    private IDataAccess m_dataAccess;

	/**
	 * Index on postinfo data
	 */
    private IMapMarkerIndex m_index;

	/**
	 * Constructor.
	 * @param dataPath directory containing the postinfo data and index files
	 * @param localSettings data localization parameters
	 * @param localMessages exception localization parameters
	 * @exception DataDictionaryIntializationException on JDR or JDX open or read
	 */
    public PostInfoFetcherImpl(final String dataPath,
							   final Properties localSettings, final Properties localMessages)
		throws DataDictionaryIntializationException {
		super(localSettings, localMessages);
		m_dataPath = dataPath;
		// init() is overridable and runs from the constructor, so a subclass override sees its own
		// fields still unset.
		init();
	}


	/**
	 * Opens the postinfo data and index files below the data path.
	 * @exception DataDictionaryIntializationException on JDR or JDX open or read
	 */
	protected void init() throws DataDictionaryIntializationException {

		//
		// Create the post data item cache
		//
		try {
			// The data file is opened before the index, so a missing data file is reported even
			// when the index is also absent.
			m_dataAccess = getDataAccessType();
			m_dataAccess.init(StringUtilities.appendToPath(m_dataPath,getPostInfoDataFileName()));
		} catch (FileNotFoundException FNFEx) {
			// FileNotFoundException is caught before IOException so a missing file gets its own
			// message key.
			throw new DataDictionaryIntializationException(NO_POSTINFO_DATA_FILE,
														   FNFEx);
		} catch (IOException IOEx) {
			throw new DataDictionaryIntializationException(POSTINFO_DATA_FILE_OPEN,
														   IOEx);
		} catch (DataAccessException DAEx) {
			throw new DataDictionaryIntializationException(DAEx);
		}

		// Open the postinfo index file
        m_index = getPostInfoIndexType();
		// The index is cast to the read-only file type here; a subclass index type must implement
		// IMapMarkerReadOnlyIndexFile.
		try {
			((IMapMarkerReadOnlyIndexFile)m_index).open(StringUtilities.appendToPath(m_dataPath,
                                                                  getPostInfoIndexFileName()));
		} catch (FileNotFoundException FNFEx) {
			throw new DataDictionaryIntializationException(NO_POSTINFO_INDEX_FILE,
														   FNFEx);
		} catch (IOException IOEx) {
			throw new DataDictionaryIntializationException(POSTINFO_INDEX_FILE_OPEN,
														   IOEx);
		}
	}


	public void close() throws DataAccessException {
        // Only the index is released and nulled; the data access object is left as is. After
        // close, searches return null.
        if(m_index!=null) {
			try {
                ((IMapMarkerReadOnlyIndexFile)m_index).close();
                // Cleared only after a successful close, so a failed close leaves the index in
                // place for a retry.
                m_index = null;
			} catch (IOException IOEx) {
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
			}
		}
	}


	/**
	 * Returns the dataset path.
	 * @return the dataset path
	 */
	protected String getDataPath() {
		return m_dataPath;
	}


	/**
	 * Returns the data file name
	 * @return the file name.
	 */
	protected String getPostInfoDataFileName() {
		return POSTINFO_DATA_FILE_BASE_NAME + ".jdr";
	}

    /**
     * Return the helper implementation for use by a PreLoadedData implementation.
     * Subclasses may override this method to provide a helper
     * @return the helper implementation
     */
    protected IDataAccessHelper getDataAccessHelperType() {
        return new PostInfoPreLoadedDataHelper();
    }

    /**
     * Returns the type of the data access implementation.
     * This method's default implementation returns
     *
     *  <code>new PreLoadedData(getDataAccessHelperType());</code>.
     *
     * Subclasses may override this method to use another
     * alternative.
     */
    protected IDataAccess getDataAccessType() {
        return new PreLoadedData(getDataAccessHelperType());
    }

    /**
     * Return the PostInfo index type.
     * Subclasses may override this to provide the appropriate
     * index.
     * @return the PostInfo index type
     */
    protected IMapMarkerIndex getPostInfoIndexType() {
        return new StandardPostInfoIndex();
    }

	/**
	 * Returns the name of the index file. Subclasses may override this method if they use
	 * a different naming convention.
	 * @return The name of the index file.
	 */
	protected String getPostInfoIndexFileName() {
		return POSTINFO_DATA_FILE_BASE_NAME + ".jdx";
	}


	/**
	 * Sets the implementation of <code>IDataAccess</code> used by this object
	 * to access the Data file.
	 * @param postInfoDataAccess The data file accessor.
	 */
	protected void setPostInfoData(final IDataAccess postInfoDataAccess) {
		m_dataAccess = postInfoDataAccess;
	}


	/**
	 * Returns the implementation of <code>IDataAccess</code> used by this
	 * objects to access the data file.
	 * @return The object's <code>IDataAccess</code> implementation.
	 */
	protected IDataAccess getPostInfoDataAccess() {
		return m_dataAccess;
	}


	/**
	 * Sets the object's postInfo index. Not normally called.
	 * @param dataDictionaryIndex The data dictionary index file object.
	 */
	protected void setPostInfoIndex(final IMapMarkerIndex dataDictionaryIndex) {
		m_index = dataDictionaryIndex;
	}


	/**
	 * Returns the object's postInfo index object.
	 * @return the object's <code>MapMarkerIndex</code>
	 */
	protected IMapMarkerIndex getPostInfoIndex() {
		return m_index;
	}

	/**
	 * Searches for postal candidates based on contents of an Address
	 * object
	 * @param addr Address object containing postcodes and names.
	 * @param constraints the search constraints
	 * @return A list of postal candidates, or null if none were found
	 * @exception IOException if <code>seek()</code> fails on the index file.
	 */
	public List getPostInfoCandidates(final Address addr, IConstraints constraints)
		throws java.io.IOException,LocalizationException,MMJEDataCorruptedException {
		// A closed or never-opened index yields null rather than an empty list.
		if (getPostInfoIndex() == null) return null;

		// Stays null until the first candidate is found, so callers must treat null as no results.
		List candidateList = null;
		MapMarkerIndexKey [] searchIndexKeyList = makePostInfoKeys(addr,constraints);

		// if null then no key could be made.
        // Probably because Address did not contain anything they wanted
		if (searchIndexKeyList != null) {
			int keyListLength = searchIndexKeyList.length;
			//
			// Get candidates using indexes
			//
			for (int j = 0; j < keyListLength; j++) {
                MapMarkerIndexValue candidateIndexValue
					= getPostInfoIndex().search(searchIndexKeyList[j]);
				if (candidateIndexValue != null) {
					// Null for an index value of unknown type, which the following loop does not
					// guard against.
					long[] offsets = getPostInfoIndexOffsets(candidateIndexValue);
					//
					// Populate and return the array of Candidates
					//

					for (int k = 0; k < offsets.length; k++) {
						GenericDataItem postCodeItem = null;
						try {
							// A record that cannot be read is reported to the caller as an
							// IOException carrying the original cause.
							postCodeItem = (GenericDataItem)getPostInfoDataAccess().getRecord(offsets[k]);
						} catch(DataAccessException e) {
							//Error cannot read record (data corruption)
							IOException readEx = new IOException(e.getMessage());
							readEx.initCause(e);
							throw readEx;
						}

						ICandidate postalCandidate = makePostalCandidate(postCodeItem);

						if (postalCandidate != null) {
							if (candidateList == null) {
								candidateList = new ArrayList();
							}
							candidateList.add(postalCandidate);
						}
					}
				}
			}
		}
		return candidateList;
	}

	/**
	 * This convenience method is to extract multiOffsets from index values in converting
	 * to Candidates
	 * @param indexValue value retrieved from index
	 * @return An array of offsets for this index value, or null for an unknown value type
	 */
	protected long[] getPostInfoIndexOffsets(final MapMarkerIndexValue indexValue) {
		long values[] = null;

		if (indexValue instanceof PostInfoIndexValue) {
			values = new long[1];
			values[0] = ((PostInfoIndexValue)indexValue).getPostalOffset();
		} else if (indexValue instanceof MapMarkerIndexSingleValue) {
			values = new long[1];
			values[0] = ((MapMarkerIndexSingleValue)indexValue).getOffset();
		} else if (indexValue instanceof MapMarkerIndexMultiValue) {
			MapMarkerIndexMultiValue indexMultiValue = (MapMarkerIndexMultiValue) indexValue;
			values = new long[indexMultiValue.getValueCount()];
			// The counter is a short, so it only covers up to 32767 offsets.
			for (short index = 0; index < indexMultiValue.getValueCount(); ++index) {
				values[index] = indexMultiValue.getOffsetAt(index);
			}
		}
		return values;
	}

	/**
	 * Returns the type of <code>ICandidate</code> to use when creating
	 * candidates for a postInfo type.
	 * Subclasses may override this method to return an alternative implementation.
     * This method's default implementation retuens an instance of
     * <code>InternalPostalCandidate</code>.
	 * @return the type to use when creating <code>ICandidate</code>s for the locator in question.
	 */
	protected ICandidate getPostInfoCandidateType () {
		return new InternalPostalCandidate();
	}

	/**
	 * Makes the index keys from the address fields found in the search address.
	 * @param addr Populated Address object for supplying values of the keys.
	 * @param constraints the search constraints
	 * @return Array holding a key for the first postcode, or null if the address has none.
	 */
	protected MapMarkerIndexKey [] makePostInfoKeys(final Address addr, IConstraints constraints) {
		MapMarkerIndexKey [] keys = null;
		// Only the first postcode forms a key; an address without it yields no keys and no search.
		if (addr.getPostCode1()!=null) {
			keys = new MapMarkerIndexKey[1];
			keys[0] = new StandardPostInfoIndexKey(
										   new StandardPostalBase(
																  addr.getPostCode1()));
		}
		return keys;
	}

	/**
	 * Return the metadata for the files.
	 * @return the metadata instance for this type of data.
	 */
	protected MMJDataFileMetadata getMetaData() {
		return m_dataAccess.getMetadata();
	}


	/**
	 * This method takes a data item and creates a postalCandidate,
	 * using the specific indexes into the item fields to populate the candidate fields
	 * @param genericItem The data record
	 * @return The populated ICandidate
	 */
	protected ICandidate makePostalCandidate(final GenericDataItem genericItem) throws LocalizationException {

		InternalPostalCandidate postalCandidate =
			(InternalPostalCandidate)getPostInfoCandidateType();

		// The vendor code comes from the file metadata, so every candidate from this file carries
		// the same value.
		postalCandidate.setVendorCode(
				 String.valueOf(m_dataAccess.getMetadata().getVendorCode()));

		try {
			//
			// String fields: postcodes, area names and short area names
			//

			if (genericItem.hasString(0))
				postalCandidate.setPostCode1(genericItem.getString(0));

			if (genericItem.hasString(1))
				postalCandidate.setPostCode2(genericItem.getString(1));

			if (genericItem.hasString(2))
				postalCandidate.setAreaName1(genericItem.getString(2));

			if (genericItem.hasString(3))
				postalCandidate.setAreaName2(genericItem.getString(3));

			if (genericItem.hasString(4))
				postalCandidate.setAreaName3(genericItem.getString(4));

			if (genericItem.hasString(5))
				postalCandidate.setAreaName4(genericItem.getString(5));

			// Slot 6 is not read; short area names start at string 7.
			if (genericItem.hasString(7))
				postalCandidate.setShortAreaName1(genericItem.getString(7));

			if (genericItem.hasString(8))
				postalCandidate.setShortAreaName2(genericItem.getString(8));

			if (genericItem.hasString(9))
				postalCandidate.setShortAreaName3(genericItem.getString(9));

			if (genericItem.hasString(10))
				postalCandidate.setShortAreaName4(genericItem.getString(10));

			// Long fields 0 and 1 hold the scaled x and y coordinates
			if (genericItem.hasLong(0)) {
				// Coordinates are stored as scaled integers; for example 1234567 with an x factor
				// of 10000 gives 123.4567.
				long longX = genericItem.getLong(0);
				// A point is set only when both x and y are present; the match level is read only
				// together with a point.
				if (genericItem.hasLong(1)) {
					long longY = genericItem.getLong(1);

					double x = (double)longX / m_dataAccess.getMetadata().getXFactor();
					double y = (double)longY / m_dataAccess.getMetadata().getYFactor();

					DirectPosition pnt =
						new DirectPosition(x, y);

					postalCandidate.setPoint(pnt);

					if (genericItem.hasByte(0))
						postalCandidate.setMatchLevel(genericItem.getByte(0));
				}
			}

			if (genericItem.hasByte(1))
				postalCandidate.setAreaNameRankingScore(genericItem.getByte(1));

			if (genericItem.hasByte(2))
				postalCandidate.setAreaNameRank(genericItem.getByte(2));

		} catch (MMJETypeArraySizeExceededException TASEEx) {
			// A field index outside the item's arrays surfaces as a LocalizationException to the
			// caller.
			throw new LocalizationException(TASEEx);
		}

        postalCandidate.setCountry(this.m_dataAccess.getMetadata().getCountry());

		return (ICandidate)postalCandidate;
	}


    /**
     * This class wraps the calls to <code>PostInfoDataItem</code> and <code>MMJComplexDataFileMetadata</code>
     * constructors for use by the <code>PreLoadedData</code> implementation.
     */
    private static class PostInfoPreLoadedDataHelper implements IDataAccessHelper {
        /**
         * Returns the data item type to use for data entries in a postInfo.
         * @return a new <code>PostInfoDataItem</code>
         */
        public IDataFileDataItem getDataItemType() {
            return new PostInfoDataItem();
        }

        /**
         * Returns the metadata type currently in use.
         * @return a new <code>MMJComplexDataFileMetadata</code>
         */
        public MMJDataFileMetadata getMetadataType() {
            return new MMJComplexDataFileMetadata();
        }

        /**
         * Returns the record to be added to the PreLoadedData map.
         * @return the data item itself.
         */
        public Object makeDataRecord(final IDataFileDataItem dataItem, final MMJDataFileMetadata metadata) throws LocalizationException {
            // Items are stored as read; no conversion is done for postinfo records.
            return dataItem;
        }

    }

}
