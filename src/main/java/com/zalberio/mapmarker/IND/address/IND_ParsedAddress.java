/*
 * Carries the results of parsing an Indian address. It holds flags for whether a street, street
 * type and POI type were found, along with locality and area word lists, sub-locality field types,
 * data set info, and probable POI phrases turned into address words. setProbableParsedPOIs must
 * run before hasMorePOIS, getNextPOI or getProbablePOICount, because it builds the POI map and the
 * iterator they read. The getters hand back the stored collections themselves, so changes a caller
 * makes show up here.
 */
package com.zalberio.mapmarker.IND.address;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IND_ParsedAddress extends ParsedAddress 
{
	private Map<FieldType, AddressWord[]> m_CustomPlacenameFeilds;
	/**
	 * Walks the POI map's keys once; each call to setProbableParsedPOIs replaces it rather than
	 * rewinding it.
	 */
	private Iterator<FieldType> m_KeyIterator;
	private List<AddressWord[]> m_localityList = new ArrayList<AddressWord[]>();
	private Map<FieldType, List<AddressWord[]>> m_areaListMap = new HashMap<FieldType, List<AddressWord[]>>();
	private List<FieldType> m_subLocalityFields;
        /**
         * Street type and POI type default to present and street to absent until a setter changes
         * them.
         */
        private boolean isStreetTypePresent = true;
        private boolean isStreetPresent = false;
        private DataSetInfo datasetInfo = null;
        
        
    public boolean isStreetPresent() {
        return isStreetPresent;
    }

    public void setStreetPresent(boolean isStreetPresent) {
        this.isStreetPresent = isStreetPresent;
    }

    public boolean isStreetTypePresent() {
        return isStreetTypePresent;
    }

    public void setStreetTypePresent(boolean isStreetTypePresent) {
        this.isStreetTypePresent = isStreetTypePresent;
    }

    public boolean isPOITypePresent() {
        return isPOITypePresent;
    }

    public void setPOITypePresent(boolean isPOITypePresent) {
        this.isPOITypePresent = isPOITypePresent;
    }
        private boolean isPOITypePresent = true;
        
	public IND_ParsedAddress(String country, String language) 
	{
		super(country, language);
	}

	/**
	 * Method for setting probable parsed custom POIs
	 * @param probableInputPOIs
	 * @param parser
	 */
	public void setProbableParsedPOIs(Map<FieldType, String> probableInputPOIs, ICGGEParser parser) 
	{
		// A fresh map on each call drops POIs from any earlier call; the parser must be a
		// CGGEParser1, as the cast needs its getAddressWords to split each phrase into words.
		m_CustomPlacenameFeilds = new HashMap<FieldType, AddressWord[]>();
		for(FieldType customPlacenameField : probableInputPOIs.keySet())
		{
			m_CustomPlacenameFeilds.put(customPlacenameField, ((CGGEParser1)parser).getAddressWords(probableInputPOIs.get(customPlacenameField)));
		}
		// The iterator follows the HashMap's key order, not the order in which the POIs were
		// added.
		m_KeyIterator = m_CustomPlacenameFeilds.keySet().iterator();
	}

	/**
	 * Returns true if more custompoi words present
	 * @return
	 */
	public boolean hasMorePOIS() 
	{
		return m_KeyIterator.hasNext();
	}

	/**
	 * Returns next POI Words
	 * @return
	 */
	public AddressWord[] getNextPOI() 
	{
		// Throws once the keys run out, so check hasMorePOIS first.
		return m_CustomPlacenameFeilds.get(m_KeyIterator.next());
	}

	public int getProbablePOICount() 
	{
		return m_CustomPlacenameFeilds.size();
	}

	public List<AddressWord[]> getlocalityList() {
		return m_localityList;
	}

	public void setM_localityList(List<AddressWord[]> m_localityList) {
		this.m_localityList = m_localityList;
	}

	public Map<FieldType, List<AddressWord[]>> getM_areaListMap() {
		return m_areaListMap;
	}

	public void setM_areaListMap(Map<FieldType, List<AddressWord[]>> m_areaListMap) {
		this.m_areaListMap = m_areaListMap;
	}

	public List<FieldType> getM_subLocalityFields() {
		return m_subLocalityFields;
	}

	public void setM_subLocalityFields(List<FieldType> m_subLocalityFields) {
		this.m_subLocalityFields = m_subLocalityFields;
	}

    public DataSetInfo getDatasetInfo() {
        return datasetInfo;
    }

    public void setDatasetInfo(DataSetInfo datasetInfo) {
        this.datasetInfo = datasetInfo;
    }
	

}
