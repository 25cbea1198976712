/*
 * Loads mapping entries from a classpath XML resource into one shared instance and answers name
 * lookups against them. getInstance creates that instance on its first call. getMapperList parses
 * the resource on first access and returns a read-only view of the result. getBaseName scans that
 * view case-insensitively. No call order is required, because every read goes through
 * getMapperList.
 */
package com.zalberio.mapmarker.ud.cgge.xmlmapper;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OEMJSONKeysMapper {

	private static OEMJSONKeysMapper m_mapperInstance = null;
	private List<Mapper> m_mapperList = null;
	public static final Logger m_logger = LoggerFactory.getLogger(OEMJSONKeysMapper.class);

	/**
	 * Default Constructor
	 */
	private OEMJSONKeysMapper(){
		
	}
	
	/**
	 * @return the singleton instance
	 */
	public static OEMJSONKeysMapper getInstance() {
		// Creates the instance on the first call and returns that same object on later calls.
		if(m_mapperInstance == null)
			m_mapperInstance = new OEMJSONKeysMapper();
		return m_mapperInstance;
	}

	/**
	 * This method will return the base property name for the given geocode MM View Field Name.
	 * @param mmPropertyName
	 * @return
	 */
	public String getBaseName(String mmPropertyName){
		// Input rejected by StringUtilities.isEmpty skips the scan and returns null, the same
		// result as no match.
		if(!StringUtilities.isEmpty(mmPropertyName)){
			
			// getMapperList triggers the parse on first use.
			for(Mapper mapper : getMapperList()){
				// The first case-insensitive match wins, so a later entry with the same name is
				// never returned.
				if(mmPropertyName.equalsIgnoreCase(mapper.getMmPropName())){
					return mapper.getBaseName();
				}
			}
		}
		return null;
	
	}
	
	/**
	 * This method will parse the OEM_JSON_KeysMapper.xml and store it in List
	 */
	public void parseXML(){
		Mapper mapper = null;
		 List<MapperKeyValues> geocodeLookupList = null;
		 MapperKeyValues mapKeyValue = null;
		  // The list is assigned before parsing starts, so a failed parse leaves an empty or
		  // partial list in place and getMapperList will not parse again.
		  m_mapperList = new ArrayList<Mapper>();
		  try{
			    InputStream is = OEMJSONKeysMapper.class.getResourceAsStream("/mapper/OEM_JSON_KeysMapper.xml");
			
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// no external entities
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(is);
				
				//optional, but recommended

				doc.getDocumentElement().normalize();
				// getElementsByTagName searches the whole document in document order, and each
				// matching element becomes one Mapper.
				NodeList nList = doc.getElementsByTagName("nodeName");

				
				for (int temp = 0; temp < nList.getLength(); temp++) {

					mapper = new Mapper();

					Node nNode = nList.item(temp);

				
					if (nNode.getNodeType() == Node.ELEMENT_NODE) {

						Element eElement = (Element) nNode;

						mapper.setEngineType(eElement.getAttribute("configName"));
				
						
						geocodeLookupList = new ArrayList<MapperKeyValues>();
						// The i-th mapping is paired with the i-th mmkey and the i-th oemkey
						// inside this element. If there are fewer key tags than mappings, item(i)
						// returns null and the resulting exception ends parsing in the catch
						// below.
						for(int i=0; i< eElement.getElementsByTagName("mapping").getLength(); i++){
							 mapKeyValue = new MapperKeyValues();
							 mapKeyValue.setMmKey(eElement.getElementsByTagName("mmkey").item(i).getTextContent());
							 mapKeyValue.setOemKey(eElement.getElementsByTagName("oemkey").item(i).getTextContent());
							 geocodeLookupList.add(mapKeyValue);
						}
						
						 mapper.setMapperKeyValueList(geocodeLookupList);

						 m_mapperList.add(mapper);
						
									
				    }
				}
		  } catch (Exception e){
			  // The exception is logged without its details and then swallowed, so callers see
			  // whatever entries were added before the failure.
			  m_logger.error("Error while parsing OEMMapper xml.");
		  }
				
	}

	/**
	 * It returns the parsed XML List
	 * @return
	 */
	public List<Mapper> getMapperList() {
		if(m_mapperList == null)
			parseXML();
		// The returned view wraps the live list, so callers cannot add or remove entries through
		// it.
		return (Collections.unmodifiableList(m_mapperList));
	}

	
}
