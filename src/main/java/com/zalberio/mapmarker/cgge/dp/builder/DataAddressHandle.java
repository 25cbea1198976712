package com.zalberio.mapmarker.cgge.dp.builder;

import static com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel.LEVEL_POSTAL;
import static com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel.LEVEL_RANGE;
import static com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel.LEVEL_STREET;
import static com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel.LEVEL_UNIT;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.AreaTerm;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.address.InternalUnitAddress;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.dp.AddressHandleWords;
import com.zalberio.mapmarker.cgge.dp.AreaMetaData;
import com.zalberio.mapmarker.cgge.dp.DataCreationException;
import com.zalberio.mapmarker.cgge.dp.InternalAddressIOHandler;
import com.zalberio.mapmarker.cgge.dp.SAFileIndexEntry;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.io.ByteArrayDataStream;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DataAddressHandle collects the contents of an address handle for one sac: the area terms,
 * the handle words and the internal street addresses. It builds the indexes between them and
 * writes the handle data to a stream, filling in the offsets of the file index entry.
 */
public class DataAddressHandle  {

	private int  m_sac;
	private List<InternalStreetAddress> m_addressList = new ArrayList<InternalStreetAddress>(100);
	private long [] m_addressOffsets;
	private int m_numberOfCodedWords;
	private int m_numberOfAreaTerms;
	private List<AreaTerm> m_handleAreaTermList;
	private AddressHandleWords m_handleWords;
	private final List<InternalStreetObject> m_internalAddressList = new ArrayList<InternalStreetObject>();
	private InternalAddressIOHandler m_addrIOHandler;

	public static Logger logger = LoggerFactory.getLogger(DataAddressHandle.class);


	/**
	 * Area meta data written at the start of the handle
	 */
	private AreaMetaData m_areaMetaData;

	/**
	 * constructor
	 * 
	 */
	public DataAddressHandle() {

	}

	public void addAddress(InternalStreetAddress address) {
		m_addressList.add(address);
	}
	
	/**
	 * All the address objects are sorted and addresses on the same street are merged. Once
	 * the objects are sorted and merged, the address ranges are also individually sorted and merged
	 */
	void sortAndMergeStreetAddresses() {
		// An empty list is left as it is; the code below reads element 0 unconditionally.
		if (m_addressList.size() == 0) {
			return;
		}
		Collections.sort(m_addressList);
		List<InternalStreetAddress> mergedAddressList = new ArrayList<InternalStreetAddress>();
		InternalStreetAddress addr;
		InternalStreetAddress lastAddr = m_addressList.get(0);

		for (int i = 1; i < m_addressList.size(); ++i) {
			addr = m_addressList.get(i);
			if (lastAddr.isSameStreet(addr)) {
				// The merged address is absorbed into lastAddr and is not added to the result list
				// on its own.
				lastAddr.merge(addr);
			} else {
				lastAddr.sortAndMergeRanges();
				mergedAddressList.add(lastAddr);
				lastAddr = addr;
			}
		}

		// sort and merge ranges for the last address
		lastAddr.sortAndMergeRanges();
		mergedAddressList.add(lastAddr);
		m_addressList = mergedAddressList;

	}

	/**
	 * Adds each word's code to the handle under the address index addressNdx. A null or empty word
	 * list adds nothing.
	 */
	private void addWordsToHandle(AddressHandleWords handleWords, List<AddressWord> addrWords,
			InternalAddress addr, int addressNdx, DataCreationOptions options) {
		int wordCount = addrWords == null ? 0 : addrWords.size();
		if (wordCount > 0) {
			AddressKeyHandler handler = options.getAddressKeyHandler();
			for (int i = 0; i < wordCount; ++i) {
				AddressWord addrWord = addrWords.get(i);
				/*
				 * we need to send the wordcode to the handle and determine if it
				 * is an address key field or not. Thoroughfare and directional
				 * words are treated as street name words
				 */
				FieldType type = addrWord.m_wordType;
				// Thoroughfare and directional words are indexed as street name words, so the key
				// field check below is made for the street name type.
				if (addrWord.m_wordType == FieldType.POST_THOROUGHFARE_FIELD_TYPE
						|| addrWord.m_wordType == FieldType.PRE_THOROUGHFARE_FIELD_TYPE
						|| addrWord.m_wordType == FieldType.PRE_DIRECTIONAL_FIELD_TYPE
						|| addrWord.m_wordType == FieldType.POST_DIRECTIONAL_FIELD_TYPE) {
					type = FieldType.STREET_NAME_FIELD_TYPE;
				}
				// A word with quality under 0.75, a soundex of 0, or a type that is not a search
				// key field for this address is still added, but as an unknown field type.
				if (addrWord.m_quality < 0.75 || addrWord.getSoundex() == 0
						|| !handler.isAddressSearchKeyField(type, addr))
					type = FieldType.UNKNOWN_FIELD_TYPE;
				handleWords.addWordCode(addrWord.getCodedWord().getWordCode(), type, addressNdx);
				// Alternates are added only for key words. Multi-word abbreviation alternates are
				// never added; every other alternate gets the same type and address index as its
				// word.
				if (type != FieldType.UNKNOWN_FIELD_TYPE) {
					List<WordAlternate> wordAlts = addrWord.getAlternates();
					if (wordAlts != null) {
						for (WordAlternate wordAlt : wordAlts) {
							if (wordAlt.getAltType() != WordAlternate.ALT_TYPE.MULTI_WORD_ABBREVIATION) {
								AddressWord altWord = wordAlt.getAltWord();
								handleWords.addWordCode(altWord.getCodedWord().getWordCode(), type, addressNdx);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * We need to create an address handle words object to be written to the data.
	 * AddressWords can refer to a particular word by an index inside the address handle words object
	 * 
	 */
	private AddressHandleWords createAddressHandleWords(DataCreationOptions options) {
		AddressHandleWords handleWords = new AddressHandleWords(options.getDictionaryMetaData());
		int addrCount = m_addressList.size();
		handleWords.setAddressCount(addrCount);
		List<AddressWord> addrWordList = null;
		AddressKeyHandler addressKeyHandler = options.getAddressKeyHandler();
		/**
		 * all address words from the internal address are added to the handle word dictionary (Address Handle Words)
		 */
		for (int addrNdx = 0; addrNdx < addrCount; ++addrNdx) {
			InternalStreetAddress addr = m_addressList.get(addrNdx);
			addrWordList = addr.getAddressWords(LEVEL_STREET, options.getDictionaryMetaData());
			addWordsToHandle(handleWords, addrWordList, addr, addrNdx, options);
			List<InternalRangeAddress> rangeList = addr.getRangeList();
			if (rangeList != null) {
				for (int j = 0; j < rangeList.size(); ++j) {
					InternalRangeAddress range = rangeList.get(j);
					addrWordList = range.getAddressWords(LEVEL_RANGE, options.getDictionaryMetaData());
					addWordsToHandle(handleWords, addrWordList, range, addrNdx, options);
					List<InternalUnitAddress> units = range.getUnits();
					int unitCount = units == null ? 0 : units.size();
					for (int u = 0; u < unitCount; ++u) {
						InternalUnitAddress unit = units.get(u);
						addrWordList = unit.getAddressWords(LEVEL_UNIT, options.getDictionaryMetaData());
						addWordsToHandle(handleWords, addrWordList, unit, addrNdx, options);
					}
				}
			}
			// Postal-level key fields are not stored as address words. Their words come from the
			// area terms of the matching type, including alternate terms, and are added after the
			// street, range and unit words.
			List<FieldType> addrKeyfields = addressKeyHandler.getAddressSearchKeyFields(addr);
			if (addrKeyfields != null) {
				Iterator<FieldType> it = addrKeyfields.iterator();
				addrWordList = null;
				while (it.hasNext()) {
					FieldType type = it.next();
					if (type.getLevel() == LEVEL_POSTAL) {
						List<AddressWord> termWords = getTermWords(addr, type);
						if (termWords != null) {
							if (addrWordList == null)
								addrWordList = new ArrayList<AddressWord>(10);
							addrWordList.addAll(termWords);
						}
					}
				}
				if (addrWordList != null)
					addWordsToHandle(handleWords, addrWordList, addr, addrNdx, options);
			}
		}
		return handleWords;
	}

	/**
	 * Returns null rather than an empty list when no term of this type has any words.
	 */
	private List<AddressWord> getTermWords(InternalStreetAddress addr, FieldType type) {
		List<AddressWord> retList = null;
		AreaTerm[] terms = addr.getTerms();
		int termCount = terms == null ? 0 : terms.length;
		for (int termNdx = 0; termNdx < termCount; ++termNdx) {
			AreaTerm term = terms[termNdx];
			if (term.getTermType() == type) {
				AddressWord[] words = term.getAreaWords();
				int wordCount = words == null ? 0 : words.length;
				for (int wordNdx = 0; wordNdx < wordCount; ++wordNdx) {
					if (retList == null)
						retList = new ArrayList<AddressWord>(10);
					retList.add(words[wordNdx]);
				}
				AreaTerm[] altTerms = term.getAlternateTerms();
				if (altTerms != null) {
					for (int altNdx = 0; altNdx < altTerms.length; ++altNdx) {
						words = altTerms[altNdx].getAreaWords();
						wordCount = words == null ? 0 : words.length;
						for (int wordNdx = 0; wordNdx < wordCount; ++wordNdx) {
							if (retList == null)
								retList = new ArrayList<AddressWord>(10);
							retList.add(words[wordNdx]);
						}
					}
				}
			}
		}
		return retList;
	}

	/**
	 * Each distinct term is stored once, and each address keeps the list positions of its terms
	 * and their alternates. An address without terms gets a null index list.
	 */
	private List<AreaTerm> createAreaHandle(DataCreationOptions options) {
		int addrCount = m_addressList.size();
		List<AreaTerm> areaTermList = new ArrayList<AreaTerm>(50);
		/**
		 * all area terms of the addresses, and their alternates, are collected once into the area term list;
		 * each address gets the indexes of its terms in that list
		 */
		for (int addrNdx = 0; addrNdx < addrCount; ++addrNdx) {
			InternalStreetAddress addr = m_addressList.get(addrNdx);
			List<Integer> addrTermNdxList = null;
			AreaTerm[] terms = addr.getTerms();
			if (terms != null && terms.length > 0) {
				addrTermNdxList = new ArrayList<Integer>(10);
				for (int j = 0; j < terms.length; ++j) {
					AreaTerm term = terms[j];
					// The lookup scans the whole list with equals on every term, so build time
					// grows with the square of the number of distinct terms.
					int ndx = areaTermList.lastIndexOf(term);
					if (ndx == -1) {
						ndx = areaTermList.size();
						areaTermList.add(term);
					}
					addrTermNdxList.add(ndx);
					AreaTerm[] altTerms = term.getAlternateTerms();
					int altCount = altTerms == null ? 0 : altTerms.length;
					for (int altNdx = 0; altNdx < altCount; ++altNdx) {
						term = altTerms[altNdx];
						ndx = areaTermList.lastIndexOf(term);
						if (ndx == -1) {
							ndx = areaTermList.size();
							areaTermList.add(term);
						}
						addrTermNdxList.add(ndx);
					}
				}
			}
        	addr.setAreaTermIndexes(addrTermNdxList);
		}
		return areaTermList;
	}

	/**
	 * We need to create all handle words and area terms.
	 * The area terms are created via the createAreaHandle method and the handle words are created by
	 * the createAddressHandleWords method
	 * 
	 * @param options {@link DataCreationOptions}
	 * 
	 * @throws Exception
	 */
	public void createIndexes(DataCreationOptions options) throws Exception {
		// The terms are indexed before the words, and the word indexes are assigned after the
		// handle words are complete.
		m_handleAreaTermList = createAreaHandle(options);
		// The limit is 65534 terms per sac handle, checked before any word work is done.
		if (m_handleAreaTermList != null && m_handleAreaTermList.size() > 65534) {
			throw new DataCreationException("Can't have more than 65534 area terms in a sac handle! Got "
					+ m_handleAreaTermList.size());
		}
		m_handleWords = createAddressHandleWords(options);
		// This must follow createAddressHandleWords: every word code looked up here has to be in
		// the handle already, or a DataCreationException is thrown.
		assignHandleWordNdxToAddressWords(m_handleWords, options);
		m_addrIOHandler = InternalAddressIOHandler.getInstance(options.getDictionaryMetaData().getVersion());
	}

	private void assignHandleWordNdxToWords(List<AddressWord> words, AddressHandleWords handleWords)
			throws DataCreationException {
		int wordCount = words == null ? 0 : words.size();
		for (int i = 0; i < wordCount; ++i) {
			AddressWord word = words.get(i);
			long wordCode = word.getCodedWord().getWordCode();
			int ndx = handleWords.getWordCodeIndex(wordCode);
			if (ndx == -1)
				throw new DataCreationException("Word not found in address handle...strange!");
			// The word keeps its position in the handle words, which is what gets written in place
			// of the word.
			word.setData(ndx);
		}
	}

	/**
	 * This method sets up indexes for words in the address handle words.
	 * Once this step is done, address key fields that are not at street, range or unit level
	 * are removed from the addresses
	 *   
	 * @param handleWords
	 *            {@link AddressHandleWords}
	 * @param options
	 *            {@link DataCreationOptions}
	 * @throws DataCreationException
	 */
	private void assignHandleWordNdxToAddressWords(AddressHandleWords handleWords, DataCreationOptions options)
			throws DataCreationException {
		int addrCount = m_addressList.size();
		List<AddressWord> addrWords = null;
		AddressKeyHandler addressKeyHandler = options.getAddressKeyHandler();
		for (int addrNdx = 0; addrNdx < addrCount; ++addrNdx) {
			
			InternalStreetAddress addr = m_addressList.get(addrNdx);
			addrWords = addr.getAddressWords(LEVEL_STREET, options.getDictionaryMetaData());
			assignHandleWordNdxToWords(addrWords, handleWords);
			
			List<InternalRangeAddress> rangeList = addr.getRangeList();
			if (rangeList != null) {
				for (int j = 0; j < rangeList.size(); ++j) {
					InternalRangeAddress range = rangeList.get(j);
					addrWords = range.getAddressWords(LEVEL_RANGE, options.getDictionaryMetaData());
					assignHandleWordNdxToWords(addrWords, handleWords);
					List<InternalUnitAddress> units = range.getUnits();
					int unitCount = units == null ? 0 : units.size();
					for (int u = 0; u < unitCount; ++u) {
						InternalUnitAddress unit = units.get(u);
						addrWords = unit.getAddressWords(LEVEL_UNIT, options.getDictionaryMetaData());
						assignHandleWordNdxToWords(addrWords, handleWords);
					}
				}
			}
			List<FieldType> addrKeyfields = addressKeyHandler.getAddressSearchKeyFields(addr);
			if (addrKeyfields != null) {
				Iterator<FieldType> it = addrKeyfields.iterator();
				while (it.hasNext()) {
					FieldType type = it.next();
					// The postal fields cleared here were already turned into handle words from
					// the area terms, so clearing them must stay after createAddressHandleWords.
					if (type.getLevel() != LEVEL_STREET && type.getLevel() != LEVEL_RANGE && type.getLevel() != LEVEL_UNIT) {
						addr.setField(type, null);
					}
				}
			}
		}
	}

	/**
	 * Order of writing:
	 * 1. AreaMetaData
	 * 2. Number of addresses
	 * 3. Address Handle Words object
	 * 4. AreaTerms
	 * 5. List of address offsets. They are written out as 0 but will be updated later.
	 * 6. A flag byte followed by the address data
	 * 7. Finally all positions for the address data are written out once they are known
	 * @param stream
	 *            {@link ICGGEDataStream} to write to
	 * @param safie
	 *            {@link SAFileIndexEntry} whose offsets are filled in
	 * @throws Exception
	 */
	void writeDataAndFillIndex(ICGGEDataStream stream, SAFileIndexEntry safie) throws Exception {
		// Write Area MetaData
		stream.seekEnd();
		// The data and coordinates offsets both point to the start of this handle, at the current
		// end of the stream.
		safie.setDataOffset(stream.offset());
		safie.setCoordsOffset(stream.offset());
		writeAreaMetaData(m_areaMetaData, stream);

		stream.writeInt(m_addressList.size());
		// Write Address Handle Words
		writeAddressHandleWords(stream, safie);

		// Write Area Terms
		writeAreaTerms(stream, safie);

		// start writing out address data with 0 for address offsets
		safie.setAddressOffsetsStartOffset(stream.offset());
		logger.debug("Num of Addresses : " + m_sac + " : " + m_addressList.size());
		// These are placeholder offsets, one int per address; they are overwritten after the
		// address data is serialised and its layout is known.
		for (int i = 0; i < m_addressList.size(); i++)
			stream.writeInt(0);
		// The data begins one byte after the placeholders, after the flag byte. Offsets are stored
		// relative to the start of the offsets table. For example, with the table at 200 and 3
		// addresses (12 bytes), the flag is at 212 and the data starts at 213. An address at
		// buffer position 40 is then stored as 213 + 40 - 200 = 53.
		WrittenStreetObjectInfo wsoi = writeAddressData(stream.offset()+1, safie.getAddressOffsetsStartOffset());
		byte[] dataBytes = wsoi.getDataBytes();
		// now that we know the data length and the offsets, we can write them
		// out to the handle
		stream.seek(safie.getAddressOffsetsStartOffset());
		wsoi.getAddressOffsets().writeInts(stream);
		// The flag is 0 only when there is more than one address and at least 1024 bytes of data;
		// a single address or smaller data gets a flag of 1.
		if (wsoi.getAddressCount() != 1 && dataBytes.length >= 1024) {
			stream.write(0);
			safie.setDataSize(stream.offset() - safie.getDataOffset());
			stream.write(dataBytes);
		} else {
			stream.write(1);
			stream.write(dataBytes);
			safie.setDataSize(stream.offset() - safie.getDataOffset());
		}
		// The end offset and the final data size cover everything from the area meta data to the
		// last data byte.
		safie.setHandleAddressEndOffset(stream.offset());
		safie.setDataSize(safie.getHandleAddressEndOffset() - safie.getDataOffset());
		m_internalAddressList.addAll(wsoi.getInternalStreetObjects());
		logger.debug("SAC Handle Size : " + m_sac + " : " + (stream.offset() - safie.getDataOffset()));
	}

	private void writeAreaMetaData(AreaMetaData metaData, ICGGEDataStream stream) throws IOException {
		m_addrIOHandler.writeAreaMetaData(metaData, stream);
	}

	private void writeAddressHandleWords(ICGGEDataStream stream, SAFileIndexEntry safie) throws IOException {
		safie.setCodedWordsStartOffset(stream.offset());
		m_handleWords.write(stream);
	}

	private void writeAreaTerms(ICGGEDataStream stream, SAFileIndexEntry safie) throws IOException {
		safie.setAreaTermsStartOffset(stream.offset());
		int areaCount = m_handleAreaTermList.size();
		stream.writeInt(areaCount);
        logger.debug("Number of AreaTerms : " + m_sac + " : " + areaCount);
		for (int i = 0; i < areaCount; ++i) {
			AreaTerm term = m_handleAreaTermList.get(i);
			term.write(stream);
		}
	}

	/**
	 * Serialises every address into one in-memory buffer. Each entry records the address's
	 * absolute stream position, its index and its byte size; the offsets table entries are
	 * relative to offsetStart.
	 */
	WrittenStreetObjectInfo writeAddressData(final long addressDataOffset, long offsetStart) throws IOException, DataCreationException {
		int addrCount = m_addressList.size();
		WrittenStreetObjectInfo wsoi = new WrittenStreetObjectInfo(addrCount);
		ByteArrayDataStream ds = DataStreamFactory.getByteArrayDataStream();
		for (int i = 0; i < addrCount; ++i) {
			long bufPos = ds.offset();
			// The value is cast to an int, so the distance from offsetStart must fit in 32 bits.
			wsoi.addAddressOffset((int)(addressDataOffset + bufPos - offsetStart));
			InternalStreetAddress address = m_addressList.get(i);
			m_addrIOHandler.write(address, ds);
			int addrSize = (int) (ds.offset() - bufPos);
			wsoi.addInternalStreetObject(new InternalStreetObject(addressDataOffset + bufPos, i , addrSize, address));
			logger.debug("Address Size : " + m_sac + "-" + i + " : " + addrSize);
		}
		wsoi.setDataBytes(ds.array());
		ds.close();
		return wsoi;
	}

	/**
	 * Collects the result of one writeAddressData call: the serialised bytes, one offset per
	 * address, and the per-address stream objects.
	 */
	private static final class WrittenStreetObjectInfo {
		private byte[] dataBytes;
		private final List<InternalStreetObject> streetObjects;
		private final IntArray addressOffsets;
		
		WrittenStreetObjectInfo(int addrCount) {
			dataBytes = dataBytes;
			streetObjects = new ArrayList<InternalStreetObject>(addrCount);
			addressOffsets = new IntArray(addrCount);
		}
		
		void addAddressOffset(int offset) {
			addressOffsets.add(offset);
		}
		
		void addInternalStreetObject(InternalStreetObject streetObject) {
			streetObjects.add(streetObject);
		}
		
		void setDataBytes(byte[] bytes) {
			dataBytes = bytes;
		}
		
		byte[] getDataBytes() {
			return dataBytes;
		}
		
		List<InternalStreetObject> getInternalStreetObjects() {
			return streetObjects;
		}
		
		IntArray getAddressOffsets() {
			return addressOffsets;
		}
		
		int getAddressCount() {
			return streetObjects.size();
		}
	}

	/**
	 * gets sac 
	 * 
	 * @return sac
	 */
	public int getSac() {
		return m_sac;
	}

	/**
	 * sets sac 
	 * 
	 * @param sac 
	 */
	public void setSac(int sac) {
		this.m_sac = sac;
	}

	/**
	 * gets list of address
	 * 
	 * @return list of address
	 */
	public List<InternalStreetAddress> getAddressList() {
		return m_addressList;
	}

	/**
	 * gets address offsets
	 * 
	 * @return address offsets
	 */
	public long[] getAddressOffsets() {
		return m_addressOffsets;
	}

	/**
	 * sets address offsets
	 * 
	 * @param offsets sets address offsets
	 */
	public void setAddressOffsets(long[] offsets) {
		this.m_addressOffsets = offsets;
	}

	/**
	 * get number of coded words
	 * 
	 * @return number of coded words
	 */
	public int getNumberOfCodedWords() {
		return m_numberOfCodedWords;
	}

	/**
	 * set number of coded words 
	 * 
	 * @param numberOfCodedWords sets number of coded words
	 */
	public void setNumberOfCodedWords(int numberOfCodedWords) {
		this.m_numberOfCodedWords = numberOfCodedWords;
	}

	/**
	 * gets number of area terms in the sac handle
	 * 
	 * @return number of areas
	 */
	public int getNumberOfAreaTerms() {
		return m_numberOfAreaTerms;
	}

	/**
	 * sets number of area terms in the sac handle
	 * 
	 * @param numberOfAreaTerms sets number of areas
	 */
	public void setNumberOfAreaTerms(int numberOfAreaTerms) {
		this.m_numberOfAreaTerms = numberOfAreaTerms;
	}

	/**
	 * gets list of area
	 * 
	 * @return list of areas
	 */
	public List<AreaTerm> getAreaList() {
		return m_handleAreaTermList;
	}
	
	/**
	 * Returns a read-only view. It is filled only by writeDataAndFillIndex and grows with each
	 * call.
	 */
	public List<InternalStreetObject> getListOfInternalAddress() {
		return Collections.unmodifiableList(m_internalAddressList);
	}
	
	void setAreaMetaData( AreaMetaData areaMetaData )
	{
		m_areaMetaData = areaMetaData;
	}
	
	AreaMetaData getAreaMetadata()
	{
		return m_areaMetaData;
	}
}
