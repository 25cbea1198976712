package com.zalberio.mapmarker.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>CountryGeographyInfoImpl</code> class implements
 * <code>ICountryGeographyInfo</code>. This
 * class represents a country and all  
 * of its data which is comprised of discrete dictionaries and encapsulated data set. 
 * For example, a Canadian install would be composed of one 
 * <code>CountryGeographyInfoImpl</code> object for the country Canada, which in 
 * turn contains one <code>IDictionaryGeographyInfo</code> object for each of
 * its user dictionaries and address dictionaries.
 */
public class CountryGeographyInfoImpl implements ICountryGeographyInfo {
    
	 private String m_country;
	 /**
	  * Mutable and returned as is by getDictionaryInfos, so callers share this list.
	  */
	 private List m_dictionaryInfos; // List of IDictionaryGeographyInfo 

	 public CountryGeographyInfoImpl(String country) {
		 m_country = country;
		 // Dictionaries are kept in insertion order; duplicates are not rejected.
		 m_dictionaryInfos = new ArrayList();
	 }

	/**
	 * {@inheritDoc}
	 */
	 public String getCountry() {
		 return m_country;
	 }
	
	/**
	 * {@inheritDoc}
	 */
	 public void addDictionaryGeographicInfo(IDictionaryGeographyInfo geographyInfo) {
		 m_dictionaryInfos.add(geographyInfo);
	 }

	/**
	 * {@inheritDoc}
	 */
	 public boolean hasUserDictionaries() {
		 Iterator infoIterator = m_dictionaryInfos.iterator();
		 while (infoIterator.hasNext()) {
			IDictionaryGeographyInfo info = (IDictionaryGeographyInfo) infoIterator.next();
			if(info.isUserDictionary()) {
				return true;
			}
		 }
		 return false;
	 }

	 /**
	  * {@inheritDoc}
	  */
	 public List getDictionaryInfos() {
		 return m_dictionaryInfos;
	 }

	/**
	 * {@inheritDoc}
	 */
	public List getInfos() {
		 // A new list is built on every call. Dictionaries whose getInfos returns null contribute
		 // nothing, so the result is empty rather than null.
		 ArrayList infos = new ArrayList();	 
		 Iterator infoIterator = m_dictionaryInfos.iterator();
		 while (infoIterator.hasNext()) {
			IDictionaryGeographyInfo info = (IDictionaryGeographyInfo) infoIterator.next();
			 List dataInfos = info.getInfos();
			 if(dataInfos != null) {
			 	infos.addAll(dataInfos);
			 }
		 }
		 return infos;
	}
      
}
