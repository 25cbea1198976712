package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGEDataIntializationException;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * The AddressDictionary class contains the dictionary
 * information to perform the geocoding.
 * 
 * This includes
 * <ul>
 * <li>Word dictionary.
 * <li>Area name dictionary.
 * <li>Main address table.
 * <li>Additional fields and geometry stream, if present.
 * </ul>
 * This classes main responsibilities includes:
 * <ul>
 * <li>Initializing all the dictionaries needed for geocoding
 * <li>Reading additional fields and geometry with access to the shared stream synchronized
 * </ul>
 */
public class AddressDictionary
{

    /**
     * Stays null until loadWordDictionary runs, so word lookups before loadDictionary will fail.
     */
    private WordDictionary m_wordDictionary = null;

	private final AddressTableLookup m_addressLookupTable;

	private AreaNameDictionary m_areaDictionary;

	/**
	 * Null when no ".afs" file exists; readAdditionalFields and getGeometry then return without
	 * reading anything.
	 */
	private ICGGEDataStream m_additionalFileStream;
    /**
     * Defines the configuration for this data set
     */
    private Properties m_dataSetConfiguration;

	private InternalAddressIOHandler m_addrIOHandler;


    AddressDictionary(AddressTableLookup addrTableLookup)
    {
        m_addressLookupTable = addrTableLookup;
    }

    static AddressDictionary getAddressDictionaryInstance(String dataPath) throws Exception
    {
       // The ".adi" lookup table is opened first because its metadata decides whether a ".cnf"
       // configuration is loaded.
       AddressTableLookup addressTableLookup = AddressTableLookup.getInstance(dataPath + ".adi");
       IDictionaryMetaData metadata = addressTableLookup.getMetaData();
        AddressDictionary addrDictionary = null;
            addrDictionary = new AddressDictionary(addressTableLookup);
        addrDictionary.loadCustomConfigurations(metadata,dataPath);
        return addrDictionary;
    }

    public IDictionaryMetaData getMetaData(){
        return m_addressLookupTable.getMetaData();
    }
    public InternalAddressIOHandler getAdressIOHander(){
    	return m_addrIOHandler;
    }
    void loadCustomConfigurations(IDictionaryMetaData metadata, String dataPath) throws UnsupportedEncodingException, FileNotFoundException, IOException
    {
        // Only user dictionaries read a ".cnf" file; for others, or when the file is absent,
        // getDataSetConfiguration returns null.
        if(metadata.isUserDictionary()){
            File file = new File(dataPath + ".cnf");
            if(file.exists()){
                m_dataSetConfiguration = new Properties();
                // The configuration file is read as UTF-8 rather than the ISO-8859-1 default of
                // Properties.load(InputStream).
                m_dataSetConfiguration.load(new InputStreamReader(new FileInputStream(file), "UTF8"));
            }
        }
    }
    /**
     * Loads the word, area name and main dictionaries and sets up the address IO handler.
     * 
     * @param dataName
     * @param handler
     * @return true once everything is loaded
     * @throws Exception
     */
    protected boolean loadDictionary(String dataName,CGGEHandler handler) throws Exception
    {
        // Order matters: the area name dictionary is loaded with the word dictionary, so words
        // must be loaded first.
        loadWordDictionary(handler,dataName);
        loadAreaNameDictionary(handler,dataName);
        loadMainDictionary(handler,dataName);
        // The IO handler is picked by the data version from the metadata, so it is set up after
        // the tables are loaded.
        initAddressIOHandler(dataName);
        return true;

    }
    private void loadAreaNameDictionary(CGGEHandler handler, String dataName) throws CGGEDataIntializationException, Exception
    {
        m_areaDictionary = new AreaNameDictionary();
        if(!m_areaDictionary.loadDictionary(dataName,getWordDictionary(),handler,getMetaData()))
        {
        	throw new CGGEDataIntializationException("Error loading Area Name Dictionary");
        }

    }
    void loadWordDictionary(CGGEHandler handler, String dataPath) throws Exception
    {
        m_wordDictionary = new WordDictionary();
        m_wordDictionary.loadDictionary(dataPath + ".adw",handler);
    }

    void loadMainDictionary(CGGEHandler handler,String dataPath) throws Exception
    {
         m_addressLookupTable.loadMainAddressTable(dataPath + ".adr");
        try {
			// The additional fields and geometry file is optional; a missing file leaves the
			// stream null instead of failing the load.
			m_additionalFileStream = DataStreamFactory.getDataStream(dataPath + ".afs");
		} catch (FileNotFoundException e) {
			m_additionalFileStream = null;
		}
    }

    private void initAddressIOHandler(String dataName) throws Exception
    {
		m_addrIOHandler = InternalAddressIOHandler.getInstance(getMetaData().getVersion());
	}

    /**
     * This method is for internal usage only. 
     * It allows the user to overide the AddressIOhandler provided with this dictionary.
     * @param ioHandler
     */
    void setAddressIOHandler(InternalAddressIOHandler ioHandler)
    {
    	m_addrIOHandler = ioHandler;
    }

    /**
     * This member return possible words stored in the dictionary that fuzzy
     * match words recognized in a parsed address.
     * 
     * @param addrWord
     * @param scorer - 
     * @param minQuality
     * @return list of address words, or null if there are none
     * @throws DataNotInitialisedException
     */
	protected List<AddressWord> getMatchingWords(AddressWord addrWord, ICGGEScorer scorer, double minQuality)
			throws DataNotInitialisedException
	{
		List<AddressWord> tempWords = m_wordDictionary.getMatchingWords(addrWord, scorer, minQuality);
        // An empty result is turned into null, so callers only need to test for null.
        return (tempWords!= null && tempWords.size()> 0)?tempWords:null;
	}

	/**
	 * Return an address handle using the supplied index into the address- file
	 * 
	 * @param sac
	 *            short offset to use to lookup address- file
	 * @return address handle
	 * @throws CGGEInternalException
	 */
	public final AddressHandle findAddressHandleForSAC(int sac) throws CGGEInternalException
	{
		return m_addressLookupTable.getAddressHandleForSAC(sac,this);
	}

	/**
     * @param wordCode - code for the word to be found within the word dictionary
     * @return coded word for word code
     */
    public final CodedWord getCodedWord(long wordCode) throws DataNotInitialisedException
    {
        return m_wordDictionary.getCodedWord(wordCode);
    }
    
    public final DataVersionInfo getDataVersionInfo()
    {
        return m_addressLookupTable.getDataVersionInfo();
    }
    
    /**
     * Reads the additional fields for the supplied internal address and adds them to it.
     * @param addr
     */
    public final void readAdditionalFields(InternalAddress addr) throws IOException
    {
        ICGGEDataStream dataStream = getAdditionalFileStream();
        if(dataStream == null)
        {
            return; // no dataStream->no location
        }
        final AdditionalFields additionalFields = addr.getAdditionalFields();
        if(additionalFields == null)
        {
            return; // no fields
        }
        long fileOffset = additionalFields.getOffset();
        // A negative offset marks an address with no additional fields stored.
        if(fileOffset < 0){
        	return;
        }
        // Stored offsets are relative to the area; for example an adjust of 1000 and an offset of
        // 24 give a seek to 1024.
        fileOffset = adjustOffset(additionalFields.getOffset(),addr.getAreaMetaData());
        Map<FieldType,String> addFieldMap = null;

        // The stream is shared by every caller of this dictionary, so the seek and the read must
        // happen under one lock or another thread could move the position between them.
        synchronized(dataStream)
        {
            dataStream.seek(fileOffset);
            addFieldMap = getAdressIOHander().readAdditionalFields(dataStream, getMetaData());
        }
        // Fields are added outside the lock because only the stream needs protecting.
        additionalFields.addAdditionalFields(addFieldMap);
    }

    /**
     * Reads the geometry of the supplied internal address.
     * @param internalAddress
     * @return the coordinates, or null if there is no geometry
     */
    public List<DirectPosition> getGeometry(InternalAddress internalAddress) throws IOException
    {
        ICGGEDataStream dataStream = getAdditionalFileStream();
        if(dataStream == null)
        {
            return null; // no dataStream->no location
        }
        final long coordOffset = internalAddress.getCoordinateOffset();
        // A negative coordinate offset marks an address with no geometry.
        if(coordOffset < 0)
        {
            return null; // no geometry
        }
        final AreaMetaData areaMetaData = internalAddress.getAreaMetaData();
        final long fileOffset = adjustOffset(coordOffset,areaMetaData);
        List<DirectPosition> pList = null;
        // Same lock as readAdditionalFields: both move the position of the one shared stream.
        synchronized(dataStream)
        {
            dataStream.seek(fileOffset);
            pList = getAdressIOHander().readGeometry(dataStream, areaMetaData );
        }
        return pList;
    }
    
    ICGGEDataStream getAdditionalFileStream()
	{
		return m_additionalFileStream;
	}
    
    private long adjustOffset(long offset, AreaMetaData areaMetaData)
    {
       // The area's adjust value is added to the stored offset to give the absolute position in
       // the ".afs" file.
       return areaMetaData.getFileOffsetAdjust() + offset;
    }

	public final WordDictionary getWordDictionary() 
	{
		return m_wordDictionary;
	}

	protected AddressTableLookup getAddressLookupTable()
	{
		return m_addressLookupTable;
	}

	public AreaNameDictionary getAreaNameDictionary()
	{
		return m_areaDictionary;
	}

	public Properties getDataSetConfiguration() {
	    return m_dataSetConfiguration;
	}

}
