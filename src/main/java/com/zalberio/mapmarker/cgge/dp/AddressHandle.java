/*
 * Reads one handle's block from a dictionary file and turns it into street addresses on demand.
 * read() seeks to the index entry's data offset, parses area metadata, and loads the rest of the
 * block into a buffer. It then slices that buffer into views for the address-offset table, the
 * area terms and, when the flag byte is set, the address data itself. getAddressAtIndex() and
 * getAddressAtOffset() decode address bytes through the dictionary's IO handler, then swap stored
 * word and area-term indexes for resolved objects. The address dictionary must be set before
 * read(), and the area name dictionary before any address is decoded.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.Address;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.AreaTerm;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.address.InternalUnitAddress;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * An AddressHandle holds a number of addresses read from a dictionary file
 * together with the index entry that led to this address handle.
 */
public class AddressHandle {

	/**
	 * Byte length of the whole block in the file, including the area metadata at its start.
	 */
	private int m_size;
	private IntArray m_sacs;
	private boolean m_addressDataPartOfHandle;
	private ISAFileIndexEntry m_indexEntry;
	private AddressHandleWords m_handleWords;
	/**
	 * Position within m_byteBuffer, not the file, of the first 6-byte area term entry, just past
	 * the term count.
	 */
	private long m_areaTermStartPosition;
	/**
	 * After read() finishes, this is the absolute file offset of the first address byte, one past
	 * the flag byte that follows the offset table.
	 */
	private long m_addressStartPosition;
	private AreaTerm m_areaTerms[];
	/**
	 * Decoded addresses cached by index; a null slot has not been read yet.
	 */
	private InternalStreetAddress m_addresses[];
	/**
	 * Absolute file offsets of the addresses, filled lazily; zero marks an entry not yet decoded
	 * from m_offsetByteBuffer.
	 */
	private long m_addressOffsets[];
	private AddressDictionary m_addressDictionary;	
	private AreaNameDictionary m_areaNameDictionary;
	private RandomAccessFile m_file;
	private ByteBuffer m_byteBuffer;
	private ByteBuffer m_addressByteBuffer;
	private ByteBuffer m_offsetByteBuffer;
	private ByteBuffer m_areaTermByteBuffer;
	private IDictionaryMetaData m_metData;
	private AreaMetaData m_areaMetaData;
	private int m_dictNdx;

	/**
	 * The lock is static, so seek-and-read pairs from every handle run one at a time and no other
	 * read can move the file pointer between the seek and the read.
	 */
	private static final Object m_lock= new Object();
	/**
	 * Constructor
	 * @param indexEntry
	 * @param metaData
	 */
	public AddressHandle(ISAFileIndexEntry indexEntry, IDictionaryMetaData metaData) {
		m_indexEntry = indexEntry;
		m_metData = metaData;
	}

	/*
	 * Read in the address handle metaData
	 * @param file
	 * @throws CGGEInternalException
	 */
	protected final void read(RandomAccessFile file) throws CGGEInternalException {
		m_file = file;
		if (null==m_indexEntry) throw new CGGEInternalException("Index invalid or not set");
		long dataOffset = m_indexEntry.getDataOffset();
		// The index entry's offsets are absolute file offsets, so later buffer positions are found
		// by subtracting dataOffset once it has been moved past the metadata.
		m_size = (int)m_indexEntry.getDataSize();
		m_sacs = m_indexEntry.getSacs();
		try {
			m_byteBuffer = null;
			synchronized (m_lock) {
				file.seek(dataOffset);
				readAreaMetaData(file);
				int bytesUsed = (int) (file.getFilePointer() - dataOffset);
				// The buffer holds only the part of the block after the metadata, so bytesUsed is
				// subtracted from the block size.
				m_byteBuffer = ByteBuffer.allocate(m_size - bytesUsed);				
				// The channel reads from the file's current position, which readAreaMetaData left
				// at the end of the metadata.
				file.getChannel().read(m_byteBuffer);
				dataOffset += bytesUsed;
			}
			// The channel read left the position at the end, so it is reset to read the leading
			// address count.
			m_byteBuffer.rewind();
			int numberOfAddressOffsets = m_byteBuffer.getInt();
			m_handleWords = new AddressHandleWords(m_metData);
			m_handleWords.setAddressCount(numberOfAddressOffsets);
			// For example, with a data offset of 1000, 20 bytes of metadata and coded words
			// starting at 1100, the buffer position is 1100 - 1020 = 80.
			m_byteBuffer.position((int)(m_indexEntry.getCodedWordsStartOffset() - dataOffset));
			m_handleWords.read(m_byteBuffer);
			m_byteBuffer.position((int)(m_indexEntry.getAreaTermsStartOffset() - dataOffset));
			int numberOfAreaTerms = m_byteBuffer.getInt();
			m_areaTerms = new AreaTerm[numberOfAreaTerms];
			m_areaTermStartPosition = m_byteBuffer.position();
			long addressOffsetStartsOffset = m_indexEntry.getAddressOffsetsStartOffset();
			m_byteBuffer.position((int) (addressOffsetStartsOffset-dataOffset));
			
			long fileAddressStartPosition = addressOffsetStartsOffset;
			if (numberOfAddressOffsets>0) {
				m_addressOffsets = new long[numberOfAddressOffsets];
				// The slice starts at the first 4-byte table entry, so entry i sits at position
				// i*4 in it.
				m_offsetByteBuffer = m_byteBuffer.slice();
				m_byteBuffer.position(m_byteBuffer.position()+numberOfAddressOffsets*4);
				fileAddressStartPosition+=numberOfAddressOffsets*4;
			}
			
			
			
			// The flag byte is read right after the offset table, so the buffer position matches
			// the file position moved by the table size.
			m_addressDataPartOfHandle = m_byteBuffer.get()==1;
			fileAddressStartPosition+=1;
			m_addressStartPosition = m_byteBuffer.position();
			
			// Rewinding first ensures the absolute positions set next are measured from the buffer
			// start.
			m_byteBuffer.rewind(); 
			m_byteBuffer.position((int) (m_areaTermStartPosition));
			m_areaTermByteBuffer = m_byteBuffer.slice();
			
			if (m_addressDataPartOfHandle) {
				m_byteBuffer.position((int) (m_addressStartPosition));
				m_addressByteBuffer = m_byteBuffer.slice();
			}
			// The buffer position held here is replaced by the file position, which
			// getAddressDataInput subtracts from absolute address offsets.
			m_addressStartPosition = fileAddressStartPosition;
			m_addresses = new InternalStreetAddress[numberOfAddressOffsets];
			
		} catch (Exception e) {
			throw new CGGEInternalException(e);
		}
	}
	/**
	 * @param in
	 * @throws IOException
	 */
	private void readAreaMetaData(DataInput in) throws IOException {
		AreaMetaData areaMetaData = getAddressDictionary().getAdressIOHander().readAreaMetaData(m_metData,in);
		// When the file holds no area metadata, a fresh object is used so that at least the
		// dictionary's coordinate precision is carried to addresses.
		if (areaMetaData==InternalAddressIOHandler.EMPTY_AREA_META_DATA) {			
			areaMetaData = new AreaMetaData();				
			areaMetaData.setCoordDecimalPrecision(m_metData.getCoordDecimalPrecision());
		}
		m_areaMetaData = areaMetaData;
		
	}
	
	/**
	 * Retrieve a CodedWord from an offset in the handle   
	 * 
	 * @param ndx
	 * @return CodedWord
	 * @throws DataNotInitialisedException 
	 */
	private final CodedWord getCodedWordAt(int ndx) throws DataNotInitialisedException {
		// ndx is a position in this handle's word list; the dictionary maps the stored word code
		// to a shared CodedWord.
		long wordCode = m_handleWords.getWordCodeAt(ndx);	
		return m_addressDictionary.getCodedWord(wordCode);
	}
	
	/**
	 * @param ndx
	 * @return <code>AreaTerm</code>
	 * @throws DataNotInitialisedException 
	 */
	private final AreaTerm getAreaTermAt(int ndx) throws DataNotInitialisedException {
		AreaTerm term  = m_areaTerms[ndx];
		if (null==term) {
			// Each stored term takes 6 bytes, so term 3 starts at byte 18 of the area term slice.
			m_areaTermByteBuffer.position(ndx*6);
			term = AreaTerm.read(m_areaTermByteBuffer,m_metData);
			// Needs the area name dictionary to be set; the resolved term is cached so later
			// lookups skip decoding.
			term.setAreaWords(m_areaNameDictionary.getAreaWords(term.getOffset()));
	        m_areaTerms[ndx] = term;
		}
		return term;

	}

	/**
	 * @param address
	 * @param parser
	 * @param soundex
	 * @throws DataNotInitialisedException 
	 */
	private final void setProperCodedWordsFromNdxs(Address<InternalFieldValue> address, ICGGEParser parser, ICGGESoundex soundex) throws DataNotInitialisedException {
		// Each field's main value and each of its alternate values hold word indexes that are
		// resolved in place.
		Collection<InternalFieldValue> addrWordList =  address.getFields().values();
		if (addrWordList!=null) {
			InternalFieldValue fv;
			AddressWord altWords[][];
			for (Iterator<InternalFieldValue> it = addrWordList.iterator();it.hasNext();) {
				fv = it.next();
				convertWordNdxToAddressWord(fv.getFieldValue(),parser, soundex);
				altWords = fv.getAlternateValues();
				int altCount = altWords==null ? 0 : altWords.length;
				for (int altNdx=0;altNdx<altCount;altNdx++) {					
					convertWordNdxToAddressWord(altWords[altNdx],parser, soundex);
				}
			}
		}
	}

	private final void convertWordNdxToAddressWord(AddressWord[] addrWords, ICGGEParser parser, ICGGESoundex soundex) throws DataNotInitialisedException {
		AddressWord word;
		int wordSize = addrWords==null ? 0 : addrWords.length;
		for (int i=0;i<wordSize;i++) {
			word = addrWords[i];
			// Before resolution the word's data holds the Integer index into this handle's words;
			// it is cleared once the CodedWord is attached.
			int wordNdx = (Integer)word.getData();
			CodedWord codedWord = getCodedWordAt(wordNdx);
			word.setCodedWord(codedWord);
			word.setData(null);
			// The parser is called only after the coded word is set, so it works on the resolved
			// word.
			parser.assignAlternateWord(word,soundex);
		}		
	}

	/**
	 * @param address
	 * @throws DataNotInitialisedException 
	 */
	private final void setProperAreaFieldFromNdxs(InternalStreetAddress address) throws DataNotInitialisedException {
		// The list is rewritten in place: each term index is replaced by that term's area-name
		// offset, whatever the term's level.
		List<Integer> termNdxList = address.getAreaTermIndexes();
		if (termNdxList!=null) {
			int areaSize = termNdxList.size();
			AreaTerm curTerm=null;
			List<AreaTerm> altTerms= null;
			
			for (int termNdx=0;termNdx<areaSize;termNdx++) {
				int areaStrOffset = termNdxList.get(termNdx).intValue();
				AreaTerm term = getAreaTermAt(areaStrOffset);
				termNdxList.set(termNdx,term.getOffset());				
				// Only postal-level terms become fields. Consecutive terms of the same type are
				// grouped, with the first as the value and the rest as alternates; a new type
				// flushes the group held so far.
				if (term.getTermType().getLevel()==FieldType.FieldLevel.LEVEL_POSTAL) {
					if (curTerm==null || curTerm.getTermType()!=term.getTermType()) {
						if (curTerm!=null) {
							InternalFieldValue fv = new InternalFieldValue(curTerm.getAreaWords());
							address.setField(curTerm.getTermType(),fv);
							int altCount = altTerms==null ? 0 : altTerms.size();
							if (altCount>0) {
								AddressWord words[][] = new AddressWord[altCount][];
								for (int altNdx=0;altNdx<altCount;altNdx++) {
									words[altNdx] = altTerms.get(altNdx).getAreaWords();
								}
								fv.setAlternateValues(words);
								// Cleared so alternates of one type are not attached to the next
								// type's field.
								altTerms.clear();
							}
						}
						curTerm = term;
					} else {						
						if (altTerms==null) altTerms = new ArrayList<AreaTerm>(5);
						altTerms.add(term);
					}
				}
				
			}
			// Flushes the last group; here an empty alternates array is set even when there are no
			// alternates.
			if (curTerm!=null) {
				InternalFieldValue fv = new InternalFieldValue(curTerm.getAreaWords());
				address.setField(curTerm.getTermType(),fv);
				int altCount = altTerms==null ? 0 : altTerms.size();
				AddressWord words[][] = new AddressWord[altCount][];
				for (int altNdx=0;altNdx<altCount;altNdx++) {
					words[altNdx] = altTerms.get(altNdx).getAreaWords();
				}
				fv.setAlternateValues(words);
			}
		}
	}
	
	/**
	 * @param addrNdx
	 * @return address offset
	 */
	private long getAddressOffset(int addrNdx) {
		// The table stores offsets relative to the start of the offset table; for example, a start
		// of 5000 and a stored 13 give file offset 5013.
		if (m_addressOffsets[addrNdx]==0) {
			m_offsetByteBuffer.position(addrNdx*4);
			m_addressOffsets[addrNdx] = m_indexEntry.getAddressOffsetsStartOffset() + m_offsetByteBuffer.getInt();
		}
		return m_addressOffsets[addrNdx];
	}
		
	/**
	 * Retrieve the address at the supplied index.  
	 * 
	 * @param ndx
	 * @param parser
	 * @param soundex
	 * @param dataSetInfo
	 * @return <code>StreetAddress</code>
	 * @throws CGGEInternalException 
	 */
	protected final InternalStreetAddress getAddressAtIndex(
			int ndx, 
			ICGGEParser parser, 
			ICGGESoundex soundex,
			DataSetInfo dataSetInfo) throws CGGEInternalException {
		InternalStreetAddress address = m_addresses[ndx];
		try {
			if (address==null) {
				ICGGEDataInput dataInput = getAddressDataInput(ndx);
				address = readAddress(dataInput, dataSetInfo, getAddressOffset(ndx), parser, soundex);				
				m_addresses[ndx] = address;
			}
			return address;
		} catch (Exception e) {
			throw new CGGEInternalException(e);
		}		

	}

	/**
	 * @param ndx
	 * @return ICGGEDataInput
	 * @throws IOException
	 */
	private ICGGEDataInput getAddressDataInput(int ndx) throws IOException {
		long addressOffset = getAddressOffset(ndx);
		// Size is the gap to the next address, or to the handle's address end for the last one;
		// offsets 5013 and 5040 give 27 bytes.
		int size =(int) ((ndx<m_addressOffsets.length-1 ? getAddressOffset(ndx+1) : m_indexEntry.getHandleAddressEndOffset() )-addressOffset);		
		byte[] dataBytes = new byte[size];
		if (m_addressDataPartOfHandle) {
			// the address buffer starts at the file position of the first address
			m_addressByteBuffer.position((int) (addressOffset-m_addressStartPosition));
			m_addressByteBuffer.get(dataBytes, 0, size).array();
		} else {
			synchronized (m_lock) {
				// When address data is not inside the handle, the bytes are read straight from the
				// file under the shared lock.
				m_file.seek(addressOffset);
				m_file.read(dataBytes);
			}
		}
		return DataStreamFactory.getInputDataStream(dataBytes);
	}
	
	/**
	 * Read an address from the supplied data input
	 * 
	 * @param addressBuffer
	 * @param dataSetInfo
	 * @param offset
	 * @param parser
	 * @param soundex
	 * @return <code>StreetAddress</code>
	 * @throws IOException
	 * @throws DataNotInitialisedException
	 */
	private InternalStreetAddress readAddress(
			ICGGEDataInput addressBuffer, 
			DataSetInfo dataSetInfo, 
			long offset,
			ICGGEParser parser, 
			ICGGESoundex soundex) throws IOException, DataNotInitialisedException {

		InternalStreetAddress address = new InternalStreetAddress();
		InternalAddressIOHandler addrIOHander = getAddressDictionary().getAdressIOHander();				
		// The IO handler fills the address with raw word and term indexes, which the calls below
		// resolve.
		addrIOHander.read(address,addressBuffer,m_metData);
		address.setOffset(offset);
		address.setDataSetInfo(dataSetInfo);
		// The street-level address is resolved first, then each range and each unit inside it;
		// every level gets the same data set info and area metadata.
		setProperCodedWordsFromNdxs(address,parser, soundex);
		setProperAreaFieldFromNdxs(address);
		List<InternalRangeAddress>rangeList = address.getRangeList();
		int rangeListSize = rangeList==null ? 0 : rangeList.size();
		InternalRangeAddress range;
		for (int j=0;j<rangeListSize;j++) {
			range = rangeList.get(j);
			range.setDataSetInfo(dataSetInfo);
			range.setAreaMetaData(m_areaMetaData);
			setProperCodedWordsFromNdxs(range,parser, soundex);
			List<InternalUnitAddress> unitList = range.getUnits();
			int unitListSize = unitList==null ? 0 : unitList.size();
			InternalUnitAddress unit;
			for (int k=0;k<unitListSize; k++) {
				unit = unitList.get(k);
				unit.setDataSetInfo(dataSetInfo);
				unit.setAreaMetaData(m_areaMetaData);
				setProperCodedWordsFromNdxs(unit,parser, soundex);
			}
		}
		address.setCountry(m_metData.getCountry());
		address.setLanguage(m_metData.getLanguage());
		address.setAreaMetaData(m_areaMetaData);
		return address;
	}
	

	/** @return the address dictionary */
	public AddressDictionary getAddressDictionary() {
		return m_addressDictionary;
	}

	/**
	 * Retrieve the address at the supplied file offset.  
	 * 
	 * @param addressStartOffset
	 * @param addressSize
	 * @param parser
	 * @param soundex
	 * @param dataSetInfo
	 * @return <code>StreetAddress</code>
	 * @throws CGGEInternalException 
	 */
	protected InternalStreetAddress getAddressAtOffset(long addressStartOffset, int addressSize, ICGGEParser parser, ICGGESoundex soundex, DataSetInfo dataSetInfo) throws CGGEInternalException {
		// Unlike getAddressAtIndex, this always reads from the file and does not cache the result,
		// whatever the in-handle flag says.
		try {						
			byte[] bytes = new byte[addressSize];
			synchronized (m_lock) {
				m_file.seek(addressStartOffset);
				m_file.read(bytes);
			}
			return readAddress(
					DataStreamFactory.getInputDataStream(bytes), 
					dataSetInfo, 
					addressStartOffset,
					parser, soundex);
		} catch (Exception e) {
			throw new CGGEInternalException(e);
		}
	}

	/**
	 * return all the indexes for the entered address word
	 * 
	 * @param word
	 * @return int[]
	 * @throws CGGEInternalException 
	 */
	protected final int[] findAddressIndexesFromWords(AddressWord word) throws CGGEInternalException, IOException {
		long wordCode = word.getCodedWord().getWordCode();
		// Looks up which addresses in this handle contain the word, keyed by both word type and
		// word code.
		IntArray addressNdxs = m_handleWords.getAddressOffsets( word.m_wordType, wordCode);
		if (addressNdxs!=null) { 
			return addressNdxs.asArray();			
		}
		// Null, not an empty array, means no address in this handle holds the word.
		return null;
	}

	/** @return IntArray */
	public IntArray getSacs() {
		return m_sacs;
	}
	
	/** @param sacs */
	public void setSacs(IntArray sacs) {
		m_sacs = sacs;
	}	

	/** @param dictionary */
	public void setAddressDictionary(AddressDictionary dictionary) {
		// Must be called before read(), since readAreaMetaData reaches the IO handler through this
		// dictionary.
		m_addressDictionary = dictionary;
	}

	/** @return AreaNameDictionary */
	public AreaNameDictionary getAreaNameDictionary() {
		return m_areaNameDictionary;
	}

	public void setAreaNameDictionary(AreaNameDictionary dictionary) {
		m_areaNameDictionary = dictionary;
	}

	/**
	 * Widens the stored int; the value comes from the index entry's data size after read().
	 */
	public long getSize() {
		return m_size;
	}
	public void setSize(int size) {
		this.m_size = size;
	}

	public String getCountry() {
		// This returns the country from the metadata.
		return m_metData.getCountry();
	}

	/**
	 * @param dict
	 */
	public void setDictionary(int dict) {
		m_dictNdx = dict;	
	}
	/**
	 * @return int
	 */
	public int getDictionary() {
		return m_dictNdx;	
	}

}
