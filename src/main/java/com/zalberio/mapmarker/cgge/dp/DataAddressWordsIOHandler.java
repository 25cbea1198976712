/*
 * Serializes the words of an address's fields to a compact binary record and rebuilds the fields
 * from that record. The record has two sections, main words then alternate words. Each section
 * starts with an unsigned count byte, and each word is a field key byte, a two-byte index and a
 * weight byte. On writing, the words of all fields are flattened in the order the field map yields
 * them. On reading, consecutive words are regrouped into fields by type, with street name,
 * directional and thoroughfare types merged under the street name field. Alternate values are
 * attached to field values made by the main section, and a new field value is created only for a
 * field that has no main words.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.Address;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.utils.IOUtil;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataAddressWordsIOHandler
{
	public static Logger logger = LoggerFactory.getLogger(DataAddressWordsIOHandler.class);
	
	
	public static void writeAddressWords(Address<InternalFieldValue> addr, DataOutput out) throws IOException, DataCreationException
	{
		// A null list, meaning no fields or no field with words, is written as a zero count.
		List<AddressWord> addrWordList = getAddressMainWords(addr);
		int size = addrWordList == null ? 0 : addrWordList.size();
		// The count goes out as one byte and is read back unsigned, so 255 is the largest count
		// that survives the round trip.
		if(size > 255)
		{
			logger.error("Attempt to write address with "+size+" words failed, this data entry may be corrupted.");
			throw new DataCreationException("An address object can have only a maximum of 255 words from all the fields");
		}
		out.writeByte(size);
		for(int i = 0; i < size; i++)
		{
			AddressWord addrWord = addrWordList.get(i);
			try
			{
				int fieldKey = addrWord.m_wordType.getKey();
				out.writeByte(fieldKey);
				// The index is cut to 16 bits and read back unsigned, so only values 0 to 65535
				// come back unchanged; for example 70000 would be read as 4464.
				short ndx = ((Integer)addrWord.getData()).shortValue();
				out.writeShort(ndx);
				out.writeByte(addrWord.m_weight);
			}
			catch(NullPointerException ne)
			{
				throw new DataCreationException("Writer expects AddressWord object containing a Integer offset but got null", ne);
			}
			catch(ClassCastException ce)
			{
				throw new DataCreationException("Writer expects AddressWord object data to be of type Integer, but got a different type", ce);
			}
		}
		
		// This list holds a null between alternate groups, and its count includes those
		// separators.
		addrWordList = getAddressAltWords(addr);
		
		size = addrWordList == null ? 0 : addrWordList.size();
		if(size > 255)
		{
			logger.error("Attempt to write address with "+size+" alternate words failed, this data entry may be corrupted.");
			throw new DataCreationException("An address object can have only a maximum of 255 words from all the fields");
		}
		out.writeByte(size);
		for(int i = 0; i < size; i++)
		{
			AddressWord addrWord = addrWordList.get(i);
			try
			{
				// A null separator is written as the unknown field key alone, with no index or
				// weight; the reader uses it to close one alternate group.
				if(addrWord != null)
				{
					short ndx = ((Integer)addrWord.getData()).shortValue();
					int fieldKey = addrWord.m_wordType.getKey();
						out.writeByte(fieldKey);
					out.writeShort(ndx);
					out.writeByte(addrWord.m_weight);
				}
				else
					out.writeByte(FieldType.UNKNOWN_FIELD_TYPE.getKey());
			}
			catch(NullPointerException ne)
			{
				throw new DataCreationException("Writer expects AddressWord object containing a Integer offset but got null", ne);
			}
			catch(ClassCastException ce)
			{
				throw new DataCreationException("Writer expects AddressWord object data to be of type Integer, but got a different type", ce);
			}
		}
	}
	
	public static void readAddressWords(Address<InternalFieldValue> addr, ICGGEDataInput in, IDictionaryMetaData metaData) throws IOException
	{
		int size = IOUtil.readUnsignedByte(in);
		List<AddressWord> addrWordList =  new ArrayList<AddressWord>(10);
		FieldType prevType = FieldType.UNKNOWN_FIELD_TYPE;
		for(int i = 0; i < size; i++)
		{
			AddressWord addrWord = new AddressWord((String)null);
			int fieldkey = IOUtil.readUnsignedByte(in);
			FieldType type = metaData.getFieldType(fieldkey);
			
			int ndx = IOUtil.readUnsignedShort(in);
			addrWord.setData(ndx);
			addrWord.m_weight = in.readByte();
			addrWord.m_wordType = type;
			
			// A change to a different field closes the run collected so far and stores it under
			// the previous type. For example, keys resolving to street name, post thoroughfare and
			// city put the first two words in the street name field and start a new run at city.
			if(prevType != FieldType.UNKNOWN_FIELD_TYPE && !isSameField(prevType, type) )
			{
				InternalFieldValue fieldvalue = new InternalFieldValue(addrWordList.toArray(new AddressWord[addrWordList.size()]));
				addr.setField(prevType, fieldvalue);
				addrWordList.clear();
			}
			addrWordList.add(addrWord);
			// Street related types are normalized to street name so that the run is stored under
			// that single field.
			if(isSameField(FieldType.STREET_NAME_FIELD_TYPE, type))
				prevType = FieldType.STREET_NAME_FIELD_TYPE;
			else
				prevType = type;
		}
		// Stores the last run, which no later type change closes.
		if(prevType != FieldType.UNKNOWN_FIELD_TYPE && addrWordList.size() > 0)
		{
			InternalFieldValue fieldvalue = new InternalFieldValue(addrWordList.toArray(new AddressWord[addrWordList.size()]));
			addr.setField(prevType, fieldvalue);
		}
		
		size = IOUtil.readUnsignedByte(in);
		List<AddressWord[]> wordList = new ArrayList<AddressWord[]>(10);
		prevType = FieldType.UNKNOWN_FIELD_TYPE;
		// The list is reused here; earlier runs were copied into arrays by toArray, so clearing it
		// does not touch stored fields.
		addrWordList.clear();
		InternalFieldValue fieldValue = null;
		for(int i = 0; i < size; i++)
		{
			AddressWord addrWord = new AddressWord((String)null);
			int fieldkey = IOUtil.readUnsignedByte(in);
			if(fieldkey != FieldType.UNKNOWN_FIELD_TYPE.getKey())
			{
				FieldType type = metaData.getFieldType(fieldkey);
				
				int ndx = IOUtil.readUnsignedShort(in);
				addrWord.setData(ndx);
				addrWord.m_weight = in.readByte();
				addrWord.m_wordType = type;
				
				// The writer ends each group with a separator, so at a field change the pending
				// groups in wordList all belong to the previous field.
				if(prevType != FieldType.UNKNOWN_FIELD_TYPE && !isSameField(prevType, type) )
				{
					fieldValue = addr.getField(prevType);
					if(fieldValue == null)
					{
						// A field that has alternates but no main words gets a field value with
						// null main words.
						fieldValue = new InternalFieldValue((AddressWord[])null);
						addr.setField(prevType, fieldValue);
					}
					fieldValue.setAlternateValues(wordList.toArray(new AddressWord[wordList.size()][]));
					wordList.clear();
				}
				addrWordList.add(addrWord);
				if(isSameField(FieldType.STREET_NAME_FIELD_TYPE, type))
					prevType = FieldType.STREET_NAME_FIELD_TYPE;
				else
					prevType = type;
			}
			else if(prevType != FieldType.UNKNOWN_FIELD_TYPE)
			{
				// A separator closes one alternate group.
				wordList.add(addrWordList.toArray(new AddressWord[addrWordList.size()]));
				addrWordList.clear();
			}
		}
		// The writer drops the final separator, so the last group is still pending here and is
		// closed and attached now.
		if(prevType != FieldType.UNKNOWN_FIELD_TYPE && addrWordList.size() > 0)
		{
			fieldValue = addr.getField(prevType);
			if(fieldValue == null)
			{
				fieldValue = new InternalFieldValue((AddressWord[])null);
				addr.setField(prevType, fieldValue);
			}
			if(addrWordList.size() > 0)
				wordList.add(addrWordList.toArray(new AddressWord[addrWordList.size()]));
			fieldValue.setAlternateValues(wordList.toArray(new AddressWord[wordList.size()][]));
		}
	}
	
	/**
	 * Concatenates the main words of every field in map iteration order, keeping each field's
	 * words contiguous so the reader can regroup them by type. It returns null rather than an
	 * empty list when nothing is found.
	 */
	private static List<AddressWord> getAddressMainWords(Address<InternalFieldValue> addr)
	{
		Map<FieldType, InternalFieldValue> fieldMap = addr.getFields();
		List<AddressWord> retList = null;
		if(fieldMap != null)
		{
			for(Iterator<InternalFieldValue> it = fieldMap.values().iterator(); it.hasNext(); )
			{
				InternalFieldValue fieldValue = it.next();
				if(fieldValue != null)
				{
					AddressWord[] words = fieldValue.getFieldValue();
					if(words != null)
					{
						if(retList == null)
							retList = new ArrayList<AddressWord>(10);
						for(int i = 0; i < words.length; i++)
						{
							retList.add(words[i]);
						}
					}
				}
			}
		}
		return retList;
	}
	
	/**
	 * Example: field A with alternates [a1,a2] and [a3] and field B with [b1] yields a1, a2, null,
	 * a3, null, b1, which is a count of six.
	 */
	private static List<AddressWord> getAddressAltWords(Address<InternalFieldValue> addr)
	{
		Map<FieldType, InternalFieldValue> fieldMap = addr.getFields();
		List<AddressWord> retList = null;
		if(fieldMap != null)
		{
			for(Iterator<InternalFieldValue> it = fieldMap.values().iterator(); it.hasNext(); )
			{
				InternalFieldValue fieldValue = it.next();
				if(fieldValue != null)
				{
					AddressWord[][] altValues = fieldValue.getAlternateValues();
					int altCount = altValues == null? 0 : altValues.length;
					for(int altNdx = 0; altNdx < altCount; altNdx++)
					{
						AddressWord[] words = altValues[altNdx];
						if(words != null)
						{
							if(retList == null)
								retList = new ArrayList<AddressWord>(10);
							for(int i = 0; i < words.length; i++)
							{
								retList.add(words[i]);
							}
							retList.add(null);
						}
					}
				}
			}
			// Removes the trailing separator so that the end of the list closes the last group
			// instead.
			if(retList != null && retList.size() > 0 && retList.get(retList.size() - 1) == null)
				retList.remove(retList.size() - 1);
		}
		return retList;
	}
	
	/**
	 * Returns true for identical types, or when both belong to the street group of street name,
	 * pre-directional, pre-thoroughfare and post-thoroughfare.
	 */
	private static boolean isSameField(FieldType type1, FieldType type2)
	{
		if(type1 != type2)
		{
			if(type1 == FieldType.STREET_NAME_FIELD_TYPE  ||
				type1 == FieldType.PRE_DIRECTIONAL_FIELD_TYPE ||
				type1 == FieldType.PRE_THOROUGHFARE_FIELD_TYPE ||
				type1 == FieldType.POST_THOROUGHFARE_FIELD_TYPE ||
				type1 == FieldType.PRE_DIRECTIONAL_FIELD_TYPE)
			{
				if( type2 == FieldType.STREET_NAME_FIELD_TYPE  ||
					type2 == FieldType.PRE_DIRECTIONAL_FIELD_TYPE ||
					type2 == FieldType.PRE_THOROUGHFARE_FIELD_TYPE ||
					type2 == FieldType.POST_THOROUGHFARE_FIELD_TYPE ||
					type2 == FieldType.PRE_DIRECTIONAL_FIELD_TYPE)
					return true;
				else
					return false;
			}
			else 
				return false;
		}
		else
			return true;
	}

}
