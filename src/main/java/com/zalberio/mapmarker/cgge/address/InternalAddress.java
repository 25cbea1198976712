/*
 * Holds an address record: the field values inherited from Address, optional additional fields,
 * offsets into stored data, and the data set and area metadata attached to it. compareFields
 * orders two addresses by their normal fields and then by their additional fields. In both steps,
 * a side that has values sorts after a side that has none. The two getAddressWords methods flatten
 * field values into one list, main words before alternate words. One covers every field type the
 * dictionary metadata places at a level; the other covers a single field type.
 */
package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.cgge.dp.AreaMetaData;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDictionaryItem;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class representing an internal address.
 */
public abstract class InternalAddress extends Address<InternalFieldValue> implements IDictionaryItem
{
    /**
     * Starts at -1 from the constructor; copy takes it from the source address.
     */
    private long m_offset;
    private AdditionalFields m_additionalFields;

    /**
     * Starts at -1 until setCoordinateOffset or copy assigns it; it is protected, so subclasses
     * read it directly.
     */
    protected long m_coordOffset = -1;
    private DataSetInfo m_dataSetInfo;
    private AreaMetaData m_areaMetaData;

    public InternalAddress()
    {
        m_offset = -1;
    }

    /**
     * Takes the base fields through Address.copy, then the offsets and the data set and area
     * metadata by reference. Additional fields are rebuilt with the AdditionalFields constructor
     * when the source has them. When the source has none, this object keeps whatever additional
     * fields it already held.
     */
    public void copy(InternalAddress addr)
    {
        super.copy(addr);
        m_coordOffset = addr.getCoordinateOffset();
        m_offset = addr.getOffset();
        m_dataSetInfo = addr.getDataSetInfo();
        m_areaMetaData = addr.getAreaMetaData();
        AdditionalFields addFields = addr.getAdditionalFields();
        if(addFields != null)
        {
            m_additionalFields = new AdditionalFields(addFields);            
        }
    }
    
    /**
     * Returns 0 only when both the normal fields and the additional fields compare equal; the
     * additional fields only break ties.
     */
    public int compareFields(InternalAddress other)
    {
        int c = compareNormalFields(other);
        return c == 0 ? compareAdditionalFields(other.getAdditionalFields()) : c; 
    }

    /**
     * An address that has fields sorts after one that has none, and two addresses without fields
     * are equal; for example, this with fields against other without fields returns 1.
     */
    private int compareNormalFields(Address<InternalFieldValue> other)
    {
        boolean hasFields1 = hasFields();
        boolean hasFields2 = other.hasFields();
        
        if(hasFields1 && hasFields2)
        {
            return Address.compareFieldValues(getFields(), other.getFields());
        }
        else if(hasFields1)
        {
            return 1;
        }
        else if(hasFields2)
        {
            return -1;
        }
        return 0;
    }

    /**
     * Follows the same ordering as compareNormalFields: a missing AdditionalFields or a null map
     * sorts first, so this with a map against a null argument returns 1.
     */
    private int compareAdditionalFields(AdditionalFields addFields2)
    {
        Map<FieldType, String> addFieldsMap1 = m_additionalFields == null ? null : m_additionalFields.getAdditionalFields(); 
        Map<FieldType, String> addFieldsMap2 = addFields2 == null ? null : addFields2.getAdditionalFields();
        
        if(addFieldsMap1 != null && addFieldsMap2 != null)
        {
            return Address.compareFieldValues(addFieldsMap1, addFieldsMap2);
        }
        else if(addFieldsMap1 != null)
        {
            return 1;
        }
        else if(addFieldsMap2 != null)
        {
            return -1;
        }
        return 0;
    }

    /**
     * Returns the words (values and alternate values) of all fields at the
     * specified level, or null if there are none.
     */
	public List<AddressWord> getAddressWords(FieldType.FieldLevel level, IDictionaryMetaData metaData)
    {

        // Stays null when the metadata lists no field types at the level, which leads straight to
        // the null return.
        List<AddressWord> addrWordList = null;

        // Get list of street level components
        List<FieldType> streetFieldTypeList = metaData.getFieldsAtLevel(level);

        if(streetFieldTypeList != null && streetFieldTypeList.size() > 0)
        {
            // We have a list of possible geocodable components

            addrWordList = new ArrayList<AddressWord>(10);

            // Iterate through them and add their values in
            for(Iterator<FieldType> fieldIt = streetFieldTypeList.iterator(); fieldIt.hasNext();)
            {
                FieldType fieldType = fieldIt.next();
                // Field types are taken in the metadata's order, and each set field adds its main
                // words before its alternate words; for example, a field with main words A B and
                // one alternate C yields A, B, C.
                InternalFieldValue fieldValue = this.getField(fieldType);

                if(fieldValue == null)
                {
                    // This item not set in the address - try the next one
                    continue;
                }

                AddressWord[] addrWords = fieldValue.getFieldValue();
                
                if(addrWords != null)
                {
                    int size = addrWords == null ? 0 : addrWords.length;
                    for(int i = 0; i < size; i++)
                    {
                        addrWordList.add(addrWords[i]);
                    }
                }

                // Every alternate array is appended in turn, and null entries inside the alternate
                // array are skipped.
                AddressWord[][] altValues = fieldValue.getAlternateValues();

                int altCount = altValues == null ? 0: altValues.length;    
                
                for(int altNdx = 0; altNdx < altCount; ++altNdx)
                {
                    addrWords =  altValues[altNdx];

                    if(addrWords != null)
                    {
                        int size = addrWords == null ? 0 : addrWords.length;
                        for(int i = 0; i < size; i++)
                        {
                            addrWordList.add(addrWords[i]);
                        }
                    }
                }
            }
        }
        
        // An empty result is returned as null, so callers must test for null rather than for an
        // empty list.
        if(addrWordList != null && addrWordList.size() > 0)
        {
            return addrWordList;
        }
        
        return null;
    }

	/**
	 * Gathers main words and then alternate words for one field type, returning null instead of an
	 * empty list when the field is unset or has no words.
	 */
	public List<AddressWord> getAddressWords(FieldType type, IDictionaryMetaData metaData)
    {
        List<AddressWord> addrWordList = null;

        addrWordList = new ArrayList<AddressWord>(10);

        InternalFieldValue fieldValue = this.getField(type);

        if(fieldValue != null)
        {
            AddressWord[] addrWords = fieldValue.getFieldValue();

            if(addrWords != null)
            {
                int size = addrWords == null ? 0 : addrWords.length;
                for(int i = 0; i < size; i++)
                {
                    addrWordList.add(addrWords[i]);
                }
            }

            AddressWord[][] altValues = fieldValue.getAlternateValues();

            int altCount = altValues == null ? 0: altValues.length;

            for(int altNdx = 0; altNdx < altCount; ++altNdx)
            {
                addrWords =  altValues[altNdx];

                if(addrWords != null)
                {
                    int size = addrWords == null ? 0 : addrWords.length;
                    for(int i = 0; i < size; i++)
                    {
                        addrWordList.add(addrWords[i]);
                    }
                }
            }
        }

        if(addrWordList.size() > 0)
        {
            return addrWordList;
        }

        return null;
    }

    /**
     * Returns the additional fields.
     *
     * @return additional fields
     */
    public AdditionalFields getAdditionalFields()
    {
        return m_additionalFields;
    }

    /**
     * Sets the additional fields.
     *
     * @param additionalFields
     *            additional fields
     */
    public void setAdditionalFields(AdditionalFields additionalFields)
    {
        this.m_additionalFields = additionalFields;
    }

    /**
     * Returns the offset in the registry.
     */
	public long getOffset()
    {
        return m_offset;
    }

    /**
     * sets the offset in the registry
     * @param l
     */
    public void setOffset(long l)
    {
        m_offset = l;
    }

    public void setCoordinateOffset(long offset)
    {
        m_coordOffset = offset;
    }

	public long getCoordinateOffset()
    {
        return m_coordOffset;
    }

    /** {@inheritDoc} */
    @Override
	public DataSetInfo getDataSetInfo()
    {
        return m_dataSetInfo;
    }

    /**
     * @param dataSetInfo
     */
    public void setDataSetInfo(DataSetInfo dataSetInfo)
    {
        m_dataSetInfo = dataSetInfo;
    }

    public boolean hasAdditionalFields()
    {
        // Counts as present either with a registry offset of 0 or more, even when it holds no
        // entries, or with at least one entry; offset -1 with no entries counts as absent.
        return m_additionalFields != null && (m_additionalFields.getOffset() > -1 || m_additionalFields.size() > 0);
    }

    public int getAddressType()
    {
        DataSetInfo info = getDataSetInfo();
        // With no data set info attached, the type falls back to 0.
        return info != null ? info.getGeocodeType() : 0;
    }

    public int getDictionaryNumber()
    {
        DataSetInfo info = getDataSetInfo();
        // Also falls back to 0 when no data set info is attached.
        return info != null ? info.getDictionaryNumber() : 0;    }

    public void setAreaMetaData(AreaMetaData metaData)
    {
        m_areaMetaData = metaData;        
    }
    
    public AreaMetaData getAreaMetaData()
    {
        return m_areaMetaData;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Fields : ");
        sb.append(super.toString());        
        // Additional fields are printed only when hasAdditionalFields holds, and they follow the
        // base text with no separator.
        if(hasAdditionalFields())
        {
            sb.append("Additional Fields : ");
            sb.append(getAdditionalFields().getAdditionalFields().toString());
        }
        return sb.toString();
    }
}
