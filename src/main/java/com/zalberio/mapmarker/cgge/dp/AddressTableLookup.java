package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;

import java.io.RandomAccessFile;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** This class provides access to the Main Address table. It is initialized
 * with a list of SA file index entries each of which has a SAC.
 * As results are required, a data file row can be accessed by SAC.  
 *
 */
public class AddressTableLookup {

    /** Main Address File */
	private RandomAccessFile m_mainAddressFile;
    /** map of indexEntries - described by an integer SAC */
	private Map<Integer,ISAFileIndexEntry> m_indexEntryMap;
    
	private final DataVersionInfo m_dataVersionInfo; 
	
    private final IDictionaryMetaData m_metaData;
    
    /** Internal constructor**/
	AddressTableLookup(final DataVersionInfo dataVersionInfo, 
			final IDictionaryMetaData metaData) {
		this.m_dataVersionInfo = dataVersionInfo;
		this.m_metaData = metaData;
	}

	/**
	 * Returns an instance of this class.
	 * @param fileName name of the dictionary file LOADs the supporting indexes file into memory.
	 * @return an AddressTableLookup
	 * @throws Exception
	 */
	public static AddressTableLookup getInstance(final String fileName) throws Exception
	{
        // The stream holds the version info, then the metadata, then the index entries, and is
        // read in that order.
        ICGGEDataStream dataStream = DataStreamFactory.getDataStream(fileName);
		DataVersionInfo dataVersionInfo = new DataVersionInfo();		
		dataVersionInfo.read(dataStream);
        IDictionaryMetaData metaData = new DictionaryMetaData();
        metaData.read(dataStream);
        
		AddressTableLookup addressTableLookup = null;

		addressTableLookup = new AddressTableLookup(dataVersionInfo,metaData);
		addressTableLookup.loadAddressIndexes(dataStream);
		
        return addressTableLookup;
		
	}

    void setIndexEntries(Map<Integer,ISAFileIndexEntry> indexMap) {
        this.m_indexEntryMap = indexMap;
    }
    
	/**
	 * Load indexes into memory.
	 * 
	 * @param in
	 *            dataStream
	 * @throws DataFetchException
	 */
    void loadAddressIndexes(final ICGGEDataStream in) throws DataFetchException {

		try {
			long nSize = in.readLong();
			// The count is stored as a long but is narrowed to an int for the map capacity.
			this.m_indexEntryMap = new HashMap<Integer, ISAFileIndexEntry>(
					(int) nSize);

			for (int i = 0; i < nSize; i++) {
				SAFileIndexEntry tempEntry = new SAFileIndexEntry();
				tempEntry.read(in);
				IntArray sacs = tempEntry.getSacs();
				int sacSize = sacs.size();
				SAFileIndexEntryCompact compactEntry = null;
				// When possible the entry is replaced by a compact form. That single instance is
				// shared by all of its SACs.
				if (SAFileIndexEntryCompact.canBeCompacted(tempEntry)) {
					compactEntry = SAFileIndexEntryCompact.getInstance(tempEntry);
				}

				// One entry covers several SACs, so it is mapped under each of them.
				for (int j = 0; j < sacSize; j++) {
					this.m_indexEntryMap
							.put(new Integer(sacs.get(j)),
									(compactEntry == null) ? tempEntry
											: compactEntry);
				}
			}
        } catch (Exception e) {
            throw new DataFetchException(e);
        }
	}

	/**
	 * Open the main address table file. Must call this method before
	 * attempting to use this AddressTableLookup instance.
	 * 
	 * @throws Exception
	 */
	public boolean loadMainAddressTable(final String fileName) throws Exception {
		// Must run before getAddressHandleForSAC, which reads rows from this file.
		this.m_mainAddressFile = new RandomAccessFile(fileName, "r");

        return true;
	}

	/**
	 * Returns an AddressHandle that represents the row in the main data file
	 * represented by the specified SAC.
	 * @param sac
	 * @param addressDictionary
	 * @return AddressHandle 
	 * @exception CGGEInternalException
	 */
	public AddressHandle getAddressHandleForSAC(final int sac,
			final AddressDictionary addressDictionary)
			throws CGGEInternalException {

		// An unknown SAC returns null rather than throwing.
		ISAFileIndexEntry indexEntry = this.m_indexEntryMap.get(sac);
		AddressHandle addressHandle = null;
		if (indexEntry != null) {
			addressHandle = new AddressHandle(indexEntry, m_metaData);
			addressHandle.setAddressDictionary(addressDictionary);
			addressHandle.read(m_mainAddressFile);
		}
		return addressHandle;
	}

	public final IDictionaryMetaData getMetaData() {
		return m_metaData;
	}

	public DataVersionInfo getDataVersionInfo() {
		return m_dataVersionInfo;
	}

	public Collection<Integer> getSacs() {
		// This is a live view of the map's keys.
		return m_indexEntryMap.keySet();
	}
    
    ISAFileIndexEntry getSAFileIndexEntry(final int sac) {
        return m_indexEntryMap.get(sac);
    }
	
	
}
