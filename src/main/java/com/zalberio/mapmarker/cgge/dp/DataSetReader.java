package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Reads a data set and gives access to its dictionaries, address tables and
 * addresses.
 * 
 * <p>
 * Call <code>loadData()</code> first to construct the dictionaries and
 * supporting entities of the data. When the dictionaries are available you can
 * ask for iterators over the collection of addresses of a sac. Use
 * <code>getAddressIterator(int sac, boolean)</code> with <code>false</code> to
 * skip reading the additional fields of the addresses.
 */
public class DataSetReader
{
    DataSet

    m_dataSet;

    AddressDictionary

    m_addrDictionary = null;

    AreaNameDictionary

    m_areaDictionary = null;

    DataSetInfo

    m_dataSetInfo = null;

    IDictionaryMetaData

    m_metaData = null;

    ICGGEParser

    m_parser = null;

    ICGGESoundex

    m_soundex = null;

    AddressTableLookup

    m_addressLookupTable = null;

    // caches the address handle of the last requested sac
    AddressHandle

    m_lastAddressHandle = null;

    int

    m_lastSac = -1;


    /**
     * Loads the data set with the specified name from the specified path.
     * 
     * @param path
     *            the path to the data.
     * @param name
     *            the name of the data set.
     * @throws Exception
     */
    public void loadData(final String path, final String name) throws Exception
    {
        // Dictionary and data set number 1, as the cgge builder keys the data set it writes; the
        // DataSetInfo built below uses the same numbers, so both get the same handler.
        m_dataSet = DataSet.getInstance(path, name, 1, 1);
        m_dataSet.loadData(path, name);
        m_addrDictionary = m_dataSet.getAddressDictionary();
        m_areaDictionary = m_dataSet.getAreaNameDictionary();
        m_addressLookupTable = m_addrDictionary.getAddressLookupTable();
        m_metaData = m_dataSet.getMetaData();
        // Built only after the metadata is read, because the name, dictionary type and metadata
        // all feed it; getParser and getSoundex depend on this being non-null.
        m_dataSetInfo = new DataSetInfo(m_metaData, name, 1,
        		1, m_metaData.getDictionaryType());
    }


    /**
     * Returns the collection of Street Area Codes to which the dictionary's
     * addresses belong.
     * 
     * @return the collection of SACs loaded in the dictionary.
     */
    public Collection<Integer> getSacs()
    {
        // Valid only after loadData; before it the lookup table is null and this throws
        // NullPointerException.
        return m_addressLookupTable.getSacs();
    }


    /**
     * Returns an iterator over the collection of addresses with the specified
     * <code>sac</code> index.
     * 
     * <p>
     * This method is a shortcut for <code>getAddressIterator(sac, true)</code>.
     * 
     * @param sac
     *            the Street Area Code to look for.
     * @return an iterator over the addresses of the sac
     * @throws CGGEInternalException 
     *            Thrown when there is an internal error
     */
    public Iterator<InternalStreetAddress> getAddressIterator(final int sac) throws CGGEInternalException
    {
        return getAddressIterator(sac, true);
    }


    /**
     * Returns an iterator over the collection of addresses with the specified
     * <code>sac</code> index.
     * 
     * @param sac
     *            the Street Area Code to look for.
     * @param includeAdditionalFields
     *            whether to read the additional fields of the addresses
     * @return an iterator over the addresses of the sac
     * @throws CGGEInternalException 
     *            Thrown when there is an internal error
     */
    public Iterator<InternalStreetAddress> getAddressIterator(final int sac, final boolean includeAdditionalFields) throws CGGEInternalException
    {
        // Repeated calls for the same sac reuse the cached handle rather than looking it up again.
        final AddressHandle handle = getAddressHandle(sac);
        return new AddressIterator(handle, includeAdditionalFields);
    }


    /**
     * Returns an iterator over the addresses of the specified
     * <code>sac</code> at the specified indices.
     * 
     * @param sac
     *            the Street Area Code to look for.
     * @param addrNdxs
     *            the address indices; if <code>null</code> or empty all the
     *            addresses of the sac are iterated over.
     * @return an iterator over the addresses
     * @throws CGGEInternalException 
     *            Thrown when there is an internal error
     * @throws DataNotInitialisedException
     */
    public Iterator<InternalStreetAddress> getAddressIterator(final int sac, final IntArray addrNdxs) throws CGGEInternalException, DataNotInitialisedException
    {
        final AddressHandle handle = getAddressHandle(sac);
        // Additional fields are never read on this path, whatever the caller needs.
        return new AddressIterator(handle, addrNdxs, false);
    }


    /**
     * Address iterator class.
     * 
     * <p>
     * The addresses are read from the address handle one at a time while
     * iterating.
     */
    private class AddressIterator implements Iterator<InternalStreetAddress>
    {
        final AddressHandle

        m_handle;

        /**
         * Used only when no index list was given; it counts up from 0 until the handle signals the
         * end by throwing IndexOutOfBoundsException.
         */
        int

        m_nextSacNdx = 0; // index with which you walk all the addresses of the associated sac

        InternalStreetAddress

        m_nextAddress = null; // the address to be returned

        /**
         * Null means walk every address of the sac in sequence; otherwise only the listed indices
         * are read, in list order.
         */
        final Iterator<Integer> m_addrNdxIt;
        
        final boolean

        readAddFields;

        AddressIterator(final AddressHandle handle, final boolean readAddFields) throws CGGEInternalException
        {
            this(handle, null, readAddFields);
        }


        /**
         * Construct an address iterator for the specified list of address
         * indices. If <code>null</code> is passed the sequential addresses are
         * iterated over.
         * 
         * @param handle
         * @param addrNdxs
         */
        public AddressIterator(final AddressHandle handle, final IntArray addrNdxs, final boolean readAddFields) throws CGGEInternalException
        {
            m_handle = handle;
            this.readAddFields = readAddFields;
            if (addrNdxs == null || addrNdxs.isEmpty())
            {
                m_addrNdxIt = null;
            }
            else
            {
                m_addrNdxIt = addrNdxs.iterator();
            }
            // The first address is read ahead here so that hasNext can just test for null; an
            // empty sac leaves the iterator empty from the start.
            m_nextAddress = getNextAddress(readAddFields);
        }


        public boolean hasNext()
        {
            return m_nextAddress != null;
        }


        public InternalStreetAddress next()
        {
            if (!hasNext())
            {
                throw new NoSuchElementException();
            }
            final InternalStreetAddress retAddress = m_nextAddress;
            try
            {
                // Read-ahead of the following address; Iterator.next cannot throw checked
                // exceptions, so failures are wrapped as RuntimeException.
                m_nextAddress = getNextAddress(readAddFields);
				return retAddress;
			}
            catch (final CGGEInternalException e)
            {
				throw new RuntimeException(e);
			}
        }


        public void remove()
        {
            throw new UnsupportedOperationException();
        }


        private InternalStreetAddress getNextAddress(final boolean readAdditionalFields) throws CGGEInternalException
        {
            InternalStreetAddress addr = null;
            if (m_addrNdxIt != null)
            {
                if (m_addrNdxIt.hasNext())
                {
                    addr = m_handle.getAddressAtIndex(m_addrNdxIt.next().intValue(), getParser(), getSoundex(), m_dataSetInfo);
                }
            }
            else
            {
                try 
                {
                    // The post-increment advances the position even when the read fails, so a
                    // failed index is not retried.
                    addr = m_handle.getAddressAtIndex(m_nextSacNdx++, getParser(), getSoundex(), m_dataSetInfo);
                }
                catch (final IndexOutOfBoundsException ne)
                {
                	// past the last address of the sac: the iteration ends
                    addr = null; 
                }
            }
            // Ranges are filled as well as the street address itself, so each one costs an extra
            // read per range.
            if (addr != null && readAdditionalFields)
            {
            	populateAdditionalFields(addr);
            }
            return addr;
        }
    }

	void populateAdditionalFields(final InternalStreetAddress addr) throws CGGEInternalException {
        // load meta data for the address
        readAdditionalFields(addr);
        // load metadata for each rangeaddress individually
        final List<InternalRangeAddress> ranges = addr.getRangeList();
        // Assumes getRangeList never returns null; an address without ranges must give an empty
        // list.
        for (final InternalRangeAddress range : ranges)
        {
        	readAdditionalFields(range);
        }
    }


	private void readAdditionalFields(final InternalAddress addr) throws CGGEInternalException {
		try {
			m_dataSet.readAdditionalFields(addr);
		} catch (final IOException e) {
			throw new CGGEInternalException(e);
		}
	}

    /**
     * A simple accessor to get the parser.
     * 
     * <p>
     * The parser is created lazily on first use.
     * 
     * @return the parser corresponding the dictionary's country and language of
     *         content.
     */
    public final ICGGEParser getParser()
    {
        // Lazily created once and then reused; needs loadData to have run, since it reads the
        // metadata and data set info.
        if (m_parser == null)
        {
            m_parser = CGGEHandler.getInstance(m_dataSetInfo, m_metaData.getCountry(), m_metaData.getLanguage()).getParser();
        }
        return m_parser;
    }


    /**
     * @return the metaData
     */
    public IDictionaryMetaData getMetaData()
    {
        return m_metaData;
    }


    /**
     * A simple accessor to get the Soundex.
     * <p>
     * The Soundex is created lazily on first use.
     * 
     * @return the Soundex corresponding the dictionary's country and language
     *         of content.
     */
    final ICGGESoundex getSoundex()
    {
        if (m_soundex == null)
        {
            m_soundex = CGGEHandler.getInstance(m_dataSetInfo, m_metaData.getCountry(), m_metaData.getLanguage()).getSoundex();
        }
        return m_soundex;
    }

    /**
     * Builds a Map containing the known fields and their Headers
     * @return a Map containing the known fields as keys and their column names as values
     */
    public Map<Integer, String> getFieldMap()
    {
    	Map<Integer, String> fieldmap = null;
    	// Returns null, not an empty map, when no data has been loaded.
    	if (m_metaData != null)
    	{
    		fieldmap = new HashMap<Integer, String>(100);
    		FieldType [] fieldTypes = FieldType.getPredefinedFieldTypes();
    		// Predefined types are added first; additional fields with the same key then overwrite
    		// their names.
    		addToMap(fieldmap, m_metaData, Arrays.asList(fieldTypes));
    		addToMap(fieldmap, m_metaData, m_metaData.getAdditionalFields());
    	}
    	return fieldmap;
    }


    /**
     * @param fieldmap The field map being populated
     * @param metadata The metadata that is used to determine the column name
     * @param types The list of fields to process. Can be null or empty
     */
    private void addToMap(final Map<Integer, String> fieldmap, final IDictionaryMetaData metadata, final List<FieldType> types) 
    {
    	if (!(types == null || types.isEmpty()))
    	{
    		for (final FieldType type : types)
        	{
        		final int id = type.getKey();
        		final String name = metadata.getFieldNameForKey(id); 
        		// Fields with no column name in this data set are left out of the map.
        		if (name != null)
        		{
        			fieldmap.put(id, name);
        		}
        	}
    	}
    }

    public InternalStreetAddress getAddressRecord(final int sac, final int addrNdx) throws CGGEInternalException
    {
    	final AddressHandle handle = getAddressHandle(sac);
    	return handle.getAddressAtIndex(addrNdx, getParser() , getSoundex(), m_dataSetInfo);
    }

    public List<InternalStreetAddress> getAddressRecords(final int sac, final List<Integer> addrNdxs) throws CGGEInternalException
    {
    	final AddressHandle handle = getAddressHandle(sac);
    	// addrNdxs must not be null; results keep the order of the indices, duplicates included.
    	final List<InternalStreetAddress> addrs = new ArrayList<InternalStreetAddress>(addrNdxs.size());
    	for (final Integer addrNdx :  addrNdxs)
    	{
    		addrs.add(handle.getAddressAtIndex(addrNdx.intValue(), getParser() , getSoundex(), m_dataSetInfo));
    	}
    	return addrs;
    }

    private AddressHandle getAddressHandle(final int sac) throws CGGEInternalException
    {
    	// Only one handle is cached, so alternating between two sacs repeats the lookup every
    	// time.
    	if (this.m_lastSac != sac || m_lastAddressHandle == null)
    	{
    		final AddressHandle handle = m_addrDictionary.findAddressHandleForSAC(sac);
    		// The area dictionary is attached before the handle is cached, so a cached handle
    		// always has it set.
    		handle.setAreaNameDictionary(m_areaDictionary);
    		m_lastSac = sac;
    		m_lastAddressHandle = handle;
    		return handle;
    	}
    	else
    	{
    		return m_lastAddressHandle;
    	}
    }
    
    public String getDataName()
    {
        return m_dataSetInfo.getName();
    }

    public DataVersionInfo getDataVersionInfo()
    {
        return m_addressLookupTable.getDataVersionInfo();
    }

    public WordDictionary getAddressWordDictionary()
    {
        return m_dataSet.getAddressDictionary().getWordDictionary();
    }
    
    public WordDictionary getAreaWordDictionary()
    {
        return m_dataSet.getAreaNameDictionary().getWordDictionary();
    }
    
    public List<DirectPosition> getGeometry(InternalAddress internalAddress) throws CGGEInternalException {
        try {
            return this.m_dataSet.getGeometry(internalAddress);
        }
        catch (IOException e) {
            throw new CGGEInternalException(e);
        }
    }
}
